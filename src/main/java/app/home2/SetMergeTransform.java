/*
 * Suspend lambda that combines three Sets of names and runs each through TitleFormat.format. It
 * keeps the results for which R4.j_2.O0 is false and returns p3.o_2.r1 applied to that list. Both
 * kinds run identical steps.
 */
package app.home2;

import app.text.TitleFormat;
import java.util.ArrayList;
import java.util.Set;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetMergeTransform extends SuspendLambda implements C3.p_2 {
   public final int kind;
   public Set firstSet;
   public Set secondSet;
   public Set thirdSet;

   public SetMergeTransform(int arity, Continuation continuation, int kind) {
		super(arity, continuation);
	   this.kind = kind;
   }

	@Override
	public final Object b(Object first, Object second, Object third, Object continuation) {
      Object merged;
      switch (this.kind) {
         default:
            SetMergeTransform transform = new SetMergeTransform(4, (Continuation) continuation, 1);
            transform.firstSet = (Set) first;
            transform.secondSet = (Set) second;
            transform.thirdSet = (Set) third;
            merged = transform.invokeSuspend(Unit.INSTANCE);
            break;
         case 0:
            SetMergeTransform initial = new SetMergeTransform(4, (Continuation) continuation, 0);
            initial.firstSet = (Set) first;
            initial.secondSet = (Set) second;
            initial.thirdSet = (Set) third;
            merged = initial.invokeSuspend(Unit.INSTANCE);
      }

		return merged;
	}

	@Override
	public final Object invokeSuspend(Object result) {
      switch (this.kind) {
         default: {
            a4.h_2.R(result);
            // T is applied first to the first and second sets, then to that result and the third
            // set.
            Iterable names = app.collections.D_2.T(app.collections.D_2.T(this.firstSet, (Iterable) this.secondSet), (Iterable) this.thirdSet);
            // collectionSizeOrDefault gives the size when names is a Collection and 10 otherwise;
            // it only sets the starting capacity.
            ArrayList formatted = new ArrayList(CollectionsKt.collectionSizeOrDefault(names, 10));
            for (String name : (Iterable<String>) names) {
               // The loop casts each element to String, so a non-String element in any set throws
               // ClassCastException.
               formatted.add(TitleFormat.format(name));
            }

            ArrayList nonBlank = new ArrayList();
            for (Object element : formatted) {
               if (!R4.j_2.O0((String) element)) {
                  nonBlank.add(element);
               }
            }

            return p3.o_2.r1(nonBlank);
         }
         case 0: {
            a4.h_2.R(result);
            // Same steps as the default branch; only the kind stored by b differs.
            Iterable names = app.collections.D_2.T(app.collections.D_2.T(this.firstSet, (Iterable) this.secondSet), (Iterable) this.thirdSet);
            ArrayList formatted = new ArrayList(CollectionsKt.collectionSizeOrDefault(names, 10));
            for (String name : (Iterable<String>) names) {
               formatted.add(TitleFormat.format(name));
            }

            ArrayList nonBlank = new ArrayList();
            for (Object element : formatted) {
               if (!R4.j_2.O0((String) element)) {
                  nonBlank.add(element);
               }
            }

            return p3.o_2.r1(nonBlank);
         }
      }
	}
}
