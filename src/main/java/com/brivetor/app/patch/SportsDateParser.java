/*
 * Parses Sports API timestamps shaped yyyy-MM-dd'T'HH:mm:ss as UTC. It keeps one SimpleDateFormat
 * per thread because that class is not thread-safe.
 */
package com.brivetor.app.patch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Parses Sports API timestamps as UTC. */
public final class SportsDateParser {

    private static final ThreadLocal<SimpleDateFormat> FORMATTERS = new ThreadLocal<>();

    private SportsDateParser() { }

    private static SimpleDateFormat formatter() {
        SimpleDateFormat value = FORMATTERS.get();
        if (value == null) {
            value = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            value.setTimeZone(TimeZone.getTimeZone("UTC"));
            FORMATTERS.set(value);
        }
        return value;
    }

    public static Date parse(String value) {
        try {
            // DateFormat.parse reads from the start and ignores trailing text, such as fractional
            // seconds or a zone suffix.
            return formatter().parse(value);
        } catch (ParseException e) {
            // The checked ParseException leaves this method unchanged even though it is not
            // declared, so handlers that catch RuntimeException do not see it.
            throw SportsDateParser.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so this throws the original exception; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
