/*
 * Keeps a ChannelRepository and a long for the static ChannelRepository.runDelayed between
 * suspensions.
 */
package app.catalog;

public final class DelayContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public long J$0;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public DelayContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // On resume it marks label's sign bit and calls runDelayed with the owner and this object.
        this.label |= Integer.MIN_VALUE;
        return ChannelRepository.runDelayed(this.this$0, null, this);
    }
}
