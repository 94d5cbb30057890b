/*
 * Stand-in for the mpv library's event observer (part of the mpv stand-in in stubs/mpv, see
 * README): the callbacks that MPVLib sends for events and observed properties.
 */
package mpv

interface MpvObserver {
    fun onEvent(event: Int)
    fun onDoubleProperty(property: String, value: Double)
    fun onLongProperty(property: String, value: Long)
    fun onStringProperty(property: String, value: String)
    fun onFlagProperty(property: String, value: Boolean)
}
