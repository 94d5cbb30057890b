/*
 * Static helpers that turn a list of child sizes into start positions along one axis within a
 * fixed total length: packed from zero, packed against the end, centered, or spread with gaps
 * around, between or evenly. Each writes one position per child into outPositions at that child's
 * index, so outPositions must be at least as long as sizes. With reverse set, children are walked
 * from the last index down, so the last child receives the lowest position. Shared preset
 * instances and a spacedBy factory sit alongside the helpers.
 */
package app.layout;

public abstract class Arrangement {
    public static final MediaItem2 start = new MediaItem2(3);
    public static final MediaItem2 end = new MediaItem2(2);
    public static final SharedStatement spaceBetween = new SharedStatement();
    public static final VerticalArrangement top = new VerticalArrangement(0);
    /**
     * Assigned in the static block below, not inline.
     */
    public static final VerticalArrangement bottom;

    static {
        // the instances with 3 and 1 are constructed but not kept
        new VerticalArrangement(3);
        bottom = new VerticalArrangement(2);
        new VerticalArrangement(1);
    }

    /**
     * Centers the whole run: the free space (sum minus the summed sizes) is split in half before
     * the first child, and the children then follow each other with no gap. Positions are kept as
     * floats and rounded one at a time, so a half-pixel offset does not build up. Example: sum
     * 100, sizes {20, 30} gives a start of 25 and positions {25, 45}; reversed it gives {55, 25}.
     */
    public static void centerElements(int sum, int[] sizes, int[] outPositions, boolean reverse) {
        int occupied = 0;
        for (int size : sizes) {
            occupied += size;
        }
        // If the children overflow sum, this is negative and the run starts before zero.
        float position = (float) (sum - occupied) / 2;
        if (!reverse) {
            int length = sizes.length;
            int index = 0;
            for (int outIndex = 0; index < length; outIndex++) {
                int size = sizes[index];
                outPositions[outIndex] = Math.round(position);
                position += size;
                index++;
            }
            return;
        }
        // Reverse walk: the highest index is placed first at the starting position, and each
        // earlier index follows it.
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = Math.round(position);
            position += size;
        }
    }

    /**
     * Writes running totals of the sizes with no leading space, so the first child placed sits at
     * 0. Example: sizes {20, 30} gives {0, 20}; reversed it gives {30, 0}.
     */
    public static void toOffsets(int[] sizes, int[] outPositions, boolean reverse) {
        int offset = 0;
        if (!reverse) {
            int length = sizes.length;
            int index = 0;
            for (int outIndex = 0; index < length; outIndex++) {
                int size = sizes[index];
                outPositions[outIndex] = offset;
                offset += size;
                index++;
            }
            return;
        }
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = offset;
            offset += size;
        }
    }

    /**
     * Packs the children against the end of totalSize using whole-number arithmetic, so no
     * rounding is needed. Example: totalSize 100, sizes {20, 30} starts at 50 and gives {50, 70};
     * reversed it gives {80, 50}.
     */
    public static void packEnd(int totalSize, int[] sizes, int[] outPositions, boolean reverse) {
        int occupied = 0;
        for (int size : sizes) {
            occupied += size;
        }
        int position = totalSize - occupied;
        if (!reverse) {
            int outIndex = 0;
            for (int size : sizes) {
                outPositions[outIndex] = position;
                position += size;
                outIndex++;
            }
            return;
        }
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = position;
            position += size;
        }
    }

    /**
     * Puts an equal gap after each child and half of that gap before the first child, so the outer
     * margins are half the inner spacing.
     */
    public static void spaceAround(int totalSize, int[] sizes, int[] outPositions, boolean reverse) {
        int occupied = 0;
        for (int size : sizes) {
            occupied += size;
        }
        // With no children the gap is forced to 0 instead of dividing by zero; the loops then
        // write nothing. Example: totalSize 100, sizes {20, 20} gives gap 30, a start of 15 and
        // positions {15, 65}.
        float gap = sizes.length == 0 ? 0.0f : (float) (totalSize - occupied) / sizes.length;
        float position = gap / 2;
        if (!reverse) {
            int length = sizes.length;
            int index = 0;
            for (int outIndex = 0; index < length; outIndex++) {
                int size = sizes[index];
                outPositions[outIndex] = Math.round(position);
                position += ((float) size) + gap;
                index++;
            }
            return;
        }
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = Math.round(position);
            position += ((float) size) + gap;
        }
    }

    /**
     * Puts no space before the first child or after the last child and splits the rest evenly
     * between neighbours. Example: totalSize 100, sizes {20, 20, 20} gives gap 20 and positions
     * {0, 40, 80}.
     */
    public static void spaceBetweenItems(int totalSize, int[] sizes, int[] outPositions, boolean reverse) {
        int occupied = 0;
        // With no children it returns before any summing, leaving outPositions untouched.
        if (sizes.length == 0) {
            return;
        }
        for (int size : sizes) {
            occupied += size;
        }
        // The divisor is kept at least 1 so a single child does not divide by zero; for one child
        // the gap becomes all of the free space.
        float gap = ((float) (totalSize - occupied)) / ((float) Math.max(sizes.length - 1, 1));
        // For one child in reverse, starting at the gap puts it against the end. Example:
        // totalSize 100, sizes {20} gives position 80, while forward it gives 0.
        float position = (reverse && sizes.length == 1) ? gap : 0.0f;
        if (!reverse) {
            int length = sizes.length;
            int index = 0;
            for (int outIndex = 0; index < length; outIndex++) {
                int size = sizes[index];
                outPositions[outIndex] = Math.round(position);
                position += ((float) size) + gap;
                index++;
            }
            return;
        }
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = Math.round(position);
            position += ((float) size) + gap;
        }
    }

    /**
     * Gives every space, including the two outer ones, the same size: the free space is divided by
     * the child count plus one. Example: totalSize 100, sizes {20, 20} gives gap 20 and positions
     * {20, 60}.
     */
    public static void spaceEvenly(int totalSize, int[] sizes, int[] outPositions, boolean reverse) {
        int occupied = 0;
        for (int size : sizes) {
            occupied += size;
        }
        // With no children the gap equals totalSize, but nothing is written.
        float gap = ((float) (totalSize - occupied)) / ((float) (sizes.length + 1));
        if (!reverse) {
            int length = sizes.length;
            int index = 0;
            float position = gap;
            for (int outIndex = 0; index < length; outIndex++) {
                int size = sizes[index];
                outPositions[outIndex] = Math.round(position);
                position += ((float) size) + gap;
                index++;
            }
            return;
        }
        float position = gap;
        for (int index = sizes.length - 1; index > -1; index--) {
            int size = sizes[index];
            outPositions[index] = Math.round(position);
            position += ((float) size) + gap;
        }
    }

    /**
     * Builds a new SpacingArrangement for the given space on every call, passing true and the
     * ItemDefaults.DEFAULT value.
     */
    public static SpacingArrangement spacedBy(float space) {
        return new SpacingArrangement(space, true, ItemDefaults.DEFAULT);
    }
}
