/*
 * Maps LocalEditorApprovalPoll to and from a JSON object whose only key is request_id. Other keys
 * are skipped on read, and a null or absent request_id throws.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocalEditorApprovalPollJsonAdapter(moshi: Moshi) : JsonAdapter<LocalEditorApprovalPoll>() {
    private val options: JsonReader.Options = JsonReader.Options.of("request_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "request_id")

    override fun fromJson(reader: JsonReader): LocalEditorApprovalPoll {
        var requestId: String? = null
        reader.beginObject()
        // The when is the whole loop body. selectName returns 0 only for request_id and -1 for any
        // other key, whose name and value are then skipped.
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request_id", "request_id", reader)
            -1 -> { reader.skipName(); reader.skipValue() }
        }
        reader.endObject()
        // This runs only after endObject, so an absent request_id is reported as a missingProperty
        // error once the whole object has been read.
        return LocalEditorApprovalPoll(requestId ?: throw Util.missingProperty("request_id", "request_id", reader))
    }

    override fun toJson(writer: JsonWriter, value: LocalEditorApprovalPoll?) {
        // Null values are refused; a caller must wrap this adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("request_id")
        stringAdapter.toJson(writer, value.request_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LocalEditorApprovalPoll)"
}
