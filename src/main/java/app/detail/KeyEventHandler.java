/*
 * Key handler for an episode grid, driven by the index in $selectedIndex; the handler reads that
 * index but never writes it. consumesKey chooses between two paths. One path only opens the
 * selected episode on CENTER or ENTER. The other handles row edges: it launches FrameRelease past
 * the last column, calls $onDismiss at the first column and calls $onManualEntry from the top row.
 * The returned Boolean says whether the key was handled.
 */
package app.detail;

import androidx.compose.runtime.MutableIntState;
import android.view.KeyEvent;
import app.collections.ListUtils;
import app.coroutines.CoroutineBuilders;
import app.focus.Callback;
import app.input.KeyMask;
import app.keys.MapUtils;
import app.player.ComposeHelpers;
import app.scope.ScopeHolder;
import app.sync.AppHelpers;
import app.ui.compose.ComposeHelpersKt;
import app.ui.compose.PointerEvent;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class KeyEventHandler implements Function1 {
    public final List $episodes;
    public final Function1 $onWatchClick;
    public final int $onWatchKey;
    public final ScopeHolder $scope;
    public final int $dpadDown;
    public final Function0 $onDismiss;
    public final Function0 $onManualEntry;
    public final MutableIntState $selectedIndex;
    public final MutableIntState $totalPages;
    /**
     * Passed to FrameRelease, together with $totalPages, when the next-item step is launched.
     */
    public final Callback dataStore;

    public KeyEventHandler(List list, Function1 function1, int i, ScopeHolder scopeHolder, int i2, Function0 function0, Function0 function02, MutableIntState mutableIntState, MutableIntState mutableIntState2, Callback callback) {
        this.$episodes = list;
        this.$onWatchClick = function1;
        this.$onWatchKey = i;
        this.$scope = scopeHolder;
        this.$dpadDown = i2;
        this.$onDismiss = function0;
        this.$onManualEntry = function02;
        this.$selectedIndex = mutableIntState;
        this.$totalPages = mutableIntState2;
        this.dataStore = callback;
    }

    // Key codes: 23 = DPAD_CENTER, 66 = ENTER, 19 = DPAD_UP; rows hold eight items.
    @Override
    public final Object invoke(Object obj) {
        PointerEvent pointerEvent = (PointerEvent) obj;
        KeyEvent keyEvent = pointerEvent.event;
        // Defaults to true, so any branch that does not clear it reports the key as handled.
        boolean z = true;
        // When consumesKey is false, only CENTER or ENTER with an action type matching mask 1 is
        // handled. Every other key returns FALSE.
        if (!ComposeHelpers.consumesKey(keyEvent, "event", keyEvent, 2)) {
            KeyEvent keyEvent2 = pointerEvent.event;
            // The key code compared below is the upper 32 bits of toLongKey's result.
            int i = (int) (MapUtils.toLongKey(keyEvent2.getKeyCode()) >> 32);
            if (KeyMask.matchesMask(ComposeHelpersKt.keyActionType(keyEvent2), 1) && (i == 23 || i == 66)) {
                // An out-of-range index yields null, so nothing opens, but TRUE is still returned.
                VodItem itemD = (VodItem) ListUtils.getOrNull(this.$selectedIndex.getIntValue(), this.$episodes);
                if (itemD != null) {
                    this.$onWatchClick.invoke(itemD);
                }
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        KeyEvent keyEvent3 = pointerEvent.event;
        int i2 = (int) (MapUtils.toLongKey(keyEvent3.getKeyCode()) >> 32);
        // On this path, CENTER and ENTER skip every branch and return true, swallowing the key
        // without opening anything.
        if (i2 != 23 && i2 != 66) {
            if (i2 == this.$onWatchKey) {
                int iIntValue = this.$selectedIndex.getIntValue() + 1;
                // Only from the last column of a row (index % 8 == 7) with a next item in range
                // does it launch FrameRelease. For example, index 15 in a 20-item list launches
                // with 16 and returns true.
                if (this.$selectedIndex.getIntValue() % 8 == 7 && iIntValue >= 0 && iIntValue < this.$episodes.size()) {
                    CoroutineBuilders.launch$default(this.$scope, null, null, new FrameRelease(iIntValue, this.$totalPages, this.dataStore, null), 3);
                } else if (this.$selectedIndex.getIntValue() != AppHelpers.getLastIndex(this.$episodes)) {
                    z = false;
                }
            } else {
                if (i2 != this.$dpadDown) {
                    // Code 19 calls $onManualEntry only from the first row (indices 0 to 7). From
                    // any lower row it returns FALSE.
                    if (i2 == 19 && this.$selectedIndex.getIntValue() < 8) {
                        this.$onManualEntry.invoke();
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
                // Only the first column (index 0, 8, 16 and so on) calls $onDismiss and reports
                // handled. Other columns return false.
                if (this.$selectedIndex.getIntValue() % 8 == 0) {
                    this.$onDismiss.invoke();
                } else {
                    z = false;
                }
            }
        }
        return Boolean.valueOf(z);
    }
}
