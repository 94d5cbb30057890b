/*
 * A coroutine exception handler whose behaviour is fixed by the constructor used and recorded in
 * kind. Kind 0 passes a classified database failure to a Function1 and rethrows anything else.
 * Kind 1 ignores every error after a null check on its target. Kind 2, and any other value, maps
 * exceptions to a failure message in a PlaylistViewModel's search state. Cancellation and errors
 * the chosen mode does not handle are rethrown unchanged.
 */
package app.ui;

import android.util.Log;

import app.core.DatabaseErrorKind;
import app.guide.AppUtils2;
import app.playlist2.PlaylistViewModel;
import app.playlist2.SearchUiState;
import app.playlist2.StateSwitchMap;

import com.brivetor.app.R;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CancellationException;

public final class LibraryFailureHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Selects the branch in handleException; the Object constructor sets 1, the Function1
     * constructor 0 and the PlaylistViewModel constructor 2.
     */
    public final int kind;
    public final Object target;

    /**
     * Overloads are picked at compile time, so a Function1 or PlaylistViewModel whose static type
     * is Object lands here and gets kind 1.
     */
    public LibraryFailureHandler(Object listener) {
        super(CoroutineExceptionHandler.Key);
        this.kind = 1;
        this.target = listener;
    }

    public LibraryFailureHandler(Function1 onFailure) {
        super(CoroutineExceptionHandler.Key);
        this.kind = 0;
        this.target = onFailure;
    }

    public LibraryFailureHandler(PlaylistViewModel playlistViewModel) {
        super(CoroutineExceptionHandler.Key);
        this.kind = 2;
        this.target = playlistViewModel;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable error) {
        int mappedKind;
        switch (this.kind) {
            case 0:
                // Cancellation is rethrown before classification, so it never reaches the failure
                // callback.
                if (error instanceof CancellationException) {
                    throw sneakyThrow(error);
                }
                // A null classification means the error is not a known database failure, and it is
                // rethrown.
                DatabaseErrorKind errorKind = AppUtils2.classifyDatabaseError(error);
                if (errorKind != null) {
                    Log.w("M3ufyLibrary", "Local library failure: " + errorKind + "; user data retained");
                    ((Function1) this.target).invoke(errorKind);
                    return;
                }
                throw sneakyThrow(error);
            case 1:
                this.target.getClass();
                return;
            default:
                // Only Exception subclasses are handled; an Error such as OutOfMemoryError is
                // rethrown.
                if (error instanceof Exception) {
                    Log.w("M3ufySearch", "Search read failed: ".concat(error.getClass().getSimpleName()));
                    DatabaseErrorKind searchErrorKind = AppUtils2.classifyDatabaseError(error);
                    if (searchErrorKind != null) {
                        // Ordinal plus one: the first constant yields 1 and the locked message,
                        // the second yields 2 and the corrupted message, and any later constant
                        // throws NoWhenBranchMatchedException; no classification gives -1 and the
                        // unreadable-playlists message.
                        mappedKind = searchErrorKind.ordinal() + 1;
                    } else {
                        mappedKind = -1;
                    }
                    MutableStateFlow mutableStateFlow = ((PlaylistViewModel) this.target).stateFlow;
                    while (true) {
                        Object value = mutableStateFlow.getValue();
                        SearchUiState searchUiState = (SearchUiState) value;
                        int messageRes = R.string.failure_playlists_unreadable;
                        if (mappedKind != -1) {
                            if (mappedKind != 1) {
                                if (mappedKind == 2) {
                                    messageRes = R.string.failure_database_corrupted;
                                } else {
                                    throw new kotlin.NoWhenBranchMatchedException();
                                }
                            } else {
                                messageRes = R.string.failure_database_locked;
                            }
                        }
                        // Compare-and-set loop: if another writer changed the state after it was
                        // read, the copy is rebuilt from the new value, so that update is not
                        // overwritten. Only the third field (false) and the seventh (messageRes) are
                        // replaced.
                        if (mutableStateFlow.compareAndSet(value, new SearchUiState(searchUiState.getQuery(), searchUiState.getTab(), false, searchUiState.getResults(), searchUiState.getScopes(), searchUiState.getScopePlaylistId(), messageRes))) {
                            return;
                        }
                    }
                } else {
                    throw sneakyThrow(error);
                }
        }
    }

    // Rethrows a checked Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
