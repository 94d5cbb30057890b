/*
 * Draws a dimmed full-screen overlay with a size-capped panel holding a title and a scrollable
 * list of choices. Only the row at selectedIndex gets the shared FocusRequester and can set the
 * focused flag. A launched effect keeps requesting focus through FocusRetryLoop until that flag
 * turns true. Clicking any row reports its index and then dismisses.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppShapes

@Composable
internal fun SelectionListContent(
    title: String,
    list: ArrayList<Choice>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered so the same requester survives recomposition and stays attached to the selected
    // row.
    val focusRequester = remember { FocusRequester() }
    // Turns true once the selected row reports focus, and nothing here sets it back to false; the
    // retry loop stops asking as soon as it reads true.
    val focused = remember { mutableStateOf(false) }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .widthIn(max = 560.dp)
                .heightIn(max = 620.dp)
                .clip(AppShapes.panel)
                .background(AppColors.panel)
                .border(1.dp, Color.White.copy(alpha = 0.1f), AppShapes.panel)
                .padding(24.dp),
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 14.dp),
                color = AppColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                itemsIndexed(list) { i, item ->
                    val selected = i == selectedIndex
                    // If selectedIndex is outside the list, for example -1, no row carries the
                    // requester, so focused stays false and the retry loop uses all of its
                    // attempts.
                    SelectionUi.VpnRowItem(
                        choice = item,
                        selected = selected,
                        focusRequester = if (selected) focusRequester else null,
                        onFocusChange = { hasFocus -> if (selected && hasFocus) focused.value = true },
                        onClick = {
                            onSelect(i)
                            onDismiss()
                        },
                    )
                }
            }
        }
    }
    // Keyed on Unit, so it starts once when this content enters composition and is cancelled when
    // it leaves.
    LaunchedEffect(Unit) {
        FocusRetryLoop(focused, focusRequester).run()
    }
}
