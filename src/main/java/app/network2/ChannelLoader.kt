/*
 * Builds the live-TV categories and channels for one Enigma2 playlist from its receiver. load
 * lists the top-level bouquets, then for each bouquet fetches its services, filters them, looks up
 * picons, and turns every kept service into a ChannelEntity under one CategoryEntity for that
 * bouquet. Cancellation is checked and progress reported before each bouquet.
 */
package app.network2

import app.catalog.Enigma2Playlist
import app.sync2.ContentFlowFunction
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import app.guide.Enigma2Helpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class ChannelLoader(
  private val config: Enigma2Playlist,
  private val client: Enigma2Client,
  private val progress: ContentFlowFunction,
) {
  suspend fun load(scope: CoroutineScope): ChannelLoadResult {
    val baseUrl = Enigma2Helpers.normalizeAddress(config.serverUrl)
    val streamPort = config.streamPort
    require(streamPort in 1..65535) { "Streaming port must be between 1 and 65535." }
    // Passing null lists the top level; only bouquet entries are kept, and repeated references are
    // dropped.
    val bouquets = client.fetchServices(baseUrl, null).filter(
      Enigma2Service::isBouquet,
    ).distinctBy(
      Enigma2Service::reference,
    )
    require(bouquets.size <= 512) { "This receiver returned too many bouquets." }
    check(bouquets.isNotEmpty()) {
      "No TV bouquets found. Check the receiver's WebIF and saved channel lists."
    }

    val categories = mutableListOf<CategoryEntity>()
    val channels = mutableListOf<ChannelEntity>()
    bouquets.forEachIndexed { bouquetIndex, bouquet ->
      scope.coroutineContext.ensureActive()
      progress(bouquetIndex, bouquets.size)
      val services = client
        .fetchServices(baseUrl, bouquet.reference)
        .filter { service ->
          val fields = service.reference.split(':')
          // Keeps references with at least 11 colon-separated fields, a positive first field and a
          // numeric second field with none of the 0x341 bits set: flags 0 or 2 pass, flags 1 or 64
          // are dropped.
          val flags = fields.getOrNull(1)?.toIntOrNull()
          flags != null &&
            fields.size >= 11 &&
            fields[0].toIntOrNull()?.let { it > 0 } == true &&
            flags and 0x341 == 0 &&
            service.name.isNotBlank()
        }.distinctBy(
          Enigma2Service::reference,
        )
      val picons = if (services.isEmpty()) {
        emptyMap()
      } else {
        // Picon lookup is best effort: any failure leaves an empty map, and those channels get a
        // null logoUrl.
        runCatching {
          val piconUrl = baseUrl.newBuilder()
            .addPathSegments("api/getservices")
            .addQueryParameter("sRef", bouquet.reference)
            .addQueryParameter("picon", "1")
            .build()
          Enigma2Helpers.parsePicons(baseUrl, client.fetchText(piconUrl, 2_097_152))
        }.getOrDefault(emptyMap())
      }
      // A bouquet with no kept services adds no category.
      if (services.isEmpty()) return@forEachIndexed

      val categoryId = Enigma2Helpers.sha256Hex(bouquet.reference)
      categories += CategoryEntity(
        id = categoryId,
        playlistId = config.id,
        name = bouquet.name,
        type = "LIVE",
      )
      services.forEach { service ->
        val id = Enigma2Helpers.sha256Hex("${bouquet.reference}|${service.reference}")
        channels += ChannelEntity(
          id = id,
          playlistId = config.id,
          name = service.name,
          logoUrl = picons[service.reference],
          categoryId = categoryId,
          streamUrl = baseUrl.newBuilder()
            .scheme("http")
            .port(streamPort)
            .encodedPath("/")
            .addPathSegment(service.reference)
            .build()
            .toString(),
          epgChannelId = Enigma2Helpers.buildGuideId(config.id, service.reference),
          hasArchive = false,
          archiveDurationDays = 0,
          number = channels.size + 1,
        )
      }
      // Checked after each bouquet, so the count can pass the limit during a bouquet before this
      // throws.
      require(channels.size <= 100_000) { "This receiver returned too many channels." }
    }
    check(channels.isNotEmpty()) { "No playable channels found in the receiver's TV bouquets." }
    progress(bouquets.size, bouquets.size)
    return ChannelLoadResult(categories, channels)
  }
}
