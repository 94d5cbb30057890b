/*
 * Suspend lambda whose entry `a` takes four values plus a continuation and returns the first as a
 * boolean, ignoring the other three.
 */
package app.home2;

import java.io.Serializable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class BooleanTransform extends SuspendLambda implements C3.q_2 {
   public boolean flag;

   public BooleanTransform(int arity, Continuation continuation) {
		super(arity, continuation);
	}

   @Override
   public final Object invokeSuspend(Object result) {
      a4.h_2.R(result);
      return flag;
   }

	@Override
	public final Object a(Object first, Object second, Object third, Object fourth, Serializable continuation) {
      // Each call runs on a new instance, so `flag` is not shared between calls; a null or
      // non-Boolean first argument fails at the cast or the unboxing.
      BooleanTransform f = new BooleanTransform(5, (Continuation) continuation);
      f.flag = (Boolean) first;
		return f.invokeSuspend(Unit.INSTANCE);
	}
}
