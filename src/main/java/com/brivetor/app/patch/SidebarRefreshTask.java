/*
 * Refreshes every playlist whose id comes from SidebarRefresh.ids, one at a time. For each id it
 * fetches the playlist through the repository, syncs it, and on success stores the last-sync time
 * and queues the playlist with the EPG sync manager. invokeSuspend runs as a resumable state
 * machine: the state field records which suspending call is pending, and the iterator and current
 * fields carry progress across suspensions. The number of misses is handed to
 * SidebarRefresh.completed. A thrown error goes to SidebarRefresh.failed instead and ends the run.
 */
package com.brivetor.app.patch;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.catalog.Playlist;
import app.home2.HomeViewModel;

import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.sync2.PlaylistSyncManager;

public final class SidebarRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Kept as a field so that, after a suspension, iteration resumes at the next id rather than
     * restarting.
     */
    public Iterator iterator;
    /**
     * Holds the playlist being synced, because step 2 runs after a suspension and has lost step
     * 1's local variable.
     */
    public Playlist current;
    /**
     * Counts ids whose playlist was null or whose sync returned a Result.Failure.
     */
    public int failures;
    /**
     * Resume label, set just before each suspending call: 1 means getPlaylist is pending, 2 means
     * syncPlaylist is pending, and any other value means a fresh start.
     */
    public int state;
    public final HomeViewModel screen;

    public SidebarRefreshTask(HomeViewModel vm, Continuation<Object> continuation) {
        super(2, continuation);
        screen = vm;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each run gets a new instance, so the failure count and iterator start empty; the scope
        // value is not used.
        return (Continuation) new SidebarRefreshTask(screen, (Continuation<Object>) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SidebarRefreshTask) (Object) create(scope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            HomeViewModel vm = screen;
            int label = state;
            // Steps: 0 fetches the next playlist, 1 refreshes it, 2 records the outcome.
            int step;
            if (label != 1) {
                if (label != 2) {
                    // Rethrows if the coroutine was started or resumed with a failed result.
                    ResultKt.throwOnFailure(result);
                    iterator = SidebarRefresh.ids(vm).iterator();
                    step = 0;
                } else {
                    step = 2;
                }
            } else {
                step = 1;
            }
            while (true) {
                switch (step) {
                    case 0: {
                        Iterator ids = iterator;
                        if (ids.hasNext()) {
                            long id = (Long) ids.next();
                            PlaylistSyncManager api = vm.getRepository();
                            // Set before the call so that, if it suspends, the resumed
                            // invokeSuspend enters step 1 with the fetched playlist as its result.
                            state = 1;
                            result = api.getPlaylist(id, this);
                            // An immediate, non-suspended value skips returning and goes straight
                            // on to step 1 in the same loop.
                            if (result != suspended) {
                                step = 1;
                                continue;
                            }
                            return suspended;
                        }
                        // For example, with five ids where one playlist is missing and one sync
                        // fails, completed receives 2.
                        SidebarRefresh.completed(vm, failures);
                        return Unit.INSTANCE;
                    }
                    case 1: {
                        ResultKt.throwOnFailure(result);
                        Playlist source = (Playlist) result;
                        if (source != null) {
                            current = source;
                            PlaylistSyncManager api = vm.getRepository();
                            state = 2;
                            result = api.syncPlaylist(source, this);
                            if (result != suspended) {
                                step = 2;
                                continue;
                            }
                            return suspended;
                        }
                        break;
                    }
                    default:
                        ResultKt.throwOnFailure(result);
                        // A result wrapped in Result is unwrapped first; a Result.Failure value counts as a
                        // failure, anything else as success.
                        if (result instanceof Result) {
                            result = Result.class.getMethod("unbox-impl").invoke(result);
                        }
                        if (!(result instanceof Result.Failure)) {
                            Playlist source = current;
                            // The last-sync time is stored per playlist id as wall-clock
                            // milliseconds.
                            long playlistId = source.getId();
                            long now = System.currentTimeMillis();
                            vm.getAppPreferences().setLastSync(playlistId, now);
                            vm.getEpgSyncManager().enqueueSync(source, 0L);
                            // A success leaves failures unchanged and moves on to the next id.
                            step = 0;
                            continue;
                        }
                        break;
                }
                // A missing playlist or a failed refresh counts as a failure.
                failures++;
                step = 0;
            }
        } catch (Throwable failure) {
            // Any exception stops the whole loop, so the remaining ids are skipped. Cancellation
            // is still reported here and then rethrown so the coroutine ends as cancelled; other
            // errors end quietly with Unit.
            SidebarRefresh.failed(screen, failure);
            if (failure instanceof CancellationException) {
                throw (CancellationException) failure;
            }
            return Unit.INSTANCE;
        }
    }

    public static ImageVector icon() {
        // Material's Filled.Refresh (24 x 24 viewport), built once and cached by the icons library.
        return RefreshKt.getRefresh(Icons.Filled.INSTANCE);
    }

    // Starts the refresh coroutine in the Home screen's scope.
    public static void launch(HomeViewModel vm) {
        // The null continuation is never resumed; launch calls create, which builds a fresh task
        // bound to the real continuation.
        BuildersKt.launch(vm.getAppScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SidebarRefreshTask(vm, null));
    }
}
