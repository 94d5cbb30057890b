/*
 * Flow adapter that collects `upstream` into a FlowMapper wrapped around the downstream collector;
 * `kind` picks the mapper mode, 0 giving 4 and any other value giving 11.
 */
package app.home2;

import app.player2.FlowMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowWrapper implements Flow {
   public final int kind;
   public final Flow upstream;

   public FlowWrapper(Flow upstream, int kind) {
      this.kind = kind;
      this.upstream = upstream;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      Object outcome;
      switch (this.kind) {
         default:
            FlowMapper mapper = new FlowMapper(collector, 11);
            outcome = this.upstream.collect(mapper, continuation);
            break;
         case 0:
            mapper = new FlowMapper(collector, 4);
            outcome = this.upstream.collect(mapper, continuation);
      }

      // A suspended upstream collect passes the suspension marker back unchanged, so the caller
      // suspends too; any finished result is replaced by Unit.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
   }
}
