package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sync2.CinemetaMetaInfo

/**
 * Загружает данные для элемента из [itemState] через [load] и кладёт их в [infoState].
 * Без элемента ничего не делает; при ошибке пишет null.
 */
internal suspend fun loadState(
    itemState: State<PopularItem?>,
    infoState: MutableState<CinemetaMetaInfo?>,
    load: suspend (PopularItem) -> CinemetaMetaInfo?,
) {
    // With no item the function returns early, so infoState keeps its previous value rather than
    // being cleared.
    val item = itemState.value ?: return
    val loaded = runCatching { load(item) }.getOrNull()
    infoState.value = loaded
}
