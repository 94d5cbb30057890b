/*
 * Fuzzy matching of person names: both names are reduced to lower-case ASCII words. similarName
 * then accepts a candidate that contains the query outright, or one that has a match for every
 * query word, either a word starting with it or, for longer words, a word within a small edit
 * distance.
 */
package com.brivetor.app.patch;

import java.text.Normalizer;
import java.util.Locale;

public final class PeopleNameMatch {
    static String normalizeName(String value) {
        String lowercase = value.toLowerCase(Locale.ROOT);
        // Accents are stripped after NFD, so "José-Luis" becomes "jose luis"; letters outside a–z
        // become spaces.
        return Normalizer.normalize(lowercase, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .replaceAll("[^a-z0-9 ]", " ")
                .trim()
                .replaceAll(" +", " ");
    }

    static int distance(String left, String right) {
        // Levenshtein distance, kept in two rows of right.length()+1 cells; for example, "smith"
        // to "smyth" is 1.
        int[] previous = new int[right.length() + 1];
        for (int index = 0; index < previous.length; index++) previous[index] = index;
        for (int row = 1; row <= left.length(); row++) {
            int[] current = new int[right.length() + 1];
            current[0] = row;
            for (int column = 1; column <= right.length(); column++) {
                int substitution = previous[column - 1]
                        + (left.charAt(row - 1) == right.charAt(column - 1) ? 0 : 1);
                current[column] = Math.min(Math.min(current[column - 1] + 1, previous[column] + 1), substitution);
            }
            previous = current;
        }
        return previous[right.length()];
    }

    static boolean similarName(String queryName, String candidateName) {
        String query = normalizeName(queryName);
        String candidate = normalizeName(candidateName);
        // Queries shorter than two normalized characters never match.
        if (query.length() < 2) return false;
        if (candidate.contains(query)) return true;
        for (String queryWord : query.split(" ")) {
            boolean matched = false;
            for (String candidateWord : candidate.split(" ")) {
                // Words of five or more letters allow min(2, length/4) edits: one for 5–7 letters
                // and two from 8, so "jonathon" matches "jonathan".
                if (candidateWord.startsWith(queryWord)
                        || queryWord.length() >= 5
                        && distance(queryWord, candidateWord) <= Math.min(2, queryWord.length() / 4)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) return false;
        }
        return true;
    }
}
