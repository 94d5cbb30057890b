/*
 * Ties a runnable to the handler holder it was posted through, so it can be cancelled later;
 * cancelling after it has run does nothing.
 */
package app.crash;

public final class HandlerDisposable implements S4.L_2 {

    public final HandlerHolder handler;

    public final Runnable task;

    public HandlerDisposable(HandlerHolder handler, Runnable runnable) {
        this.handler = handler;
        this.task = runnable;
    }

    // Removes the posted task from the handler's queue.
    @Override
    public final void a() {
        this.handler.handler.removeCallbacks(this.task);
    }
}
