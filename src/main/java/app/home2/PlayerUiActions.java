/*
 * Zero-argument action whose behaviour is chosen by `kind`. Kinds 0 and 1 clear loadingState and
 * launch a PlaylistCheckHandler or PlaylistCheckRetryHandler on the given scope. The list
 * constructor fixes kind 2, which takes the pending CatalogEntry out of loadingState and routes it
 * by the menu action at the selected index. Fields are typed Object because the two constructors
 * put different values into the same slots.
 */
package app.home2;

import android.content.Context;
import app.catalog.CatalogEntry;
import app.guide.ChannelMenuAction;
import app.playlist.ChannelMenuActionMap;
import app.playlist.FavoritesCleanup;
import app.playlist.LiveTvViewModel;
import app.recording.ui.LiveTvComponents;
import app.sync2.ContinueWatchingItem;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlayerUiActions implements Function0 {
	/**
	 * For kind 2, `scope` holds the item list and `session` the index state, while onSuccess,
	 * onError, onFailure and context hold the four target states.
	 */
	public final Object scope;
	public final M.b0_2 loadingState;
	public final androidx.lifecycle.c0_2 viewModel;
	public final Object session;
	public final Object onSuccess;
	public final Object onError;
	public final Object context;
	public final Object onFailure;

	public final int kind;

   /**
    * Callers pass kind 0 or 1 here; invoke sends every other kind to the menu branch.
    */
   public PlayerUiActions(final S4.y_2 scope, final M.b0_2 loadingState, final HomeViewModel viewModel, final ContinueWatchingItem session, final C3.k_2 onSuccess, final Function2 onError, final Function2 onFailure, final Context context, int kind) {
		this.kind = kind;
		this.scope = scope;
		this.loadingState = loadingState;
		this.viewModel = viewModel;
		this.session = session;
		this.onSuccess = onSuccess;
		this.onError = onError;
		this.onFailure = onFailure;
		this.context = context;
	}

	public PlayerUiActions(final List items, final LiveTvViewModel viewModel, final M.b0_2 loadingState, final M.f0_2 indexState, final M.b0_2 keyState, final M.b0_2 actionState, final M.b0_2 optionState, final M.b0_2 context) {
		this.kind = 2;

		this.scope = items;
		this.loadingState = loadingState;
		this.viewModel = viewModel;
		this.session = indexState;
		this.onSuccess = keyState;
		this.onError = actionState;
		this.onFailure = optionState;
		this.context = context;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0: {
				this.loadingState.setValue(null);
				HomeViewModel viewModel = (HomeViewModel) this.viewModel;
				ContinueWatchingItem session = (ContinueWatchingItem) this.session;
				Function2 onFailure = (Function2) this.onFailure;
				Context context = (Context) this.context;
				C3.k_2 onSuccess = (C3.k_2) this.onSuccess;
				Function2 onError = (Function2) this.onError;
				// loadingState is set to null before the handler is launched, so it is already
				// cleared when the handler begins.
				S4.A_2.u((S4.y_2) this.scope, null, null, new PlaylistCheckHandler(viewModel, session, onSuccess, onError, onFailure, context, null), 3);
				return Unit.INSTANCE;
			}
			case 1: {
				this.loadingState.setValue(null);
				HomeViewModel viewModel = (HomeViewModel) this.viewModel;
				ContinueWatchingItem session = (ContinueWatchingItem) this.session;
				Function2 onFailure = (Function2) this.onFailure;
				Context context = (Context) this.context;
				C3.k_2 onSuccess = (C3.k_2) this.onSuccess;
				Function2 onError = (Function2) this.onError;
				S4.A_2.u((S4.y_2) this.scope, null, null, new PlaylistCheckRetryHandler(viewModel, session, onSuccess, onError, onFailure, context, null), 3);
				return Unit.INSTANCE;
			}
			default: {
				final M.b0_2 loadingState = this.loadingState;
				// The entry is read and cleared before the null check. A null entry changes
				// nothing else, and a non-null one is consumed whichever branch runs.
				CatalogEntry entry = (CatalogEntry) loadingState.getValue();
				loadingState.setValue(null);
				if (entry != null) {
					List items = (List) this.scope;
					M.f0_2 indexState = (M.f0_2) this.session;
					ChannelMenuAction action = (ChannelMenuAction) p3.o_2.K0(indexState.h(), items);
					int position;
					// A null action gives -1, and like any position outside 1 to 4 it launches a
					// FavoritesCleanup on the LiveTvViewModel's scope. Positions 2, 3 and 4 store
					// the entry in the onError, onFailure and context slots; for example, position
					// 3 fills optionState.
					if (action == null) {
						position = -1;
					} else {
						position = ChannelMenuActionMap.$SwitchMap$Z2$j_2[action.ordinal()];
					}

					if (position != 1) {
						if (position != 2) {
							if (position != 3) {
								if (position != 4) {
									LiveTvViewModel liveTvViewModel = (LiveTvViewModel) this.viewModel;
									FavoritesCleanup cleanup = new FavoritesCleanup(entry, liveTvViewModel, null);
									S4.A_2.u(liveTvViewModel.scope, null, null, cleanup, 3);
								} else {
									((M.b0_2) this.context).setValue(entry);
								}
							} else {
								((M.b0_2) this.onFailure).setValue(entry);
							}
						} else {
							((M.b0_2) this.onError).setValue(entry);
						}
					} else {
						// Position 1 is the only case that stores a key string instead of the
						// entry, written into keyState.
						String key = LiveTvComponents.toKeyString(entry);
						((M.b0_2) this.onSuccess).setValue(key);
					}
				}

				return Unit.INSTANCE;
			}
		}
	}
}
