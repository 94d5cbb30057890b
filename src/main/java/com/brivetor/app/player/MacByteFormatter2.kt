/*
 * Renders a byte as two uppercase hex digits, so 10 gives 0A.
 */
package com.brivetor.app.player

class MacByteFormatter2 : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02X".format(b)
}
