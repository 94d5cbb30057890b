package device

import android.app.ActivityManager
import android.content.Context

object DeviceInfo {
    /** A device that Android itself marks as low on memory. */
    fun isLowEnd(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
}
