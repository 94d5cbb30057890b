package app.sync2;

import java.util.concurrent.ThreadFactory;

public final class EpgThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "epg-sync");
        // The lowest priority, so epg-sync threads yield to other work.
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
