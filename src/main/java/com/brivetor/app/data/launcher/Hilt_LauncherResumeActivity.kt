package com.brivetor.app.data.launcher

import androidx.activity.ComponentActivity
import launcher.LauncherDependencies

/** The base Hilt generates for [LauncherResumeActivity] (no annotation processor runs here): its field is filled once its context is available. */
abstract class Hilt_LauncherResumeActivity : ComponentActivity() {
    init {
        addOnContextAvailableListener { (this as LauncherResumeActivity).launcher = LauncherDependencies(applicationContext) }
    }
}
