/*
 * Formats a byte as two uppercase hex digits, so -1 becomes FF.
 */
package com.brivetor.app.player

class MacByteFormatter1 : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}
