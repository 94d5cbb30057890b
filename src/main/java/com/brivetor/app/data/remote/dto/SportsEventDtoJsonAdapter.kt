/*
 * Converts JSON event objects to and from SportsEventDto with Moshi, mapping 22 JSON keys such as
 * idEvent and strHomeTeam onto the DTO's properties. Reading matches each key against a prebuilt
 * options table and decodes every value through one shared nullable-string adapter. It also
 * records in an int bitmask which keys appeared. When all 22 appeared it calls the primary
 * constructor directly. Otherwise it calls the Kotlin default-arguments constructor, looked up
 * once by reflection and cached, so absent keys take their declared defaults. Writing emits all 22
 * keys in the same order as the options table.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Instances can be reused across calls; the only state that changes after construction is the
 * cached constructor reference.
 */
@Suppress("unused")
class SportsEventDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SportsEventDto>() {
        /**
         * Order matters: selectName returns the index of the matching string, and the when
         * branches and mask bits in fromJson use those same indices. Inserting or reordering a key
         * here must be mirrored there; for example "strStatus" is index 15, which clears bit
         * 32768.
         */
        private val options: JsonReader.Options =
            JsonReader.Options.of(
                "idEvent",
                "strEvent",
                "strSport",
                "strLeague",
                "idLeague",
                "strLeagueBadge",
                "strHomeTeam",
                "strAwayTeam",
                "strHomeTeamBadge",
                "strAwayTeamBadge",
                "intHomeScore",
                "intAwayScore",
                "strTimestamp",
                "dateEvent",
                "strTime",
                "strStatus",
                "strCountry",
                "strThumb",
                "idHomeTeam",
                "idAwayTeam",
                "strVenue",
                "strDescriptionEN",
            )

        /**
         * One adapter serves all 22 properties because each is a nullable String; the "id"
         * argument names the field for Moshi's error reporting.
         */
        private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(
                String::class.java,
                emptySet(),
                "id",
            )

        @Volatile
        private var constructorRef: Constructor<SportsEventDto>? = null

        /**
         * Expects the reader to be positioned at the start of a JSON object; beginObject throws if
         * it is not.
         */
        override fun fromJson(reader: JsonReader): SportsEventDto {
            // Every local starts as null, so an absent key and a key present with JSON null both
            // leave null here; only the mask tells the two cases apart.
            var id: String? = null
            var name: String? = null
            var sport: String? = null
            var league: String? = null
            var leagueId: String? = null
            var leagueBadge: String? = null
            var homeTeam: String? = null
            var awayTeam: String? = null
            var homeBadge: String? = null
            var awayBadge: String? = null
            var homeScore: String? = null
            var awayScore: String? = null
            var timestamp: String? = null
            var date: String? = null
            var time: String? = null
            var status: String? = null
            var country: String? = null
            var thumb: String? = null
            var homeTeamId: String? = null
            var awayTeamId: String? = null
            var venue: String? = null
            var description: String? = null

            // Each cleared bit marks a property that was present in the JSON.
            var mask = -1

            reader.beginObject()
            while (reader.hasNext()) {
                // selectName yields the key's index in options, or -1 for any key not listed
                // there.
                when (reader.selectName(options)) {
                    -1 -> {
                        // Both the name and its whole value are skipped, so unknown nested objects
                        // or arrays do not throw the loop out of step.
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // A JSON null is stored as null and still clears the bit, so an explicit
                        // null overrides the property's default instead of falling back to it.
                        id = nullableStringAdapter.fromJson(reader)
                        // 1.inv() is all ones except bit 0; each branch for index n clears bit n
                        // in the same way, using (1 shl n).inv().
                        mask = mask and 1.inv()
                    }

                    1 -> {
                        // A repeated key overwrites the earlier value, and clearing its
                        // already-cleared bit again changes nothing.
                        name = nullableStringAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }

                    2 -> {
                        sport = nullableStringAdapter.fromJson(reader)
                        mask = mask and 4.inv()
                    }

                    3 -> {
                        league = nullableStringAdapter.fromJson(reader)
                        mask = mask and 8.inv()
                    }

                    4 -> {
                        leagueId = nullableStringAdapter.fromJson(reader)
                        mask = mask and 16.inv()
                    }

                    5 -> {
                        leagueBadge = nullableStringAdapter.fromJson(reader)
                        mask = mask and 32.inv()
                    }

                    6 -> {
                        homeTeam = nullableStringAdapter.fromJson(reader)
                        mask = mask and 64.inv()
                    }

                    7 -> {
                        awayTeam = nullableStringAdapter.fromJson(reader)
                        mask = mask and 128.inv()
                    }

                    8 -> {
                        homeBadge = nullableStringAdapter.fromJson(reader)
                        mask = mask and 256.inv()
                    }

                    9 -> {
                        awayBadge = nullableStringAdapter.fromJson(reader)
                        mask = mask and 512.inv()
                    }

                    10 -> {
                        homeScore = nullableStringAdapter.fromJson(reader)
                        mask = mask and 1024.inv()
                    }

                    11 -> {
                        awayScore = nullableStringAdapter.fromJson(reader)
                        mask = mask and 2048.inv()
                    }

                    12 -> {
                        timestamp = nullableStringAdapter.fromJson(reader)
                        mask = mask and 4096.inv()
                    }

                    13 -> {
                        date = nullableStringAdapter.fromJson(reader)
                        mask = mask and 8192.inv()
                    }

                    14 -> {
                        time = nullableStringAdapter.fromJson(reader)
                        mask = mask and 16384.inv()
                    }

                    15 -> {
                        status = nullableStringAdapter.fromJson(reader)
                        // -32769 equals 32768.inv(), which clears bit 15; the branches from here
                        // on write the complement as a literal.
                        mask = mask and -32769
                    }

                    16 -> {
                        country = nullableStringAdapter.fromJson(reader)
                        mask = mask and -65537
                    }

                    17 -> {
                        thumb = nullableStringAdapter.fromJson(reader)
                        mask = mask and -131073
                    }

                    18 -> {
                        homeTeamId = nullableStringAdapter.fromJson(reader)
                        mask = mask and -262145
                    }

                    19 -> {
                        awayTeamId = nullableStringAdapter.fromJson(reader)
                        mask = mask and -524289
                    }

                    20 -> {
                        venue = nullableStringAdapter.fromJson(reader)
                        mask = mask and -1048577
                    }

                    21 -> {
                        description = nullableStringAdapter.fromJson(reader)
                        // -2097153 clears bit 21, the last of the 22 property bits, numbered 0
                        // through 21.
                        mask = mask and -2097153
                    }

                }
            }
            // Consumes the closing brace, so the reader is left just after this object for the
            // caller.
            reader.endObject()
            // -4194304 is -1 with bits 0 through 21 cleared, equal to -(1 shl 22), so this holds
            // only when every key appeared. If only strVenue is missing, bit 20 stays set and mask
            // is -3145728, which takes the else branch.
            if (mask == -4194304) {
                // With every value supplied, no defaults are needed and no reflection is involved.
                return SportsEventDto(
                    id = id,
                    name = name,
                    sport = sport,
                    league = league,
                    leagueId = leagueId,
                    leagueBadge = leagueBadge,
                    homeTeam = homeTeam,
                    awayTeam = awayTeam,
                    homeBadge = homeBadge,
                    awayBadge = awayBadge,
                    homeScore = homeScore,
                    awayScore = awayScore,
                    timestamp = timestamp,
                    date = date,
                    time = time,
                    status = status,
                    country = country,
                    thumb = thumb,
                    homeTeamId = homeTeamId,
                    awayTeamId = awayTeamId,
                    venue = venue,
                    description = description,
                )
            } else {
                // Missing properties fall back to their defaults via the synthetic constructor.
                val localConstructor: Constructor<SportsEventDto> =
                    this.constructorRef ?: SportsEventDto::class.java
                        .getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType!!,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
                // Arguments are the 22 values in declaration order, then the mask, then null for
                // the marker parameter. Set bits tell the constructor which arguments to replace
                // with defaults. For example, with only idEvent missing, mask is -4194303, and bit
                // 0 makes the constructor ignore the null id and use its default.
                return localConstructor.newInstance(
                    id,
                    name,
                    sport,
                    league,
                    leagueId,
                    leagueBadge,
                    homeTeam,
                    awayTeam,
                    homeBadge,
                    awayBadge,
                    homeScore,
                    awayScore,
                    timestamp,
                    date,
                    time,
                    status,
                    country,
                    thumb,
                    homeTeamId,
                    awayTeamId,
                    venue,
                    description,
                    mask,
                    null,
                )
            }
        }

        /**
         * Writes every property under its JSON key, in options order, including properties that
         * are null; each value, null or not, goes through nullableStringAdapter.
         */
        override fun toJson(
            writer: JsonWriter,
            value_: SportsEventDto?,
        ) {
            // The parameter admits null only to match JsonAdapter's signature. A null DTO throws
            // before anything is written, so the writer is left unchanged.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }

            writer.beginObject()
            // Keys here must match the options strings exactly; otherwise an object written by
            // this method would not read back into the same properties.
            writer.name("idEvent")
            nullableStringAdapter.toJson(writer, value_.id)

            writer.name("strEvent")
            nullableStringAdapter.toJson(writer, value_.name)

            writer.name("strSport")
            nullableStringAdapter.toJson(writer, value_.sport)

            writer.name("strLeague")
            nullableStringAdapter.toJson(writer, value_.league)

            writer.name("idLeague")
            nullableStringAdapter.toJson(writer, value_.leagueId)

            writer.name("strLeagueBadge")
            nullableStringAdapter.toJson(writer, value_.leagueBadge)

            writer.name("strHomeTeam")
            nullableStringAdapter.toJson(writer, value_.homeTeam)

            writer.name("strAwayTeam")
            nullableStringAdapter.toJson(writer, value_.awayTeam)

            writer.name("strHomeTeamBadge")
            nullableStringAdapter.toJson(writer, value_.homeBadge)

            writer.name("strAwayTeamBadge")
            nullableStringAdapter.toJson(writer, value_.awayBadge)

            // Scores are carried as strings on both sides, so no numeric conversion happens when
            // reading or writing.
            writer.name("intHomeScore")
            nullableStringAdapter.toJson(writer, value_.homeScore)

            writer.name("intAwayScore")
            nullableStringAdapter.toJson(writer, value_.awayScore)

            writer.name("strTimestamp")
            nullableStringAdapter.toJson(writer, value_.timestamp)

            writer.name("dateEvent")
            nullableStringAdapter.toJson(writer, value_.date)

            writer.name("strTime")
            nullableStringAdapter.toJson(writer, value_.time)

            writer.name("strStatus")
            nullableStringAdapter.toJson(writer, value_.status)

            writer.name("strCountry")
            nullableStringAdapter.toJson(writer, value_.country)

            writer.name("strThumb")
            nullableStringAdapter.toJson(writer, value_.thumb)

            writer.name("idHomeTeam")
            nullableStringAdapter.toJson(writer, value_.homeTeamId)

            writer.name("idAwayTeam")
            nullableStringAdapter.toJson(writer, value_.awayTeamId)

            writer.name("strVenue")
            nullableStringAdapter.toJson(writer, value_.venue)

            writer.name("strDescriptionEN")
            nullableStringAdapter.toJson(writer, value_.description)

            // Closes the object opened above; beginObject and endObject must stay paired, or the
            // writer's nesting breaks for the caller.
            writer.endObject()
        }

        override fun toString(): String = "GeneratedJsonAdapter(SportsEventDto)"
    }
