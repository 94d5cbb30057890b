/*
 * Decides when a date-only golf event (one from three listed leagues with no known start time)
 * ends, is finished or is live, while every other event falls back to its own isFinished and
 * isLive. Titles with no round or day marker count as whole tournaments and get a four-day window
 * instead of one day.
 */
package com.brivetor.app.patch;

import java.util.Locale;
import java.util.regex.Pattern;

import app.sync2.SportsEvent;
import app.sync2.MatchUtils;

/** Live-window semantics for date-only golf listings. */
public final class GolfTime {
    /**
     * 4 days times 86,400,000 ms a day gives 345,600,000 ms.
     */
    private static final long FOUR_DAYS = 4L * 86_400_000L;
    private static final Pattern SESSION = Pattern.compile("\\b(?:round\\s*[1-9]|[1-9](?:st|nd|rd|th)\\s+round|final\\s+round|day\\s*[1-9]|[1-9](?:st|nd|rd|th)\\s+day)\\b", Pattern.CASE_INSENSITIVE);
    public static boolean dateOnly(SportsEvent e) {
        return "Golf".equals(e.getSport()) && !e.getTimeKnown() && ("4425".equals(e.getLeagueId()) || "4426".equals(e.getLeagueId()) || "4553".equals(e.getLeagueId()));
    }
    public static boolean tournament(SportsEvent e) {
        // A null name is never a tournament, so it gets the one-day window.
        return dateOnly(e) && e.getName() != null && !SESSION.matcher(e.getName()).find();
    }
    /**
     * The window is the start plus four days when the title has no round or day marker, and the
     * start plus one day otherwise.
     */
    public static long end(SportsEvent e) { return e.getStartMillis() + (tournament(e) ? FOUR_DAYS : 86_400_000L); }
    public static boolean finished(SportsEvent e, long now) {
        if (!dateOnly(e)) return e.isFinished(now);
        // A finished status ends the event early; otherwise it finishes once now reaches end, e.g.
        // start plus 86,400,000 for a single round.
        return MatchUtils.isFinished(e.getStatus()) || now >= end(e);
    }
    public static boolean live(SportsEvent e, long now) {
        if (!dateOnly(e)) return e.isLive(now);
        if (now < e.getStartMillis() || finished(e, now)) return false;
        // A null status becomes empty and matches no live word, so such an event is never live.
        String status = e.getStatus() == null ? "" : e.getStatus().trim().toUpperCase(Locale.ROOT);
        return "LIVE".equals(status) || "IN PLAY".equals(status) || "IN PROGRESS".equals(status)
            || "IN_PROGRESS".equals(status) || "ONGOING".equals(status);
    }
}
