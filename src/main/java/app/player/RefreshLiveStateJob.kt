/*
 * Coroutine body that makes two repository calls in order for one StreamInfo. First it calls
 * refreshEntry with the streamId, then loadEntry with streamId, providerName and ListUtils.LIVE.
 * label records the resume point: 0 at start, 1 after the refresh, 2 after the load. A suspension
 * in either call therefore resumes at the following step, and the load's result becomes the job's
 * result.
 */
package app.player

import app.player2.PlayerViewModel

import app.catalog.ChannelRepository
import app.model.ListUtils
import app.model.StreamInfo

/**
 * Refreshes the entry, then loads it in live mode.
 */
class RefreshLiveStateJob(
    val owner: PlayerViewModel,
    completion: r3.d_2?,
    val entry: StreamInfo
) : t3.i_2(1, completion), B3.k_2 {
    var label = 0

    /**
     * Each run gets a fresh instance carrying the same owner and entry. invoke builds one and
     * starts its body with Unit.
     */
    override fun create(completion: r3.d_2): r3.d_2 {
        return RefreshLiveStateJob(owner, completion, entry)
    }

    override fun invoke(value: Any?): Any? {
        return (create(value as r3.d_2) as RefreshLiveStateJob).invokeSuspend(n3.r_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = s3.a_2.COROUTINE_SUSPENDED
        val step = label
        val info = entry
        val vm = owner
        if (step != 0) {
            if (step != 1) {
                if (step != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Resuming at 2 means the load has finished, so the resumed value is returned as
                // the result.
                a2.a_2.K(result)
                return result
            }
            a2.a_2.K(result)
        } else {
            a2.a_2.K(result)
            val repository = vm.repository
            // label is set before the call, so a suspended refresh resumes into the load step
            // below instead of refreshing again.
            label = 1
            if ((repository as ChannelRepository).refreshEntry(info.streamId, this) == suspended) {
                return suspended
            }
        }
        val repository = vm.repository
        val mode = ListUtils.LIVE
        label = 2
        // label 2 is set first so a suspended load resumes straight to returning its value.
        val loaded = (repository as ChannelRepository).loadEntry(info.streamId, info.providerName, this, mode)
        if (loaded == suspended) {
            return suspended
        }
        return loaded
    }
}
