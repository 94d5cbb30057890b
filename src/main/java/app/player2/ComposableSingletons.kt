package app.player2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

// Item content for the player's lazy lists: section labels and the empty-state text.
object ComposableSingletons {
    // [0]
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        Label(stringResource(R.string.player_recent_episodes))
    }

    // [1]
    val lambda2: @Composable LazyItemScope.() -> Unit = {
        Label(stringResource(R.string.tab_episodes))
    }

    // [2]
    val lambda3: @Composable LazyItemScope.() -> Unit = {
        Label(stringResource(R.string.tab_seasons))
    }

    // [3]
    val lambda4: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_no_episode),
            modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 6.dp),
            color = Color(0xFF8A93A6),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
