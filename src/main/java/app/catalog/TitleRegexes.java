/*
 * Precompiled patterns for cleaning media titles. Nothing here applies them, so callers decide the
 * order and the replacement text.
 */
package app.catalog;

public abstract class TitleRegexes {
    /**
     * Matches a standalone four-digit year from 1900 to 2099, for example 1999 or 2024, but not
     * 2150.
     */
    public static final Q4.g_2 YEAR_PATTERN = new Q4.g_2("\\b(19|20)\\d{2}\\b");
    public static final Q4.g_2 DIACRITICS_PATTERN = new Q4.g_2("\\p{Mn}+");
    public static final Q4.g_2 NON_ALNUM_PATTERN = new Q4.g_2("[^\\p{L}\\p{N}]+");
    public static final Q4.g_2 MULTI_SPACE_PATTERN = new Q4.g_2("\\s{2,}");
    public static final Q4.g_2 TRANSLITERATION_PATTERN = new Q4.g_2("(?i)(ae|oe|ue|ss)");
    /**
     * Matches one bracketed run that holds no closing bracket, for example "[1080p]" or "(2019)".
     * The opening and closing kinds need not match, so "(x]" matches too.
     */
    public static final Q4.g_2 BRACKETS_PATTERN = new Q4.g_2("[\\[({][^\\])}]*[\\])}]");
    public static final Q4.g_2 QUALITY_TAGS_PATTERN = new Q4.g_2("(?i)\\b(4K|2160P|1080P|720P|480P|HDR10?|HLG|DV|DOLBY|VISION|ATMOS|DTS|DDP?|EAC3|AC3|TRUEHD|AUDIO|FHD|UHD|HD|SD|WEB[- ]?DL|WEBRIP|BLU[- ]?RAY|BRRIP|DVDRIP|HDRIP|HDTC|CAM|MULTI|VOSTFR|VFF?|VO|DUBBED|SUBBED|X264|X265|HEVC|AAC|10BIT)\\b");
    public static final Q4.g_2 SEPARATOR_PATTERN = new Q4.g_2("[._]+");
    public static final Q4.g_2 SPACES_PATTERN = new Q4.g_2("\\s{2,}");
    public static final Q4.g_2 LEADING_TAGS_PATTERN = new Q4.g_2("(?i)^\\s*(?:\\b(?:4K|UHD|FHD|HD|SD|FR|VF|VF2|VFF|VFQ|VOSTFR|VOST|VO|EN|ENG|US|UK|AR|ARABIC|ES|LAT|DE|IT|PT|BR|NL|TR|RU|PL|MULTI|TRUEFRENCH|TRFR)\\b[\\s\\-|:_.]*)+");
    /**
     * The lookahead needs a capital letter before the dash or bar. "FR - Title" matches, but "12 -
     * Title" does not.
     */
    public static final Q4.g_2 PREFIX_CODE_PATTERN = new Q4.g_2("^\\s*(?=[A-Z0-9+\\-]*[A-Z])[A-Z0-9][A-Z0-9+\\-]*\\s+[-|]\\s+");
}
