/*
 * Holds every argument of HomeScreenKt.ProfileContent, including the profile, a set of entries and
 * four booleans, along with two change-flag words. Invoking it with a composer computes new flag
 * words through ComposeFlags.updateChanged and calls ProfileContent again with the captured
 * values. Those values are final and never altered, so repeated invocations replay the same call.
 */
package app.home;

import base.Unit;
import com.brivetor.app.data.local.entity.ProfileEntity;
import functions.BiConsumer;
import functions.Producer;
import runtime.ComposeContext;
import runtime.ComposeFlags;

import java.util.Set;

/**
 * Restart lambda that re-invokes the profile content with its captured arguments
 * and updated change flags.
 */
public final class ProfileContentLambda implements BiConsumer {
   /**
    * Field order differs from the constructor and from the forwarding call; only the call's order
    * matters, since fields are matched by name.
    */
   public final ProfileEntity profile;
   public final int changed;
   public final int changed1;
   public final boolean thirdFlag;
   public final boolean fourthFlag;
   public final Producer firstAction;
   public final Producer secondAction;
   public final Producer thirdAction;
   public final boolean flag;
   public final Producer fourthAction;
   public final Producer fifthAction;
   public final Producer sixthAction;
   public final Producer seventhAction;
   public final Producer eighthAction;
   public final Producer ninthAction;
   public final Producer tenthAction;
   public final boolean secondFlag;
   public final Producer eleventhAction;
   public final Set entries;
   public final Producer twelfthAction;

   /**
    * Mirrors ProfileContent's parameter order minus the composer, so adding a parameter means
    * changing this list, a field and the call in the same spot.
    */
   public ProfileContentLambda(Producer firstAction, Producer secondAction, Producer thirdAction, boolean flag, Producer fourthAction, Producer fifthAction, Producer sixthAction, Producer seventhAction, Producer eighthAction, Producer ninthAction, Producer tenthAction, boolean secondFlag, Producer eleventhAction, Set entries, Producer twelfthAction, ProfileEntity profile, boolean thirdFlag, boolean fourthFlag, int changed, int changed1) {
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.flag = flag;
      this.fourthAction = fourthAction;
      this.fifthAction = fifthAction;
      this.sixthAction = sixthAction;
      this.seventhAction = seventhAction;
      this.eighthAction = eighthAction;
      this.ninthAction = ninthAction;
      this.tenthAction = tenthAction;
      this.secondFlag = secondFlag;
      this.eleventhAction = eleventhAction;
      this.entries = entries;
      this.twelfthAction = twelfthAction;
      this.profile = profile;
      this.thirdFlag = thirdFlag;
      this.fourthFlag = fourthFlag;
      this.changed = changed;
      this.changed1 = changed1;
   }

   /**
    * The incoming changed value is unboxed and ignored; a non-Number argument throws
    * ClassCastException.
    */
   public Object invoke(Object composerArg, Object changedArg) {
      ComposeContext composer = (ComposeContext)composerArg;
      ((Number)changedArg).intValue();
      // Only the first word gets bit 0 set, so a captured 4 becomes 5; changed1 is passed as
      // captured.
      int updatedChanged = ComposeFlags.updateChanged(this.changed | 1);
      int updatedChanged1 = ComposeFlags.updateChanged(this.changed1);
      // The composer goes right after fourthFlag and before the two flag words.
      HomeScreenKt.ProfileContent(this.firstAction, this.secondAction, this.thirdAction, this.flag, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.tenthAction, this.secondFlag, this.eleventhAction, this.entries, this.twelfthAction, this.profile, this.thirdFlag, this.fourthFlag, composer, updatedChanged, updatedChanged1);
      return Unit.INSTANCE;
   }
}
