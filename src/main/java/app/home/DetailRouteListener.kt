package app.home

import android.os.Bundle
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * Watches the NavHost for the detail screens among [detailRoutes] (route templates, as the destinations
 * are registered) and logs each one opened with its arguments; other destinations are not reported.
 */
class DetailRouteListener(private val detailRoutes: Set<String>) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val route = destination.route ?: return
        if (route !in detailRoutes) return
        Log.i("Navigation", "detail ${route.substringBefore('/')}: ${arguments?.keySet()?.associateWith { arguments.get(it) }}")
    }
}
