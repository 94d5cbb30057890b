/*
 * Splits a char sequence into an unmodifiable list of strings by draining a SplittingIterator that
 * uses the separator matcher of the given request. The trimmer is fixed to a matcher that matches
 * nothing, and the limit is Integer.MAX_VALUE, so in effect input is never trimmed or cut short.
 */
package app.text.match;

import app.player.PlaylistRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Splitter {
    public final NoneCharMatcher trimmer;
    public final PlaylistRequest strategy;
    public final int limit;

    public Splitter(PlaylistRequest playlistRequest) {
        this.trimmer = NoneCharMatcher.NONE;
        this.strategy = playlistRequest;
        this.limit = Integer.MAX_VALUE;
    }

    public final List split(CharSequence charSequence) {
        // A null input throws NullPointerException before any iterator is built.
        charSequence.getClass();
        PlaylistRequest playlistRequest = this.strategy;
        playlistRequest.getClass();
        SplittingIterator splittingIterator = new SplittingIterator(playlistRequest, this, charSequence);
        ArrayList arrayList = new ArrayList();
        while (splittingIterator.hasNext()) {
            arrayList.add((String) splittingIterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }
}
