package app.player2

import kotlin.jvm.internal.Ref

internal class UrlSelectionCallback(
    private val player: LivePlayer,
    private val channelId: String,
    private val channelName: String,
    private val streamId: Long,
    private val programTitle: Ref.ObjectRef<*>
) : Function1<String, Unit> {
    override operator fun invoke(url: String) {
        // programTitle is read when the callback runs, so later changes to the ref are seen, and a
        // null element is passed on as null.
        val title = programTitle.element as String?
        player.playChannel(streamId, channelId, url, channelName, title)
    }
}
