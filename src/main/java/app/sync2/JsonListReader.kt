/*
 * Streams a JSON array from the source at url, decoding elements one at a time with Moshi and
 * keeping only what the mapper accepts.
 */
package app.sync2

import com.squareup.moshi.JsonReader

/** Reads a JSON array and maps items. */
suspend fun <T> ChannelRepository.readJsonList(
    targetType: Class<T>,
    url: String,
    mapper: (T?) -> T?
): MutableList<T> {
    val adapter = moshi.adapter(targetType)
    return xtreamApi.openSource(url).use { responseBody ->
        val src = responseBody.source()
        JsonReader.of(src).use { reader ->
            val result = ArrayList<T>()
            reader.beginArray()
            while (reader.hasNext()) {
                // A null element is skipped before the mapper sees it, and a null mapper result is
                // dropped too.
                val item = adapter.fromJson(reader) ?: continue
                val validated = mapper(item)
                if (validated != null) result.add(validated)
            }
            reader.endArray()
            result
        }
    }
}
