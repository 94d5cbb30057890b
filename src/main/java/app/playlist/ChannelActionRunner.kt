/*
 * Invoked with no argument, it queues through handleEvent a Room call that runs a
 * LongStringUpdateCallable built from the channel's id and name; the two kinds differ only in that
 * callable's last argument.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import androidx.room.CoroutinesRoom
import app.catalog.Channel
import app.data.query.LongStringUpdateCallable
import com.brivetor.app.data.local.IptvDatabase_Impl

/** Channel sheet actions that update the channel in the database, chosen by `kind`; each one closes the sheet. */
internal class ChannelActionRunner(
    private val viewModel: LiveTvViewModel,
    private val channel: Channel,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val ch = channel
                viewModel.handleEvent {
                    val store = viewModel.programStore
                    // The true argument makes Room run the callable inside a transaction on the
                    // cast database.
                    CoroutinesRoom.execute(
                        store.database as IptvDatabase_Impl,
                        true,
                        LongStringUpdateCallable(store, ch.id, ch.name, 1),
                    )
                }
                // The sheet is cleared as soon as handleEvent returns, without waiting for the
                // update's result.
                state.value = null
            }
            else -> {
                val ch = channel
                viewModel.handleEvent {
                    val store = viewModel.programStore
                    // Any kind other than 0 lands here and passes 0 instead of 1.
                    CoroutinesRoom.execute(
                        store.database as IptvDatabase_Impl,
                        true,
                        LongStringUpdateCallable(store, ch.id, ch.name, 0),
                    )
                }
                state.value = null
            }
        }
    }
}
