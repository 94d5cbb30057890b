package app.sync2;

import app.core.AppPreferences;
import java.io.IOException;
import java.util.List;

/**
 * mode 0 routes requests through the EndpointRegistry held in target. Any other mode adds a
 * language query parameter read from the AppPreferences held in target. A target of the wrong type
 * throws ClassCastException.
 */
public final class HeaderRewriteInterceptor implements c5.s {
    public final int mode;
    public final Object target;

    public HeaderRewriteInterceptor(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final c5.D_2 a(h5.f_2 interceptorChain) {
        try {
            switch (this.mode) {
                case 0:
                    {
                        // Sends the request to the currently selected endpoint of its group.
                        EndpointRegistry endpointRegistry = (EndpointRegistry) this.target;
                        c5.z_2 httpRequest = (c5.z_2) interceptorChain.i;
                        // A request whose authority has no registered group passes through
                        // unchanged.
                        ChannelGroupState channelGroupState = (ChannelGroupState) endpointRegistry.entries.get(EndpointRegistry.authorityOf(httpRequest.a));
                        c5.D_2 response;
                        if (channelGroupState == null) {
                            response = interceptorChain.f(httpRequest);
                        } else {
                            List list = channelGroupState.values;
                            String str = (String) p3.o_2.K0(channelGroupState.cursor, list);
                            // The URL is rewritten only when the cursor selects an endpoint that
                            // differs from the request's authority.
                            if (str != null && !str.equals(EndpointRegistry.authorityOf(httpRequest.a))) {
                                c5.r_2 httpUrl = httpRequest.a;
                                String strSubstringBefore = R4.j_2.m1(str, ':', str);
                                // When numIntOrNull is null, the rewritten URL keeps the original
                                // port.
                                Integer numIntOrNull = R4.q_2.A0(R4.j_2.g1(str, ':', ""));
                                Object failure;
                                try {
                                    c5.q_2 httpUrlBuilderNewBuilder = httpUrl.f();
                                    httpUrlBuilderNewBuilder.f(strSubstringBefore);
                                    if (numIntOrNull != null) {
                                        httpUrlBuilderNewBuilder.i(numIntOrNull);
                                    }
                                    failure = httpUrlBuilderNewBuilder.c();
                                } catch (Throwable th) {
                                    failure = a4.h_2.r(th);
                                }
                                c5.r_2 httpUrl2 = (c5.r_2) (failure instanceof o3.l_2 ? null : failure);
                                if (httpUrl2 != null) {
                                    q2.i0_2 httpRequestBuilderNewBuilder = httpRequest.b();
                                    httpRequestBuilderNewBuilder.b = httpUrl2;
                                    httpRequest = httpRequestBuilderNewBuilder.c();
                                }
                            }
                            try {
                                // Keeps the IOException catch below legal.
                                if (false) {
                                    throw (IOException) null;
                                }
                                response = interceptorChain.f(httpRequest);
                            } catch (IOException e) {
                                // Rotation is keyed by the rewritten request's URL. The exception
                                // is still rethrown, so this call fails and only later requests
                                // see the next endpoint.
                                endpointRegistry.rotateEndpoint(httpRequest.a.i);
                                throw e;
                            }
                        }
                        return response;
                    }
                default:
                    {
                        // Adds the app language as a query parameter when the URL has none.
                        c5.z_2 httpRequest2 = (c5.z_2) interceptorChain.i;
                        c5.r_2 httpUrl3 = httpRequest2.a;
                        String language = null;
                        List queryNamesAndValues = httpUrl3.g;
                        if (queryNamesAndValues != null) {
                            H3.b_2 progression = a.a_2.b0(2, a.a_2.d0(0, queryNamesAndValues.size()));
                            int i = progression.g;
                            int i2 = progression.h;
                            int i3 = progression.i;
                            if (i3 > 0 && i <= i2 || i3 < 0 && i2 <= i) {
                                while (true) {
                                    // Names and values alternate in the list. On a "language"
                                    // name, the element right after it is read as its value.
                                    if ("language".equals(queryNamesAndValues.get(i))) {
                                        i++;
                                        language = (String) queryNamesAndValues.get(i);
                                        break;
                                    }
                                    if (i == i2) {
                                        break;
                                    }
                                    i += i3;
                                }
                            }
                        }
                        c5.D_2 response;
                        // A request that already has a non-null language value goes out unchanged.
                        if (language != null) {
                            response = interceptorChain.f(httpRequest2);
                        } else {
                            c5.q_2 httpUrlBuilderNewBuilder = httpRequest2.a.f();
                            // The code is read on every request, so a changed app language applies
                            // from the next call.
                            httpUrlBuilderNewBuilder.b("language", ((AppPreferences) this.target).getAppLanguageCode());
                            c5.r_2 httpUrlBuild = httpUrlBuilderNewBuilder.c();
                            q2.i0_2 httpRequestBuilderNewBuilder2 = httpRequest2.b();
                            httpRequestBuilderNewBuilder2.b = httpUrlBuild;
                            response = interceptorChain.f(httpRequestBuilderNewBuilder2.c());
                        }
                        return response;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrown unwrapped, so callers see the original type, IOException included, rather
            // than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so this cast is never checked. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
