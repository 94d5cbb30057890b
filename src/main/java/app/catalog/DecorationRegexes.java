/*
 * Patterns for lines made only of non-letter, non-digit characters, or lines whose two ends are
 * runs of one repeated symbol.
 */
package app.catalog;

public abstract class DecorationRegexes {
    public static final Q4.g_2 DECORATION_LINE_PATTERN = new Q4.g_2("^\\s*([#=*\\-~_+\u2022\u00b7.<>|])\\1{2,}.*\\1{2,}\\s*$");
    public static final Q4.g_2 NON_SYMBOL_ONLY_PATTERN = new Q4.g_2("^[^\\p{L}\\p{N}]+$");
}
