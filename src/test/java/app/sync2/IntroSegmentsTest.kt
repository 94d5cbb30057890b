/*
 * Serves one episode's segment file through StandIn and reads it through IntroDbRepository and the
 * callable IntroSegmentsLoader. It checks which segments survive conversion to milliseconds, and
 * that an episode without a file gives an empty map.
 */
package app.sync2

import app.network2.IntroDbApi
import com.squareup.moshi.Moshi
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** An episode's skippable segments come from the IntroDB stand-in; an empty or backwards range and an unknown episode give none. */
class IntroSegmentsTest {
    @Test
    fun segmentsOfAnEpisode() {
        val data = Files.createTempDirectory("introdb").toFile()
        data.resolve("tt0202").mkdirs()
        // intro runs from 12.5 s to 70 s, recap starts and ends at 5 s, and outro ends before it
        // starts.
        data.resolve("tt0202/S1E2.json").writeText(
            """{"intro":{"start_sec":12.5,"end_sec":70},"recap":{"start_sec":5,"end_sec":5},"outro":{"start_sec":1300,"end_sec":1290}}""",
        )
        StandIn("stubs/introdb/IntroDb.java", data.path).use { introDb ->
            val api = Retrofit.Builder().baseUrl(introDb.url).addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .build().create(IntroDbApi::class.java)
            val repository = IntroDbRepository(api)
            runBlocking {
                // Only the intro survives, converted from seconds to milliseconds: 12.5 s gives
                // 12_500 and 70 s gives 70_000. The empty recap and the backwards outro are left
                // out.
                assertEquals(mapOf(SegmentType.INTRO to SkippableSegment(12_500, 70_000)), IntroSegmentsLoader(repository, "tt0202", 1, 2)())
                // Episode 3 has no file on the server, which gives an empty map and not an error.
                assertEquals(emptyMap<SegmentType, SkippableSegment>(), IntroSegmentsLoader(repository, "tt0202", 1, 3)())
            }
        }
        data.deleteRecursively()
    }
}
