/*
 * Saves the incoming value in result, sets the sign bit of label, and calls
 * HomeViewModel.fetchMovie with null and itself. The L$ and I$ fields are not read or written in
 * this class.
 */
package app.home2;

import app.sync2.CinemetaMetaInfo;
import app.sync2.TmdbEnrichment;

public final class ResumeA extends u3.c_2 {
    public HomeViewModel L$0;
    public PopularItem L$1;
    public CinemetaMetaInfo L$2;
    public TmdbEnrichment L$3;
    public int I$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeA(HomeViewModel homeViewModel, s3.d_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing with Integer.MIN_VALUE keeps label's low bits and only sets its top bit, so label
        // becomes negative.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchMovie(null, this);
    }
}
