/*
 * Holds every argument of HomeScreenKt.ListContent for one PopularItem, together with two
 * change-flag words. The arguments include four content callbacks, two slot callbacks, a long
 * value and a modifier. Each invocation recomputes the flag words through
 * ComposeFlags.updateChanged and calls ListContent with the captured values in their original
 * order.
 */
package app.home;

import base.Unit;
import functions.BiConsumer;
import functions.Consumer;
import functions.TriConsumer;
import runtime.ComposeContext;
import runtime.ComposeFlags;
import ui.UiModifier;

/**
 * Restart lambda that re-invokes the list content with its captured arguments
 * and updated change flags.
 */
public final class ListContentLambda implements BiConsumer {
   public final PopularItem item;
   public final int changed;
   public final int changed1;
   public final BiConsumer firstContent;
   public final TriConsumer firstSlot;
   public final TriConsumer secondSlot;
   public final BiConsumer secondContent;
   public final boolean flag;
   public final boolean secondFlag;
   /**
    * A primitive long, forwarded as is.
    */
   public final long value;
   public final BiConsumer thirdContent;
   public final boolean thirdFlag;
   public final Consumer handler;
   public final BiConsumer fourthContent;
   public final boolean fourthFlag;
   public final boolean fifthFlag;
   public final UiModifier modifier;

   /**
    * The item comes first and the modifier last before the flag words, matching ListContent's
    * parameters apart from the composer.
    */
   public ListContentLambda(PopularItem item, BiConsumer firstContent, TriConsumer firstSlot, TriConsumer secondSlot, BiConsumer secondContent, boolean flag, boolean secondFlag, long value, BiConsumer thirdContent, boolean thirdFlag, Consumer handler, BiConsumer fourthContent, boolean fourthFlag, boolean fifthFlag, UiModifier modifier, int changed, int changed1) {
      this.item = item;
      this.firstContent = firstContent;
      this.firstSlot = firstSlot;
      this.secondSlot = secondSlot;
      this.secondContent = secondContent;
      this.flag = flag;
      this.secondFlag = secondFlag;
      this.value = value;
      this.thirdContent = thirdContent;
      this.thirdFlag = thirdFlag;
      this.handler = handler;
      this.fourthContent = fourthContent;
      this.fourthFlag = fourthFlag;
      this.fifthFlag = fifthFlag;
      this.modifier = modifier;
      this.changed = changed;
      this.changed1 = changed1;
   }

   /**
    * Only the type of the changed argument is checked, by the unboxing cast; its value is not
    * used.
    */
   public Object invoke(Object composerArg, Object changedArg) {
      ComposeContext composer = (ComposeContext)composerArg;
      ((Number)changedArg).intValue();
      // Bit 0 is forced on the first word only, so a captured 2 becomes 3.
      int updatedChanged = ComposeFlags.updateChanged(this.changed | 1);
      int updatedChanged1 = ComposeFlags.updateChanged(this.changed1);
      // Copying these two fields into locals has no effect on what is passed.
      boolean fifthFlag = this.fifthFlag;
      UiModifier modifier = this.modifier;
      HomeScreenKt.ListContent(this.item, this.firstContent, this.firstSlot, this.secondSlot, this.secondContent, this.flag, this.secondFlag, this.value, this.thirdContent, this.thirdFlag, this.handler, this.fourthContent, this.fourthFlag, fifthFlag, modifier, composer, updatedChanged, updatedChanged1);
      return Unit.INSTANCE;
   }
}
