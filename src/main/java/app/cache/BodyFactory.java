/*
 * Computes one value from a cached response's headers on each invoke, picked by kind. Kind 0
 * yields the parsed cache-control result; any other kind yields the parsed Content-Type media
 * type.
 */
package app.cache;

import app.guide.Enigma2Helpers;
import app.sync.AppHelpers;

import java.util.regex.Pattern;

public final class BodyFactory implements C3.a_2 {

    public final int kind;

    public final CacheEntry response;

    public BodyFactory(CacheEntry response, int kind) {
        this.kind = kind;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                c5.c_2 cacheControl = c5.c_2.n;
                return Enigma2Helpers.parseCacheControl(this.response.responseHeaders);
            default:
                String contentType = this.response.responseHeaders.a("Content-Type");
                c5.t_2 parsedType = null;
                // A missing header and one the parser rejects with IllegalArgumentException both
                // give null, so callers must handle a null media type.
                if (contentType != null) {
                    Pattern pattern = c5.t_2.d;
                    try {
                        parsedType = AppHelpers.parseMediaType(contentType);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        parsedType = null;
                    }
                }
                return parsedType;
        }
    }
}
