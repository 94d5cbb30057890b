package com.brivetor.app.patch;

import java.util.Locale;
import java.util.regex.Pattern;

import x2.i4_2;
import x2.j4_2;

/** Live-window semantics for date-only golf listings. */
public final class GolfTime {
    private static final long FOUR_DAYS = 4L * 86_400_000L;
    private static final Pattern SESSION = Pattern.compile("\\b(?:round\\s*[1-9]|[1-9](?:st|nd|rd|th)\\s+round|final\\s+round|day\\s*[1-9]|[1-9](?:st|nd|rd|th)\\s+day)\\b", Pattern.CASE_INSENSITIVE);
    public static boolean dateOnly(i4_2 e) {
        // The three league ids are compared as exact strings. Any other golf event keeps the
        // original timing.
        return "Golf".equals(e.c) && !e.x && ("4425".equals(e.o) || "4426".equals(e.o) || "4553".equals(e.o));
    }
    public static boolean tournament(i4_2 e) {
        return dateOnly(e) && e.b != null && !SESSION.matcher(e.b).find();
    }
    /**
     * The window is l plus four days when the title has no round or day marker, and l plus one day
     * otherwise.
     */
    public static long end(i4_2 e) { return e.l + (tournament(e) ? FOUR_DAYS : 86_400_000L); }
    public static boolean finished(i4_2 e, long now) {
        if (!dateOnly(e)) return e.originalFinished(now);
        return j4_2.a(e.v) || now >= end(e);
    }
    public static boolean live(i4_2 e, long now) {
        if (!dateOnly(e)) return e.originalLive(now);
        // Live needs the window open and one of the listed statuses. A null or any other status is
        // not live.
        if (now < e.l || finished(e, now)) return false;
        String s = e.v == null ? "" : e.v.trim().toUpperCase(Locale.ROOT);
        return "LIVE".equals(s) || "IN PLAY".equals(s) || "IN PROGRESS".equals(s)
            || "IN_PROGRESS".equals(s) || "ONGOING".equals(s);
    }
}
