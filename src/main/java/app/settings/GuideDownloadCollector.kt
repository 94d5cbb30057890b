/*
 * Copies values from several view-model flows into HomeViewModel.uiState, using one collector
 * instance per flow, picked by an integer kind. emit switches on kind and casts the untyped value
 * to that flow's type. It then either copies the value straight into a state field or passes it to
 * a helper that builds display text first. Every write goes through uiState.update, so each change
 * copies the current state and replaces only the fields that flow owns.
 */
package app.settings

import app.guide.TvGuideStatus
import app.playlist.PlaylistSyncStatus
import app.sync2.ActivationState
import app.tunnel.ConnectingState
import app.tunnel.DisconnectedState
import app.tunnel.FailedState
import app.tunnel.UpState
import app.tunnel.VpnState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collects one of the view model's flows into [HomeViewModel.uiState]. [kind]
 * says which flow the values come from and so which fields they update.
 */
internal class GuideDownloadCollector(
    private val viewModel: HomeViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Each kind expects one value type, and a mismatched value throws ClassCastException at the
     * cast. guideCollectStarter uses kind 0 and guideDownloadStarter uses kind 1. Any kind outside
     * 0–4 reaches the VPN branch.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val active = value as Boolean
                viewModel.uiState.update {
                    it.copy(watchProgressActive = active)
                }
            }
            1 -> {
                val sync = value as PlaylistSyncStatus
                viewModel.uiState.update {
                    it.copy(playlistSync = sync)
                }
            }
            2 -> emitActivation(value as ActivationState)
            3 -> {
                val text = value as String
                viewModel.uiState.update {
                    it.copy(bannerText = text)
                }
            }
            4 -> emitGuideStatus(value as TvGuideStatus)
            else -> emitVpnState(value as VpnState)
        }
    }

    suspend fun emitGuideStatus(value: TvGuideStatus) {
        // Busy while downloading or while waiting out playback; the status
        // line names which.
        val busy = value is TvGuideStatus.Loading || value is TvGuideStatus.WaitingForPlayback
        // Any status other than Loading, WaitingForPlayback or Failed shows the text from
        // buildEpgSummary.
        val status = when (value) {
            is TvGuideStatus.Loading -> "Downloading the guide — this takes a few minutes. You can leave this screen."
            is TvGuideStatus.WaitingForPlayback -> "Waiting for playback to stop — your provider allows a limited number of connections, so the guide downloads once nothing is playing."
            is TvGuideStatus.Failed -> "Last attempt failed: ${value.message}"
            else -> viewModel.buildEpgSummary()
        }

        // Both fields go into one copy, so the busy flag and the status text always come from the
        // same status value.
        viewModel.uiState.update {
            it.copy(
                guideLoading = busy,
                guideStatus = status,
            )
        }
    }

    private fun emitActivation(state: ActivationState) {
        viewModel.uiState.update {
            val email = state.email
            // A blank or whitespace-only device name falls back to the profile default.
            val deviceName = state.deviceName.ifBlank { viewModel.deviceProfile.defaults.deviceName() }
            // Ordinals: 0 trial, 1 active, 2 expired.
            val status = when (state.kind.ordinal) {
                // A null daysLeft shows as 0, so a trial with no day count reads "Trial · 0 days
                // left".
                0 -> "Trial · ${state.daysLeft ?: 0} days left"
                // Only the exact plan string "lifetime" drops the day count. Any other active plan
                // shows days left, just like a trial.
                1 -> if (state.plan == "lifetime") {
                    "Active · Lifetime"
                } else {
                    "Active · ${state.daysLeft ?: 0} days left"
                }
                2 -> "Expired"
                else -> "—"
            }
            it.copy(
                accountEmail = email,
                accountDevice = deviceName,
                accountExpiry = state.expiry,
                accountStatus = status,
            )
        }
    }

    private fun emitVpnState(value: VpnState) {
        // connected is true only for UpState. Failed and disconnected states leave both connected
        // and connecting false.
        val connected = value is UpState
        val text = when (value) {
            is UpState -> {
                // Statistics are read when the state is emitted, so the byte counts change only
                // when a new UpState value arrives.
                val stats = viewModel.tunnel.currentStatistics()
                val builder = StringBuilder()
                builder.append(viewModel.context.getString(2131625065))
                if (stats != null) {
                    val received = stats.rxBytes
                    val sent = stats.txBytes
                    // Counts are added only if either one is non-zero. With rx 0 and tx 0 only the
                    // label shows. With rx 2048 and tx 0 both formatted values appear, each with
                    // its arrow.
                    if (received > 0L || sent > 0L) {
                        builder.append("  ·  ")
                        builder.append(viewModel.formatBytes(received))
                        builder.append(" ↓  ")
                        builder.append(viewModel.formatBytes(sent))
                        builder.append(" ↑")
                    }
                }
                builder.toString()
            }
            is ConnectingState -> {
                val builder = StringBuilder()
                builder.append(viewModel.context.getString(2131625066))
                val detail = value.detail
                // A null detail leaves only the connecting label.
                if (detail != null) {
                    builder.append("  ·  ")
                    builder.append(detail)
                }
                builder.toString()
            }
            is FailedState -> value.message
            DisconnectedState -> viewModel.context.getString(2131625080)
        }

        viewModel.uiState.update {
            it.copy(
                vpnStatus = text,
                vpnConnected = connected,
                vpnConnecting = value is ConnectingState,
            )
        }
    }
}
