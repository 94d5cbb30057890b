/*
 * Keeps a ChannelRepository and a string for ChannelRepository.fetchPage while it is suspended.
 */
package app.catalog;

public final class PagingContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public String L$1;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public PagingContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before fetchPage is re-entered with a zero, two nulls and
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchPage(0L, null, this, null);
    }
}
