/*
 * Builds a dialog that keeps only the search text itself. Every edit goes to onSearch, and
 * filtering, paging and picking are left to the caller. The source row starts with an empty entry
 * shown as All, so choosing it sends an empty string to onFilter. Composing the last result asks
 * onLoadMore for more. In logo mode, results without an icon are not drawn.
 */
package app.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.data.query.EpgChannelItem
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/**
 * Picks a guide channel for [title] (its current guide id [currentId] marked), or with [logos] a guide channel's
 * icon as its logo: a search field, the guide [sources] to filter by, the [results] with "more" at their end, and
 * "automatic" to give the choice back.
 */
@Composable
fun MatchPickerDialog(
    title: String,
    currentId: String?,
    logos: Boolean,
    sources: List<String>,
    results: List<EpgChannelItem>,
    onSearch: (String) -> Unit,
    onFilter: (String) -> Unit,
    onLoadMore: () -> Unit,
    onPick: (EpgChannelItem) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered inside the dialog, so the text starts empty each time the dialog enters
    // composition.
    val query = remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.width(420.dp).background(AppColors.background, AppShapes.card).padding(16.dp)) {
            Text(title, color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
            // Each keystroke both updates the field and calls onSearch, so the caller sees every
            // change, not just a submit.
            OutlinedTextField(query.value, { query.value = it; onSearch(it) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            LazyRow {
                items(listOf("") + sources) { source ->
                    TextButton(onClick = { onFilter(source) }) { Text(source.ifEmpty { "All" }) }
                }
            }
            LazyColumn(Modifier.height(320.dp)) {
                itemsIndexed(results) { index, item ->
                    if (index == results.lastIndex) LaunchedEffect(results.size) { onLoadMore() }
                    // An iconless result in logo mode draws nothing but still occupies its index.
                    // So the last-index check still fires even when the last result is hidden.
                    if (!logos || item.iconUrl != null) {
                        Row(Modifier.fillMaxWidth().clickable { onPick(item) }.padding(vertical = 8.dp)) {
                            // Logo mode shows the icon url beside the name. The entry whose id
                            // equals currentId is drawn in the accent colour.
                            Text(
                                if (logos) "${item.name}  ${item.iconUrl}" else item.name,
                                color = if (item.id == currentId) AppColors.accent else AppColors.textPrimary,
                            )
                        }
                    }
                }
            }
            // This does not close the dialog. Only a dismiss request reaches onDismiss.
            TextButton(onClick = onClear) { Text("Automatic") }
        }
    }
}
