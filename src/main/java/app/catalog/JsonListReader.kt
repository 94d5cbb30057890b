/*
 * Streams a JSON array response and decodes one element at a time with a Moshi adapter for type.
 */
package app.catalog

import com.squareup.moshi.JsonReader

/**
 * Lit en flux un tableau JSON et mappe chaque objet via [map], un objet à la
 * fois ; les objets nuls ou mappés à null sont ignorés.
 */
internal suspend fun <T : Any, R : Any> ChannelRepository.readList(
    type: Class<T>,
    path: String,
    map: (T) -> R?,
): List<R> {
    val adapter = moshi.adapter(type)
    val out = ArrayList<R>()
    // use closes both the body and the reader even when parsing throws.
    api.fetch(path).use { body ->
        JsonReader.of(body.source()).use { reader ->
            reader.beginArray()
            while (reader.hasNext()) {
                adapter.fromJson(reader)?.let(map)?.let(out::add)
            }
            reader.endArray()
        }
    }
    return out
}
