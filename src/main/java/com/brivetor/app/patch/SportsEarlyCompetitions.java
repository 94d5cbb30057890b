/*
 * Loads competitions into a view model ahead of time, keeping only those whose category is enabled
 * and whose id is not disabled. All access goes through reflection: two public fields of vm, the
 * competition list from y, the enabled categories from E0 and the disabled ids from F0. The
 * filtered list is then passed to the static method b. Any failure along the way is swallowed and
 * nothing is loaded.
 */
package com.brivetor.app.patch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Preloads only Settings-enabled competitions. */
public final class SportsEarlyCompetitions {

    private SportsEarlyCompetitions() { }

    public static void preload(Object vm) {
        try {
            Class<?> type = vm.getClass();
            Object competitions = publicField(type, "f12513a").get(vm);
            Object filters = publicField(type, "f12516d").get(vm);
            List<?> all = (List<?>) competitions.getClass().getMethod("y").invoke(competitions);
            List<?> enabledClasses = (List<?>) filters.getClass().getMethod("E0").invoke(filters);
            Set<?> disabledCompetitions = (Set<?>) filters.getClass().getMethod("F0").invoke(filters);
            Set<String> classes = new HashSet<>();
            if (enabledClasses == null || enabledClasses.isEmpty()) {
                classes.add("soccer"); // Default when no class is enabled.
            } else {
                // Categories are trimmed and lower-cased; null entries are skipped.
                for (Object value : enabledClasses) {
                    if (value != null) {
                        classes.add(value.toString().trim().toLowerCase(Locale.ROOT));
                    }
                }
            }
            ArrayList<Object> enabled = new ArrayList<>();
            for (Object competition : all) {
                Class<?> competitionType = competition.getClass();
                // A null category becomes the text "null". The category is lower-cased but not
                // trimmed before matching. The id is compared as a String, so it matches only
                // string entries of the disabled set.
                String category = String.valueOf(
                        publicField(competitionType, "f26324c").get(competition));
                String id = String.valueOf(publicField(competitionType, "f26322a").get(competition));
                if (classes.contains(category.toLowerCase(Locale.ROOT))
                        && (disabledCompetitions == null
                        || !disabledCompetitions.contains(id))) enabled.add(competition);
            }
            // b is looked up as declared on vm's class, taking vm's type and a List, and is
            // invoked as static with vm as its first argument; setAccessible lets a non-public b
            // be called.
            java.lang.reflect.Method load = type.getDeclaredMethod(
                    "b", type, List.class);
            load.setAccessible(true);
            load.invoke(null, vm, enabled);
        } catch (Throwable ignored) { }
    }

    private static java.lang.reflect.Field publicField(Class<?> type, String name)
            throws NoSuchFieldException {
        // getField finds public fields only, inherited ones included, and throws
        // NoSuchFieldException for any other.
        return type.getField(name);
    }
}
