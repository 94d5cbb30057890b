package app.network2

import com.brivetor.app.data.remote.dto.TmdbFindDto
import com.brivetor.app.data.remote.dto.TmdbFullDetailsDto
import okhttp3.ResponseBody
import com.brivetor.app.data.remote.dto.TmdbSearchResponseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB v3: a title's details with its appended blocks in one request. */
interface TmdbApi {
    @GET("movie/{id}")
    suspend fun getMovieFullDetails(
        @Path("id") movieId: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): TmdbFullDetailsDto

    @GET("tv/{id}")
    suspend fun getShowFullDetails(
        @Path("id") showId: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): TmdbFullDetailsDto

    /** A movie's ("movie") or show's ("tv") details with the blocks asked for, read as JSON by getAlternativeTitles. */
    @GET("{type}/{id}")
    suspend fun getTitleDetails(
        @Path("type") type: String,
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): ResponseBody

    /** A show's details with its external ids and logos, read as JSON by TmdbRepository.tvDetails. */
    @GET("tv/{id}")
    suspend fun getShowDetails(
        @Path("id") showId: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
        @Query("include_image_language") imageLanguages: String,
    ): ResponseBody

    /** One season of a show with its episodes. */
    @GET("tv/{id}/season/{season}")
    suspend fun getSeason(
        @Path("id") showId: Int,
        @Path("season") season: Int,
        @Query("api_key") apiKey: String,
    ): ResponseBody
    /** Titles of [type] ("movie" or "tv") whose name matches [query], in TMDB's order. */
    @GET("search/{type}")
    suspend fun search(
        @Path("type") type: String,
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("year") year: Int?,
    ): TmdbSearchResponseDto

    /** The titles that an outside id (an IMDb id) belongs to. */
    @GET("find/{id}")
    suspend fun findByImdbId(
        @Path("id") imdbId: String,
        @Query("api_key") apiKey: String,
        @Query("external_source") externalSource: String,
    ): TmdbFindDto

    /** A person's details, with their credits when [appendToResponse] is "combined_credits". */
    @GET("person/{id}")
    suspend fun getPerson(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String,
        @Query("append_to_response") appendToResponse: String,
    ): com.brivetor.app.data.remote.dto.TmdbPersonDto

    /** A production company's record (name, logo). */
    @GET("company/{id}")
    suspend fun getCompany(@Path("id") id: Int, @Query("api_key") apiKey: String): com.brivetor.app.data.remote.dto.TmdbCompanyDto

    /** One page of the movies of a production company, in [sortBy] order. */
    @GET("discover/movie")
    suspend fun discoverMoviesByCompany(
        @Query("with_companies") companyId: Int,
        @Query("api_key") apiKey: String,
        @Query("sort_by") sortBy: String,
        @Query("page") page: Int,
    ): TmdbSearchResponseDto

    /** One page of the shows of a production company, in [sortBy] order. */
    @GET("discover/tv")
    suspend fun discoverShowsByCompany(
        @Query("with_companies") companyId: Int,
        @Query("api_key") apiKey: String,
        @Query("sort_by") sortBy: String,
        @Query("page") page: Int,
    ): TmdbSearchResponseDto
}
