package app.sync2

import app.network2.IntroDbApi

/** Holds the API used by [IntroSegmentsLoader]. */
class IntroDbRepository(val api: IntroDbApi)
