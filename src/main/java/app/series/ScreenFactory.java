/*
 * Two-argument callback that renders the series detail content. It holds fifteen captured values
 * plus flags and extra, and on invoke passes them to DetailContent along with the parent and two
 * derived numbers.
 */
package app.series;

import app.sync2.LibraryState;

public final class ScreenFactory implements C3.n_2 {

    public final SeriesDetailUiState host;

    public final String title;

    public final C3.k_2 onClick;

    public final C3.k_2 onLong;

    public final C3.k_2 onSwipe;

    public final C3.n_2 content;

    public final C3.n_2 footer;

    public final LibraryState theme;

    public final boolean enabled;

    public final C3.a_2 leading;

    public final C3.a_2 trailing;

    public final C3.k_2 onOpen;

    public final C3.k_2 onClose;

    public final C3.k_2 onRefresh;

    public final C3.n_2 empty;

    public final int flags;

    public final int extra;

    public ScreenFactory(SeriesDetailUiState host, String title, C3.k_2 onClick, C3.k_2 onLong, C3.k_2 onSwipe, C3.n_2 content, C3.n_2 footer, LibraryState theme, boolean enabled, C3.a_2 leading, C3.a_2 trailing, C3.k_2 onOpen, C3.k_2 onClose, C3.k_2 onRefresh, C3.n_2 empty, int flags, int extra) {
        this.host = host;
        this.title = title;
        this.onClick = onClick;
        this.onLong = onLong;
        this.onSwipe = onSwipe;
        this.content = content;
        this.footer = footer;
        this.theme = theme;
        this.enabled = enabled;
        this.leading = leading;
        this.trailing = trailing;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onRefresh = onRefresh;
        this.empty = empty;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 must be an M.q_2 and p1 a non-null Integer, or the cast or the unboxing throws before
        // rendering.
        M.q_2 parent = (M.q_2) p0;
        ((Integer) p1).intValue();
        // Only flags gets bit 0 forced on: flags 6 becomes e0(7), while extra 6 stays e0(6).
        int flagsChanged = M.d_2.e0(1 | this.flags);
        int extraChanged = M.d_2.e0(this.extra);
        // Argument order must match DetailContent's parameters exactly, since several neighbours
        // share a type and a swap would still compile.
        SeriesScreenKt.DetailContent(this.host, this.title, this.onClick, this.onLong, this.onSwipe, this.content, this.footer, this.theme, this.enabled, this.leading, this.trailing, this.onOpen, this.onClose, this.onRefresh, this.empty, parent, flagsChanged, extraChanged);
        return o3.r_2.a;
    }
}
