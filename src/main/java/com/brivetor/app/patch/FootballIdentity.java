/*
 * Maps club names to sets of interchangeable aliases and turns a set of name targets into a coarse
 * SQL filter on programme titles. A static table of alias groups is normalized once, and every
 * normalized alias points at its group's shared set. expand widens a caller's base set with the
 * whole group of one name. appendCandidateFilter then writes one parenthesised clause into the
 * caller's SQL and adds its bind values to the caller's argument list, so both must be built
 * together.
 */
package com.brivetor.app.patch;

import java.text.Normalizer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FootballIdentity {
    /**
     * Keys are normalized aliases, and every key of a group maps to the same unmodifiable set
     * instance.
     */
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();

    static {
        String[][] groups = {
                {"fenerbahce", "fenerbahce sk"},
                {"slavia prague", "slavia praha", "sk slavia praha"},
                {"sparta prague", "sparta praha", "ac sparta praha"},
                {"sabah baku", "sabah fk", "sabah"},
                {"borussia dortmund", "dortmund", "bvb", "bvb 09"},
                {"bayern munich", "bayern munchen", "fc bayern munchen", "bayern"},
                {"paris saint germain", "psg"},
                {"sporting lisbon", "sporting cp", "sporting clube de portugal"},
                {"psv eindhoven", "psv"},
                {"club brugge", "club bruges", "brugge"},
                {"red bull salzburg", "rb salzburg", "fc salzburg", "salzburg"},
                {"rb leipzig", "rasenballsport leipzig", "leipzig"},
                {"bodo glimt", "bod\u00f8 glimt", "fk bodo glimt", "fk bod\u00f8 glimt"},
                {"qarabag", "qarabag fk", "qarabag agdam", "karabakh"},
                {"dynamo kyiv", "dynamo kiev", "dinamo kyiv"},
                {"olympiacos", "olympiakos", "olympiacos piraeus", "olympiakos piraeus"},
                {"fc copenhagen", "copenhagen", "fc kobenhavn", "fc k\u00f8benhavn",
                        "kobenhavn", "k\u00f8benhavn"},
                {"bayer leverkusen", "bayer 04 leverkusen", "leverkusen"},
                {"eintracht frankfurt", "frankfurt"},
                {"atalanta", "atalanta bc"},
                {"aek athens", "aek"},
                {"dinamo zagreb", "gnk dinamo zagreb"},
                {"red star belgrade", "crvena zvezda", "fk crvena zvezda"},
                {"shakhtar donetsk", "shakhtar"},
                {"ferencvaros", "ferencvarosi tc", "ferencvaros tc"},
                {"ludogorets", "ludogorets razgrad"}
        };
        for (String[] aliases : groups) {
            Set<String> values = new LinkedHashSet<>();
            // Spellings that normalize to the same text collapse into one entry, and the first
            // spelling in the group keeps its place.
            for (String alias : aliases) values.add(normalize(alias));
            // The set is wrapped once before it is shared, so no key's group can be changed
            // through the map.
            values = Collections.unmodifiableSet(values);
            for (String key : values) GROUPS.put(key, values);
        }
    }

    /**
     * NFKD splits accented letters into a base letter and marks, and the marks are stripped.
     * Lowercasing uses ROOT so the result does not depend on the device locale. For example,
     * "Fenerbahçe S.K." becomes "fenerbahce s k", which does not equal the alias "fenerbahce sk".
     * Null becomes the empty string.
     */
    private static String normalize(String input) {
        return Normalizer.normalize(input == null ? "" : input, Normalizer.Form.NFKD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^\\p{L}\\p{N}]+", " ")
                .trim();
    }

    /**
     * Always returns a new set, so base is never changed. An unknown name yields only a copy of
     * base. For example, "BVB" normalizes to "bvb" and adds "borussia dortmund", "dortmund", "bvb"
     * and "bvb 09".
     */
    public static Set<String> expand(String name, Set<String> base) {
        LinkedHashSet<String> out = new LinkedHashSet<>(base);
        Set<String> aliases = GROUPS.get(normalize(name));
        if (aliases != null) out.addAll(aliases);
        return out;
    }

    /**
     * Each word of three or more characters contributes its first three characters, deduplicated
     * in order. For example, {"psv eindhoven", "psv"} yields "psv" and "ein", giving two LIKE
     * clauses with "%psv%" and "%ein%". Any title containing one of these prefixes passes, so this
     * only narrows the candidates. Null targets are skipped.
     */
    public static void appendCandidateFilter(StringBuilder sql, List<String> args, Set<String> targets) {
        boolean unsafe = false;
        LinkedHashSet<String> prefixes = new LinkedHashSet<>();
        Iterator<String> iterator = targets.iterator();
        while (iterator.hasNext()) {
            String target = iterator.next();
            if (target == null) continue;
            // A target with any character outside lowercase ASCII letters, digits and spaces
            // disables prefix filtering for the whole set.
            if (!target.matches("[a-z0-9 ]*")) unsafe = true;
            for (String word : target.split(" +")) {
                if (word.length() >= 3 && word.substring(0, 3).matches("[a-z0-9]{3}")) prefixes.add(word.substring(0, 3));
            }
        }
        sql.append('(');
        if (unsafe || prefixes.isEmpty()) {
            // Keeps the clause valid SQL that matches every row and adds no arguments.
            sql.append("1=1");
        } else {
            boolean first = true;
            for (String prefix : prefixes) {
                if (!first) sql.append(" OR ");
                sql.append("lower(p.title) LIKE ?");
                // Bind values are added in the same order as the placeholders just written.
                args.add("%" + prefix + "%");
                first = false;
            }
        }
        sql.append(')');
    }
}
