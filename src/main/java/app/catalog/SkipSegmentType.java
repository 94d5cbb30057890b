/*
 * Three constants declared in the order INTRO, RECAP, OUTRO, which fixes their ordinals as 0, 1
 * and 2.
 */
package app.catalog;

public enum SkipSegmentType {
    INTRO,
    RECAP,
    OUTRO;

    SkipSegmentType() {}
}
