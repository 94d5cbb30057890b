package com.brivetor.app.patch;

import D2.b_2;
import D2.u_2;

import K2.w2_2;

import w1.l_2;

/** Opens a Home catalogue card that is matched to a playlist item. */
public final class Navigation {
    public static boolean open(w2_2 card, Object activity) {
        // Returns false and opens nothing unless the activity is a u_2, g is non-empty and f is
        // true. The value of e picks the series or the movie address.
        if (!(activity instanceof u_2) || card.g == null || card.g.isEmpty()) return false;
        if (!Boolean.TRUE.equals(card.f)) return false;
        u_2 a = (u_2) activity;
        String url = !card.e ? b_2.b(a.j, card.g, "", false, 0, 24) : b_2.d(card.g, 0, a.j, "", 12);
        android.support.v4.media.session.b_2.d0(a.h, (l_2)a.i, url); return true;
    }
}
