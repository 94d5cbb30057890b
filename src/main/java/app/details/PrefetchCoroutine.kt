/*
 * Prefetches page zero of the panel and ignores any thrown failure.
 */
package app.details

import app.layout.PanelState

suspend fun prefetchLibraryPage(panelFactory: PanelState) {
    runCatching {
        panelFactory.prefetchPage(0)
    }
}
