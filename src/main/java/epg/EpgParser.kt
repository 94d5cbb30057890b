package epg

/** The name the app's DI gives the XMLTV parser that the guide manager is built with. */
typealias EpgParser = app.epg.EpgGuideParser
