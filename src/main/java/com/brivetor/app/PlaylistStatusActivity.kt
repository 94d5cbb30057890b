/*
 * Shows a full-screen screen with the device's saved playlists, its ID and key with copy buttons,
 * and controls to add a playlist or continue. On creation it first draws the lists cached in
 * PlaylistStore, then logs in through ServerApi off the main thread. If the server reports an
 * active device with lists, it replaces the cache and redraws. Adding a playlist sends it with
 * ServerApi.savePlaylist, stores the returned lists and selection, and redraws. The selected list
 * id lives in PlaylistStore: renderPlaylists reads it and repairs it, and card clicks write it and
 * then redraw.
 */
package com.brivetor.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.data.ServerApi
import com.brivetor.app.data.ServerList
import com.brivetor.app.databinding.DialogPlaylistBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistStatusActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw behind the system bars, so the cutout padding below is applied by
        // hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_playlist_status)

        // Esconde barra de notificações e navegação
        enableImmersiveMode()

        // Respeita área segura (recorte da tela)
        val rootView = findViewById<View>(R.id.playlist_status_root)
        // Only the left and right display-cutout insets become padding, while the layout's own top
        // and bottom padding are kept. The insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val safeInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            view.setPadding(safeInsets.left, view.paddingTop, safeInsets.right, view.paddingBottom)
            insets
        }

        val siteUrl = ServerApi.siteUrl(this)
        // Used when the caller started this screen without EXTRA_MESSAGE.
        val statusMessage = intent.getStringExtra(EXTRA_MESSAGE) ?: "Nenhuma playlist foi encontrada para este dispositivo."
        val card = findViewById<TextView>(R.id.playlist_status_message)
        val siteText = findViewById<TextView>(R.id.playlist_site)
        card.text = statusMessage
        siteText.text = siteUrl

        findViewById<TextView>(R.id.playlist_device_id).text =
            PlaylistStore.getDeviceId(this) ?: "—"
        findViewById<TextView>(R.id.playlist_device_key).text =
            PlaylistStore.getDeviceKey(this) ?: "—"

        // The value is read once here. When nothing is stored it is an empty string, and
        // setupCopyButton then ignores clicks.
        setupCopyButton(R.id.action_copy_device_id, PlaylistStore.getDeviceId(this) ?: "", "ID")
        setupCopyButton(R.id.action_copy_device_key, PlaylistStore.getDeviceKey(this) ?: "", "Key")
        // Cached lists are drawn at once so the row is not empty while the server refresh runs.
        // That refresh may redraw it.
        renderPlaylists(PlaylistStore.getServerLists(this))

        refreshPlaylistFromServer()

        findViewById<View>(R.id.card_add_playlist).setOnClickListener {
            showAddPlaylistDialog()
        }

        // This one button acts as retry and, after its label becomes Continuar, as continue. Both
        // paths restart MainActivity with a forced server sync and close this screen.
        findViewById<TextView>(R.id.btn_playlist_retry).setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    putExtra("force_server_sync", true)
                },
            )
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hiding is reapplied on every resume, not only in onCreate.
        enableImmersiveMode()
    }

    private fun enableImmersiveMode() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // Hidden bars can reappear briefly when the user swipes from the screen edge.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun showAddPlaylistDialog() {
        val binding = DialogPlaylistBinding.inflate(layoutInflater)
        // A stored but blank URL leaves the field empty.
        PlaylistStore.getLastUrl(this)?.let { last ->
            if (last.isNotBlank()) binding.urlInput.setText(last)
        }
        binding.playlistNameInput.setText("Minha playlist")

        binding.playlistTypeGroup.setOnCheckedChangeListener { _, _ ->
            updateTypeHint(binding)
        }
        // Run once by hand so the hint matches the initially checked type before any change event
        // fires.
        updateTypeHint(binding)

        // The dialog has no built-in buttons. The layout's own buttons are wired below, so a
        // failed check or server error keeps the dialog open.
        val dialog = AlertDialog.Builder(this)
            .setView(binding.root)
            .setCancelable(true)
            .create()

        binding.buttonCancel.setOnClickListener { dialog.dismiss() }
        binding.buttonOk.setOnClickListener {
            val input = binding.urlInput.text?.toString()?.trim().orEmpty()
            val playlistName = binding.playlistNameInput.text?.toString()?.trim()
                .orEmpty()
                .ifBlank { "Minha playlist" }
            // Any state other than the Xtream option checked is sent as m3u.
            val playlistType = if (binding.typeXtream.isChecked) "xtream" else "m3u"
            if (input.isBlank()) {
                binding.urlInput.error = getString(R.string.dialog_url_hint)
                return@setOnClickListener
            }
            val deviceId = PlaylistStore.getDeviceId(this)
            val deviceKey = PlaylistStore.getDeviceKey(this)
            if (deviceId.isNullOrBlank() || deviceKey.isNullOrBlank()) {
                binding.urlInput.error = "Não foi possível identificar este dispositivo."
                return@setOnClickListener
            }
            // Disabled while the request runs to avoid a second submit. It is re-enabled below
            // whatever the result.
            binding.buttonOk.isEnabled = false
            binding.buttonOk.text = "Salvando…"
            lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) {
                    ServerApi.savePlaylist(
                        this@PlaylistStatusActivity,
                        deviceId,
                        deviceKey,
                        playlistName,
                        input,
                        playlistType,
                    )
                }
                binding.buttonOk.isEnabled = true
                binding.buttonOk.text = "Salvar"
                when {
                    // On an error the dialog stays open and shows the server's message on the URL
                    // field. Nothing is stored.
                    result.error != null -> {
                        binding.urlInput.error = result.error
                    }
                    else -> {
                        PlaylistStore.saveServerLists(this@PlaylistStatusActivity, result.lists)
                        // The new entry is found by matching both URL and name against what was
                        // typed. If several match, the first wins. If none match, the selection is
                        // left as is and renderPlaylists repairs it when it points at no list.
                        val selectedList = result.lists.firstOrNull {
                            it.url == input && it.name == playlistName
                        }
                        selectedList?.let {
                            PlaylistStore.saveSelectedServerList(this@PlaylistStatusActivity, it.id)
                        }
                        PlaylistStore.saveLastUrl(this@PlaylistStatusActivity, input)
                        dialog.dismiss()
                        renderPlaylists(result.lists)
                        showReadyMessage("Lista salva. Toque em Continuar para carregar seu conteúdo.")
                        findViewById<TextView>(R.id.btn_playlist_retry).text = "▶   Continuar"
                    }
                }
            }
        }
        dialog.show()
        // Set after show so the dialog layout's own background, not the default frame, is what
        // appears.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun updateTypeHint(binding: DialogPlaylistBinding) {
        binding.urlInputLayout.hint = if (binding.typeXtream.isChecked) {
            "URL Xtream (get.php com usuário e senha)"
        } else {
            "Link da lista M3U"
        }
    }

    private fun refreshPlaylistFromServer() {
        // Returns quietly when the ID or key is missing, so no refresh is attempted.
        val deviceId = PlaylistStore.getDeviceId(this) ?: return
        val deviceKey = PlaylistStore.getDeviceKey(this) ?: return
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                ServerApi.login(this@PlaylistStatusActivity, deviceId, deviceKey)
            }
            // Any other status, or an empty list, leaves the cached cards and current message
            // unchanged.
            if (result.status == "active" && result.lists.isNotEmpty()) {
                PlaylistStore.saveServerLists(this@PlaylistStatusActivity, result.lists)
                renderPlaylists(result.lists)
                showReadyMessage("Playlist sincronizada. Toque em Continuar para carregar seu conteúdo.")
                findViewById<TextView>(R.id.btn_playlist_retry).text = "▶   Continuar"
            }
        }
    }

    /**
     * Rebuilds the whole card row from scratch on each call, so cards added earlier are never
     * reused.
     */
    private fun renderPlaylists(lists: List<ServerList>) {
        val container = findViewById<LinearLayout>(R.id.playlist_cards)
        container.removeAllViews()
        if (lists.isEmpty()) {
            // The placeholder is passed selected = true, but addPlaylistCard still gives it the
            // plain background and no click because list is null.
            addPlaylistCard(container, null, selected = true)
        } else {
            var selectedId = PlaylistStore.selectedServerListId(this)
            // A stored id that matches no list falls back to the first list and is saved. Example:
            // stored id 7 with list ids [3, 5] selects and persists 3.
            if (lists.none { it.id == selectedId }) {
                selectedId = lists.first().id
                PlaylistStore.saveSelectedServerList(this, selectedId)
            }
            for (list in lists) {
                addPlaylistCard(container, list, selected = list.id == selectedId)
            }
        }
    }

    /**
     * Adds one fixed 210×128 dp card. A null list makes a non-clickable placeholder.
     */
    private fun addPlaylistCard(container: LinearLayout, list: ServerList?, selected: Boolean) {
        val card = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER
            setPadding(dp(16), dp(14), dp(16), dp(14))
            background = getDrawable(
                if (selected && list != null) R.drawable.bg_playlist_selected
                else R.drawable.bg_playlist_status_card
            )
            isClickable = list != null
            isFocusable = list != null
            foreground = getDrawable(R.drawable.fg_tv_focus)
            layoutParams = LinearLayout.LayoutParams(dp(210), dp(128)).apply {
                marginEnd = dp(14)
            }
        }
        val title = TextView(this).apply {
            text = list?.name?.ifBlank { "Minha playlist" } ?: "Nenhuma playlist ativa"
            gravity = android.view.Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 16f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        val type = TextView(this).apply {
            text = when {
                list == null -> "Adicione uma lista M3U ou Xtream."
                // The type check ignores case, so "XC" or "Xtream_Codes" show as Xtream. Any other
                // value, including an empty one, shows as M3U.
                list.type.lowercase() in setOf("xtream", "xc", "xtream_codes") ->
                    "Xtream" + if (selected) "  •  selecionada" else ""
                else -> "M3U" + if (selected) "  •  selecionada" else ""
            }
            gravity = android.view.Gravity.CENTER
            // A selected real list gets the green label color, and all other cards get the grey
            // one.
            setTextColor(if (selected && list != null) 0xFF66E88DL.toInt() else 0xFFA7A3B8L.toInt())
            textSize = 12f
            setPadding(0, dp(8), 0, 0)
        }
        card.addView(title)
        card.addView(type)
        if (list != null) {
            // A click saves the selection and redraws from the stored lists rather than the
            // in-memory ones, so the highlight moves to this card.
            card.setOnClickListener {
                PlaylistStore.saveSelectedServerList(this, list.id)
                renderPlaylists(PlaylistStore.getServerLists(this))
                showReadyMessage("${list.name.ifBlank { "Playlist" }} selecionada. Toque em Continuar para carregar seu conteúdo.")
            }
        }
        container.addView(card)
    }

    /**
     * Converts dp to pixels and truncates toward zero. Example: 16 dp at density 2.75 gives 44.0
     * and then 44 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Restyles the status card into its neutral ready look and removes any compound icon it had.
     */
    private fun showReadyMessage(message: String) {
        val card = findViewById<TextView>(R.id.playlist_status_message)
        card.text = message
        card.setTextColor(0xFFE7E2F2L.toInt())
        card.background = getDrawable(R.drawable.bg_playlist_status_card)
        card.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * The label is used both as the clipboard label and in the restored button text. Example:
     * "Key" puts "COPIAR KEY" back 1500 ms after the click, replacing whatever text the button had
     * at first.
     */
    private fun setupCopyButton(viewId: Int, value: String, label: String) {
        findViewById<TextView>(viewId).setOnClickListener { view ->
            if (value.isBlank()) return@setOnClickListener
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
            (view as android.widget.TextView).apply {
                text = "COPIADO ✓"
                postDelayed({ text = "COPIAR ${label.uppercase()}" }, 1500)
            }
        }
    }

    companion object {
        /**
         * Extra key for the message shown in the status card, read in onCreate.
         */
        const val EXTRA_MESSAGE = "playlist_status_message"
    }
}
