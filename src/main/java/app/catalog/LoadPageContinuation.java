/*
 * Keeps the locals of the static ChannelRepository.loadPage between suspensions: the repository, a
 * CatalogSource, an ArrayList being filled, a long and an int.
 */
package app.catalog;

import java.util.ArrayList;

public final class LoadPageContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public model.CatalogSource L$1;
    public ArrayList L$2;
    public long J$0;
    public int I$0;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public LoadPageContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value is recorded and label's sign bit set, then loadPage is called with the
        // owner, null and this object.
        this.label |= Integer.MIN_VALUE;
        return ChannelRepository.loadPage(this.this$0, null, this);
    }
}
