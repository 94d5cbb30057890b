package app.sync2;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

/**
 * Counts connection-level failures per host. After six counted failures it fails requests to that
 * host at once for 90 seconds.
 */
public final class DeadHostInterceptor implements c5.s {
    public final ConcurrentHashMap failureCounts = new ConcurrentHashMap();
    public final ConcurrentHashMap skipUntil = new ConcurrentHashMap();

    @Override // c5.s
    public final c5.D_2 a(h5.f_2 interceptorChain) {
        try {
            String host = ((c5.z_2) interceptorChain.i).a.d;
            Long skipDeadline = (Long) this.skipUntil.get(host);
            // A missing deadline reads as 0, so a host that was never marked is always tried.
            if ((skipDeadline != null ? skipDeadline.longValue() : 0L) > System.currentTimeMillis()) {
                throw new IOException(M.m_2.f("skipping ", host, " — it has been failing"));
            }
            try {
                // keeps the IOException catch below legal for the compiler
                if (false) {
                    throw (IOException) null;
                }
                c5.D_2 response = interceptorChain.f((c5.z_2) interceptorChain.i);
                if (response.e()) {
                    this.failureCounts.remove(host);
                    this.skipUntil.remove(host);
                }
                return response;
            } catch (IOException e) {
                // When this flag is set, the exception is rethrown without counting against the
                // host.
                if (((g5.i_2) interceptorChain.g).s_2) {
                    throw e;
                }
                // Only connection-level errors count. Other IOExceptions pass through without
                // touching the counters.
                boolean isNetworkFailure = e instanceof ConnectException ? true : e instanceof UnknownHostException ? true : e instanceof NoRouteToHostException ? true : e instanceof SocketTimeoutException ? true : e instanceof SSLException;
                if (!isNetworkFailure) {
                    throw e;
                }
                Integer failures = (Integer) this.failureCounts.get(host);
                int failureCount = (failures != null ? failures.intValue() : 0) + 1;
                this.failureCounts.put(host, Integer.valueOf(failureCount));
                // Example: five earlier failures plus this one makes 6. The host is then skipped
                // until now + 90000 ms, and its count restarts at 0.
                if (failureCount >= 6) {
                    this.skipUntil.put(host, Long.valueOf(System.currentTimeMillis() + 90000L));
                    this.failureCounts.remove(host);
                    Log.i("DeadHostSkipper", host + " is not answering (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ") — leaving it alone for a couple of minutes");
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions that the interface method does not declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
