package app.ui;

public final class DimensionLimit {
    public final long maxPixels;
    public final int maxDimension;

    public DimensionLimit(long maxPixels, int maxDimension) {
        this.maxPixels = maxPixels;
        this.maxDimension = maxDimension;
    }

    public static final boolean exceedsLimit(Integer targetWidth, Integer targetHeight, boolean fill, boolean allowUpscale, DimensionLimit dimensionLimit, int width, int height) {
        double heightScale;
        double widthScale;
        double combined;
        double scale = 1.0d;
        double maxScale = 1.0d;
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
                combined = Math.max(widthScale, heightScale);
            } else {
                combined = Math.min(widthScale, heightScale);
            }
            scale = combined;
        }
        if (!allowUpscale && scale > 1.0d) {
            scale = maxScale;
        }
        double widthValue = width;
        double scaledWidth = widthValue * scale;
        double heightValue = height;
        double scaledHeight = heightValue * scale;
        double limit = dimensionLimit.maxDimension;
        return scaledWidth > limit || scaledHeight > limit || scaledWidth * scaledHeight > dimensionLimit.maxPixels;
    }

    public static DimensionLimit parseDimension(int start, int end, String text) {
        long value = 0;
        if (start >= end) {
            return null;
        }
        int index = start;
        while (index < end) {
            char charAt = text.charAt(index);
            if (charAt < '0' || charAt > '9') {
                break;
            }
            value = (value * 10) + (charAt - '0');
            if (value > 2147483647L) {
                return null;
            }
            index++;
        }
        if (index == start) {
            return null;
        }
        return new DimensionLimit(value, index);
    }

    public DimensionLimit(boolean reduced) {
        this.maxDimension = reduced ? 2048 : 4096;
        this.maxPixels = reduced ? 2073600 : 8294400;
    }
}
