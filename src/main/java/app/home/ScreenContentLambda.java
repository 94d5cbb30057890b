/*
 * Holds every argument of HomeScreenKt.ScreenContent plus three change-flag words, so the runtime
 * can call ScreenContent again with the same inputs by invoking this object with a composer. Each
 * invocation derives fresh flag words through ComposeFlags.updateChanged and forwards the captured
 * values unchanged. Nothing is mutated, so one instance can replay the same call any number of
 * times.
 */
package app.home;

import base.Unit;
import functions.BiConsumer;
import functions.Consumer;
import functions.Producer;
import runtime.ComposeContext;
import runtime.ComposeFlags;

/**
 * Restart lambda that re-invokes the home screen content with its captured arguments
 * and updated change flags.
 */
public final class ScreenContentLambda implements BiConsumer {
   /**
    * The three change-flag words are kept as given; only invoke alters copies of them, and changed
    * is the only one that gets its lowest bit forced.
    */
   public final int changed;
   public final int changed1;
   public final int changed2;
   public final HomeViewModel viewModel;
   public final Producer firstAction;
   public final Producer secondAction;
   public final Consumer firstHandler;
   public final boolean flag;
   public final Producer thirdAction;
   public final Producer fourthAction;
   public final Producer fifthAction;
   public final Producer sixthAction;
   public final Producer seventhAction;
   public final Producer eighthAction;
   public final Producer ninthAction;
   public final Producer tenthAction;
   public final Producer eleventhAction;
   public final Producer twelfthAction;
   public final BiConsumer firstContent;
   public final BiConsumer secondContent;
   public final Consumer secondHandler;
   public final BiConsumer thirdContent;
   public final Consumer thirdHandler;
   public final Consumer fourthHandler;
   public final Consumer fifthHandler;
   public final Consumer sixthHandler;

   /**
    * Parameters follow ScreenContent's own order with the composer left out, so a new argument
    * must be added here, to a field and to the forwarding call in the same position.
    */
   public ScreenContentLambda(Producer firstAction, Producer secondAction, Consumer firstHandler, boolean flag, Producer thirdAction, Producer fourthAction, Producer fifthAction, Producer sixthAction, Producer seventhAction, Producer eighthAction, Producer ninthAction, Producer tenthAction, Producer eleventhAction, Producer twelfthAction, BiConsumer firstContent, BiConsumer secondContent, Consumer secondHandler, BiConsumer thirdContent, Consumer thirdHandler, Consumer fourthHandler, Consumer fifthHandler, Consumer sixthHandler, HomeViewModel viewModel, int changed, int changed1, int changed2) {
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.firstHandler = firstHandler;
      this.flag = flag;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.fifthAction = fifthAction;
      this.sixthAction = sixthAction;
      this.seventhAction = seventhAction;
      this.eighthAction = eighthAction;
      this.ninthAction = ninthAction;
      this.tenthAction = tenthAction;
      this.eleventhAction = eleventhAction;
      this.twelfthAction = twelfthAction;
      this.firstContent = firstContent;
      this.secondContent = secondContent;
      this.secondHandler = secondHandler;
      this.thirdContent = thirdContent;
      this.thirdHandler = thirdHandler;
      this.fourthHandler = fourthHandler;
      this.fifthHandler = fifthHandler;
      this.sixthHandler = sixthHandler;
      this.viewModel = viewModel;
      this.changed = changed;
      this.changed1 = changed1;
      this.changed2 = changed2;
   }

   /**
    * The changed argument from the caller is cast to Number and unboxed but its value is dropped,
    * and the captured words are used instead; a non-Number argument would throw
    * ClassCastException.
    */
   public Object invoke(Object composerArg, Object changedArg) {
      ComposeContext composer = (ComposeContext)composerArg;
      ((Number)changedArg).intValue();
      // ORing 1 sets bit 0 of the first word before updateChanged sees it: a captured 6 becomes 7,
      // and 7 stays 7. The other two words go through without that bit.
      int updatedChanged = ComposeFlags.updateChanged(this.changed | 1);
      int updatedChanged1 = ComposeFlags.updateChanged(this.changed1);
      int updatedChanged2 = ComposeFlags.updateChanged(this.changed2);
      // The composer is inserted between viewModel and the flag words, matching ScreenContent's
      // signature.
      HomeScreenKt.ScreenContent(this.firstAction, this.secondAction, this.firstHandler, this.flag, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.tenthAction, this.eleventhAction, this.twelfthAction, this.firstContent, this.secondContent, this.secondHandler, this.thirdContent, this.thirdHandler, this.fourthHandler, this.fifthHandler, this.sixthHandler, this.viewModel, composer, updatedChanged, updatedChanged1, updatedChanged2);
      return Unit.INSTANCE;
   }
}
