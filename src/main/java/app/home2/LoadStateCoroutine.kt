package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sync2.CinemetaMetaInfo

/**
 * Загружает данные для элемента из [field] через [load] и кладёт их в [liveRef].
 * Без элемента ничего не делает; при ошибке пишет null.
 */
internal suspend fun loadState(
    field: State<PopularItem?>,
    liveRef: MutableState<CinemetaMetaInfo?>,
    load: suspend (PopularItem) -> CinemetaMetaInfo?,
) {
    // With no item the function returns early, so liveRef keeps its previous value rather than
    // being cleared.
    val item = field.value ?: return
    val loaded = runCatching { load(item) }.getOrNull()
    liveRef.value = loaded
}
