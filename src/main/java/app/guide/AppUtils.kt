package app.guide

import android.content.Context
import device.DeviceInfo

object AppUtils {
    /** A device that Android itself marks as low on memory. */
    fun isLowRamDevice(context: Context): Boolean = DeviceInfo.isLowEnd(context)
}
