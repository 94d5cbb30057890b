package app.network

import com.brivetor.app.data.remote.EmptyEpisodesMap
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import e3.p_2
import java.lang.reflect.Type

/**
 * Handles types qualified with [EmptyEpisodesMap]: the next adapter is looked up without that
 * qualifier and returned wrapped.
 */
object EpisodesJsonAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.none { it is EmptyEpisodesMap }) return null
        val delegate = moshi.nextAdapter<Any>(this, type, annotations.filterNot { it is EmptyEpisodesMap }.toSet())
        return p_2(delegate, 3)
    }
}
