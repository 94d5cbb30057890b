/*
 * Holds one playlist as reported by the server, defaulting to m3u type.
 */
package com.brivetor.app.data

data class ServerList(val id: Long, val name: String, val url: String, val type: String = "m3u")
