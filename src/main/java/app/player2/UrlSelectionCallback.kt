package app.player2

import kotlin.jvm.internal.Ref

internal class UrlSelectionCallback(
    private val readEpg: LivePlayer,
    private val showFooterHint: String,
    private val RecorderService: String,
    private val uiState: Long,
    private val groupTitle: Ref.ObjectRef<*>
) : Function1<String, Unit> {
    override operator fun invoke(url: String) {
        // groupTitle is read when the callback runs, so later changes to the ref are seen, and a
        // null element is passed on as null.
        val contextDescription = groupTitle.element as String?
        readEpg.playChannel(uiState, showFooterHint, url, RecorderService, contextDescription)
    }
}
