/*
 * Reads playlist expiry notes stored as text in the iptv_prefs preferences and shows a one-off
 * dialog when an expiry falls 1 to 10 days ahead. schedule queues three checks on the activity's
 * decor view. Each check scans the notes, parses them with parseExpiry, counts calendar days with
 * daysUntil and records a seen flag before calling show, so each expiry gets at most one reminder
 * per threshold. findExpiryForPreview and showPreview reuse the same parsing and wording for a
 * test dialog.
 */
package com.brivetor.app.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ExpiryReminder {
    private static final String NOTE_PREFIX = "playlist_expiry_note_";
    private static final String SEEN_PREFIX = "expiry_reminder_seen_";
    private static final long[] CHECK_DELAYS_MS = {5_000L, 15_000L, 30_000L};

    private ExpiryReminder() { }

    public static void schedule(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        View root = activity.getWindow().getDecorView();
        for (long delay : CHECK_DELAYS_MS) {
            // Three delayed checks run at 5, 15 and 30 seconds. Each shows at most one dialog, and
            // a reminder already flagged as seen is skipped by later checks.
            root.postDelayed(() -> check(activity), delay);
        }
    }

    private static void check(Activity activity) {
        // Checked again because the activity may have closed during the delay.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        SharedPreferences prefs = activity.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || !key.startsWith(NOTE_PREFIX) || !(value instanceof String)) continue;
            Date expiry = parseExpiry((String) value);
            if (expiry == null) continue;
            long daysRemaining = daysUntil(expiry, now);
            // An expiry today (0 days) or in the past is skipped, as is anything more than ten
            // days out.
            if (daysRemaining < 1L || daysRemaining > 10L) continue;
            // Example: 9 days left gives threshold 10 and 5 days left gives 7, so the same expiry
            // can remind twice, once in each window.
            int threshold = daysRemaining <= 7L ? 7 : 10;
            String expirySlug = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry);
            String seenKey = SEEN_PREFIX + expirySlug + "_" + threshold;
            if (prefs.getBoolean(seenKey, false)) continue;
            // The flag is written first; the return then limits each check to one dialog, for the
            // first match in getAll() order.
            prefs.edit().putBoolean(seenKey, true).apply();
            show(activity, expiry, daysRemaining);
            return;
        }
    }

    private static Date parseExpiry(String rawNote) {
        if (rawNote == null) return null;
        String value = rawNote.trim();
        String suffix;
        if (value.startsWith("Expires ")) {
            suffix = value.substring("Expires ".length());
        } else if (value.startsWith("Expired on ")) {
            suffix = value.substring("Expired on ".length());
        } else {
            return null;
        }
        // The text after the prefix must be in d MMM yyyy form. Month abbreviations are tried in
        // the device locale first, then UK, then plain English.
        Locale[] locales = new Locale[] { Locale.getDefault(), Locale.UK, Locale.ENGLISH };
        for (Locale locale : locales) {
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", locale);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(suffix, position);
            // Non-lenient parsing and the full-length check reject impossible days and any
            // trailing text.
            if (parsed != null && position.getIndex() == suffix.length()) return parsed;
        }
        return null;
    }

    private static long daysUntil(Date expiry, long nowMillis) {
        TimeZone tz = TimeZone.getDefault();
        Calendar expiryCalendar = Calendar.getInstance(tz);
        expiryCalendar.setTime(expiry);
        Calendar todayCalendar = Calendar.getInstance(tz);
        todayCalendar.setTimeInMillis(nowMillis);
        LocalDate expiryDate = LocalDate.of(
                expiryCalendar.get(Calendar.YEAR),
                expiryCalendar.get(Calendar.MONTH) + 1,
                expiryCalendar.get(Calendar.DAY_OF_MONTH));
        LocalDate today = LocalDate.of(
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH) + 1,
                todayCalendar.get(Calendar.DAY_OF_MONTH));
        // Both instants are reduced to calendar dates in the default zone before subtracting, so
        // time of day is ignored: any moment tomorrow counts as 1.
        return ChronoUnit.DAYS.between(today, expiryDate);
    }

    private static void show(Activity activity, Date expiry, long daysRemaining) {
        String date = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(expiry);
        String window = daysRemaining == 1L ? "1 day" : daysRemaining + " days";
        String message = "Your subscription expires on " + date + " (in " + window + ")."
                + " Contact your provider if you need to renew.";
        new AlertDialog.Builder(activity)
                .setTitle("Subscription expiring soon")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    static Date findExpiryForPreview(Activity activity) {
        Date latest = null;
        for (Map.Entry<String, ?> entry : activity.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
                .getAll().entrySet()) {
            if (entry.getKey() == null || !entry.getKey().startsWith(NOTE_PREFIX)
                    || !(entry.getValue() instanceof String)) continue;
            Date parsed = parseExpiry((String) entry.getValue());
            // Keeps the latest parseable expiry across all notes, or null if none parse.
            if (parsed != null && (latest == null || parsed.after(latest))) latest = parsed;
        }
        return latest;
    }

    static void showPreview(Activity activity, Date expiry, int daysRemaining,
                            boolean sevenDayReminder, Runnable afterDismiss) {
        String date = new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(expiry);
        String message = "Your subscription expires on " + date + ". This test simulates "
                + daysRemaining + " days remaining for the "
                + (sevenDayReminder ? "7-day" : "10-day") + " reminder.";
        new AlertDialog.Builder(activity)
                .setTitle("Subscription reminder test")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (afterDismiss != null) afterDismiss.run();
                })
                .setOnCancelListener(dialog -> {
                    if (afterDismiss != null) afterDismiss.run();
                })
                .show();
    }
}
