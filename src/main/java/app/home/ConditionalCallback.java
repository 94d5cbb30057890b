/*
 * Kind 0 runs the callback as a Producer unless the condition is set or the callback is null, in
 * which case it falls back to the target's onClick. Kind 1 passes the target as an ItemEvent to
 * the callback only while the condition is false. Any other kind runs the callback when the
 * condition holds and the target otherwise.
 */
package app.home;

import base.Callback;
import base.Unit;
import events.ItemEvent;
import functions.Consumer;
import functions.Producer;

/** Runs one of several callbacks depending on its kind and a captured condition. */
public final class ConditionalCallback implements Producer {
   public final int kind;
   public final boolean condition;
   public final Callback callback;
   public final Object target;

   public ConditionalCallback(boolean condition, Callback callback, Object target, int kind) {
      this.kind = kind;
      this.condition = condition;
      this.callback = callback;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
      case 0: {
         Producer action;
         // On the fallback path the target must be a BookmarkContent, or the cast throws.
         if (this.condition || (action = (Producer)this.callback) == null) {
            action = ((BookmarkContent)this.target).onClick;
         }

         action.invoke();
         return Unit.INSTANCE;
      }
      case 1:
         if (!this.condition) {
            ((Consumer)this.callback).invoke((ItemEvent)this.target);
         }

         return Unit.INSTANCE;
      default:
         ((Producer)(this.condition ? this.callback : this.target)).invoke();
         return Unit.INSTANCE;
      }
   }
}
