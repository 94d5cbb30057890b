package com.brivetor.app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Catch-up addresses built from the live addresses the app plays. */
class XtreamUrlBuilderTest {

    @Test
    fun catchupFromLiveUrlWithoutExtensionEndsInTs() {
        val live = XtreamUrlBuilder.live("http://host:8080/", "u", "p", 11)
        val archive = XtreamUrlBuilder.catchupFromLiveUrl(live, 0L, 60L)!!
        assertEquals(XtreamUrlBuilder.catchup("http://host:8080", "u", "p", 11, 0L, 60L, "ts"), archive)
        // The player's catch-up call passes no extension.
        assertEquals(archive, XtreamUrlBuilder.catchup("http://host:8080", "u", "p", 11, 0L, 60L))
    }
}
