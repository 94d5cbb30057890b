package com.brivetor.app.patch;

import java.text.Normalizer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class NormalizationCache {
    private static final int MAX_ENTRIES = 4096;
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern OTHER = Pattern.compile("[^\\p{L}\\p{N}]+");
    private static final LinkedHashMap<String, String> CACHE = new LinkedHashMap<>(512, .75f, true);

    private NormalizationCache() {
    }

    public static String sports(String value) {
        String input = value == null ? "" : value;
        if (input.length() > 512) return normalizeSports(input);
        return cached("S\u0000" + input, input, true);
    }

    public static String football(String value) {
        String input = value == null ? "" : value;
        if (input.length() > 512) return normalizeFootball(input);
        return cached("F\u0000" + input, input, false);
    }

    private static String cached(String key, String input, boolean sports) {
        synchronized (CACHE) {
            String cached = CACHE.get(key);
            if (cached != null) return cached;
        }
        String result = sports ? normalizeSports(input) : normalizeFootball(input);
        synchronized (CACHE) {
            CACHE.put(key, result);
            while (CACHE.size() > MAX_ENTRIES) {
                Iterator<Map.Entry<String, String>> iterator = CACHE.entrySet().iterator();
                if (!iterator.hasNext()) break;
                iterator.next();
                iterator.remove();
            }
            return result;
        }
    }

    private static String normalizeSports(String input) {
        // Superscript "ᴸᶦᵛᵉ" becomes a plain "Live" word.
        return normalizeCommon(input.replace("\u1D38\u1DA6\u1D5B\u1D49", " Live "));
    }

    private static String normalizeFootball(String input) {
        return normalizeCommon(input);
    }

    private static String normalizeCommon(String input) {
        String decomposed = Normalizer.normalize(input, Normalizer.Form.NFKD);
        return OTHER.matcher(MARKS.matcher(decomposed).replaceAll("")
                        .toLowerCase(Locale.ROOT))
                .replaceAll(" ")
                .trim();
    }
}
