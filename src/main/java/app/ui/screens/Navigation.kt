package app.ui.screens

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

/**
 * Navigates to route only while entry, the screen that asks, is resumed: a second click during a
 * screen transition does not open the route twice.
 */
fun NavController.navigateIfResumedDefault(entry: NavBackStackEntry, route: String) {
    if (entry.lifecycle.currentState == Lifecycle.State.RESUMED) {
        navigate(route)
    }
}
