/*
 * Shows a splash screen with a pulsing logo while deciding which screen opens next. When saved
 * content, both device credentials and a recent enough access check allow it, MainActivity opens
 * after a short pause. Otherwise a login runs on an IO coroutine while the splash waits, and the
 * result is recorded as verified or cleared. Denied access or an empty list set leads to
 * PlaylistStatusActivity with a message. Otherwise the lists are saved, one is chosen, a first
 * playlist or Xtream session is prepared if nothing is stored, and category caches are warmed
 * briefly. The pulse animation is the only field and is cancelled in onDestroy.
 */
package com.brivetor.app

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.data.ServerApi
import com.brivetor.app.data.XtreamSeriesCache
import com.brivetor.app.parser.XtreamClient
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class WelcomeActivity : AppCompatActivity() {

    /**
     * Holds the infinitely repeating pulse so onDestroy can cancel it; it stays null until
     * startPulse runs.
     */
    private var pulseAnimation: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout draw behind the system bars, which enableImmersiveMode then hides.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_welcome)
        enableImmersiveMode()

        val logo = findViewById<ImageView>(R.id.welcome_logo)
        val message = findViewById<TextView>(R.id.welcome_message)
        message.text = if (PlaylistStore.hasContent(this)) {
            "Atualizando sua experiência…"
        } else {
            "Preparando seu acesso…"
        }

        startPulse(logo)

        val deviceId = PlaylistStore.getDeviceId(this)
        val deviceKey = PlaylistStore.getDeviceKey(this)
        // StartupGate receives whether content exists, whether both credentials are non-blank, the
        // last verification time and the current time; a true result skips the server check.
        val savedContentUsable = StartupGate.canOpenFromCache(
            PlaylistStore.hasContent(this),
            !deviceId.isNullOrBlank() && !deviceKey.isNullOrBlank(),
            PlaylistStore.getAccessVerifiedAt(this),
            System.currentTimeMillis()
        )

        // A recently verified cache lets the app open without waiting for the server.
        if (savedContentUsable) {
            lifecycleScope.launch {
                delay(MINIMUM_WELCOME_TIME_MS)
                openMainActivity()
            }
            // Returning here skips the login below, so the stored verification time is not
            // refreshed on this path.
            return
        }

        // Starts the login before the splash delay so both run in parallel; missing credentials or
        // any exception give null, which later counts as denied access.
        val accessCheck = lifecycleScope.async(Dispatchers.IO) {
            try {
                if (deviceId.isNullOrBlank() || deviceKey.isNullOrBlank()) {
                    null
                } else {
                    ServerApi.login(this@WelcomeActivity, deviceId, deviceKey)
                }
            } catch (e: Exception) {
                null
            }
        }

        lifecycleScope.launch {
            delay(MINIMUM_WELCOME_TIME_MS)

            // The 5000 ms limit starts after the 650 ms delay, so this path waits at most about
            // 5.65 s; a timeout also yields null.
            val loginResult = withTimeoutOrNull(MAX_ACCESS_CHECK_TIME_MS) {
                accessCheck.await()
            }

            // With an access object, "active" passes, and "trial" passes only while daysLeft > 0,
            // so a trial at 0 days is denied; without one the top-level status must be "active"; a
            // null result is denied.
            val accessAllowed = loginResult?.access?.let { access ->
                access.status == "active" || (access.status == "trial" && access.daysLeft > 0)
            } ?: (loginResult?.status == "active")

            // A saved timestamp is what a later launch passes to StartupGate; clearing it makes
            // the next launch check the server again.
            if (accessAllowed) {
                PlaylistStore.saveAccessVerifiedNow(this@WelcomeActivity)
            } else {
                PlaylistStore.clearAccessVerification(this@WelcomeActivity)
            }

            if (!accessAllowed) {
                val nextIntent = Intent(this@WelcomeActivity, PlaylistStatusActivity::class.java).apply {
                    putExtra(
                        "playlist_status_message",
                        loginResult?.error
                            ?: "Não foi possível confirmar o acesso. Verifique sua internet e tente novamente."
                    )
                }
                startActivity(nextIntent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
                return@launch
            }

            // Reached only with access allowed and a non-null, empty list; storing an empty list
            // replaces any lists saved earlier. For a trial, daysLeft 1 reads "dia" and 3 reads
            // "dias".
            if (loginResult?.lists?.isEmpty() == true) {
                PlaylistStore.saveServerLists(this@WelcomeActivity, emptyList())
                val nextIntent = Intent(this@WelcomeActivity, PlaylistStatusActivity::class.java).apply {
                    val message = if (loginResult.access?.status == "trial") {
                        val daysLeft = loginResult.access.daysLeft
                        val daysLabel = if (daysLeft == 1) "dia" else "dias"
                        "Seu teste grátis tem $daysLeft $daysLabel restantes. Adicione uma lista para começar."
                    } else {
                        "Nenhuma playlist foi encontrada para este dispositivo."
                    }
                    putExtra("playlist_status_message", message)
                }
                startActivity(nextIntent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
                return@launch
            }

            // Allowed access needs a non-null result, so this check holds; the lists are non-empty
            // here, so first() below has an element.
            val login = checkNotNull(loginResult)
            PlaylistStore.saveServerLists(this@WelcomeActivity, login.lists)

            val selectedId = PlaylistStore.selectedServerListId(this@WelcomeActivity)
            // Keeps the previously selected list if the server still returns its id, else takes
            // the first one, and stores that choice.
            val primaryList = login.lists.firstOrNull { it.id == selectedId }
                ?: login.lists.first()
            PlaylistStore.saveSelectedServerList(this@WelcomeActivity, primaryList.id)

            // Content is fetched only when none is stored; content already saved is not refreshed
            // here.
            if (!PlaylistStore.hasContent(this@WelcomeActivity)) {
                // Failures are caught so startup still reaches MainActivity; a null session,
                // meaning a plain playlist, skips the prewarm.
                val prepared = runCatching {
                    withContext(Dispatchers.IO) {
                        prepareInitialContent(primaryList.url)
                    }
                }
                // Category prewarming is best effort and bounded so startup is not held up.
                prepared.getOrNull()?.let { session ->
                    val prewarm = lifecycleScope.async(Dispatchers.IO) {
                        runCatching { prewarmXtreamCategories(session) }
                    }
                    // Waits at most 3000 ms; after a timeout the prewarm keeps running in
                    // lifecycleScope while the activity lives.
                    withTimeoutOrNull(MAX_PREWARM_TIME_MS) {
                        prewarm.await()
                    }
                }
            }

            if (loginResult.access?.status == "trial") {
                val daysLeft = loginResult.access.daysLeft
                val daysLabel = if (daysLeft == 1) "dia" else "dias"
                message.text = "Teste grátis: $daysLeft $daysLabel restantes"
                // Holds the trial text on screen for 350 ms before leaving.
                delay(TRIAL_STATUS_TIME_MS)
            }

            val nextIntent = Intent(this@WelcomeActivity, MainActivity::class.java)
            startActivity(nextIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onDestroy() {
        pulseAnimation?.cancel()
        super.onDestroy()
    }

    /**
     * Xtream URLs are stored as a session and any raw playlist is deleted; other URLs are
     * downloaded as raw data and any Xtream session is cleared. Both branches then save the URL
     * and reset home counts and the series cache so data from an earlier source is not reused.
     * Blocks, so it must run off the main thread; throws IOException on a blank URL or a failed
     * download.
     */
    private fun prepareInitialContent(url: String): XtreamClient.XtreamSession? {
        if (url.isBlank()) throw IOException("A playlist cadastrada não possui uma URL válida.")

        val xtreamSession = XtreamClient.parseSession(url)
        if (xtreamSession != null) {
            PlaylistStore.saveXtreamSession(this, xtreamSession)
            PlaylistStore.deletePlaylist(this)
        } else {
            val request = Request.Builder()
                .url(url)
                .header("Accept", "*/*")
                .build()

            // use closes the response; a non-2xx reply throws, e.g. "HTTP 404".
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("Lista vazia.")
                PlaylistStore.saveRaw(this, body.byteStream())
            }
            PlaylistStore.clearXtreamSession(this)
        }

        PlaylistStore.saveLastUrl(this, url)
        PlaylistStore.clearHomeCounts(this)
        XtreamSeriesCache.invalidate(this)
        return xtreamSession
    }

    private fun prewarmXtreamCategories(session: XtreamClient.XtreamSession) {
        // Each of the three category sets is fetched only when its cache entry is missing; an
        // exception stops the remaining fetches because the caller wraps the whole method.
        if (XtreamSeriesCache.getCategories(this) == null) {
            XtreamSeriesCache.putCategories(
                this,
                XtreamClient.fetchSeriesCategories(session).map { category ->
                    category.id to category.name
                }
            )
        }

        if (XtreamSeriesCache.getStreamCategories(this, "movie") == null) {
            XtreamSeriesCache.putStreamCategories(
                this,
                "movie",
                XtreamClient.fetchVodCategories(session).map { category ->
                    category.id to category.name
                }
            )
        }

        if (XtreamSeriesCache.getStreamCategories(this, "live") == null) {
            XtreamSeriesCache.putStreamCategories(
                this,
                "live",
                XtreamClient.fetchLiveCategories(session).map { category ->
                    category.id to category.name
                }
            )
        }
    }

    private fun startPulse(logo: ImageView) {
        // Scale moves between 0.94 and 1.06 and alpha between 0.78 and 1; with REVERSE each 900 ms
        // pass goes one way, so a full pulse takes 1800 ms.
        val scaleX = ObjectAnimator.ofFloat(logo, View.SCALE_X, 0.94f, 1.06f)
        val scaleY = ObjectAnimator.ofFloat(logo, View.SCALE_Y, 0.94f, 1.06f)
        val alpha = ObjectAnimator.ofFloat(logo, View.ALPHA, 0.78f, 1f)

        listOf(scaleX, scaleY, alpha).forEach { animator ->
            animator.duration = 900L
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.interpolator = AccelerateDecelerateInterpolator()
        }

        pulseAnimation = AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            start()
        }
    }

    private fun enableImmersiveMode() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // Swiping from an edge shows the bars only briefly before they hide again.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    companion object {
        /**
         * Splash timings in milliseconds: minimum splash time, login wait limit, prewarm wait
         * limit and how long the trial text is shown.
         */
        private const val MINIMUM_WELCOME_TIME_MS = 650L
        private const val MAX_ACCESS_CHECK_TIME_MS = 5_000L
        private const val MAX_PREWARM_TIME_MS = 3_000L
        private const val TRIAL_STATUS_TIME_MS = 350L
    }
}
