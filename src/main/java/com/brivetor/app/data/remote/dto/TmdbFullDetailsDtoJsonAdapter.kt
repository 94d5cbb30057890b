/*
 * Converts a full title's details JSON object to and from TmdbFullDetailsDto with Moshi. Each
 * field is handled by a delegate adapter fetched once from the Moshi instance in the constructor.
 * fromJson matches each key against the options list, stores the value in a local and clears a bit
 * in mask0 for every optional parameter it sees. After the object ends, it calls the constructor
 * directly when every optional key was present; otherwise it calls Kotlin's default-arguments
 * constructor through reflection and passes the mask, so missing parameters take their declared
 * defaults. toJson writes all twenty-two keys in the same order as options, and the reflective
 * constructor is looked up on first need and cached in constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds one delegate adapter per distinct property type and reuses it for every field of that
 * type.
 */
class TmdbFullDetailsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbFullDetailsDto>() {
    /**
     * Each name's position is the index selectName returns, and both the when branches in fromJson
     * and the mask bits depend on it, so reordering, inserting or removing a name means updating
     * those branches and the expected mask together; the entries are the snake_case JSON keys, not
     * the Kotlin property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status",
            "title", "name", "poster_path", "backdrop_path", "overview", "vote_average",
            "release_date", "first_air_date", "imdb_id", "runtime", "credits", "videos",
            "similar", "recommendations", "reviews", "production_companies", "networks",
            "keywords", "release_dates", "content_ratings")

    /**
     * Adapter for the required id, requested with the primitive int type, unlike the nullable
     * adapters below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    /**
     * Shared by all nine string fields, from status through imdb_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "status")

    /**
     * Requested with the boxed Double type so that a JSON null can be read as null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "voteAverage")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "runtime")

    private val nullableTmdbCreditsDtoAdapter: JsonAdapter<TmdbCreditsDto?> =
            moshi.adapter(TmdbCreditsDto::class.java, emptySet(), "credits")

    private val nullableTmdbVideosDtoAdapter: JsonAdapter<TmdbVideosDto?> =
            moshi.adapter(TmdbVideosDto::class.java, emptySet(), "videos")

    /**
     * Serves both similar and recommendations, which share this shape.
     */
    private val nullableTmdbSearchResponseDtoAdapter: JsonAdapter<TmdbSearchResponseDto?> =
            moshi.adapter(TmdbSearchResponseDto::class.java, emptySet(), "similar")

    private val nullableTmdbReviewsDtoAdapter: JsonAdapter<TmdbReviewsDto?> =
            moshi.adapter(TmdbReviewsDto::class.java, emptySet(), "reviews")

    /**
     * Built from a parameterized List<TmdbCompanyDto> type and shared by production_companies and
     * networks, which must be non-null arrays whenever they are present.
     */
    private val listOfTmdbCompanyDtoAdapter: JsonAdapter<List<TmdbCompanyDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TmdbCompanyDto::class.java),
            emptySet(), "productionCompanies")

    private val nullableTmdbKeywordsDtoAdapter: JsonAdapter<TmdbKeywordsDto?> =
            moshi.adapter(TmdbKeywordsDto::class.java, emptySet(), "keywords")

    private val nullableTmdbReleaseDatesDtoAdapter: JsonAdapter<TmdbReleaseDatesDto?> =
            moshi.adapter(TmdbReleaseDatesDto::class.java, emptySet(), "releaseDates")

    private val nullableTmdbContentRatingsDtoAdapter: JsonAdapter<TmdbContentRatingsDto?> =
            moshi.adapter(TmdbContentRatingsDto::class.java, emptySet(), "contentRatings")

    @Volatile
    private var constructorRef: Constructor<TmdbFullDetailsDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbFullDetailsDto)"

    /**
     * Reads one JSON object; every local starts null, and mask0 starts with all bits set, meaning
     * no defaultable parameter has been seen yet.
     */
    override fun fromJson(reader: JsonReader): TmdbFullDetailsDto {
        var id: Int? = null
        var status: String? = null
        var title: String? = null
        var name: String? = null
        var posterPath: String? = null
        var backdropPath: String? = null
        var overview: String? = null
        var voteAverage: Double? = null
        var releaseDate: String? = null
        var firstAirDate: String? = null
        var imdbId: String? = null
        var runtime: Int? = null
        var credits: TmdbCreditsDto? = null
        var videos: TmdbVideosDto? = null
        var similar: TmdbSearchResponseDto? = null
        var recommendations: TmdbSearchResponseDto? = null
        var reviews: TmdbReviewsDto? = null
        var productionCompanies: List<TmdbCompanyDto>? = null
        var networks: List<TmdbCompanyDto>? = null
        var keywords: TmdbKeywordsDto? = null
        var releaseDates: TmdbReleaseDatesDto? = null
        var contentRatings: TmdbContentRatingsDto? = null
        // Bit k stands for the option at index k; bit 0 belongs to id and is never cleared,
        // because id is required rather than defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id is required: an explicit JSON null is rejected here, while an absent key is
                // only detected after the object ends.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    // Clearing the bit records that the key was present even when its value was
                    // null, so an explicit null is passed through instead of being replaced by the
                    // default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    posterPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    backdropPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    firstAirDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    imdbId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    credits = nullableTmdbCreditsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    videos = nullableTmdbVideosDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    similar = nullableTmdbSearchResponseDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    recommendations = nullableTmdbSearchResponseDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    reviews = nullableTmdbReviewsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    // A null array throws before the bit is cleared, so a cleared bit 17
                    // guarantees a non-null list; networks below follows the same rule with bit
                    // 18.
                    productionCompanies = listOfTmdbCompanyDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productionCompanies", "production_companies",
                            reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    networks = listOfTmdbCompanyDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("networks", "networks", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    keywords = nullableTmdbKeywordsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    releaseDates = nullableTmdbReleaseDatesDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    contentRatings = nullableTmdbContentRatingsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffc00001 is the mask with bits 1 through 21 cleared, one per optional key, and with
        // bit 0 and the unused bits 22 to 31 still set, so equality means every optional key
        // appeared. Example: an object with only id and title gives -1 and 0xfffffffb =
        // 0xfffffffb, which differs, so the reflective path runs.
        if (mask0 == 0xffc00001.toInt()) {
            // The !! on the two lists cannot fail on this branch, because their bits are cleared
            // only after a non-null value has been stored.
            return TmdbFullDetailsDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                status = status,
                title = title,
                name = name,
                posterPath = posterPath,
                backdropPath = backdropPath,
                overview = overview,
                voteAverage = voteAverage,
                releaseDate = releaseDate,
                firstAirDate = firstAirDate,
                imdbId = imdbId,
                runtime = runtime,
                credits = credits,
                videos = videos,
                similar = similar,
                recommendations = recommendations,
                reviews = reviews,
                productionCompanies = productionCompanies!!,
                networks = networks!!,
                keywords = keywords,
                releaseDates = releaseDates,
                contentRatings = contentRatings
            )
        } else {
            // The parameter types follow declaration order, with id as primitive int and
            // voteAverage and runtime as boxed types to match their nullable parameters; then come
            // the Int mask and the DefaultConstructorMarker parameter that Kotlin's
            // default-arguments constructor takes.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
                    ?: TmdbFullDetailsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Double::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, TmdbCreditsDto::class.java, TmdbVideosDto::class.java,
                    TmdbSearchResponseDto::class.java, TmdbSearchResponseDto::class.java,
                    TmdbReviewsDto::class.java, List::class.java, List::class.java,
                    TmdbKeywordsDto::class.java, TmdbReleaseDatesDto::class.java,
                    TmdbContentRatingsDto::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set bits in the mask make the constructor use a parameter's default, and cleared
            // bits use the passed value; the trailing null fills the marker slot, and a missing id
            // still throws missingProperty first.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                status,
                title,
                name,
                posterPath,
                backdropPath,
                overview,
                voteAverage,
                releaseDate,
                firstAirDate,
                imdbId,
                runtime,
                credits,
                videos,
                similar,
                recommendations,
                reviews,
                productionCompanies,
                networks,
                keywords,
                releaseDates,
                contentRatings,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON key in options order; a null value throws, so callers
     * that may hold null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TmdbFullDetailsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("status")
        // Nullable fields reach their adapters as null, and whether the name then appears in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value_.posterPath)
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value_.backdropPath)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value_.releaseDate)
        writer.name("first_air_date")
        nullableStringAdapter.toJson(writer, value_.firstAirDate)
        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdbId)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.name("credits")
        nullableTmdbCreditsDtoAdapter.toJson(writer, value_.credits)
        writer.name("videos")
        nullableTmdbVideosDtoAdapter.toJson(writer, value_.videos)
        writer.name("similar")
        nullableTmdbSearchResponseDtoAdapter.toJson(writer, value_.similar)
        writer.name("recommendations")
        nullableTmdbSearchResponseDtoAdapter.toJson(writer, value_.recommendations)
        writer.name("reviews")
        nullableTmdbReviewsDtoAdapter.toJson(writer, value_.reviews)
        writer.name("production_companies")
        // Both list fields are non-null on the object, so this adapter never receives null here.
        listOfTmdbCompanyDtoAdapter.toJson(writer, value_.productionCompanies)
        writer.name("networks")
        listOfTmdbCompanyDtoAdapter.toJson(writer, value_.networks)
        writer.name("keywords")
        nullableTmdbKeywordsDtoAdapter.toJson(writer, value_.keywords)
        writer.name("release_dates")
        nullableTmdbReleaseDatesDtoAdapter.toJson(writer, value_.releaseDates)
        writer.name("content_ratings")
        nullableTmdbContentRatingsDtoAdapter.toJson(writer, value_.contentRatings)
        writer.endObject()
    }
}
