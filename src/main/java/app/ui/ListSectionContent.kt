/*
 * Renders one of four composables picked by caseIndex. source is fixed at construction and arg1 is
 * supplied on each call. Only case 2 reads arg1.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import app.image.imageRequest
import app.league.LeagueOverviewCard
import app.sync2.LeagueOverview
import coil.compose.AsyncImage

/**
 * Composable content shared by several lists, chosen by [caseIndex]:
 * 0 sticky header for the first section, 1 section label, 2 image for a URL,
 * anything else a league overview card.
 */
class ListSectionContent(
    val caseIndex: Int,
    val source: Any?,
) {
    @Composable
    operator fun invoke(arg1: Any?) {
        when (caseIndex) {
            // source must be a non-empty list whose first element is MediaMeta; an empty list
            // throws NoSuchElementException.
            0 -> SectionHeader(((source as ArrayList<*>).first() as MediaMeta).title)
            1 -> {
                // A null group counts as not selected and picks the other resource text.
                val group = source as MediaMeta?
                SectionLabel(stringResource(if (group != null && group.isSelected) 2131623962 else 2131623961))
            }
            2 -> {
                // A null URL draws nothing. Otherwise source must be a Context for building the
                // request, and the image fills its bounds and is cropped around the centre.
                val url = arg1 as String?
                if (url != null) {
                    AsyncImage(
                        model = imageRequest(source as Context, url),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            else -> LeagueOverviewCard(source as LeagueOverview)
        }
    }
}
