/*
 * Three segment kinds, INTRO, RECAP and OUTRO; ordinals follow this order.
 */
package app.sync2;

public enum SegmentType {
    INTRO, RECAP, OUTRO
}
