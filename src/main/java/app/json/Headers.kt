package app.json

/** Request headers as stored with a recording: one "Name: value" a line, null when there are none. */
fun encodeHeaders(headers: Map<String, String>): String? =
    headers.entries.joinToString("\n") { "${it.key}: ${it.value}" }.takeIf { it.isNotEmpty() }
