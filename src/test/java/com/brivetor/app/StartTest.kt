package com.brivetor.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher starts MainActivity, whose HomeContent shows the activation screen: the licence stand-in refuses. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsTheActivationScreen() {
        val runner = AppRunner(null, log = {})
        assertEquals("MainActivity", runner.activity.javaClass.simpleName)
        val texts = runner.texts()
        assertTrue(texts.toString(), "Activation required" in texts && "Get the activation link" in texts)
    }
}
