/*
 * Runs the id lookup for one scope on a background daemon thread. It stores any resolved id into
 * field D and then invokes the first public one-argument method named k. The pending flag keeps a
 * second start for the same scope from launching another worker until the first finishes.
 */
package com.brivetor.app.custom;

import java.lang.reflect.Method;

public final class SeriesSourceTask {
    private SeriesSourceTask() {
    }

    public static void start(final Object scope, final Object series) {
        // Null arguments, or a lookup already in flight for this scope, make the call a no-op.
        if (scope == null || series == null || SeriesIdResolver.pending(scope)) {
            return;
        }
        SeriesIdResolver.mark(scope, true);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String resolved = SeriesIdResolver.resolve(scope, series);
                    if (resolved != null) {
                        SeriesIdResolver.set(scope, "D", resolved);
                        // Invoke the single-argument refresh method reflectively.
                        Method[] methods = scope.getClass().getMethods();
                        for (Method method : methods) {
                            if (method.getName().equals("k") &&
                                    method.getParameterTypes().length == 1) {
                                method.invoke(scope, new Object[] {null});
                                break;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    // Cleared even after a failure, so a later start can retry.
                    SeriesIdResolver.mark(scope, false);
                }
            }
        }, "series-source-id");
        worker.setDaemon(true);
        worker.start();
    }
}
