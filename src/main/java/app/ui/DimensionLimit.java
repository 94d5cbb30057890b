/*
 * Checks whether an image, scaled toward an optional target box, would break a per-side cap or a
 * total-pixel cap. It also parses a run of digits into a limit. An instance carries the two caps,
 * and the boolean constructor picks one of two fixed pairs.
 */
package app.ui;

public final class DimensionLimit {
    public final long maxPixels;
    public final int maxDimension;

    public DimensionLimit(long maxPixels, int maxDimension) {
        this.maxPixels = maxPixels;
        this.maxDimension = maxDimension;
    }

    /**
     * With no target the scale stays 1. Fill takes the larger ratio and fit takes the smaller; a
     * missing side counts as 0 under fill and infinity otherwise, so it never wins. Example: a
     * 4000x3000 image with target 1000x1000 and no fill gives min(0.25, 0.333) = 0.25, so
     * 1000x750.
     */
    public static final boolean exceedsLimit(Integer targetWidth, Integer targetHeight, boolean fill, boolean allowUpscale, DimensionLimit dimensionLimit, int width, int height) {
        double heightScale;
        double widthScale;
        double scale = 1.0d;
        if (targetWidth != null || targetHeight != null) {
            if (fill) {
                heightScale = 0.0d;
            } else {
                heightScale = Double.POSITIVE_INFINITY;
            }
            if (targetWidth != null) {
                widthScale = (double) targetWidth.intValue() / width;
            } else {
                widthScale = heightScale;
            }
            if (targetHeight != null) {
                heightScale = (double) targetHeight.intValue() / height;
            }
            if (fill) {
                scale = Math.max(widthScale, heightScale);
            } else {
                scale = Math.min(widthScale, heightScale);
            }
        }
        // Caps the scale at 1 unless upscaling is allowed, so a 200x200 image with a 400 target
        // stays 200x200.
        if (!allowUpscale && scale > 1.0d) {
            scale = 1.0d;
        }
        double scaledWidth = width * scale;
        double scaledHeight = height * scale;
        double limit = dimensionLimit.maxDimension;
        // Compares in doubles, so fractional sizes count. The 1000x750 example, which is 750000
        // pixels, against 4096 and 8294400 returns false.
        return scaledWidth > limit || scaledHeight > limit || scaledWidth * scaledHeight > dimensionLimit.maxPixels;
    }

    /**
     * Reads decimal digits from start up to end or the first non-digit. Returns null for an empty
     * range, for no leading digit, or for a value above Integer.MAX_VALUE. Example: "x123y" with
     * start 1 and end 5 gives maxPixels 123 and maxDimension 4, the index just past the last
     * digit.
     */
    public static DimensionLimit parseDimension(int start, int end, String text) {
        long value = 0;
        if (start >= end) {
            return null;
        }
        int index = start;
        while (index < end) {
            char digit = text.charAt(index);
            if (digit < '0' || digit > '9') {
                break;
            }
            value = (value * 10) + (digit - '0');
            // Checked after each digit, so the long stays far from overflow.
            if (value > Integer.MAX_VALUE) {
                return null;
            }
            index++;
        }
        if (index == start) {
            return null;
        }
        return new DimensionLimit(value, index);
    }

    /**
     * reduced picks 2048 per side and 2073600 pixels; otherwise it picks 4096 and 8294400.
     */
    public DimensionLimit(boolean reduced) {
        this.maxDimension = reduced ? 2048 : 4096;
        this.maxPixels = reduced ? 2073600 : 8294400;
    }
}
