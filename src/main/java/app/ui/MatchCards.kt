/*
 * Renders sports events for a TV-style interface: compact focusable cards in horizontal rows, and
 * a larger details panel for one event. showMatchRow lays out one showMatchCard per event and
 * passes focus and click callbacks back to the caller as SportsEvent values. Both the card and the
 * details panel read the clock once per composition to choose between the LIVE badge, the SOON
 * badge and no badge. They also pick a single-title layout when the event has no teams, or a
 * home-versus-away layout otherwise. Team columns come from showTeamCompact or showTeam, and sport
 * names shown to the user pass through sportLabel.
 */
package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sync.SportsEvent
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared red for the LIVE badge and its dot, the time line of a live no-team event, and the status
 * line in the details panel.
 */
val liveColor = Color(0xFFE23B3B)

/**
 * Draws one 250×158 dp card that grows and gains a gold border while focused. It reports focus
 * through onFocused and selection through onOpen; focusRequester is non-null only for the card
 * that a row wants focus to enter on.
 */
@Composable
fun showMatchCard(
        event: SportsEvent,
        focusRequester: FocusRequester?,
        onFocused: () -> Unit,
        onOpen: () -> Unit,
) {
  // This source is handed to clickable below, so the focus interactions it emits are what
  // collectIsFocusedAsState observes; without that link homeFocused would never change.
  val homeInteractionSource = remember { MutableInteractionSource() }
  val homeFocused by homeInteractionSource.collectIsFocusedAsState()
  // Animates toward 1.05 while focused and back to 1.0 over 140 ms, so the lift eases in and out
  // instead of jumping.
  val homeScale by
          animateFloatAsState(
                  targetValue = if (homeFocused) 1.05f else 1f,
                  animationSpec = tween(140),
                  label = "homeMatchLift",
          )
  // Keyed on homeFocused, so the effect restarts on each focus change and calls onFocused only on
  // the false-to-true edge, not on focus loss.
  LaunchedEffect(homeFocused) {
    if (homeFocused) onFocused()
  }
  // The time is read once per composition and is not observable state, so the live and soon badges
  // only change when something else causes this card to recompose.
  val now = System.currentTimeMillis()
  val live = event.isLiveNow(now)
  val upcoming = event.isUpcoming(now)
  val startsAt = event.date
  Column(
          modifier =
                  Modifier.width(250.dp)
                          .height(158.dp)
                          .graphicsLayer {
                            // Scaling in the graphics layer enlarges only the drawing; the card's
                            // measured size stays 250×158 dp, so neighbouring cards are not pushed
                            // aside. Because it comes before clip, background and border, all
                            // three are scaled together.
                            scaleX = homeScale
                            scaleY = homeScale
                          }
                          .clip(StarzShapes.Card)
                          .background(
                                  Brush.verticalGradient(
                                          listOf(
                                                  Color.White.copy(
                                                          alpha = if (homeFocused) 0.14f else 0.06f
                                                  ),
                                                  Color.White.copy(
                                                          alpha = if (homeFocused) 0.06f else 0.025f
                                                  ),
                                          )
                                  )
                          )
                          .border(
                                  width = if (homeFocused) 2.dp else 1.dp,
                                  color =
                                          if (homeFocused) StarzColors.Gold
                                          else Color.White.copy(alpha = 0.08f),
                                  shape = StarzShapes.Card,
                          )
                          .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
                          .tvFocusable()
                          .clickable(
                                  interactionSource = homeInteractionSource,
                                  indication = null,
                                  onClick = onOpen,
                          )
                          .padding(14.dp),
          verticalArrangement = Arrangement.spacedBy(10.dp),
  ) {
    Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
    ) {
      if (live) {
        showLiveBadge()
      } else {
        // The "soon" badge covers matches starting within the next hour.
        val untilStart = startsAt - now
        // For example, a start 30 minutes away gives 1,800,000 ms and shows the badge; one 61
        // minutes away, or a start already past while isLiveNow is false, shows nothing.
        if (untilStart in 0L..3600000L) {
          showSoonBadge()
        }
      }
      // Blank parts are dropped before joining with a middle dot, so sport "Soccer" with an empty
      // league yields just "Football", with no stray separator.
      val metaLine =
              listOf(sportLabel(event.sport), event.league)
                      .filterNot { it.isBlank() }
                      .joinToString(" \u00b7 ")
      Text(
              text = metaLine,
              color = StarzColors.MistDim,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
              style = MaterialTheme.typography.labelSmall,
      )
    }

    // With no teams, a single circular logo slot sits next to the event title and start time;
    // otherwise the home and away teams flank a centre column.
    if (event.hasNoTeams()) {
      Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.spacedBy(10.dp),
              verticalAlignment = Alignment.CenterVertically,
      ) {
        Box(
                modifier =
                        Modifier.size(44.dp)
                                .clip(StarzShapes.Circle)
                                .background(Color.White.copy(alpha = 0.07f)),
                contentAlignment = Alignment.Center,
        ) {
          // The 44 dp circle is drawn even without a logo URL, so the title stays at the same
          // position either way.
          val logoUrl = event.logoUrl
          if (logoUrl != null) {
            AsyncImage(
                    model = logoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    contentScale = ContentScale.Fit,
            )
          }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
          Text(
                  text = event.title,
                  color = StarzColors.Mist,
                  fontWeight = FontWeight.SemiBold,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 2,
                  style = MaterialTheme.typography.labelLarge,
          )
          val timeText =
                  if (event.hasKnownStartTime)
                          // SimpleDateFormat uses the device's default time zone, so the same
                          // epoch value can show different times on different devices. When
                          // hasKnownStartTime is false, the fixed text "All day" replaces the
                          // time.
                          SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startsAt))
                  else "All day"
          Text(
                  text = timeText,
                  color = if (live) liveColor else StarzColors.MistDim,
                  fontWeight = FontWeight.SemiBold,
                  maxLines = 1,
                  style = MaterialTheme.typography.labelMedium,
          )
        }
      }
    } else {
      Row(
              modifier = Modifier.fillMaxWidth(),
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.Top,
      ) {
        showTeamCompact(event.homeLogo, event.homeTeam)
        Column(
                modifier = Modifier.width(72.dp).padding(top = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          val homeScore = event.homeScore
          val awayScore = event.awayScore
          // Only when isUpcoming returns true and both scores are present does the score take the
          // large line, with the time shrunk beneath it. In every other case the time alone is
          // shown large, and no hasKnownStartTime check is made in this branch.
          if (upcoming && homeScore != null && awayScore != null) {
            Text(
                    text = "$homeScore - $awayScore",
                    color = StarzColors.Mist,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
            )
            Text(
                    text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startsAt)),
                    color = StarzColors.MistDim,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
            )
          } else {
            Text(
                    text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startsAt)),
                    color = StarzColors.Mist,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
            )
          }
        }
        showTeamCompact(event.awayLogo, event.awayTeam)
      }
    }
  }
}

/**
 * Shows a titled horizontal row of match cards. It steers focus entry onto the first card until
 * one card has been focused, and returns the row to its start whenever focus leaves it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun showMatchRow(
        title: String,
        matches: List<SportsEvent>,
        onOpen: (SportsEvent) -> Unit,
        onFocus: (SportsEvent) -> Unit,
        modifier: Modifier,
) {
  // An empty list renders nothing at all, including the title, so callers can pass empty lists
  // without leaving a bare heading.
  if (matches.isEmpty()) return
  Column(modifier = modifier) {
    Text(
            text = title,
            modifier = Modifier.padding(start = 28.dp, top = 10.dp, bottom = 6.dp),
            color = StarzColors.Mist,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
    )
    // Attached only to the card at index 0 and used as the focus entry target while cardFocused is
    // false.
    val firstItem = remember { FocusRequester() }
    // Set by the first card that gains focus; nothing here sets it back, so it stays true for as
    // long as this row remains in composition.
    var cardFocused by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    var rowFocused by remember { mutableStateOf(false) }
    // Keyed on rowFocused, so this also runs once at first composition with rowFocused false and
    // starts the row at item 0. After that, each time focus leaves the row it jumps back to the
    // first card without animation.
    LaunchedEffect(rowFocused) {
      if (!rowFocused) listState.scrollToItem(0)
    }
    LazyRow(
            modifier =
                    Modifier.onFocusChanged { rowFocused = it.hasFocus }
                            .focusProperties {
                              // Focus enters at the first card until a card has been focused.
                              enter = { if (cardFocused) FocusRequester.Default else firstItem }
                            },
            state = listState,
            contentPadding = PaddingValues(horizontal = 28.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      itemsIndexed(matches) { index, event ->
        showMatchCard(
                event = event,
                focusRequester = if (index == 0) firstItem else null,
                onFocused = {
                  cardFocused = true
                  onFocus(event)
                },
                onOpen = { onOpen(event) },
        )
      }
    }
  }
}

/**
 * Larger panel for one event that shows no focus of its own. Whether a play pill is drawn, and how
 * it looks, is controlled entirely by the caller through showPlayHint and playFocused.
 */
@Composable
fun showMatchDetailsCard(
        event: SportsEvent,
        modifier: Modifier,
        showPlayHint: Boolean,
        playFocused: Boolean,
) {
  val currentTime = System.currentTimeMillis()
  val isLive = event.isLiveNow(currentTime)
  val isUpcoming = event.isUpcoming(currentTime)
  val startMs = event.date

  // The caller's modifier is padded here, and the weight(1f) column below takes whatever width
  // remains after the optional 240 dp logo column on the right.
  Row(
          modifier = modifier.padding(start = 28.dp, top = 40.dp, end = 64.dp, bottom = 24.dp),
          verticalAlignment = Alignment.CenterVertically,
  ) {
    Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
      Row(
              horizontalArrangement = Arrangement.spacedBy(10.dp),
              verticalAlignment = Alignment.CenterVertically,
      ) {
        if (isLive) {
          showLiveBadge()
        } else {
          val untilStart = startMs - currentTime
          if (untilStart in 0L..3600000L) {
            showSoonBadge()
          }
        }
        val metaLine =
                listOf(sportLabel(event.sport), event.league)
                        .filterNot { it.isBlank() }
                        .joinToString(" \u00b7 ")
        Text(
                text = metaLine,
                color = StarzColors.MistDim,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall,
        )
      }

      if (event.hasNoTeams()) {
        Text(
                text = event.title,
                color = StarzColors.Mist,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.displaySmall,
        )
        val timeText =
                if (event.hasKnownStartTime)
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startMs))
                else "All day"
        // The venue is appended after a middle dot only when it is non-null. For example, "19:30"
        // with venue "Arena" becomes "19:30 · Arena", and a null venue leaves just "19:30".
        val venueText = event.venue?.let { " \u00b7 $it" } ?: ""
        Text(
                text = timeText + venueText,
                color = if (isLive) liveColor else StarzColors.MistDim,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
        )
      } else {
        Row(
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
          showTeam(event.homeLogo, event.homeTeam)
          Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The score and status block appears only when isUpcoming returns true and both scores
            // are non-null; otherwise the centre column holds only the time.
            if (isUpcoming) {
              val homeScore = event.homeScore
              val awayScore = event.awayScore
              if (homeScore != null && awayScore != null) {
                Text(
                        text = "$homeScore \u2013 $awayScore",
                        color = StarzColors.Mist,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.displaySmall,
                )
                // A status that is empty or only whitespace becomes null after trimming, so no
                // blank line is added under the score.
                val status = event.status.trim().takeIf { it.isNotEmpty() }
                if (status != null) {
                  Text(
                          text = status,
                          color = if (isLive) liveColor else StarzColors.MistDim,
                          style = MaterialTheme.typography.labelMedium,
                  )
                }
              }
            }
            // The time is always shown here. It drops to a small dim label when isUpcoming returns
            // true and the score block may be above it; otherwise it is the large centre figure.
            Text(
                    text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startMs)),
                    color = if (isUpcoming) StarzColors.MistDim else StarzColors.Mist,
                    fontWeight = FontWeight.SemiBold,
                    style =
                            if (isUpcoming) MaterialTheme.typography.labelMedium
                            else MaterialTheme.typography.displaySmall,
            )
          }
          showTeam(event.awayLogo, event.awayTeam)
        }
      }

      // playFocused only changes the look of the pill, swapping a faint white fill and light text
      // for solid white with black text. The focus handling itself lives with the caller.
      if (showPlayHint) {
        Row(
                modifier =
                        Modifier.padding(top = 4.dp)
                                .clip(StarzShapes.PrimaryButton)
                                .background(
                                        if (playFocused) Color.White
                                        else Color.White.copy(alpha = 0.16f)
                                )
                                .padding(horizontal = 22.dp, vertical = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
          val contentColor = if (playFocused) Color.Black else StarzColors.Mist
          Text(
                  text = "\u25b6",
                  color = contentColor,
                  style = MaterialTheme.typography.labelLarge,
          )
          Text(
                  text = stringResource(if (isLive) 2131624988 else 2131624972),
                  color = contentColor,
                  fontWeight = FontWeight.SemiBold,
                  style = MaterialTheme.typography.labelLarge,
          )
        }
      }
    }

    // Without a logo URL the whole right column is skipped, including the league name, and the
    // left column widens to fill the row.
    val logoUrl = event.logoUrl
    if (logoUrl != null) {
      Column(
              modifier = Modifier.width(240.dp),
              verticalArrangement = Arrangement.spacedBy(10.dp),
              horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        AsyncImage(
                model = logoUrl,
                contentDescription = null,
                modifier = Modifier.size(150.dp),
                contentScale = ContentScale.Fit,
        )
        Text(
                text = event.league,
                color = StarzColors.Mist,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleSmall,
        )
      }
    }
  }
}

/**
 * Narrow 76 dp team column used inside match cards, so that two teams and the 72 dp centre column
 * fit the card's width.
 */
@Composable
fun showTeamCompact(
        logoUrl: String?,
        name: String,
) {
  Column(
          modifier = Modifier.width(76.dp),
          verticalArrangement = Arrangement.spacedBy(6.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The fixed 38 dp box keeps the team name at the same height whether a logo or the letter
    // fallback is shown. For example, "Arsenal" becomes "ARS" and "AB" stays "AB".
    Box(
            modifier = Modifier.size(38.dp),
            contentAlignment = Alignment.Center,
    ) {
      if (logoUrl != null) {
        AsyncImage(
                model = logoUrl,
                contentDescription = null,
                modifier = Modifier.size(38.dp),
                contentScale = ContentScale.Fit,
        )
      } else {
        // Without a logo the first three letters of the team name stand in.
        Text(
                text = name.take(3).uppercase(Locale.getDefault()),
                color = StarzColors.MistDim,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
        )
      }
    }
    Text(
            text = name,
            color = StarzColors.Mist,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.labelSmall,
    )
  }
}

/**
 * Wide 190 dp team column for the details panel. With no logo URL nothing replaces the image, so
 * the name moves up to the top of the column.
 */
@Composable
fun showTeam(
        logoUrl: String?,
        name: String,
) {
  Column(
          modifier = Modifier.width(190.dp),
          verticalArrangement = Arrangement.spacedBy(10.dp),
          horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    if (logoUrl != null) {
      AsyncImage(
              model = logoUrl,
              contentDescription = null,
              modifier = Modifier.size(96.dp),
              contentScale = ContentScale.Fit,
      )
    }
    Text(
            text = name,
            color = StarzColors.Mist,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.titleMedium,
    )
  }
}

/**
 * Pill made of a red dot and the word LIVE on a translucent red background; showSoonBadge repeats
 * this layout in gold with SOON.
 */
@Composable
fun showLiveBadge() {
  Row(
          modifier =
                  Modifier.clip(StarzShapes.Pill)
                          .background(liveColor.copy(alpha = 0.16f))
                          .padding(horizontal = 9.dp, vertical = 3.dp),
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
            modifier = Modifier.size(7.dp).clip(StarzShapes.Pill).background(liveColor)
    )
    Text(
            text = "LIVE",
            color = liveColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
    )
  }
}

@Composable
fun showSoonBadge() {
  Row(
          modifier =
                  Modifier.clip(StarzShapes.Pill)
                          .background(StarzColors.Gold.copy(alpha = 0.16f))
                          .padding(horizontal = 9.dp, vertical = 3.dp),
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
            modifier = Modifier.size(7.dp).clip(StarzShapes.Pill).background(StarzColors.Gold)
    )
    Text(
            text = "SOON",
            color = StarzColors.Gold,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
    )
  }
}

/**
 * Matching is exact and case-sensitive, and any other value is returned unchanged. For example,
 * "Soccer" becomes "Football", while "soccer" or "Tennis" pass through as given.
 */
fun sportLabel(sport: String): String =
        when (sport) {
          "Soccer" -> "Football"
          "Fighting" -> "Boxing & MMA"
          "American Football" -> "NFL"
          else -> sport
        }
