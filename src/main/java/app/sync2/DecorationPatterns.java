package app.sync2;

import kotlin.text.Regex;

public abstract class DecorationPatterns {
    public static final Regex decoratedLinePattern;
    public static final Regex symbolOnlyPattern;

    static {
        // Matches lines framed by three or more copies of one symbol, for example "=== News ===".
        decoratedLinePattern = new Regex("^\\s*([#=*\\-~_+\u2022\u00b7.<>|])\\1{2,}.*\\1{2,}\\s*$");
        symbolOnlyPattern = new Regex("^[^\\p{L}\\p{N}]+$");
    }
}
