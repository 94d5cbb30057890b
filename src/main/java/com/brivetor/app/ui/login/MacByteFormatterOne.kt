/*
 * Turns a byte into two uppercase hex digits; masking with 0xFF makes -1 print FF.
 */
package com.brivetor.app.ui.login

internal object MacByteFormatterOne : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence = "%02X".format(byte.toInt() and 0xFF)
}
