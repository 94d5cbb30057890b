/*
 * Formats a byte as uppercase hex; %02X pads, so 10 becomes 0A.
 */
package com.brivetor.app.ui.login

internal object MacByteFormatterTwo : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = "%02X".format(byte.toInt() and 0xFF)
}
