/*
 * Renders the activation screen from the PlayerViewModel's flows. The licence state supplies the
 * heading, the device key and the device id. The loading and refreshing flags each disable one of
 * the two buttons while that request runs. The link card and the promotion line are added only
 * once their flows hold a value, so the column grows as answers arrive. InfoCard draws every label
 * and value on the one shared card shape.
 */
package app.activation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.live.ActivateAction
import app.live.DelayedCall
import app.live.DelayedDone
import app.live.PlayerViewModel
import app.sync2.LicenseState
import com.brivetor.app.R

/**
 * One shape is used for both the background and the border of every InfoCard, so the fill and the
 * outline share the same 12 dp corners.
 */
private val cardShape = RoundedCornerShape(12.dp)

/**
 * The activation screen that HomeContent shows until the device's licence is usable: the device
 * key and id to register, the retry and the purchase-link actions of [ActivateAction], and the link
 * and promotion once the link was asked for. [onDone] runs once the device is activated.
 */
@Composable
fun ActivationContent(viewModel: PlayerViewModel, onDone: () -> Unit) {
    // Each collectAsState turns a view-model flow into state. The screen recomposes whenever the
    // licence, either busy flag, the link or the promotion stream changes.
    val state by viewModel.repositoryStream.collectAsState()
    val checking by viewModel.loading.collectAsState()
    val fetchingLink by viewModel.refreshing.collectAsState()
    val link by viewModel.url.collectAsState()
    val promoStream by viewModel.stream.collectAsState()
    // The promotion is a flow held inside a flow. The outer value is null while there is no
    // stream, and the inner one starts as null. So promo stays null until the inner flow emits a
    // string.
    val promo = promoStream?.collectAsState(initial = null)?.value
    // The focus requesters and both actions are remembered, so recomposition reuses the same
    // objects. The actions are rebuilt only when the view model or onDone changes.
    val retryFocus = remember { FocusRequester() }
    val linkFocus = remember { FocusRequester() }
    // The last argument selects the action: 1 is bound to the retry button and 0 to the link
    // button.
    val retry = remember(viewModel, onDone) { ActivateAction(viewModel, onDone, 1) }
    val fetchLink = remember(viewModel, onDone) { ActivateAction(viewModel, onDone, 0) }
    // Retry takes the focus first; once a promotion stream is shown, the link action takes it.
    LaunchedEffect(Unit) { DelayedDone(viewModel, retryFocus)(this) }
    // Keyed on the promotion stream, so the effect restarts whenever a different stream is set. A
    // null stream does nothing, so the focus stays where it is.
    LaunchedEffect(promoStream) { if (promoStream != null) DelayedCall(linkFocus)(this) }

    val secondary = MaterialTheme.colorScheme.onSurfaceVariant
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(48.dp),
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            // Only an EXPIRED status gets its own heading. Every other status reads as activation
            // required.
            Text(
                if (state.status == LicenseState.EXPIRED) "Subscription expired" else "Activation required",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.activation_subtitle), color = secondary, style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(30.dp))
            // A missing key is shown as a dash, so the card is never empty.
            InfoCard(stringResource(R.string.activation_device_key), state.deviceKey ?: "\u2014", large = true)
            Spacer(Modifier.height(14.dp))
            // Unlike the key, the id gets no dash substitute. InfoCard renders a null value as
            // empty text.
            InfoCard(stringResource(R.string.activation_device_id), state.deviceId, large = false)
            // The link card, and the gap above it, appear only after the link flow holds a url.
            link?.let {
                Spacer(Modifier.height(14.dp))
                InfoCard(stringResource(R.string.activation_link), it, large = false)
            }
            promo?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyLarge)
            }
            Spacer(Modifier.height(30.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Disabled while the check runs, so it cannot be pressed again mid-check. Its
                // label also switches to the checking text.
                Button(onClick = retry, enabled = !checking, modifier = Modifier.focusRequester(retryFocus)) {
                    Text(if (checking) "Checking\u2026" else "I've activated \u2014 Retry")
                }
                // Driven by the refreshing flag rather than loading, so the two buttons are
                // disabled independently of each other.
                Button(onClick = fetchLink, enabled = !fetchingLink, modifier = Modifier.focusRequester(linkFocus)) {
                    Text(stringResource(R.string.activation_get_link))
                }
            }
        }
    }
}

/** A label over its value, on a card at most 520 wide. */
@Composable
private fun InfoCard(label: String, value: String?, large: Boolean) {
    // widthIn caps the card before fillMaxWidth applies. A wide screen therefore gets a 520 dp
    // card, and a narrower one gets the full width.
    Column(
        modifier = Modifier
            .widthIn(max = 520.dp)
            .fillMaxWidth()
            .background(Color(0xFF16191D), cardShape)
            .border(1.dp, Color.White.copy(alpha = 0.14f), cardShape)
            .padding(horizontal = 22.dp, vertical = 16.dp),
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        // A null value shows as empty text. The large flag switches both weight and type size; in
        // this file only the device key passes true.
        Text(
            value ?: "",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = if (large) FontWeight.Bold else FontWeight.Normal,
            style = if (large) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.bodyLarge,
        )
    }
}
