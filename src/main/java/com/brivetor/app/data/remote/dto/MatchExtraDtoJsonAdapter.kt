/*
 * Converts between JSON objects and MatchExtraDto for Moshi. The constructor resolves one delegate
 * adapter per field type from the Moshi instance. fromJson reads the object's names in any order,
 * routes each value to its delegate, and records in a bit mask which of the twenty parameters were
 * seen. If every name was seen it calls the constructor directly; otherwise it passes the mask to
 * Kotlin's defaults constructor, which is found by reflection once and cached. toJson writes all
 * twenty fields back in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

/**
 * Needs a Moshi that can build adapters for every nested DTO type used below; the lookups run in
 * the property initializers, so a missing adapter fails when this adapter is constructed, not on
 * the first parse.
 */
class MatchExtraDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchExtraDto>() {
    /**
     * The position in this list is both the index selectName returns and the bit number cleared in
     * mask0, so the when branches, the bit constants and the constructor order all follow it;
     * inserting a name means shifting all three. For example, "stats" is index 9 and clears 0x200.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok",
        "found", "status", "score", "venue", "city", "attendance", "referee",
        "lineups", "stats", "events", "table", "form", "periods", "records",
        "short", "leaders", "plays", "series", "tables")

    /**
     * Shared by ok and found; the third argument only names the field in lookup error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "ok")

    private val nullableMatchExtraStatusDtoAdapter: JsonAdapter<MatchExtraStatusDto?> =
        moshi.adapter(MatchExtraStatusDto::class.java, emptySet(), "status")

    private val nullableMatchExtraScoreDtoAdapter: JsonAdapter<MatchExtraScoreDto?> =
        moshi.adapter(MatchExtraScoreDto::class.java, emptySet(), "score")

    /**
     * One String adapter serves venue, city, referee and series; the name passed is just the first
     * field that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "venue")

    /**
     * Uses the boxed Int type so that attendance can hold a JSON null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "attendance")

    private val listOfMatchLineupDtoAdapter: JsonAdapter<List<MatchLineupDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchLineupDto::class.java),
        emptySet(), "lineups")

    private val listOfMatchExtraStatDtoAdapter: JsonAdapter<List<MatchExtraStatDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchExtraStatDto::class.java),
        emptySet(), "stats")

    private val listOfMatchExtraEventDtoAdapter: JsonAdapter<List<MatchExtraEventDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchExtraEventDto::class.java),
        emptySet(), "events")

    private val nullableMatchTableDtoAdapter: JsonAdapter<MatchTableDto?> =
        moshi.adapter(MatchTableDto::class.java, emptySet(), "table")

    /**
     * Types builds the nested Map<String, List<MatchFormDto>> type so Moshi resolves the element
     * types rather than reading untyped maps and lists.
     */
    private val mapOfStringListOfMatchFormDtoAdapter: JsonAdapter<Map<String, List<MatchFormDto>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(List::class.java, MatchFormDto::class.java)), emptySet(),
        "form")

    private val nullableMatchPeriodsDtoAdapter: JsonAdapter<MatchPeriodsDto?> =
        moshi.adapter(MatchPeriodsDto::class.java, emptySet(), "periods")

    /**
     * Shared by records and short, which are read and written the same way.
     */
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        String::class.java), emptySet(), "records")

    private val listOfMatchLeaderDtoAdapter: JsonAdapter<List<MatchLeaderDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchLeaderDto::class.java),
        emptySet(), "leaders")

    private val listOfMatchPlayDtoAdapter: JsonAdapter<List<MatchPlayDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchPlayDto::class.java),
        emptySet(), "plays")

    private val listOfMatchGroupTableDtoAdapter: JsonAdapter<List<MatchGroupTableDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MatchGroupTableDto::class.java),
        emptySet(), "tables")

    @Volatile
    private var constructorRef: Constructor<MatchExtraDto>? = null

    /**
     * Starts with every field at null or false and mask0 at all ones, and each name read clears
     * its bit. A repeated name is read again and the later value wins. Names that never appear
     * leave their variable at the start value but their bit set, which tells the defaults
     * constructor to use the declared default.
     */
    override fun fromJson(reader: JsonReader): MatchExtraDto {
        var ok: Boolean = false
        var found: Boolean = false
        var status: MatchExtraStatusDto? = null
        var score: MatchExtraScoreDto? = null
        var venue: String? = null
        var city: String? = null
        var attendance: Int? = null
        var referee: String? = null
        var lineups: List<MatchLineupDto>? = null
        var stats: List<MatchExtraStatDto>? = null
        var events: List<MatchExtraEventDto>? = null
        var table: MatchTableDto? = null
        var form: Map<String, List<MatchFormDto>>? = null
        var periods: MatchPeriodsDto? = null
        var records: Map<String, String?>? = null
        var short: Map<String, String?>? = null
        var leaders: List<MatchLeaderDto>? = null
        var plays: List<MatchPlayDto>? = null
        var series: String? = null
        var tables: List<MatchGroupTableDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
                0 -> {
                    // ok and found are non-null: an explicit JSON null throws a JsonDataException
                    // that names the field and the reader path, while a missing key is left to the
                    // default.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)
                    // ANDing with the inverted constant clears only this field's bit; for example,
                    // -1 and not 0x1 gives 0xFFFFFFFE.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    found = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("found",
                        "found", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // Nullable object fields accept an explicit null and still clear their bit, so
                    // a sent null replaces any constructor default rather than falling back to it.
                    status = nullableMatchExtraStatusDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    score = nullableMatchExtraScoreDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    venue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    city = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    attendance = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    referee = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    // List and map fields reject an explicit null the same way ok does; only
                    // absence of the key falls back to the default.
                    lineups = listOfMatchLineupDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineups",
                        "lineups", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    stats = listOfMatchExtraStatDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stats",
                        "stats", reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    events = listOfMatchExtraEventDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events",
                        "events", reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    table = nullableMatchTableDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    form = mapOfStringListOfMatchFormDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("form",
                        "form", reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    periods = nullableMatchPeriodsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    records = mapOfStringNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("records",
                        "records", reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    // short reuses the records adapter and follows the same null rule.
                    short = mapOfStringNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("short",
                        "short", reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    leaders = listOfMatchLeaderDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leaders",
                        "leaders", reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    plays = listOfMatchPlayDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plays",
                        "plays", reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    series = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    tables = listOfMatchGroupTableDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tables",
                        "tables", reader)
                    mask0 = mask0 and 0x00080000.inv()
                }
            }
        }
        reader.endObject()
        // The twenty fields clear bits 0 through 19, so if all were present -1 becomes 0xFFF00000,
        // and any other value means at least one name was missing. For example, with only "tables"
        // absent, bit 19 stays set, mask0 is 0xFFF80000, and parsing takes the reflective path.
        if (mask0 == 0xfff00000.toInt()) {
            // All parameters default value are present: invoke the constructor directly.
            return MatchExtraDto(
                ok = ok,
                found = found,
                status = status,
                score = score,
                venue = venue,
                city = city,
                attendance = attendance,
                referee = referee,
                lineups = lineups as List<MatchLineupDto>,
                stats = stats as List<MatchExtraStatDto>,
                events = events as List<MatchExtraEventDto>,
                table = table,
                form = form as Map<String, List<MatchFormDto>>,
                periods = periods,
                records = records as Map<String, String>,
                short = short as Map<String, String>,
                leaders = leaders as List<MatchLeaderDto>,
                plays = plays as List<MatchPlayDto>,
                series = series,
                tables = tables as List<MatchGroupTableDto>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            // The parameter list must match the primary constructor followed by an Int mask and a
            // DefaultConstructorMarker, the shape Kotlin gives its defaults constructor. Here ok
            // and found are primitive boolean and attendance is a boxed Integer.
            if (localConstructor == null) {
                localConstructor = MatchExtraDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    MatchExtraStatusDto::class.java,
                    MatchExtraScoreDto::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    MatchTableDto::class.java,
                    Map::class.java,
                    MatchPeriodsDto::class.java,
                    Map::class.java,
                    Map::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                )
                this.constructorRef = localConstructor
            }
            // Passes the mask with bits still set for the missing names; for those parameters the
            // constructor ignores the placeholder (null or false) and computes the declared
            // default. The marker argument is always null.
            return localConstructor.newInstance(
                ok,
                found,
                status,
                score,
                venue,
                city,
                attendance,
                referee,
                lineups,
                stats,
                events,
                table,
                form,
                periods,
                records,
                short,
                leaders,
                plays,
                series,
                tables,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Writes every field in options order, whether or not it holds a default value. Null fields go
     * through the nullable adapters, and whether they appear as JSON null depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MatchExtraDto?) {
        // A null top-level value is rejected here; callers that need to write null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("found")
        booleanAdapter.toJson(writer, value.found)
        writer.name("status")
        nullableMatchExtraStatusDtoAdapter.toJson(writer, value.status)
        writer.name("score")
        nullableMatchExtraScoreDtoAdapter.toJson(writer, value.score)
        writer.name("venue")
        nullableStringAdapter.toJson(writer, value.venue)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("attendance")
        nullableIntAdapter.toJson(writer, value.attendance)
        writer.name("referee")
        nullableStringAdapter.toJson(writer, value.referee)
        writer.name("lineups")
        listOfMatchLineupDtoAdapter.toJson(writer, value.lineups)
        writer.name("stats")
        listOfMatchExtraStatDtoAdapter.toJson(writer, value.stats)
        writer.name("events")
        listOfMatchExtraEventDtoAdapter.toJson(writer, value.events)
        writer.name("table")
        nullableMatchTableDtoAdapter.toJson(writer, value.table)
        writer.name("form")
        mapOfStringListOfMatchFormDtoAdapter.toJson(writer, value.form)
        writer.name("periods")
        nullableMatchPeriodsDtoAdapter.toJson(writer, value.periods)
        writer.name("records")
        mapOfStringNullableStringAdapter.toJson(writer, value.records)
        writer.name("short")
        mapOfStringNullableStringAdapter.toJson(writer, value.short)
        writer.name("leaders")
        listOfMatchLeaderDtoAdapter.toJson(writer, value.leaders)
        writer.name("plays")
        listOfMatchPlayDtoAdapter.toJson(writer, value.plays)
        writer.name("series")
        nullableStringAdapter.toJson(writer, value.series)
        writer.name("tables")
        listOfMatchGroupTableDtoAdapter.toJson(writer, value.tables)
        writer.endObject()
    }

    /**
     * The capacity of 35 is exactly the length of the resulting string.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("MatchExtraDto").append(')')
        }
}
