package com.brivetor.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in Robolectric (see README): not a test, Surefire runs it only when named with -Dtest=Launcher.
 * -Dactivity=.WelcomeActivity (default: the manifest's launcher), -Dextras=key=value,key=value,
 * -Dsteps="click:Login;type:text;key:DPAD_DOWN;wait:500".
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class Launcher {
    @Test
    fun launch() {
        val extras = System.getProperty("extras").orEmpty().split(',').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        val runner = AppRunner(System.getProperty("activity")?.takeIf { it.isNotBlank() }, extras)
        runner.run(System.getProperty("steps").orEmpty().split(';'))
    }
}
