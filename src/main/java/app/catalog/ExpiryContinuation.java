/*
 * Keeps a ChannelRepository and a long for ChannelRepository.expire while it is suspended.
 */
package app.catalog;

public final class ExpiryContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public long J$0;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public ExpiryContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set, then expire is re-entered with zero and this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.expire(0L, this);
    }
}
