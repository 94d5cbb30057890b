package app.lifecycle

import androidx.lifecycle.u_2
import M.Z0_2
import M.o0_2
import o3.a_2

/**
 * Uses the LocalLifecycleOwner composition local of Compose UI, looked up by reflection.
 * If it cannot be found, a local whose default factory fails is used instead.
 */
val LocalLifecycleOwner: o0_2 = run {
    // Any failure here yields null and falls back to the failing local: missing class or method,
    // null class loader, or a result that isn't o0_2.
    val found = runCatching {
        val classLoader = u_2::class.java.classLoader!!
        val method = classLoader
            .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            .getMethod("getLocalLifecycleOwner")
        // A getter carrying this annotation is not used
        if (method.annotations.none { it is a_2 }) {
            // The receiver is null because the getter is static.
            method.invoke(null) as? o0_2
        } else {
            null
        }
    }.getOrNull()
    found ?: Z0_2(lifecycleOwnerMissing)
}
