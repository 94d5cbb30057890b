/*
 * Keeps a ChannelRepository and a CountRequest for ChannelRepository.count between suspensions.
 */
package app.catalog;

public final class CountContinuation extends t3.c_2 {
    public ChannelRepository L$0;
    public model.CountRequest L$1;
    public Object result;
    public int label;
    public final ChannelRepository this$0;

    public CountContinuation(ChannelRepository channelRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = channelRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.this$0.count(null, this);
        // If count returns COROUTINE_SUSPENDED, that marker passes through unwrapped. Any other
        // result is wrapped in n3.m_2 first.
        return outcome == s3.a_2.COROUTINE_SUSPENDED ? outcome : new n3.m_2(outcome);
    }
}
