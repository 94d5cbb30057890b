/*
 * Cleans the league list and matches event titles to the two EFL leagues. filter removes a fixed
 * set of ids, and defaults also adds EFL League One and Two when they are missing. seeds and title
 * give the search phrases and the title test for those two leagues.
 */
package com.brivetor.app.patch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.sync2.SportsLeague;

public final class PremiumSportsLeagues {
    private static final Set<String> EXCLUDED = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "5105", "4802", "4350", "4351", "4406", "4663", "4828", "4753",
            "4829", "4520", "4668", "4338", "4344")));

    public static boolean excluded(String id) {
        return EXCLUDED.contains(id);
    }

    public static boolean efl(String id) {
        return "4396".equals(id) || "4397".equals(id);
    }

    /**
     * Keeps the order of the remaining leagues and returns a new list.
     */
    public static ArrayList<SportsLeague> filter(List<SportsLeague> leagues) {
        ArrayList<SportsLeague> clean = new ArrayList<>();
        for (SportsLeague league : leagues) {
            if (!excluded(league.getId())) clean.add(league);
        }
        return clean;
    }

    public static List<SportsLeague> defaults(List<SportsLeague> leagues) {
        ArrayList<SportsLeague> clean = filter(leagues);
        Set<String> ids = new HashSet<>();
        for (SportsLeague league : clean) ids.add(league.getId());
        // The EFL entries go directly after league "4329", or at the end when it is absent. For
        // example, [x, 4329, y] becomes [x, 4329, 4396, 4397, y].
        int insertAt = clean.size();
        for (int i = 0; i < clean.size(); i++) {
            if ("4329".equals(clean.get(i).getId())) {
                insertAt = i + 1;
                break;
            }
        }
        if (ids.add("4396")) {
            clean.add(insertAt, new SportsLeague("4396", "EFL League One", "Soccer"));
            // Advancing only after inserting One keeps Two after it; if One already existed, Two
            // goes right after "4329".
            insertAt++;
        }
        if (ids.add("4397")) {
            clean.add(insertAt, new SportsLeague("4397", "EFL League Two", "Soccer"));
        }
        return Collections.unmodifiableList(clean);
    }

    public static String[] seeds(String id) {
        // Any id other than "4396", including a non-EFL id, gets the League Two phrases.
        return "4396".equals(id)
                ? new String[]{"league one", "league 1"}
                : new String[]{"league two", "league 2"};
    }

    public static boolean title(String leagueId, String title) {
        if (!efl(leagueId) || title == null) return false;
        // The patterns have no case-insensitive flag, so they match only a lower-case title. The
        // title needs a v, vs or versus surrounded by whitespace, none of the excluded words, and
        // the league phrase with the right number. For example, "sky bet league one: a v b" passes
        // for "4396".
        if (!Pattern.compile("\\s+(?:v|vs|versus)\\s+").matcher(title).find()) return false;
        if (Pattern.compile("\\b(?:scottish|irish|rugby|cricket|women|womens|youth|u17|u19|u21)\\b").matcher(title).find()) return false;
        String pattern = "4396".equals(leagueId) ? "(?:one|1)" : "(?:two|2)";
        return Pattern.compile("\\b(?:efl|english|sky bet) league " + pattern + "\\b").matcher(title).find();
    }
}
