/*
 * Contract for an object that reports readiness and can be shut down.
 */
package app.cache;

public interface ReadinessProbe {

    boolean isReady();

    void shutdown();
}
