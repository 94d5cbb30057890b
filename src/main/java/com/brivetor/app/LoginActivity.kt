/*
 * Runs the entry screen: it derives a device identifier from the Wi‑Fi hardware address or the
 * Android ID, turns it into a five‑digit key, stores both, and asks the server about access before
 * showing anything. Two lifecycleScope coroutines start in onCreate: one fills the trial card, the
 * other decides whether to skip ahead to the welcome or playlist-setup screen. The Continue button
 * later runs device registration followed by login. Each path ends either by revealing this screen
 * or by starting another activity and finishing this one, and immersive full-screen mode is
 * reapplied on create, resume, focus gain and reveal.
 */
package com.brivetor.app

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.data.LoginResult
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.data.ServerApi
import com.brivetor.app.databinding.ActivityLoginBinding
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * LOGIN ACTIVITY
 *
 * Tela de entrada:
 *   1. Gera o identificador e a chave de acesso do aparelho;
 *   2. Valida o acesso no servidor;
 *   3. Salva as listas recebidas do servidor;
 *   4. Abre a home quando houver listas para reproduzir.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method touches views; the coroutines below read it
     * after their network calls return.
     */
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        enableImmersiveMode()
        // Stays hidden until continueIfAccessIsActive either calls showLoginScreen or leaves for
        // another activity, so a user with active access never sees this screen.
        binding.root.visibility = View.INVISIBLE

        // Gera automaticamente o MAC da rede e a chave de acesso do aparelho.
        // O usuário não digita login/senha; apenas continua no app.
        val mac = getMacAddress()
        // The key depends only on the identifier, so the same device always produces the same
        // pair.
        val key = generateAccessKey(mac)

        binding.etEmail.setText(mac)
        binding.etPassword.setText(key)

        // Credentials are stored before any network call, so they are saved even when every
        // request below fails.
        PlaylistStore.saveDeviceCredentials(this, mac, key)
        // Both calls launch independent login requests; neither waits for the other, so the card
        // may update before or after the navigation decision.
        refreshTrialInfo(mac, key)
        continueIfAccessIsActive(mac, key)

        // The same mac and key captured here are reused on every tap.
        binding.btnLogin.setOnClickListener {
            validateAndEnter(mac, key)
        }

        binding.tilEmail.visibility = View.GONE
        binding.tilPassword.visibility = View.GONE
        binding.btnGuest.visibility = View.GONE
        binding.progressLogin.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        enableImmersiveMode()
        // Applies immersive mode now and once more 250 ms later.
        window.decorView.postDelayed({ enableImmersiveMode() }, 250)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enableImmersiveMode()
            window.decorView.postDelayed({ enableImmersiveMode() }, 250)
        }
    }

    @Suppress("DEPRECATION")
    private fun enableImmersiveMode() {
        // Deprecated flag path and the WindowInsetsControllerCompat block below are both applied,
        // hiding status and navigation bars; a swipe shows them only transiently.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    private fun validateAndEnter(mac: String, key: String) {
        // Disabling the button keeps a second tap from launching a parallel request; the finally
        // block restores it on every exit path, including the early return.
        binding.btnLogin.isEnabled = false
        binding.btnLogin.text = "Verificando…"

        lifecycleScope.launch {
            try {
                val registrationError = withContext(Dispatchers.IO) {
                    ServerApi.registerDevice(this@LoginActivity, mac, key)
                }
                // A non-null value from registerDevice means registration failed; login is then
                // skipped and the user goes to playlist setup instead.
                if (registrationError != null) {
                    openPlaylistSetup(
                        "Não foi possível confirmar o dispositivo agora. Adicione sua playlist ou toque em Tentar novamente.",
                    )
                    return@launch
                }
                val result = withContext(Dispatchers.IO) {
                    ServerApi.login(this@LoginActivity, mac, key)
                }

                when {
                    hasValidAccess(result) && result.lists.isNotEmpty() -> {
                        PlaylistStore.saveServerLists(this@LoginActivity, result.lists)
                        goToMain(mac, key)
                    }
                    hasValidAccess(result) -> {
                        // Storing an empty list keeps lists from an earlier session from remaining
                        // after the server reports none.
                        PlaylistStore.saveServerLists(this@LoginActivity, emptyList())
                        openPlaylistSetup(
                            "Nenhuma playlist ativa. Adicione uma lista M3U ou Xtream para começar.",
                        )
                    }
                    isExpiredAccess(result) -> {
                        showExpiredTrial()
                        Toast.makeText(
                            this@LoginActivity,
                            "Seu teste grátis terminou. Efetue o pagamento para continuar usando.",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                    else -> {
                        // Maps a top-level status to a message; for unknown statuses the server's
                        // error text is used, falling back to a generic one when that is null.
                        openPlaylistSetup(
                            when (result.status) {
                                "inactive" ->
                                    "Não foi possível ativar o dispositivo agora. Adicione sua playlist ou tente novamente."
                                "pending" ->
                                    "Estamos preparando seu dispositivo. Adicione sua playlist ou toque em Tentar novamente."
                                "expired" ->
                                    "Sua assinatura venceu. Tente novamente após renovar o acesso."
                                else -> result.error ?: "Não foi possível conectar. Tente novamente."
                            },
                        )
                    }
                }
            } catch (_: Exception) {
                // Any exception from either request or from saving lists lands here and sends the
                // user to playlist setup.
                openPlaylistSetup(
                    "Sem conexão com o servidor. Verifique sua internet e toque em Tentar novamente.",
                )
            } finally {
                binding.btnLogin.isEnabled = true
                binding.btnLogin.text = "▶  Continuar"
            }
        }
    }

    /**
     * Consulta o acesso no servidor ao abrir a tela.
     *
     * Com acesso ativo, salva as listas e entra (ou abre a configuração de playlist se não houver listas).
     * Em teste grátis ou sem acesso válido, mostra esta tela.
     */
    private fun continueIfAccessIsActive(mac: String, key: String) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                ServerApi.login(this@LoginActivity, mac, key)
            }
            // Skips all UI work if the activity is already finishing by the time the response
            // arrives.
            if (isFinishing) return@launch
            val access = result.access
            // A trial with days remaining is valid access, but this screen is still shown so the
            // user sees the trial card and taps Continue; only fully active access enters
            // automatically.
            if (access?.status == "trial" && access.daysLeft > 0) {
                showLoginScreen()
                return@launch
            }
            if (!hasValidAccess(result)) {
                showLoginScreen()
                return@launch
            }

            // Saved before branching, so an empty response also replaces stored lists.
            PlaylistStore.saveServerLists(this@LoginActivity, result.lists)
            if (result.lists.isNotEmpty()) {
                goToMain(mac, key)
            } else {
                openPlaylistSetup(
                    "Nenhuma playlist ativa. Adicione uma lista M3U ou Xtream para começar.",
                )
            }
        }
    }

    private fun showLoginScreen() {
        binding.root.visibility = View.VISIBLE
        // Posting delays focus and immersive mode until the now-visible button has been laid out.
        binding.btnLogin.post {
            binding.btnLogin.requestFocus()
            enableImmersiveMode()
            window.decorView.postDelayed({ enableImmersiveMode() }, 250)
        }
    }

    /**
     * The access object takes precedence: with it present, "active" or "trial" with daysLeft 3 is
     * valid while "trial" with 0 is not; without it, only a top-level status of "active" counts.
     */
    private fun hasValidAccess(result: LoginResult): Boolean {
        val access = result.access
        return if (access != null) {
            access.status == "active" || (access.status == "trial" && access.daysLeft > 0)
        } else {
            result.status == "active"
        }
    }

    /**
     * True if either status field says "expired" or a trial has zero or negative daysLeft; a trial
     * with 1 day left is not expired.
     */
    private fun isExpiredAccess(result: LoginResult): Boolean {
        val access = result.access
        return result.status == "expired" ||
            access?.status == "expired" ||
            (access?.status == "trial" && access.daysLeft <= 0)
    }

    private fun refreshTrialInfo(mac: String, key: String) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                ServerApi.login(this@LoginActivity, mac, key)
            }
            // Without an access object the card keeps its layout defaults.
            val access = result.access ?: return@launch

            when (access.status) {
                "active" -> {
                    showActiveAccessColors()
                    binding.trialStatus.text = access.plan ?: "Assinatura ativa"
                    binding.trialDays.text = "Acesso liberado"
                    binding.progressLogin.progress = 100
                }
                "expired" -> {
                    showExpiredTrial()
                }
                "trial" -> {
                    // Negative day counts are clamped to 0 and then treated as expired.
                    val daysLeft = access.daysLeft.coerceAtLeast(0)
                    if (daysLeft <= 0) {
                        showExpiredTrial()
                        return@launch
                    }
                    showActiveAccessColors()
                    val totalTrialDays = 7
                    binding.trialInstruction.text = "Seu trial está ativo. Toque em \"Continuar\" para assistir."
                    binding.trialStatus.text = "Teste grátis ativo"
                    binding.trialDays.text =
                        "$daysLeft ${if (daysLeft == 1) "dia" else "dias"} restantes"
                    // Days are capped at the seven-day total before scaling: 3 days gives 300 / 7
                    // = 42 percent in integer division, while 10 days is capped to 7 and gives
                    // 100.
                    binding.progressLogin.progress =
                        (daysLeft.coerceAtMost(totalTrialDays) * 100) / totalTrialDays
                }
            }
        }
    }

    /**
     * Also called from validateAndEnter on expiry; it overwrites text, colors and card background,
     * and the progress bar is set full in this state.
     */
    private fun showExpiredTrial() {
        binding.trialInstruction.text =
            "Seu teste grátis terminou. Efetue o pagamento para continuar usando."
        binding.trialStatus.text = "Pagamento necessário"
        binding.trialStatus.setTextColor(Color.parseColor("#FF4D5E"))
        binding.trialDays.text = "Acesso bloqueado"
        binding.trialDays.setTextColor(Color.parseColor("#FF8A94"))
        binding.progressLogin.progress = 100
        binding.progressLogin.progressTintList = ColorStateList.valueOf(Color.parseColor("#EF233C"))
        binding.progressLogin.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#3D161D"))
        binding.trialCard.background = getDrawable(R.drawable.bg_card_trial_expired)
    }

    /**
     * Sets only colors and background; the caller supplies the text and progress for the active or
     * trial case.
     */
    private fun showActiveAccessColors() {
        binding.trialStatus.setTextColor(Color.parseColor("#22C55E"))
        binding.trialDays.setTextColor(Color.parseColor("#86EFAC"))
        binding.progressLogin.progressTintList = ColorStateList.valueOf(Color.parseColor("#22C55E"))
        binding.progressLogin.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#1A3A2A"))
        binding.trialCard.background = getDrawable(R.drawable.bg_card_trial)
    }

    private fun openPlaylistSetup(message: String) {
        startActivity(
            Intent(this, PlaylistStatusActivity::class.java).apply {
                // The message travels to PlaylistStatusActivity under this extra key.
                putExtra("playlist_status_message", message)
            },
        )
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    private fun goToMain(mac: String, key: String) {
        startActivity(
            Intent(this, WelcomeActivity::class.java).apply {
                // The next screen receives the identifier and key under these two extra keys.
                putExtra("device_id", mac)
                putExtra("access_key", key)
            },
        )
        finish()
    }

    /**
     * Obtém o endereço MAC da interface Wi‑Fi (wlan0).
     */
    private fun getMacAddress(): String {
        try {
            // Looks only for an interface named wlan0; any exception while listing interfaces, or
            // a null hardware address, falls through to the Android ID path.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                if (networkInterface.name.equals("wlan0", ignoreCase = true)) {
                    val macBytes = networkInterface.hardwareAddress ?: continue
                    val res1 = StringBuilder()
                    for ((index, b) in macBytes.withIndex()) {
                        // Each byte becomes two uppercase hex digits joined by colons, giving the
                        // AA:BB:CC:DD:EE:FF layout.
                        res1.append(String.format("%02X", b))
                        if (index < macBytes.size - 1) {
                            res1.append(":")
                        }
                    }
                    return res1.toString()
                }
            }
        } catch (_: Exception) {}

        // Fallback: os 12 primeiros caracteres do Android ID formatados como MAC (caso não encontre wlan0)
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) {
            // Short IDs are left-padded with zeros and only the first 12 characters are used:
            // "abc" becomes "000000000ABC" and then "00:00:00:00:0A:BC", while "1a2b3c4d5e6f7a8b"
            // becomes "1A:2B:3C:4D:5E:6F".
            val hex = androidId.uppercase().padStart(12, '0')
            val mac = StringBuilder()
            for (i in 0 until 12 step 2) {
                mac.append(hex.substring(i, i + 2))
                if (i < 10) mac.append(":")
            }
            return mac.toString()
        }
        return "00:00:00:00:00:00"
    }

    /** Gera uma chave de acesso simples a partir do MAC (últimos 5 caracteres hex) */
    private fun generateAccessKey(mac: String): String {
        // The identifier's colons are removed so the last five hex digits can be read directly.
        val hex = mac.replace(":", "")
        if (hex.length >= 5) {
            return try {
                // Pega os últimos 5 caracteres e converte para número decimal de 5 dígitos
                val short = hex.substring(hex.length - 5)
                // Five hex digits can reach 1048575, so the modulo keeps the result within five
                // decimal digits: "AA:BB:CC:DD:EE:FF" ends in DEEFF = 913151, giving "13151".
                val value = short.toInt(16) % 100000
                String.format("%05d", value)
            } catch (e: NumberFormatException) {
                // If the tail is not valid hex, the raw five characters are returned unchanged.
                hex.substring(hex.length - 5)
            }
        }
        return "00000"
    }
}
