/*
 * Keeps a ChannelRepository and a RepositoryConfig for ChannelRepository.refresh while it is
 * suspended.
 */
package app.catalog;

public final class RefreshContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public model.RepositoryConfig L$1;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public RefreshContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before refresh is re-entered with this object as its
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refresh(null, this);
    }
}
