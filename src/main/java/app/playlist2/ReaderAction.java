/*
 * Zero-argument callback that calls block with the tab of the current SearchUiState and the stored
 * result item.
 */
package app.playlist2;

import M.b0_2;

public final class ReaderAction implements C3.a_2 {

    public final int kind;

    public final C3.n_2 block;

    public final SearchResultItem param;

    public final b0_2 lazyOwner;

    public ReaderAction(C3.n_2 block, SearchResultItem statement, b0_2 settings, int kind) {
        this.kind = kind;
        this.block = block;
        this.param = statement;
        this.lazyOwner = settings;
    }

    @Override
    public final Object invoke() {
        // Both kinds run the same steps, so kind does not change the call made.
        switch (this.kind) {
            case 0:
                // The tab is read at invoke time, so the latest state's tab is used; the value
                // must be a SearchUiState or the cast throws.
                ItemDefaults opts = ((SearchUiState) this.lazyOwner.getValue()).tab;
                SearchResultItem statement = this.param;
                this.block.invoke(opts, statement);
                return o3.r_2.a;
            default:
                opts = ((SearchUiState) this.lazyOwner.getValue()).tab;
                statement = this.param;
                this.block.invoke(opts, statement);
                return o3.r_2.a;
        }
    }
}
