/*
 * Splits a list into rows of at most six items and passes each row, in order, to the same renderer
 * with one shared listState.
 */
package app.catalog;

import java.util.ArrayList;

public final class WatchlistLayout {
    // Renders the list in rows of six; only the first row carries the title.
    public static final void renderChunks(String title, ArrayList list, B3.k_2 delete_, B3.k_2 replace_, c0.p_2 searchState, L.q_2 listState, int pageIndex) {
        int size = list.size();
        // An empty list still calls the renderer once, with the original title and the empty list.
        if (size == 0) {
            android.support.v4.media.session.b_2.z(title, list, delete_, replace_, searchState, listState, pageIndex);
            return;
        }
        int chunkStart = 0;
        String titleToUse = title;
        while (chunkStart < size) {
            // Example: 14 items give rows covering indexes 0 to 5, 6 to 11 and 12 to 13.
            int chunkEnd = Math.min(chunkStart + 6, size);
            ArrayList chunk = new ArrayList<>(chunkEnd - chunkStart);
            for (int index = chunkStart; index < chunkEnd; index++) {
                chunk.add(list.get(index));
            }
            String titleForChunk = chunkStart == 0 ? titleToUse : "";
            // Each render is bracketed by listState.V with the row's start index before it and
            // listState.p(false) after it.
            listState.V(chunkStart);
            android.support.v4.media.session.b_2.z(titleForChunk, chunk, delete_, replace_, searchState, listState, pageIndex);
            listState.p(false);
            // Later rows take the empty string at the title step, so this null never reaches the
            // renderer.
            titleToUse = null;
            chunkStart = chunkEnd;
        }
    }
}
