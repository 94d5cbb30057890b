/*
 * Shared regex constants for cleaning media titles: years, combining marks, symbols, brackets,
 * quality and language tags, separators and repeated spaces.
 */
package app.sync2;

import kotlin.text.Regex;

public abstract class TitlePatterns {
    public static final Regex bracketPattern;
    public static final Regex diacriticPattern;
    public static final Regex languagePrefixPattern;
    public static final Regex ligaturePattern;
    public static final Regex qualityTagPattern;
    public static final Regex repeatedSpacePattern;
    public static final Regex separatorPattern;
    public static final Regex spacePattern;
    public static final Regex symbolPattern;
    public static final Regex titlePrefixPattern;
    public static final Regex yearPattern;

    static {
        // Matches a whole four-digit year from 1900 to 2099; "12021" gives no match because of the
        // word boundaries.
        yearPattern = new Regex("\\b(19|20)\\d{2}\\b");
        diacriticPattern = new Regex("\\p{Mn}+");
        symbolPattern = new Regex("[^\\p{L}\\p{N}]+");
        repeatedSpacePattern = new Regex("\\s{2,}");
        ligaturePattern = new Regex("(?i)(ae|oe|ue|ss)");
        // Stops at the first closing mark of any kind: in "[a (b)]" it matches "[a (b)" and leaves
        // "]".
        bracketPattern = new Regex("[\\[({][^\\])}]*[\\])}]");
        // Case-insensitive whole words, for example "1080p", "WEB-DL" and "x265" in "Movie 1080p
        // WEB-DL x265".
        qualityTagPattern = new Regex("(?i)\\b(4K|2160P|1080P|720P|480P|HDR10?|HLG|DV|DOLBY|VISION|ATMOS|DTS|DDP?|EAC3|AC3|TRUEHD|AUDIO|FHD|UHD|HD|SD|WEB[- ]?DL|WEBRIP|BLU[- ]?RAY|BRRIP|DVDRIP|HDRIP|HDTC|CAM|MULTI|VOSTFR|VFF?|VO|DUBBED|SUBBED|X264|X265|HEVC|AAC|10BIT)\\b");
        separatorPattern = new Regex("[._]+");
        spacePattern = new Regex("\\s{2,}");
        // Matches one or more leading tags with their separators, for example "FR| EN: " in "FR|
        // EN: Title".
        languagePrefixPattern = new Regex("(?i)^\\s*(?:\\b(?:4K|UHD|FHD|HD|SD|FR|VF|VF2|VFF|VFQ|VOSTFR|VOST|VO|EN|ENG|US|UK|AR|ARABIC|ES|LAT|DE|IT|PT|BR|NL|TR|RU|PL|MULTI|TRUEFRENCH|TRFR)\\b[\\s\\-|:_.]*)+");
        // Case-sensitive: "NF - Movie" matches "NF - ", while "2024 - Movie" fails because the
        // token must contain a letter.
        titlePrefixPattern = new Regex("^\\s*(?=[A-Z0-9+\\-]*[A-Z])[A-Z0-9][A-Z0-9+\\-]*\\s+[-|]\\s+");
    }
}
