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

    public ParamInterceptor(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public Response intercept(Chain interceptorChain) throws IOException {
        switch (this.mode) {
            case 0:
                {
                    // Sends the request to the currently selected endpoint of its group.
                    HostRotation endpointRegistry = (HostRotation) this.target;
                    Request httpRequest = interceptorChain.request();
                    // A request whose authority has no registered group passes through
                    // unchanged.
                    app.sync2.ChannelGroupState channelGroupState = endpointRegistry.getEntries().get(HostRotation.authorityOf(httpRequest.url()));
                    Response response;
                    if (channelGroupState == null) {
                        response = interceptorChain.proceed(httpRequest);
                    } else {
                        List list = channelGroupState.values;
                        String str = channelGroupState.cursor >= 0 && channelGroupState.cursor < list.size() ? (String) list.get(channelGroupState.cursor) : null;
                        // The URL is rewritten only when the cursor selects an endpoint that
                        // differs from the request's authority.
                        if (str != null && !str.equals(HostRotation.authorityOf(httpRequest.url()))) {
                            HttpUrl httpUrl = httpRequest.url();
                            String strSubstringBefore = str.contains(":") ? str.substring(0, str.indexOf(':')) : str;
                            // When numIntOrNull is null, the rewritten URL keeps the original
                            // port.
                            Integer numIntOrNull = null;
                            try {
                                numIntOrNull = str.contains(":") ? Integer.valueOf(str.substring(str.indexOf(':') + 1)) : null;
                            } catch (NumberFormatException ignored) {
                            }
                            HttpUrl httpUrl2;
                            try {
                                HttpUrl.Builder httpUrlBuilderNewBuilder = httpUrl.newBuilder();
                                httpUrlBuilderNewBuilder.host(strSubstringBefore);
                                if (numIntOrNull != null) {
                                    httpUrlBuilderNewBuilder.port(numIntOrNull);
                                }
                                httpUrl2 = httpUrlBuilderNewBuilder.build();
                            } catch (RuntimeException failure) {
                                httpUrl2 = null;
                            }
                            if (httpUrl2 != null) {
                                httpRequest = httpRequest.newBuilder().url(httpUrl2).build();
                            }
                        }
                        try {
                            response = interceptorChain.proceed(httpRequest);
                        } catch (IOException e) {
                            // Rotation is keyed by the rewritten request's URL. The exception
                            // is still rethrown, so this call fails and only later requests
                            // see the next endpoint.
                            endpointRegistry.rotateEndpoint(httpRequest.url().toString());
                            throw e;
                        }
                    }
                    return response;
                }
            default:
                {
                    // Adds the app language as a query parameter when the URL has none.
                    Request httpRequest2 = interceptorChain.request();
                    // A request that already has a non-null language value goes out unchanged.
                    if (httpRequest2.url().queryParameter("language") != null) {
                        return interceptorChain.proceed(httpRequest2);
                    }
                    // The code is read on every request, so a changed app language applies
                    // from the next call.
                    HttpUrl httpUrlBuild = httpRequest2.url().newBuilder()
                            .addQueryParameter("language", ((AppPreferences) this.target).getUiLanguage())
                            .build();
                    return interceptorChain.proceed(httpRequest2.newBuilder().url(httpUrlBuild).build());
                }
        }
    }
}
