/*
 * Converts XtreamCategoryDto to and from a JSON object with the keys category_id, category_name
 * and parent_id. Both string keys are required and non-null, while parent_id may be null and has a
 * declared default. Reading tracks only whether parent_id appeared. If it did, the primary
 * constructor receives the value as read; if not, a cached reflective defaulting constructor is
 * called with a mask so that the declared default applies.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class XtreamCategoryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamCategoryDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("category_id", "category_name", "parent_id")

    /**
     * A single string adapter reads and writes both category_id and category_name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "categoryId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "parentId")

    @Volatile
    private var constructorRef: Constructor<XtreamCategoryDto>? = null

    override fun fromJson(reader: JsonReader): XtreamCategoryDto {
        // Only bit 2, for parent_id, is ever cleared: -1 means parent_id was absent, and -5 (every
        // bit except value 4) means it was read.
        var i = -1
        reader.beginObject()
        var categoryId: String? = null
        var categoryName: String? = null
        var parentId: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at once, whereas an absent key is reported
                    // only after the whole object has been read.
                    categoryId = stringAdapter.fromJson(reader)
                    if (categoryId == null)
                        throw Util.unexpectedNull("categoryId", "category_id", reader)
                }
                1 -> {
                    categoryName = stringAdapter.fromJson(reader)
                    if (categoryName == null)
                        throw Util.unexpectedNull("categoryName", "category_name", reader)
                }
                2 -> {
                    parentId = nullableIntAdapter.fromJson(reader)
                    // Set even when the value is a JSON null, because a null that is present
                    // replaces the default.
                    i = -5;
                }
            }
        }
        reader.endObject();
        // parent_id was present, so the primary constructor can be used directly
        if (i == -5) {
            // These checks also narrow categoryId and categoryName to non-null for the constructor
            // call.
            if (categoryId == null)
                throw Util.missingProperty("categoryId", "category_id", reader)
            if (categoryName == null)
                throw Util.missingProperty("categoryName", "category_name", reader)
            return XtreamCategoryDto(categoryId, categoryName, parentId)

        } else {
            val localConstructor: Constructor<XtreamCategoryDto>? = constructorRef
            // Looked up once and cached in constructorRef; the trailing Int and marker parameters
            // carry the mask and the placeholder of the defaulting constructor.
            val constructor = localConstructor ?: XtreamCategoryDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            if (categoryId == null) throw Util.missingProperty(
                "categoryId",
                "category_id",
                reader
            )
            if (categoryName == null) throw Util.missingProperty(
                "categoryName",
                "category_name",
                reader
            )
            // With i = -1, bit 2 is set, so parentId takes its declared default rather than the
            // null held here.
            val resultInstance: XtreamCategoryDto =
                constructor.newInstance(categoryId, categoryName, parentId, i, null)

            return resultInstance

        }
    }

    override fun toJson(writer: JsonWriter, value_: XtreamCategoryDto?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("category_id")
        stringAdapter.toJson(writer, value_.categoryId)
        writer.name("category_name")
        stringAdapter.toJson(writer, value_.categoryName)
        writer.name("parent_id")
        // parentId may be null, and the writer's null-serialization setting then decides whether
        // parent_id is written.
        nullableIntAdapter.toJson(writer, value_.parentId)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(XtreamCategoryDto)") }
}
