package app.common

/** Helpers of the decompiled classes; only what the built ones call. */
object ComposeUtils {
    /** Appends [value] and [close] to [builder] and gives the text: the tail of a data class's toString. */
    @JvmStatic
    fun appendAndClose(builder: StringBuilder, value: String?, close: String): String =
        builder.append(value).append(close).toString()
}
