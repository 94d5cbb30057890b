/*
 * An OkHttp interceptor whose mode picks one of two request rewrites. Mode 0 looks up the
 * request's authority among HostRotation's entries, points the request at the endpoint under that
 * group's cursor, and on an IOException moves the cursor with rotateEndpoint before rethrowing, so
 * the next request tries the following address. It reads the same ChannelGroupState objects that
 * HostRotation's registerGroup, advance and rotateEndpoint replace or move. Other modes only
 * append the language parameter.
 */
package repository;

import app.core.AppPreferences;
import java.io.IOException;
import java.util.List;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * mode 0 routes requests through the HostRotation held in target. Any other mode adds a
 * language query parameter read from the AppPreferences held in target. A target of the wrong type
 * throws ClassCastException.
 */
public final class ParamInterceptor implements Interceptor {
    public final int mode;
    public final Object target;

    public ParamInterceptor(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Response intercept(Chain interceptorChain) throws IOException {
        switch (this.mode) {
            case 0:
                {
                    // Sends the request to the currently selected endpoint of its group.
                    HostRotation hostRotation = (HostRotation) this.target;
                    Request request = interceptorChain.request();
                    // The key is the authority the request was built with, with default ports
                    // dropped by authorityOf. Example: group "a.tv:8080" holds ["a.tv:8080",
                    // "b.tv:8000"] with cursor 1, so a request to a.tv:8080 goes out to b.tv:8000.
                    app.sync2.ChannelGroupState channelGroupState = hostRotation.getEntries().get(HostRotation.authorityOf(request.url()));
                    Response response;
                    if (channelGroupState == null) {
                        response = interceptorChain.proceed(request);
                    } else {
                        List endpoints = channelGroupState.values;
                        // A cursor outside the list, as with an empty endpoint list, gives null
                        // and the request goes out unchanged.
                        String endpoint = channelGroupState.cursor >= 0 && channelGroupState.cursor < endpoints.size() ? (String) endpoints.get(channelGroupState.cursor) : null;
                        if (endpoint != null && !endpoint.equals(HostRotation.authorityOf(request.url()))) {
                            // "b.tv:8000" splits into host "b.tv" and port 8000. An endpoint
                            // without a colon changes only the host.
                            String host = endpoint.contains(":") ? endpoint.substring(0, endpoint.indexOf(':')) : endpoint;
                            // When port is null, the rewritten URL keeps the original
                            // port.
                            Integer port = null;
                            try {
                                // A port part that is not a number leaves port null, so only the
                                // host changes.
                                port = endpoint.contains(":") ? Integer.valueOf(endpoint.substring(endpoint.indexOf(':') + 1)) : null;
                            } catch (NumberFormatException ignored) {
                            }
                            HttpUrl rewrittenUrl;
                            // A host or port the URL builder rejects makes it throw, and the
                            // request then keeps its original URL.
                            try {
                                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                                urlBuilder.host(host);
                                if (port != null) {
                                    urlBuilder.port(port);
                                }
                                rewrittenUrl = urlBuilder.build();
                            } catch (RuntimeException failure) {
                                rewrittenUrl = null;
                            }
                            if (rewrittenUrl != null) {
                                request = request.newBuilder().url(rewrittenUrl).build();
                            }
                        }
                        try {
                            response = interceptorChain.proceed(request);
                        } catch (IOException e) {
                            // rotateEndpoint finds the group by the URL actually tried, either as
                            // a key or among a group's endpoints. With two endpoints, cursor 1
                            // wraps to 0.
                            hostRotation.rotateEndpoint(request.url().toString());
                            throw e;
                        }
                    }
                    return response;
                }
            default:
                {
                    // Adds the app language as a query parameter when the URL has none.
                    Request request = interceptorChain.request();
                    // A language parameter the caller already set wins, so the parameter is never
                    // added twice.
                    if (request.url().queryParameter("language") != null) {
                        return interceptorChain.proceed(request);
                    }
                    HttpUrl languageUrl = request.url().newBuilder()
                            .addQueryParameter("language", ((AppPreferences) this.target).getUiLanguage())
                            .build();
                    return interceptorChain.proceed(request.newBuilder().url(languageUrl).build());
                }
        }
    }
}
