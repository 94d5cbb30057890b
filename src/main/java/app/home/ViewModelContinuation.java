/*
 * Frame that resumes HomeViewModel.loadContent. It keeps the resume result, a label and a
 * ContentWindow between suspensions, and re-enters loadContent with a null first argument and
 * itself.
 */
package app.home;

import app.catalog.ContentWindow;
import coroutineimpl.ContinuationFrame;

/** Continuation state for {@link HomeViewModel#loadContent}. */
public final class ViewModelContinuation extends ContinuationFrame {
   public final HomeViewModel viewModel;
   public int label;
   public Object result;
   public ContentWindow contentWindow;

   public ViewModelContinuation(HomeViewModel viewModel, ContinuationFrame completion) {
      super(completion);
      this.viewModel = viewModel;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting only the sign bit leaves the lower bits of label intact.
      this.label |= Integer.MIN_VALUE;
      return this.viewModel.loadContent(null, this);
   }
}
