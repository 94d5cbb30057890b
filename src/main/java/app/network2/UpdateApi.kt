package app.network2

import com.brivetor.app.data.remote.dto.UpdateManifestDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/** The app's update manifests, both read from whole URLs. */
interface UpdateApi {
    @GET
    suspend fun getUpdateManifest(@Url url: String): UpdateManifestDto

    /** The signed manifest, read raw so that its signature can be checked before it is parsed. */
    @GET
    suspend fun fetchManifest(@Url url: String): Response<ResponseBody>
}
