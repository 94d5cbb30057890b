/*
 * Turns movie and series titles into loose match keys and records which release years have been
 * seen for each key, so that later lookups can tell whether a title is already known. A key is
 * built by dropping one trailing quality tag, then one trailing year, then lowercasing, removing
 * accents and keeping only ASCII letters and digits. Each key maps to a set of years, where an
 * empty string stands for an unknown year. `add` fills the map and `contains` queries it, using
 * the same `key` and `year` rules.
 */
package com.brivetor.app.patch;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class LocalPeopleTitles {
  /**
   * Tags are tried in this order and only the first match is removed. Because of the word-boundary
   * test, "HD" never matches the tail of "FHD".
   */
  private static final String[] QUALITY = {
      "4K", "UHD", "FHD", "HD", "SD"
  };
  /**
   * Maps a prefixed key to every year seen for it.
   */
  private final Map<String, Set<String>> titles =
      new HashMap<>();

  private static boolean isWord(char value) {
    return value == '_'
        || (value >= 'a' && value <= 'z')
        || (value >= 'A' && value <= 'Z')
        || (value >= '0' && value <= '9');
  }

  /**
   * Only a tag that ends the title, or ends just before a closing bracket, is removed. For "The
   * Matrix (1999) [HD]", "HD" matches, the '[' before it is dropped too, and the result is "The
   * Matrix (1999)".
   */
  private static String stripQuality(String title) {
    int end = title.length();
    while (end > 0
        && Character.isWhitespace(title.charAt(end - 1))) {
      --end;
    }
    // A quality tag may sit just inside a closing bracket.
    int limit = end;
    if (end > 0
        && (title.charAt(end - 1) == ')'
        || title.charAt(end - 1) == ']')) {
      --limit;
    }

    for (String value : QUALITY) {
      int start = limit - value.length();
      if (start < 0 || !title.regionMatches(
          true, start, value, 0, value.length())) {
        continue;
      }
      // A letter, digit or underscore before the tag means it is the end of a longer word, such as
      // "Shd", so it is left alone.
      if (start > 0 && isWord(title.charAt(start - 1))) {
        continue;
      }
      int cut = start;
      while (cut > 0
          && Character.isWhitespace(title.charAt(cut - 1))) {
        --cut;
      }
      if (cut > 0 && (title.charAt(cut - 1) == '('
          || title.charAt(cut - 1) == '[')) {
        start = cut - 1;
      }
      while (start > 0
          && Character.isWhitespace(title.charAt(start - 1))) {
        --start;
      }
      return title.substring(0, start).trim();
    }
    // No tag was found, so only trailing whitespace is removed.
    return title.substring(0, end).trim();
  }

  /**
   * Removes a trailing 19xx or 20xx only when it sits right after '(' or '[' or is set off by " -
   * ". "Heat - 1995" becomes "Heat", while "Heat 1995" is returned unchanged.
   */
  private static String stripTrailingYear(String title) {
    int end = title.length();
    while (end > 0
        && Character.isWhitespace(title.charAt(end - 1))) {
      --end;
    }
    if (end > 0
        && (title.charAt(end - 1) == ')'
        || title.charAt(end - 1) == ']')) {
      --end;
    }
    int start = end - 4;
    if (start < 0) return title.trim();
    char first = title.charAt(start);
    char second = title.charAt(start + 1);
    if (!((first == '1' && second == '9')
        || (first == '2' && second == '0'))
        || !Character.isDigit(title.charAt(start + 2))
        || !Character.isDigit(title.charAt(start + 3)))
      return title.trim();

    int cut = -1;
    if (start > 0
        && (title.charAt(start - 1) == '('
        || title.charAt(start - 1) == '[')) {
      cut = start - 1;
    } else if (start > 0
        && Character.isWhitespace(title.charAt(start - 1))) {
      int candidate = start - 1;
      while (candidate >= 0
          && Character.isWhitespace(title.charAt(candidate))) {
        --candidate;
      }
      if (candidate >= 0
          && title.charAt(candidate) == '-'
          && candidate > 0
          && Character.isWhitespace(title.charAt(candidate - 1))) {
        cut = candidate - 1;
      }
    }
    // When the year is in brackets, the cut also drops the opening bracket. The closing bracket
    // lies after the cut, so it is dropped as well.
    return (cut >= 0 ? title.substring(0, cut) : title).trim();
  }

  /**
   * For example, "The Matrix (1999) [HD]" as a movie yields "m:thematrix". A title made only of
   * non-Latin letters yields just "m:" or "s:".
   */
  static String key(String title, boolean series) {
    String raw = stripTrailingYear(stripQuality(
        title == null ? "" : title.trim()))
        .toLowerCase(Locale.ROOT);
    // Decompose so accents become separate marks that are dropped below.
    String normalized = Normalizer.normalize(
        raw, Normalizer.Form.NFD);
    StringBuilder key = new StringBuilder(
        normalized.length() + 2);
    // The prefix keeps a movie and a series with the same title apart.
    key.append(series ? "s:" : "m:");
    for (int index = 0; index < normalized.length(); ) {
      int value = normalized.codePointAt(index);
      index += Character.charCount(value);
      int category = Character.getType(value);
      if (category == Character.NON_SPACING_MARK
          || category == Character.ENCLOSING_MARK
          || category == Character.COMBINING_SPACING_MARK) {
        continue;
      }
      if ((value >= 'a' && value <= 'z')
          || (value >= '0' && value <= '9')) {
        key.append((char) value);
      }
    }
    return key.toString();
  }

  /**
   * The released field wins when it starts with 19xx or 20xx. Otherwise the year is taken from the
   * title, using the same bracket and " - " rules as `stripTrailingYear`. If neither gives a year,
   * the result is the empty string.
   */
  private static String year(String released, String title) {
    String value = released == null ? "" : released.trim();
    if (value.matches("(?:19|20)[0-9]{2}.*"))
      return value.substring(0, 4);
    value = stripQuality(
        title == null ? "" : title.trim());
    int end = value.length();
    while (end > 0
        && Character.isWhitespace(value.charAt(end - 1))) {
      --end;
    }
    if (end > 0
        && (value.charAt(end - 1) == ')'
        || value.charAt(end - 1) == ']')) {
      --end;
    }
    int start = end - 4;
    if (start < 0
        || !((value.charAt(start) == '1'
        && value.charAt(start + 1) == '9')
        || (value.charAt(start) == '2'
        && value.charAt(start + 1) == '0'))
        || !Character.isDigit(value.charAt(start + 2))
        || !Character.isDigit(value.charAt(start + 3)))
      return "";
    int before = start - 1;
    if (before >= 0
        && (value.charAt(before) == '('
        || value.charAt(before) == '[')) {
      return value.substring(start, start + 4);
    }
    if (before >= 0
        && Character.isWhitespace(value.charAt(before))) {
      before--;
      while (before >= 0
          && Character.isWhitespace(value.charAt(before))) {
        --before;
      }
      if (before >= 0
          && value.charAt(before) == '-'
          && before > 0
          && Character.isWhitespace(value.charAt(before - 1))) {
        return value.substring(start, start + 4);
      }
    }
    return "";
  }

  public void add(String title, String released,
      boolean series) {
    String key = key(title, series);
    // A key of length 2 is only the prefix, so titles with no usable characters are never stored.
    if (key.length() <= 2) return;
    Set<String> years = titles.get(key);
    if (years == null) {
      years = new HashSet<>();
      titles.put(key, years);
    }
    // An unknown year is stored as "".
    years.add(year(released, title));
  }

  /**
   * With a known year, this matches that year or a lone unknown year. With no year, it matches
   * only when exactly one year is stored. For example, stored {"1995", "2020"} and wanted "" gives
   * false.
   */
  public boolean contains(String title,
      String released, boolean series) {
    Set<String> years = titles.get(key(title, series));
    if (years == null) return false;
    String wanted = year(released, title);
    if (!wanted.isEmpty()) {
      return years.contains(wanted)
          || (years.size() == 1 && years.contains(""));
    }
    return years.size() == 1;
  }
}
