/*
 * Walks a char sequence lazily and yields the pieces between characters accepted by the request's
 * separator matcher. state holds the phase, searchPosition is where the next scan starts (-1 once
 * input is used up), and remainingLimit is how many pieces may still be cut before the rest comes
 * back whole. hasNext computes one piece and caches it in nextValue, and next hands it out and
 * resets state so the following hasNext computes again.
 */
package app.text.match;

import app.player.PlaylistRequest;
import app.guide.Enigma2Helpers;
import util.IntHashHelper;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplittingIterator implements Iterator {
    public String nextValue;
    public final PlaylistRequest strategy;
    // 1 = value ready, 2 = needs computing, 3 = exhausted, 4 = computing
    public int state;
    public final NoneCharMatcher trimmer;
    public int searchPosition;
    public int remainingLimit;
    public final CharSequence toSplit;

    public SplittingIterator(PlaylistRequest playlistRequest, Splitter splitter, CharSequence charSequence) {
        this.strategy = playlistRequest;
        this.state = 2;
        this.searchPosition = 0;
        this.trimmer = splitter.trimmer;
        this.remainingLimit = splitter.limit;
        this.toSplit = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        // State 4 exists only while a piece is being computed, so seeing it means a reentrant call
        // or an earlier computation that threw partway.
        if (state == 4) {
            throw new IllegalStateException();
        }
        String sb;
        int indexOf = IntHashHelper.indexOf(state);
        // The helper's result picks the path: 0 returns true for the cached piece, 2 returns
        // false, and any other value computes the next piece.
        if (indexOf == 0) {
            return true;
        }
        if (indexOf != 2) {
            this.state = 4;
            // i keeps where this piece starts while searchPosition moves past the separator found.
            int i = this.searchPosition;
            while (true) {
                int i2 = this.searchPosition;
                if (i2 != -1) {
                    SeparatorMatcher separatorMatcher = (SeparatorMatcher) this.strategy.matcher;
                    CharSequence charSequence = this.toSplit;
                    int length = charSequence.length();
                    Enigma2Helpers.checkPosition(i2, length);
                    // Linear scan from i2 for the first separator; running off the end sets i2 to
                    // -1.
                    while (true) {
                        if (i2 >= length) {
                            i2 = -1;
                            break;
                        }
                        if (separatorMatcher.matches(charSequence.charAt(i2))) {
                            break;
                        }
                        i2++;
                    }
                    // With no separator left the piece runs to the end and -1 stops scanning, e.g.
                    // "a,,b" gives "a", then "" from the adjacent commas, then "b"; a trailing
                    // comma adds a final empty piece and empty input gives one empty piece.
                    if (i2 == -1) {
                        this.searchPosition = -1;
                        i2 = this.toSplit.length();
                    } else {
                        this.searchPosition = i2 + 1;
                    }
                    int i3 = this.searchPosition;
                    // When the scan ends back at the piece start no piece is cut; the position
                    // steps one char on and becomes -1 once past the end.
                    if (i3 == i) {
                        int i4 = i3 + 1;
                        this.searchPosition = i4;
                        if (i4 > this.toSplit.length()) {
                            this.searchPosition = -1;
                        }
                    } else {
                        // The none matcher trims nothing, so the piece spans start to end
                        // unchanged.
                        NoneCharMatcher noneCharMatcher = this.trimmer;
                        if (i < i2) {
                            CharSequence charSequence2 = this.toSplit;
                            charSequence2.charAt(i);
                            noneCharMatcher.getClass();
                        }
                        if (i2 > i) {
                            CharSequence charSequence3 = this.toSplit;
                            charSequence3.charAt(i2 - 1);
                            noneCharMatcher.getClass();
                        }
                        int i5 = this.remainingLimit;
                        // On the last allowed piece the end moves to the input's end so the
                        // remainder comes back whole; with a limit of 2, "a,b,c" gives "a" then
                        // "b,c".
                        if (i5 == 1) {
                            this.searchPosition = -1;
                            int length2 = this.toSplit.length();
                            i2 = length2;
                            if (i2 > i) {
                                this.toSplit.charAt(i2 - 1);
                                noneCharMatcher.getClass();
                            }
                        } else {
                            this.remainingLimit = i5 - 1;
                        }
                        sb = this.toSplit.subSequence(i, i2).toString();
                        break;
                    }
                } else {
                    // State 3 marks the end, so the check below returns false.
                    this.state = 3;
                    sb = null;
                    break;
                }
            }
            this.nextValue = sb;
            if (this.state != 3) {
                this.state = 1;
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            // Resetting to 2 makes the next hasNext search again, and clearing nextValue drops the
            // iterator's reference to the returned string.
            this.state = 2;
            String str = this.nextValue;
            this.nextValue = null;
            return str;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
