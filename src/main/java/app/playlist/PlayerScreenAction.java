/*
 * A composable-content callback that replays one of two calls with the arguments it captured:
 * index 0 renders ChannelScreensKt.PlayerPanel and index 1 renders ListPickerKt.ListPicker. Each
 * constructor sets index and fills the shared fields with values of different types. That is why
 * owner, player, settings, theme and colors are held as Object and cast back in invoke. The
 * Composer comes from the first invoke argument; the second argument is not read, and the stored
 * flag words are used instead.
 */
package app.playlist;

import androidx.compose.runtime.Composer;
import androidx.media3.exoplayer.ExoPlayer;
import app.picker.ListPickerKt;
import app.player2.LivePlayer;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlayerScreenAction implements Function2 {
    /**
     * Set to 0 by the first constructor and 1 by the second. It decides both how invoke casts the
     * Object fields and which call it makes.
     */
    public final int index;
    public final Object owner;
    public final Object player;
    public final Object settings;

    public final String name;
    public final boolean enabled;
    public final int count;
    public final Object theme;
    public final Function0 onClick;
    public final Function0 onLongClick;

    public final Function0 onDismiss;
    public final Object colors;
    public final Function1 onSelect;

    public final int changedFlags;
    public final int defaultFlags;
    public PlayerScreenAction(LiveTvUiState liveTvUiState, ExoPlayer exoPlayer, LivePlayer livePlayer, String name, boolean enabled, int count, d0.p_2 theme, Function0 onClick, Function0 onLongClick, Function0 onDismiss, Y.o_2 colors, Function1 onSelect, int changedFlags, int defaultFlags) {
        this.index = 0;
        this.owner = liveTvUiState;
        this.player = exoPlayer;
        this.settings = livePlayer;
        this.name = name;
        this.enabled = enabled;
        this.count = count;
        this.theme = theme;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.colors = colors;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * In this variant owner holds a String, player and settings hold Lists, and theme and colors
     * hold Function1 callbacks, matching the casts in the default branch of invoke.
     */
    public PlayerScreenAction(String name, String owner, boolean enabled, List player, List settings, Function1 onSelect, Function1 theme, Function0 onClick, Function1 colors, Function0 onLongClick, Function0 onDismiss, int count, int changedFlags, int defaultFlags) {
        this.index = 1;
        this.name = name;
        this.owner = owner;
        this.enabled = enabled;
        this.player = player;
        this.settings = settings;
        this.onSelect = onSelect;
        this.theme = theme;
        this.onClick = onClick;
        this.colors = colors;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.count = count;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.index) {
            case 0: {
                Composer composer22 = (Composer)composer;
                // Only changedFlags gets bit 0 set here; defaultFlags goes through M.d_2.e0
                // without it.
                int updatedChanged = M.d_2.e0(this.changedFlags | 1);
                int updatedDefault = M.d_2.e0(this.defaultFlags);
                // Argument order must match PlayerPanel's parameters. The three Function0
                // callbacks share a type, so swapping any two still compiles but wires the wrong
                // action.
                ChannelScreensKt.PlayerPanel(
                        (LiveTvUiState)this.owner,
                        (ExoPlayer)this.player,
                        (LivePlayer)this.settings,
                        this.name,
                        this.enabled,
                        this.count,
                        (d0.p_2)this.theme,
                        this.onClick,
                        this.onLongClick,
                        this.onDismiss,
                        (Y.o_2)this.colors,
                        this.onSelect,
                        composer22,
                        updatedChanged,
                        updatedDefault);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer22 = (Composer)composer;
                // The roles shift in this branch. count is the word that gets bit 0 set,
                // changedFlags goes through M.d_2.e0 as is, and defaultFlags is passed raw as the
                // last argument.
                int updatedCount = M.d_2.e0(this.count | 1);
                int updatedChanged = M.d_2.e0(this.changedFlags);
                ListPickerKt.ListPicker(
                        this.name,
                        (String)this.owner,
                        this.enabled,
                        (List)this.player,
                        (List)this.settings,
                        this.onSelect,
                        (Function1)this.theme,
                        this.onClick,
                        (Function1)this.colors,
                        this.onLongClick,
                        this.onDismiss,
                        composer22,
                        updatedCount,
                        updatedChanged,
                        this.defaultFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
