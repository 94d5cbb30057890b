/*
 * Drives an Activity under Robolectric from a list of text steps. The constructor resolves and
 * launches the Activity after starting the manifest's content providers. Each step acts on the
 * window and is followed by idling and a report. One depth-first walk of the decor view searches
 * Views and Compose semantics trees together, so a step finds its target in whichever kind of UI
 * shows it.
 */
package com.brivetor.app

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Runs the app inside Robolectric for the launcher ([Launcher]) and the tests: starts an Activity (the manifest's
 * launcher, or one named, with string extras), idles the main looper, performs simple steps and, after each step,
 * prints the visible texts and writes a PNG of the window to target/screens/.
 *
 * Steps: `click:TEXT` (a view or Compose node showing TEXT), `type:TEXT` (into the focused or first text field),
 * `key:NAME` (a KeyEvent name such as DPAD_DOWN or ENTER), `wait:MILLIS`.
 */
class AppRunner(activityName: String?, extras: Map<String, String> = emptyMap(), private val log: (String) -> Unit = ::println) {
    val controller: ActivityController<out Activity>
    val activity: Activity get() = controller.get()
    /**
     * Counts written screenshots and numbers the PNG file names.
     */
    private var shot = 0

    init {
        @Suppress("UNCHECKED_CAST")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = if (activityName == null) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: error("the manifest names no launcher Activity")
        } else {
            // A leading dot is completed with the package name, so ".MainActivity" becomes the
            // package followed by .MainActivity.
            Intent().setClassName(context, if (activityName.startsWith(".")) context.packageName + activityName else activityName)
        }
        // the content providers of the merged manifest start as on a device (androidx.startup runs WorkManager's initializer)
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { info ->
                // a test JVM keeps WorkManager from an earlier start in the same class; a device starts it once a process
                runCatching { Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info) }
                    .onFailure { e -> if (generateSequence(e) { it.cause }.none { it.message.orEmpty().contains("already initialized") }) throw e }
            }
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // Both the package manager's launcher intent and setClassName name a component, so the !!
        // holds in both branches.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        controller = Robolectric.buildActivity(cls, intent).setup()
        idle()
        report("start ${cls.simpleName}")
    }

    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        // Moves the looper clock ahead by millis and runs what falls due, then runs everything
        // already due.
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis))
        looper.idle()
    }

    fun run(steps: List<String>) = steps.filter { it.isNotBlank() }.forEach { step(it) }

    fun step(step: String) {
        // The split is at the first colon, so type:a:b types a:b. A step without a colon has an
        // empty argument, which wait rejects as a number.
        val verb = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "")
        when (verb) {
            "click" -> click(arg)
            "type" -> type(arg)
            "key" -> key(arg)
            "wait" -> idle(arg.toLong())
            else -> error("unknown step '$step'")
        }
        idle()
        report(step)
    }

    /** The texts now shown: those of Views and those of Compose nodes. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        walk(activity.window.decorView) { v ->
            if (v is TextView && v.isShown && v.text.isNotEmpty()) out += v.text.toString()
            // Compose hosts implement ViewRootForTest, so their semantics texts join the list at
            // the host's place in the walk.
            if (v is ViewRootForTest) nodes(v).forEach { n -> nodeTexts(n).forEach { out += it } }
        }
        return out
    }

    private fun click(text: String) {
        var done = false
        walk(activity.window.decorView) { v ->
            if (done) return@walk
            if (v is TextView && v.isShown && v.text.toString() == text) {
                var target: View? = v
                // Climbs to the nearest clickable ancestor; if none exists, the TextView itself is
                // clicked.
                while (target != null && !target.isClickable) target = target.parent as? View
                (target ?: v).performClick(); done = true
            } else if (v is ViewRootForTest) {
                // A node matches only if one of its texts equals the whole argument. The search
                // then climbs to the nearest node with an OnClick action.
                val node = nodes(v).firstOrNull { text in nodeTexts(it) } ?: return@walk
                var n: SemanticsNode? = node
                while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
                n?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                // When no node up the chain has OnClick, done stays false and the walk goes on to
                // later views.
                done = n != null
            }
        }
        check(done) { "nothing to click shows '$text'; shown: ${texts()}" }
    }

    private fun type(text: String) {
        var done = false
        walk(activity.window.decorView) { v ->
            if (done) return@walk
            // A focused EditText is taken first; if focus is not on an EditText, the first shown
            // one is taken. setText replaces the text rather than appending.
            if (v is EditText && v.isShown && (v.hasFocus() || activity.currentFocus !is EditText)) {
                v.requestFocus(); v.setText(text); done = true
            } else if (v is ViewRootForTest) {
                val node = nodes(v).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } ?: return@walk
                // SetText on a Compose field also replaces its whole content.
                node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)); done = true
            }
        }
        check(done) { "no text field to type into" }
    }

    private fun key(name: String) {
        // DPAD_DOWN and KEYCODE_DPAD_DOWN resolve to the same code.
        val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")
        check(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $name" }
        val now = SystemClock.uptimeMillis()
        // Sends a down and then an up with the same time and no repeat, like one short press.
        activity.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))
        activity.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0))
    }

    private fun report(step: String) {
        log("== $step: ${activity.javaClass.simpleName}")
        texts().forEach { log("  $it") }
        val root = activity.window.decorView
        // A window not yet laid out has zero size and gets only the text log, no screenshot.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val dir = File("target/screens").apply { mkdirs() }
            // Step 3, "click:Add profile", becomes 03-click_Add_profile.png. Each run of other
            // characters turns into one underscore, and the name is cut to 40 characters.
            val file = File(dir, "%02d-%s.png".format(++shot, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40)))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            log("  [screen ${file.path}]")
        }
    }

    private fun walk(v: View, visit: (View) -> Unit) {
        visit(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i), visit)
    }

    private fun nodes(root: ViewRootForTest): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun add(n: SemanticsNode) { out += n; n.children.forEach(::add) }
        // The unmerged tree keeps each node's own texts, so a child's label is not folded into its
        // clickable parent.
        add(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    /**
     * Returns the static text entries plus a field's editable text when it is not empty.
     */
    private fun nodeTexts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })
}
