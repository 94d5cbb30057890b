/*
 * Builds extra soccer fixture rows from TV guide listings for postponed matches. Each postponed
 * source of the given league within a day of now is searched in the local iptv.db guide for live
 * programmes whose titles name both clubs. Each match not already present is cloned from the
 * source with guide-specific values. Fixtures are read and built by reflection on their public
 * single-letter fields and a 24-argument constructor. Any exception returns base unchanged, so
 * callers always get a usable list.
 */
package com.brivetor.app.patch;

public final class GuideFixtureRecovery {
    public static java.util.List<?> recover(java.util.List<?> base,
            java.util.List<?> postponed, String leagueKey, Object repository) {
        try {
            // Copies base so added rows never change the caller's list; base itself is returned
            // whenever recovery is abandoned.
            java.util.List<Object> out = new java.util.ArrayList<>(base);
            Object watch = get(repository, "f");
            Long playlistObject = (Long) watch.getClass().getMethod("l").invoke(watch);
            Class<?> policy = Class.forName("com.brivetor.app.patch.Policy");
            android.content.Context context =
                    (android.content.Context) policy.getField("context").get(null);
            // Without a positive playlist id or a context nothing can be queried, so base is
            // returned as is.
            if (playlistObject == null || playlistObject <= 0L
                    || context == null) return base;
            long playlist = playlistObject;
            long now = System.currentTimeMillis();
            int scanned = 0;
            for (Object source : postponed) {
                // Only sources whose o field equals leagueKey and whose c field is "Soccer" go on;
                // calling equals on the constants tolerates a null field.
                if (!leagueKey.equals(get(source, "o"))
                        || !"Soccer".equals(get(source, "c"))) continue;
                String status = String.valueOf(get(source, "v")).toUpperCase(java.util.Locale.ROOT);
                // Upper-casing with the root locale makes the match case-insensitive, so "pst" and
                // "Postponed" both pass.
                if (!status.equals("PST") && !status.equals("POSTPONED")) continue;
                long start = (Long) get(source, "l");
                // Sources more than 24 hours (86,400,000 ms) either side of now are skipped. The
                // counter advances only for sources inside that window, so at most 8 of them reach
                // the database.
                if (Math.abs(start - now) > 24L * 60 * 60 * 1000L
                        || scanned++ >= 8) continue;
                String home = (String) get(source, "f");
                String away = (String) get(source, "g");
                if (home == null || away == null) continue;
                Class<?> guide = Class.forName("com.brivetor.app.patch.FootballGuide");
                java.util.Collection<?> homeClubs = (java.util.Collection<?>)
                        guide.getDeclaredMethod("clubNames", String.class).invoke(null, home);
                java.util.Collection<?> awayClubs = (java.util.Collection<?>)
                        guide.getDeclaredMethod("clubNames", String.class).invoke(null, away);
                // The first word of the normalised home name narrows the LIKE search, e.g.
                // "Atlético Madrid" gives "atletico"; a first word under three characters skips
                // the source.
                String token = norm(home).split(" ")[0];
                String rawToken = home.trim().split("[^\\p{L}\\p{M}\\p{N}]+")[0];
                if (token.length() < 3) continue;
                // Reads up to 80 programmes on this playlist's channels that have a non-blank
                // stream URL, start within 6 hours either side of the fixture and have not ended
                // yet; database and cursor are closed per source by try-with-resources.
                try (android.database.sqlite.SQLiteDatabase db =
                        android.database.sqlite.SQLiteDatabase.openDatabase(
                                context.getDatabasePath("iptv.db").getPath(), null,
                                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
                        android.database.Cursor cursor = db.rawQuery(
                                "SELECT DISTINCT p.title,p.startTimeMillis,p.endTimeMillis"
                                + " FROM epg_programs p JOIN channels c"
                                + " ON c.epgChannelId=p.channelId"
                                + " WHERE c.playlistId=? AND length(trim(c.streamUrl))>0"
                                + " AND p.startTimeMillis BETWEEN ? AND ? AND p.endTimeMillis>?"
                                + " AND (p.title LIKE ? OR p.title LIKE ?) LIMIT 80",
                                new String[] { Long.toString(playlist),
                                        Long.toString(start - 6L * 60 * 60 * 1000L),
                                        Long.toString(start + 6L * 60 * 60 * 1000L),
                                        Long.toString(now), "%" + token + "%",
                                        "%" + rawToken + "%" })) {
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(0);
                        long programmeStart = cursor.getLong(1);
                        long programmeEnd = cursor.getLong(2);
                        // A programme is kept only if its title reads as a live match, names a
                        // club from both lists and has a positive duration.
                        if (!liveTitle(title) || !team(title, homeClubs)
                                || !team(title, awayClubs) || programmeEnd <= programmeStart) continue;
                        boolean existing = false;
                        // A guide row already in out that starts within a minute and names both
                        // clubs counts as a duplicate; rows added earlier in this run are checked
                        // too, so near-identical listings on two channels yield one row.
                        for (Object row : out) {
                            existing = ((String) get(row, "a")).startsWith("tvguide:")
                                    && Math.abs((Long) get(row, "l") - programmeStart) < 60_000L
                                    && team((String) get(row, "b"), homeClubs)
                                    && team((String) get(row, "b"), awayClubs);
                            if (existing) break;
                        }
                        if (existing) continue;
                        // Copy the public fields a..x of the source fixture, then override the guide-specific ones.
                        Object[] values = new Object[24];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = get(source, String.valueOf((char) (97 + i)));
                        }
                        // The id joins playlist, league, programme times and a hash of the
                        // normalised title, so the same listing gives the same id on every run.
                        values[0] = "tvguide:" + playlist + ":" + leagueKey + ":"
                                + programmeStart + ":" + programmeEnd + ":"
                                + Integer.toHexString(norm(title).hashCode());
                        values[1] = "TV Guide coverage \u00b7 " + (String)
                                Class.forName("com.brivetor.app.patch.SportsCoverage")
                                        .getMethod("clean", String.class)
                                        .invoke(null, title);
                        // Fields j and k are cleared, l takes the programme start, and v, w and x
                        // become the coverage label, an empty list and true.
                        values[9] = null;
                        values[10] = null;
                        values[11] = programmeStart;
                        values[21] = "TV Guide coverage";
                        values[22] = java.util.Collections.emptyList();
                        values[23] = true;
                        // The first public constructor with 24 parameters receives the array; if
                        // none exists, nothing is added for this programme.
                        for (java.lang.reflect.Constructor<?> ctor : source.getClass().getConstructors()) {
                            if (ctor.getParameterTypes().length == values.length) {
                                out.add(ctor.newInstance(values));
                                android.util.Log.i("GuideFixtureRecovery",
                                        "Added Guide-confirmed coverage league=" + leagueKey
                                                + " source-status=" + status);
                                break;
                            }
                        }
                    }
                }
            }
            return out;
        } catch (Exception e) {
            android.util.Log.w("GuideFixtureRecovery",
                    "Recovery unavailable: " + e.getClass().getSimpleName());
            return base;
        }
    }

    /**
     * Needs a live marker (the fixed marker string or the word live), none of the excluded words,
     * and an @ or a standalone v, vs or versus; "LIVE: Arsenal v Chelsea" passes, "Arsenal v
     * Chelsea highlights live" does not.
     */
    public static boolean liveTitle(String value) {
        String normalized = norm(value);
        boolean live = value.contains("\u1d38\u1da6\u1d5b\u1d49") || (" " + normalized + " ").contains(" live ");
        return live && !normalized.matches(".*\\b(next game|replay|highlights|preview|"
                + "podcast|classic|review|icons)\\b.*")
                && (value.contains("@") || normalized.matches(".*\\b(v|vs|versus)\\b.*"));
    }

    /**
     * Padding with spaces matches whole words only, so "inter" matches "inter v milan" but not
     * "winterthur"; names under three characters after normalising are ignored.
     */
    public static boolean team(String title, java.util.Collection<?> names) {
        String padded = " " + norm(title) + " ";
        for (Object raw : names) {
            String name = norm(String.valueOf(raw));
            if (name.length() >= 3 && padded.contains(" " + name + " ")) return true;
        }
        return false;
    }

    /**
     * Removes accents by decomposing and dropping combining marks, lower-cases, and turns every
     * other character run into one space; null becomes empty, and "São Paulo-FC" becomes "sao
     * paulo fc".
     */
    private static String norm(String value) {
        return java.text.Normalizer.normalize(value == null ? "" : value,
                java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(java.util.Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ")
                .trim();
    }

    /**
     * Reads a public field, inherited ones included; a missing field throws, which recover turns
     * into returning base.
     */
    private static Object get(Object value, String field) throws Exception {
        return value.getClass().getField(field).get(value);
    }
}
