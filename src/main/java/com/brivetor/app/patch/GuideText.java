/*
 * Caps text taken from an XmlPullParser: descriptions at 8192 characters, titles at 512.
 */
package com.brivetor.app.patch;

public final class GuideText {
    /**
     * Cuts the addition to the space left, and returns current unchanged, even null, when addition
     * is null or the cap is reached; with maximum 512, 510 characters and "abcd", only "ab" is
     * appended.
     */
    public static String append(int maximum, String current, String addition) {
        if (addition == null) return current;
        String base = current == null ? "" : current;
        int space = maximum - base.length();
        if (space <= 0) return current;
        if (addition.length() > space) addition = addition.substring(0, space);
        return base.concat(addition);
    }

    public static String description(String current, org.xmlpull.v1.XmlPullParser parser) {
        return append(8192, current, parser.getText());
    }

    public static void ensureActive(kotlin.coroutines.Continuation<?> continuation) {
        if (continuation != null) kotlinx.coroutines.JobKt.ensureActive(continuation.getContext());
    }

    public static String title(String current, org.xmlpull.v1.XmlPullParser parser) {
        return append(512, current, parser.getText());
    }
}
