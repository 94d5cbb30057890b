/*
 * Stops requests to a host that keeps failing at the network level. Each connect, unknown-host,
 * no-route, timeout or SSL failure adds to that host's count. The sixth one blocks the host for 90
 * seconds, and during that time every request to it fails at once with an IOException. A
 * successful response clears both of the host's entries.
 */
package monitor;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class TrafficInterceptor implements Interceptor {
    public final ConcurrentHashMap<String, Integer> failureCounts = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Long> skipUntil = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Chain interceptorChain) throws IOException {
        String host = interceptorChain.request().url().host();
        Long skipDeadline = this.skipUntil.get(host);
        // A missing deadline counts as 0, so only a deadline still in the future refuses the
        // request.
        if ((skipDeadline != null ? skipDeadline.longValue() : 0L) > System.currentTimeMillis()) {
            throw new IOException("skipping " + host + " — it has been failing");
        }
        try {
            Response response = interceptorChain.proceed(interceptorChain.request());
            // Only a 2xx answer resets the host; a 4xx or 5xx answer neither counts as a failure
            // nor clears one.
            if (response.isSuccessful()) {
                this.failureCounts.remove(host);
                this.skipUntil.remove(host);
            }
            return response;
        } catch (IOException e) {
            // When the call was cancelled, the exception is rethrown without counting against the
            // host.
            if (interceptorChain.call().isCanceled()) {
                throw e;
            }
            boolean isNetworkFailure = e instanceof ConnectException ? true : e instanceof UnknownHostException ? true : e instanceof NoRouteToHostException ? true : e instanceof SocketTimeoutException ? true : e instanceof SSLException;
            // Any other IOException is rethrown without counting against the host.
            if (!isNetworkFailure) {
                throw e;
            }
            Integer failures = this.failureCounts.get(host);
            int failureCount = (failures != null ? failures.intValue() : 0) + 1;
            this.failureCounts.put(host, Integer.valueOf(failureCount));
            // Five timeouts leave the count at 5. The sixth makes it 6, which sets the deadline to
            // now + 90000 ms and drops the count, so the host gets six fresh tries after the
            // pause.
            if (failureCount >= 6) {
                this.skipUntil.put(host, Long.valueOf(System.currentTimeMillis() + 90000L));
                this.failureCounts.remove(host);
                Log.i("DeadHostSkipper", host + " is not answering (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ") — leaving it alone for a couple of minutes");
            }
            throw e;
        }
    }
}
