/*
 * Captures every argument of SettingsKt.settingsScreen in final fields so the call can be replayed
 * later with only two arguments. invoke casts its first argument to L.q_2 and passes it as the
 * composer. It forwards all stored values in constructor order together with the three flag words,
 * each first run through L.d_2.f0. Nothing is changed after construction, so repeated calls replay
 * identical inputs.
 */
package app.settings3;

import app.state.AppState;
import app.state.KeyStore;
import app.state.ProviderList;
import app.state.Selector;
import app.state.Toggles;

/**
 * The constructor parameter list, the field list and the settingsScreen argument list share one
 * order, so adding or moving an argument means changing all three together.
 */
public final class SettingsScreenContent implements B3.n_2 {
    public final AppState appState;
    public final Toggles toggles;
    public final KeyStore keyStore;
    public final ProviderList providerList;
    public final B3.k_2 onToggle;
    public final B3.k_2 onKeyChange;
    public final B3.k_2 onProviderChange;
    public final B3.k_2 onReset;
    public final int rowIndex;
    public final B3.k_2 onRowSelect;
    public final String keyPrefix;
    public final B3.k_2 onEdit;
    public final String keySuffix;
    public final B3.k_2 onSort;
    public final int columns;
    public final B3.k_2 onPick;
    public final String footer;
    public final B3.k_2 onFooterConfirm;
    public final boolean showHeader;
    public final B3.a_2 onDismiss;
    public final Selector accentSelector;
    public final Selector fontSelector;
    public final Selector cornerSelector;
    public final B3.k_2 onPrimaryChange;
    public final B3.k_2 onSecondaryChange;
    public final B3.n_2 onDetailChange;
    public final B3.k_2 onHeaderChange;
    public final B3.k_2 onFooterChange;
    /**
     * Passed to settingsScreen just before the composer, as the last value argument.
     */
    public final c0.p_2 pagerState;
    /**
     * The three flag words are kept apart from the values, and only firstFlags is altered before
     * the call.
     */
    public final int firstFlags;
    public final int secondFlags;
    public final int thirdFlags;

    /**
     * Takes thirty-two arguments and stores each one unchanged; nothing is checked for null here,
     * so a null value reaches settingsScreen as it is.
     */
    public SettingsScreenContent(AppState appState, Toggles toggles, KeyStore keyStore, ProviderList providerList, B3.k_2 onToggle, B3.k_2 onKeyChange, B3.k_2 onProviderChange, B3.k_2 onReset, int rowIndex, B3.k_2 onRowSelect, String keyPrefix, B3.k_2 onEdit, String keySuffix, B3.k_2 onSort, int columns, B3.k_2 onPick, String footer, B3.k_2 onFooterConfirm, boolean showHeader, B3.a_2 onDismiss, Selector accentSelector, Selector fontSelector, Selector cornerSelector, B3.k_2 onPrimaryChange, B3.k_2 onSecondaryChange, B3.n_2 onDetailChange, B3.k_2 onHeaderChange, B3.k_2 onFooterChange, c0.p_2 pagerState, int firstFlags, int secondFlags, int thirdFlags) {
        this.appState = appState;
        this.toggles = toggles;
        this.keyStore = keyStore;
        this.providerList = providerList;
        this.onToggle = onToggle;
        this.onKeyChange = onKeyChange;
        this.onProviderChange = onProviderChange;
        this.onReset = onReset;
        this.rowIndex = rowIndex;
        this.onRowSelect = onRowSelect;
        this.keyPrefix = keyPrefix;
        this.onEdit = onEdit;
        this.keySuffix = keySuffix;
        this.onSort = onSort;
        this.columns = columns;
        this.onPick = onPick;
        this.footer = footer;
        this.onFooterConfirm = onFooterConfirm;
        this.showHeader = showHeader;
        this.onDismiss = onDismiss;
        this.accentSelector = accentSelector;
        this.fontSelector = fontSelector;
        this.cornerSelector = cornerSelector;
        this.onPrimaryChange = onPrimaryChange;
        this.onSecondaryChange = onSecondaryChange;
        this.onDetailChange = onDetailChange;
        this.onHeaderChange = onHeaderChange;
        this.onFooterChange = onFooterChange;
        this.pagerState = pagerState;
        this.firstFlags = firstFlags;
        this.secondFlags = secondFlags;
        this.thirdFlags = thirdFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // A first argument of any other type fails this cast with ClassCastException before
        // settingsScreen is reached.
        L.q_2 composer = (L.q_2) arg1;
        ((Integer) arg2).intValue();

        // Bit 0 is set on firstFlags only, while secondFlags and thirdFlags are forwarded as
        // stored; for example, firstFlags 6 becomes 7 before L.d_2.f0 sees it, and 0 becomes 1.
        int changedFlags = firstFlags | 1;
        SettingsKt.settingsScreen(
                appState, toggles, keyStore, providerList, onToggle,
                onKeyChange, onProviderChange, onReset, rowIndex,
                onRowSelect, keyPrefix, onEdit, keySuffix,
                onSort, columns, onPick, footer, onFooterConfirm,
                showHeader, onDismiss, accentSelector, fontSelector,
                cornerSelector, onPrimaryChange, onSecondaryChange,
                onDetailChange, onHeaderChange, onFooterChange,
                pagerState, composer,
                L.d_2.f0(changedFlags),
                L.d_2.f0(secondFlags),
                L.d_2.f0(thirdFlags));
        // The return value is always n3.r_2.a, whatever settingsScreen did.
        return n3.r_2.a;
    }
}
