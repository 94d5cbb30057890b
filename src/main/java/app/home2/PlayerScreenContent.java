/*
 * Content function for the player screen that takes a composer and a change mask and hands a list
 * surface to Enigma2Helpers.ThemedSurface. pagerState feeds only a measure lambda and listState
 * goes straight to the surface; every other captured value is passed to a HomeLazyListBuilder used
 * as the list content. Both objects are read back from the composer with L. They are rebuilt and
 * stored with f0 only when a checked input changed or the stored value is the empty marker.
 */
package app.home2;

import android.content.Context;
import androidx.media3.exoplayer.ExoPlayer;
import app.guide.Enigma2Helpers;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlayerScreenContent implements Function2 {
	public final o.c_2 pagerState;
	public final v.y_2 listState;
	public final List playlist;
	public final M.f0_2 queue;
	public final boolean shuffle;
	public final boolean repeat;
	public final String query;
	public final LicenceRepository mode;
	public final C3.k_2 onPlay;
	public final C3.k_2 onSkip;
	public final M.b0_2 errorState;
	public final M.b0_2 loadingState;
	public final S4.y_2 scope;
	public final HomeViewModel viewModel;
	public final C3.k_2 onSeek;
	public final Function2 onSelect;
	public final Function2 onDismiss;
	public final Context context;
	public final r.e_2 palette;
	public final M.b0_2 titleState;
	public final M.b0_2 subtitleState;
	public final Function0 onBack;
	public final boolean expanded;
	public final M.b0_2 dialogState;
	public final M.b0_2 dismissedState;
	public final C3.k_2 onLongPress;
	public final ExoPlayer exoPlayer;
	public final Function2 onItemClick;
	public final Function2 onDrag;
	public final Function0 onSwipe;
	public final Function0 onRetry;
	public final Function0 onRefresh;
	public final Function0 onReorder;
	public final Function0 onClear;
	public final C3.k_2 onAction;
	public final M.b0_2 progressState;
	public final M.b0_2 durationState;
	public final M.f0_2 sortKey;
	public final M.f0_2 sortDirection;
	public final M.b0_2 visibleState;
	public final M.b0_2 hiddenState;
	public final M.f0_2 selectionOrder;
	public final C3.k_2 onDone;
	public final M.b0_2 activeState;
	/**
	 * Every argument is stored as given, with no null checks; invoke reads the fields but never
	 * writes them.
	 */
	public PlayerScreenContent(final o.c_2 pagerState, final v.y_2 listState, final List playlist, final M.f0_2 queue, final boolean shuffle, final boolean repeat, final String query, final LicenceRepository mode, final C3.k_2 onPlay, final C3.k_2 onSkip, final M.b0_2 errorState, final M.b0_2 loadingState, final S4.y_2 scope, final HomeViewModel viewModel, final C3.k_2 onSeek, final Function2 onSelect, final Function2 onDismiss, final Context context, final r.e_2 palette, final M.b0_2 titleState, final M.b0_2 subtitleState, final Function0 onBack, final boolean expanded, final M.b0_2 dialogState, final M.b0_2 dismissedState, final C3.k_2 onLongPress, final ExoPlayer exoPlayer, final Function2 onItemClick, final Function2 onDrag, final Function0 onSwipe, final Function0 onRetry, final Function0 onRefresh, final Function0 onReorder, final Function0 onClear, final C3.k_2 onAction, final M.b0_2 progressState, final M.b0_2 durationState, final M.f0_2 sortKey, final M.f0_2 sortDirection, final M.b0_2 visibleState, final M.b0_2 hiddenState, final M.f0_2 selectionOrder, final C3.k_2 onDone, final M.b0_2 activeState) {
		this.pagerState = pagerState;
		this.listState = listState;
		this.playlist = playlist;
		this.queue = queue;
		this.shuffle = shuffle;
		this.repeat = repeat;
		this.query = query;
		this.mode = mode;
		this.onPlay = onPlay;
		this.onSkip = onSkip;
		this.errorState = errorState;
		this.loadingState = loadingState;
		this.scope = scope;
		this.viewModel = viewModel;
		this.onSeek = onSeek;
		this.onSelect = onSelect;
		this.onDismiss = onDismiss;
		this.context = context;
		this.palette = palette;
		this.titleState = titleState;
		this.subtitleState = subtitleState;
		this.onBack = onBack;
		this.expanded = expanded;
		this.dialogState = dialogState;
		this.dismissedState = dismissedState;
		this.onLongPress = onLongPress;
		this.exoPlayer = exoPlayer;
		this.onItemClick = onItemClick;
		this.onDrag = onDrag;
		this.onSwipe = onSwipe;
		this.onRetry = onRetry;
		this.onRefresh = onRefresh;
		this.onReorder = onReorder;
		this.onClear = onClear;
		this.onAction = onAction;
		this.progressState = progressState;
		this.durationState = durationState;
		this.sortKey = sortKey;
		this.sortDirection = sortDirection;
		this.visibleState = visibleState;
		this.hiddenState = hiddenState;
		this.selectionOrder = selectionOrder;
		this.onDone = onDone;
		this.activeState = activeState;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		M.q_2 composer = (M.q_2) composerArg;
		// The body is skipped only when the two low bits of the change mask equal 2 and
		// composer.C() is true. For example, mask 6 gives 6 & 3 = 2, while mask 7 gives 3 and
		// always draws.
		if ((((Number) changedArg).intValue() & 3) == 2 && composer.C()) {
			composer.P();
		} else {
			Y.o_2 modifier = androidx.compose.foundation.layout.c_2.e(Y.l_2.a, 1.0F);
			// Each V call is matched by a p(false) once the stored value has been read or
			// replaced; keep each pair together when editing.
			composer.V(2092161106);
			o.c_2 pager = this.pagerState;
			boolean pagerChanged = composer.h(pager);
			Object measure = composer.L();
			M.V_2 empty = M.l_2.a;
			// A new LayoutMeasureLambda is built and stored through f0 when h reports a pager
			// change or L returns the M.l_2.a value; otherwise the lambda read back is reused.
			if (pagerChanged || measure == empty) {
				measure = new LayoutMeasureLambda(1, pager);
				composer.f0(measure);
			}

			C3.o_2 measurePolicy = (C3.o_2) measure;
			composer.p(false);
			// layoutModifier is the fraction-1.0 modifier combined with that lambda, and it is the
			// only modifier ThemedSurface receives.
			Y.o_2 layoutModifier = androidx.compose.ui.layout.a_2.a(modifier, measurePolicy);
			// padding is rebuilt on each invoke rather than read back from the composer.
			app.layout.V_2 padding = androidx.compose.foundation.layout.a_2.c(0.0F, 24, 7);
			composer.V(2092192995);
			// One true result among these 32 checks is enough to rebuild the builder. g checks
			// shuffle, repeat and expanded, while f and h check the rest.
			boolean changed = composer.h(this.playlist);
			changed |= composer.f(this.queue);
			changed |= composer.g(this.shuffle);
			changed |= composer.g(this.repeat);
			changed |= composer.f(this.query);
			changed |= composer.h(this.mode);
			changed |= composer.f(this.onPlay);
			changed |= composer.f(this.onSkip);
			changed |= composer.f(this.errorState);
			changed |= composer.f(this.loadingState);
			changed |= composer.h(this.scope);
			changed |= composer.h(this.viewModel);
			changed |= composer.f(this.onSeek);
			changed |= composer.f(this.onSelect);
			changed |= composer.f(this.onDismiss);
			changed |= composer.h(this.context);
			changed |= composer.f(this.palette);
			changed |= composer.f(this.titleState);
			changed |= composer.f(this.subtitleState);
			changed |= composer.f(this.onBack);
			changed |= composer.g(this.expanded);
			changed |= composer.f(this.dialogState);
			changed |= composer.f(this.dismissedState);
			changed |= composer.f(this.onLongPress);
			changed |= composer.h(this.exoPlayer);
			changed |= composer.h(this.onItemClick);
			changed |= composer.h(this.onDrag);
			changed |= composer.f(this.onSwipe);
			changed |= composer.f(this.onRetry);
			changed |= composer.f(this.onRefresh);
			changed |= composer.f(this.onReorder);
			changed |= composer.f(this.onClear);
			Object content = composer.L();
			// onAction, progressState, durationState, sortKey, sortDirection, visibleState,
			// hiddenState, selectionOrder, onDone and activeState reach the builder but are not
			// among the checks. A new value in only one of them therefore keeps the stored
			// builder.
			if (changed || content == empty) {
				// Arguments follow HomeLazyListBuilder's own parameter order, which differs from
				// this class's field order, so each position must be matched against that
				// constructor.
				content = new HomeLazyListBuilder(this.expanded, this.playlist, this.shuffle, this.repeat, this.query, this.mode, this.queue, this.onPlay, this.onSkip, this.onAction, this.progressState, this.durationState, this.sortKey, this.loadingState, this.errorState, this.sortDirection, this.scope, this.viewModel, this.onSeek, this.onSelect, this.onDismiss, this.context, this.visibleState, this.hiddenState, this.selectionOrder, this.palette, this.titleState, this.onBack, this.subtitleState, this.onLongPress, this.onDone, this.exoPlayer, this.onItemClick, this.onDrag, this.dialogState, this.dismissedState, this.onSwipe, this.onRetry, this.onRefresh, this.onReorder, this.onClear, this.activeState);
				composer.f0(content);
			}

			C3.k_2 listContent = (C3.k_2) content;
			composer.p(false);
			// Only the modifier, list state, padding and builder are real inputs; the other slots
			// get false or null, and 384 and 248 are fixed integers.
			Enigma2Helpers.ThemedSurface(layoutModifier, this.listState, padding, false, null, null, null, false, listContent, composer, 384, 248);
		}
		return Unit.INSTANCE;
	}
}
