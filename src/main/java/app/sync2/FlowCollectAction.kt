/*
 * Suspends while a CallbackCollector collects the addonStore flow.
 */
package app.sync2

import app.callbacks.CallbackCollector

suspend fun flowCollectAction(source: ChannelSource) {
    source.addonStore.flow().collect(CallbackCollector(10, source))
}
