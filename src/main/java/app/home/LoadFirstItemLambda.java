/*
 * Coroutine block that picks a default selected item: when the selection holds nothing, it takes
 * the first PopularItem of the first HomeRow in the current HomeUiState. An existing selection is
 * never replaced, so running it again after a choice has been made leaves that choice alone.
 */
package app.home;

import base.Unit;
import collections.ListUtils;
import continuation.Continuation;
import coroutine.AppCoroutineScope;
import coroutineimpl.SuspendBlock;
import errors.ErrorHandler;
import functions.BiConsumer;
import runtime.BooleanState;

import java.util.List;

public final class LoadFirstItemLambda extends SuspendBlock implements BiConsumer {
   /**
    * Typed as BooleanState but holds a PopularItem, or null.
    */
   public final BooleanState selectedItem;
   public final BooleanState uiState;

   public LoadFirstItemLambda(BooleanState selectedItem, BooleanState uiState, Continuation completion) {
      super(2, completion);
      this.selectedItem = selectedItem;
      this.uiState = uiState;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new LoadFirstItemLambda(this.selectedItem, this.uiState, completion);
   }

   public Object invoke(Object scope, Object completion) {
      LoadFirstItemLambda lambda = (LoadFirstItemLambda)this.create((AppCoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object data_) {
      ErrorHandler.throwOnFailure(data_);
      // forces HomeScreenKt class initialization
      float spacing = HomeScreenKt.spacingDp;
      BooleanState selected = this.selectedItem;
      PopularItem current = (PopularItem)selected.getValue();
      // Default the selection to the first item of the first row.
      if (current == null) {
         // An empty rows list gives null here instead of throwing.
         HomeRow firstRow = (HomeRow)ListUtils.firstOrNull(((HomeUiState)this.uiState.getValue()).rows);
         List items;
         PopularItem firstItem;
         // A row with a null items list is treated like a missing row and leads to a null
         // selection.
         if (firstRow != null && (items = firstRow.items) != null) {
            firstItem = (PopularItem)ListUtils.firstOrNull(items);
         } else {
            firstItem = null;
         }

         // Null is written when nothing was found, so the selection stays empty and a later run
         // will try again.
         selected.setValue(firstItem);
      }

      return Unit.INSTANCE;
   }
}
