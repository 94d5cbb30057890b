/*
 * Provides a two-column picker dialog for Compose, with selectable groups on the left and the
 * chosen group's rows on the right, plus the chip, card and label composables it is built from.
 * SelectionDialog keeps the picked group's name and a pending-focus flag. Clicking a FilterChip
 * sets both, and a LaunchedEffect then moves focus to the first ListItemCard through a shared
 * FocusRequester. Two plain functions build short " · "-joined summary strings: describeStats from
 * a stream's size and seed count, and extractTags from a release title, using the ordered regex
 * lists declared at the top.
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sync2.AddonStream
import app.dialog.DialogOptions
import app.theme.ThemeColors
import app.theme.ThemeShapes
import app.ui.screens.hostComposeView
import java.util.Locale

/**
 * Background colour of the full-width title strip drawn by StyledLabel.
 */
val surfaceColor = Color(0xFF07090D)
/**
 * Order matters because extractTags keeps only the first rule that matches anywhere in the title,
 * so "Movie 1080p 720p" yields "1080p". The \b boundaries mean tokens must be separated by
 * non-word characters such as dots, spaces or hyphens; "Movie_1080p" does not match, because
 * underscore counts as a word character.
 */
val resolutionRules = listOf(
    Regex("(?i)\\b(4K|UHD|2160P?)\\b") to "4K",
    Regex("(?i)\\b(FHD|1080P?)\\b") to "1080p",
    Regex("(?i)\\b(HD|720P?)\\b") to "720p",
    Regex("(?i)\\b(SD|480P?|360P?)\\b") to "SD",
)
/**
 * Only the first matching rule is kept, so "Movie.ENG.FRENCH" gives "EN" because the EN rule comes
 * before FR. The (?-i:...) groups switch off case-insensitivity for DE, ALL and IT, so only the
 * uppercase forms count; lowercase words such as "it" or "all" in a title are not treated as
 * languages.
 */
val languageRules = listOf(
    Regex("(?i)\\b(AR|ARABIC|ARA)\\b") to "AR",
    Regex("(?i)\\b(EN|ENG|ENGLISH)\\b") to "EN",
    Regex("(?i)\\b(FR|FRA|VF|VFF|VFQ|TRUEFRENCH|FRENCH)\\b") to "FR",
    Regex("(?i)\\b(ES|SPA|LAT|LATINO|SPANISH)\\b") to "ES",
    Regex("(?i)\\b((?-i:DE)|GER|(?-i:ALL)|GERMAN)\\b") to "DE",
    Regex("(?i)\\b((?-i:IT)|ITA|ITALIAN)\\b") to "IT",
    Regex("(?i)\\b(PT|POR|BR|BRA)\\b") to "PT",
    Regex("(?i)\\b(TR|TUR|TURKISH)\\b") to "TR",
    Regex("(?i)\\b(RU|RUS)\\b") to "RU",
    Regex("(?i)\\b(NL|DUT|DUTCH)\\b") to "NL",
    Regex("(?i)\\b(PL|POL)\\b") to "PL",
    Regex("(?i)\\b(RO|ROM)\\b") to "RO",
    Regex("(?i)\\b(HI|HIN|HINDI)\\b") to "HI",
    Regex("(?i)\\b(MULTI|MULTISUB|VOSTFR|VOST)\\b") to "MULTI",
)

/**
 * Picker dialog with a column of [groups] and a column with the rows of the selected group.
 * Groups that have neither rows nor a pending load are hidden; the first group is selected until
 * another one is picked. Picking a group moves focus to its first row.
 */
@Composable
fun SelectionDialog(title: String, subtitle: String?, groups: List<PickerGroup>, onDismiss: () -> Unit) {
    // A group that is still loading stays visible even with zero rows, so its chip appears before
    // any results arrive.
    val visibleGroups = groups.filter { it.rows.isNotEmpty() || it.loading }

    // Attached only to row 0 of the active group, so requesting focus on it lands on the first
    // row.
    val firstRowFocus = remember { FocusRequester() }
    // Kept as a MutableState read through .value so the LaunchedEffect can both key on it and
    // clear it. It stays true until focus succeeds, which makes the effect retry each time the row
    // count or loading flag changes.
    val pressOk = remember { mutableStateOf(false) }
    // Remembered per onDismiss so BackHandler gets a stable lambda while the callback is
    // unchanged.
    val dismiss = remember(onDismiss) { { onDismiss() } }
    BackHandler(onBack = dismiss)

    // Null means no chip has been clicked yet. If the stored name later disappears from
    // visibleGroups, for example a group that finished loading with no rows, the lookup below
    // falls back to the first visible group.
    var selectedName by remember { mutableStateOf<String?>(null) }
    val active = visibleGroups.firstOrNull { it.name == selectedName }
        ?: visibleGroups.firstOrNull()

    // Keyed on the active group's name, row count, loading flag and pressOk, so it reruns when rows
    // arrive, the picked group changes or a chip is clicked. It acts only after a chip click set pressOk, so opening the
    // dialog never moves focus. runCatching absorbs the exception requestFocus can throw when no
    // first row is composed, e.g. the group has no rows yet.
    LaunchedEffect(active?.name, active?.rows?.size, active?.loading, pressOk.value) {
        if (pressOk.value) {
            if (runCatching { firstRowFocus.requestFocus() }.isSuccess) {
                pressOk.value = false
            }
        }
    }

    // Everything in this block is rendered inside the dialog host, which is also given onDismiss.
    hostComposeView(onDismiss, DialogOptions(3)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            StyledLabel(title)
            if (subtitle != null) CaptionText(subtitle)
            Row(modifier = Modifier.fillMaxWidth()) {
                // Chips take one third of the width and the rows take two thirds (weights 1 and
                // 2).
                LazyColumn(modifier = Modifier.weight(1f)) {
                    itemsIndexed(visibleGroups) { _, group ->
                        FilterChip(
                            label = if (visibleGroups.size > 1) "${group.name} — ${group.rows.size}" else group.name,
                            selected = group.name == active?.name,
                            onClick = {
                                selectedName = group.name
                                pressOk.value = true
                            },
                        )
                    }
                }
                // Covers both a still-loading group and having no visible groups at all, so no row
                // holds firstRowFocus and a pending focus request stays pending.
                if (active == null || active.rows.isEmpty()) {
                    Column(modifier = Modifier.weight(2f)) {
                        CaptionText("…")
                    }
                } else {
                    LazyColumn(modifier = Modifier.weight(2f)) {
                        itemsIndexed(active.rows) { index, row ->
                            ListItemCard(
                                title = row.label,
                                subtitle = row.subtitle,
                                caption = row.caption,
                                focusRequester = if (index == 0) firstRowFocus else null,
                                overline = row.group,
                                focusAction = {},
                                onClick = { row.onPick?.invoke() },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun StyledLabel(text: String) {
    Text(
        text = text,
        color = ThemeColors.colorShadow,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceColor, RectangleShape)
            .padding(top = 10.dp, bottom = 6.dp),
    )
}

@Composable
fun CaptionText(text: String) {
    Text(
        text = text,
        color = ThemeColors.colorShadow,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(vertical = 6.dp),
    )
}

/**
 * When both focused and selected apply, focus wins for the background and border, while the text
 * is highlighted in either case. The click indication is turned off, so these colours are the only
 * visual feedback.
 */
@Composable
fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Text(
        text = label,
        color = if (selected || focused) ThemeColors.colorRipple else ThemeColors.colorShadow,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .clip(ThemeShapes.itemShape)
            .background(
                if (focused) ThemeColors.getSurfaceColor().copy(alpha = 0.3f)
                else if (selected) Color.White.copy(alpha = 0.12f)
                else Color.White.copy(alpha = 0.04f),
                RectangleShape,
            )
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) ThemeColors.getSurfaceColor()
                else if (selected) Color.White.copy(alpha = 0.35f)
                else Color.White.copy(alpha = 0.10f),
                shape = ThemeShapes.itemShape,
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 8.dp),
    )
}

/**
 * A single result card. Lines (top → bottom):
 *  - [title]: released name, up to two lines,
 *  - [overline]: optional single line in the accent color,
 *  - [subtitle]: optional muted text, up to four lines.
 * The small muted [caption] sits at the end of the row. [focusAction] runs whenever the card gains focus.
 */
@Composable
fun ListItemCard(
    title: String,
    subtitle: String?,
    caption: String?,
    focusRequester: FocusRequester?,
    overline: String?,
    focusAction: () -> Unit,
    onClick: () -> Unit,
) {
    // A shared interaction source lets the same clickable both report focus for the styling below
    // and handle clicks.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Keyed on focused, so focusAction runs once each time the card gains focus and not again
    // while it stays focused.
    LaunchedEffect(focused) {
        if (focused) focusAction()
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .clip(ThemeShapes.itemShape)
            .background(
                if (focused) ThemeColors.getSurfaceColor().copy(alpha = 0.22f)
                else Color.White.copy(alpha = 0.06f),
                RectangleShape,
            )
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) ThemeColors.getSurfaceColor()
                else Color.White.copy(alpha = 0.10f),
                shape = ThemeShapes.itemShape,
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // Taking the remaining width pushes the caption to the right edge, and long titles wrap
        // instead of squeezing it.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = ThemeColors.colorRipple,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            if (overline != null) {
                Text(
                    overline,
                    color = ThemeColors.getSurfaceColor(),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = ThemeColors.colorShadow,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (caption != null) {
            Text(
                caption,
                color = ThemeColors.colorShadow,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                modifier = Modifier.padding(start = 10.dp),
            )
        }
    }
}

/** Size/seeder one-liner shown under the stream name. Null when nothing is known. */
fun describeStats(stream: AddonStream): String? {
    // Builds up to two parts in a fixed order, size first and then seeds.
    val parts = buildList {
        stream.sizeBytes?.let { bytes ->
            val gb = bytes.toDouble() / (1024.0 * 1024.0 * 1024.0)
            // Below 1 GB the size is shown in whole megabytes: 524,288,000 bytes is 500.0 MiB,
            // shown as "500 MB". Locale.US keeps the decimal point a dot whatever the device
            // locale.
            add(
                if (gb >= 1.0) String.format(Locale.US, "%.2f GB", gb)
                else String.format(Locale.US, "%.0f MB", bytes.toDouble() / (1024.0 * 1024.0))
            )
        }
        // toInt() drops any fractional part, so 12.0 becomes "12 seeders". Together with the size
        // line the result reads "1.50 GB · 12 seeders".
        stream.seeds?.let { add("${it.toInt()} seeders") }
    }
    // Returns null rather than an empty string when neither size nor seeds is known, so callers
    // can skip the line.
    return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
}

/**
 * Pull quality and language tags out of a messy release/stream title.
 */
fun extractTags(label: String): String? {
    // Produces at most one resolution tag followed by at most one language tag. For example,
    // "Show.S01.1080p.VFF" matches the 1080p rule and then the FR rule through VFF, giving "1080p
    // · FR".
    val tags = buildList {
        resolutionRules.firstOrNull { (rx, _) -> rx.containsMatchIn(label) }
            ?.let { add(it.second) }
        languageRules.firstOrNull { (rx, _) -> rx.containsMatchIn(label) }
            ?.let { add(it.second) }
    }
    // Null when neither list matched, as with describeStats.
    return tags.takeIf { it.isNotEmpty() }?.joinToString(" · ")
}
