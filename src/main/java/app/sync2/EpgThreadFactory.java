package app.sync2;

import java.util.concurrent.ThreadFactory;

public final class EpgThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "epg-sync");
        // Priority 1 equals Thread.MIN_PRIORITY, so epg-sync threads yield to other work.
        thread.setPriority(1);
        return thread;
    }
}
