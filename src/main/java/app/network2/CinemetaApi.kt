package app.network2

import com.brivetor.app.data.remote.dto.CinemetaCatalogResponse
import com.brivetor.app.data.remote.dto.CinemetaMetaResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** Cinemeta, a catalog add-on: a catalog's first page, a later page, or a page with extra arguments (genre=..&skip=..). */
interface CinemetaApi {
    @GET("catalog/{type}/{id}.json")
    suspend fun getCatalog(@Path("type") type: String, @Path("id") catalogId: String): CinemetaCatalogResponse

    @GET("catalog/{type}/{id}/skip={skip}.json")
    suspend fun getCatalogPage(@Path("type") type: String, @Path("id") catalogId: String, @Path("skip") skip: Int): CinemetaCatalogResponse

    @GET("catalog/{type}/{id}/{extra}.json")
    suspend fun getCatalogWithExtra(
        @Path("type") type: String,
        @Path("id") catalogId: String,
        @Path("extra", encoded = true) extra: String,
    ): CinemetaCatalogResponse

    /** One title's meta, by its IMDb id. */
    @GET("meta/{type}/{id}.json")
    suspend fun getMeta(@Path("type") type: String, @Path("id") id: String): CinemetaMetaResponse
}
