/*
 * Decorates a modifier to mark an active playback control. While the state holds true, it adds a
 * background of a fixed color and a 2.0 border, and both calls receive the same value from b_2.b.
 */
package xstream;

import L.Z0_2;

import X.o_2;

import a3.b_2;

import androidx.compose.foundation.a_2;

import e0.K_2;
import e0.v_2;

import z.e_2;

public final class PlaybackFocus {

    // While the state is true, adds a colored background and a border to the modifier.
    public static o_2 apply(o_2 modifier, Z0_2 active) {
        if ((Boolean) active.getValue()) {
            e_2 transition = b_2.b();
            modifier = a_2.b(modifier, K_2.d(4279592384L), transition);
            modifier = a2.a_2.f(modifier, 2.0F, v_2.c, transition);
        }
        return modifier;
    }
}
