/*
 * Coroutine body that hands the series image URL to a callback, backdrop first and poster as the
 * fallback. create makes a fresh copy with the same callback and state, and invoke builds one and
 * runs it at once.
 */
package app.series;

import java.util.List;

import M.b0_2;

public final class TitleLoader extends u3.i_2 implements C3.n_2 {

    public final C3.k_2 callback;

    public final b0_2 state;

    public TitleLoader(C3.k_2 callback, b0_2 state, s3.d_2 continuation) {
        super(2, continuation);
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        b0_2 state = this.state;
        TitleLoader titleLoader = new TitleLoader(this.callback, state, continuation);
        return titleLoader;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        S4.y_2 scope = (S4.y_2) p0;
        TitleLoader titleLoader = (TitleLoader) create(scope, (s3.d_2) p1);
        o3.r_2 unit = o3.r_2.a;
        titleLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        List items = SeriesScreenKt.items;
        M.Y0_2 stateHolder = this.state;
        // The state is read at run time, so the URL reflects the latest state.
        String backdropUrl = ((SeriesDetailUiState) stateHolder.getValue()).backdropUrl;
        // A null backdrop falls back to the poster; when both are null the callback is not called
        // at all.
        if (backdropUrl == null) {
            backdropUrl = ((SeriesDetailUiState) stateHolder.getValue()).posterUrl;
        }
        if (backdropUrl != null) {
            this.callback.invoke(backdropUrl);
        }
        return o3.r_2.a;
    }
}
