/*
 * A runnable with two modes chosen by kind. Kind 0 creates a new one-thread pool and submits a
 * kind 1 copy to it, so the caller returns at once. Kind 1, or any other value, calls
 * OfflineKeys.initialize with the context, a fresh a_2(0) and the shared OfflineKeys.GATE.
 */
package offline;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import n1.s;

public final class OfflineTask implements Runnable {

    public final int kind;
    public final Context context;

    public OfflineTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    // Kind 0 re-posts the work as kind 1 on a single background thread; kind 1 does the work.
    @Override
    public void run() {
        switch (kind) {
            case 0:
                int maxThreads = 1;
                // With a core size of 0, a maximum of one and an unbounded queue, the single
                // worker starts on submit and, with zero keep-alive, ends once the queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, maxThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new OfflineTask(context, 1));
                break;
            // Any kind other than 0 lands here, so the work runs on the calling thread.
            default:
                androidx.media3.exoplayer.dash.offline.a_2 rootSync = new androidx.media3.exoplayer.dash.offline.a_2(0);
                s gate = OfflineKeys.GATE;
                OfflineKeys.initialize(context, rootSync, gate, false);
                break;
        }
    }
}
