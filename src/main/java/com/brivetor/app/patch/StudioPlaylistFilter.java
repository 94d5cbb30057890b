/*
 * Narrows card lists to the entries a HomeMatch.Index recognizes, either by running each card
 * through the index's item filter or by a title check, and hands the active-playlist case to
 * LibraryMatch. A null or empty source or a null index yields an empty list.
 */
package com.brivetor.app.patch;

import K2.w2_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x2.X5;
import x2.c4_2;

/** Keeps only the cards that the active playlist index can match. */
public final class StudioPlaylistFilter {
    private StudioPlaylistFilter() {}

    public static List<c4_2> filter(List<c4_2> source, HomeMatch.Index index) {
        if (source == null || index == null || source.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<c4_2> result = new ArrayList<>();
        for (c4_2 move : source) {
            // Cards lacking b or e are dropped without consulting the index.
            if (move == null || move.b == null || move.e == null) {
                continue;
            }
            // Each card is wrapped alone in a w2_2, so a non-empty result means the index accepted
            // that one card.
            List<w2_2> filtered = index.filter(Collections.singletonList(new w2_2(
                    "", move.b, move.c, move.e, move.d, null, null)));
            if (!filtered.isEmpty()) {
                result.add(move);
            }
        }
        return result;
    }

    public static ArrayList filterPerson(List source, HomeMatch.Index index) {
        if (source == null || index == null) {
            return new ArrayList();
        }
        ArrayList result = new ArrayList();
        for (Object object : source) {
            // Every element must be a c4_2; anything else fails this cast and aborts the whole
            // filter.
            c4_2 card = (c4_2) object;
            if (index.containsTitle(card.b, card.d)) {
                result.add(card);
            }
        }
        return result;
    }

    public static ArrayList filterPersonForActivePlaylist(
            List availableCards, X5 activePlaylist) {
        return LibraryMatch.filterCards(availableCards, activePlaylist);
    }
}
