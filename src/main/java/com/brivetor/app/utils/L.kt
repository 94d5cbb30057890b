/*
 * Forwards each call unchanged to android.util.Log at the matching level. The error call passes a
 * null throwable when none is given.
 */
package com.brivetor.app.utils

import android.util.Log

/** Log wrapper of the TV screens. */
object L {
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
    fun e(tag: String, msg: String, t: Throwable? = null) { Log.e(tag, msg, t) }
}
