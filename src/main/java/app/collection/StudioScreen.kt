/*
 * Shows a studio's page from two CollectionViewModel flows. The header uses the route's name until
 * the studio record arrives, and adds a logo only when the record has one. A spinner stays in the
 * header while the title list is null. Once the list loads, the grid gets one poster cell per
 * title, and a tap hands its TMDB id and series flag to onOpen.
 */
package app.collection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.RemoteImage
import com.brivetor.app.R

/**
 * The studio route's screen: the company's logo and name ([name] from the route until TMDB answers) and its movies
 * and shows; a title opens its details through [onOpen] (TMDB id, whether a series).
 */
@Composable
fun StudioScreen(name: String, onBack: () -> Unit, onOpen: (Int, Boolean) -> Unit, viewModel: CollectionViewModel = viewModel()) {
    val studio by viewModel.studio.collectAsState()
    val titles by viewModel.titles.collectAsState()
    // Adaptive 140 dp columns, so the number of posters per row follows the screen width.
    LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize().padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onBack) { Text(stringResource(R.string.people_back)) }
                studio?.logoUrl?.let { RemoteImage(it, null, Modifier.size(120.dp, 60.dp)) }
                // Falls back to the route name, so the header is never blank while loading or when
                // TMDB returns no studio.
                Text(studio?.name ?: name, style = MaterialTheme.typography.headlineSmall)
                // The spinner depends on titles alone. It stays until the list loads, even when
                // the studio record has already arrived.
                if (titles == null) CircularProgressIndicator()
            }
        }
        // While loading, orEmpty leaves only the header. An empty loaded list also shows no cells,
        // but the spinner is gone.
        items(titles.orEmpty()) { title ->
            Column(Modifier.width(140.dp).clickable { onOpen(title.tmdbId, title.isSeries) }) {
                RemoteImage(title.posterUrl, title.title, Modifier.size(140.dp, 210.dp))
                // The fixed height makes one-line and two-line titles the same size, so cells in a
                // row line up.
                Text(title.title, Modifier.height(40.dp), maxLines = 2)
            }
        }
    }
}
