package app.titles

/** Patterns that split a release label into its quality tags and its readable title. */
object TitleCleaner {
    /** Dots and underscores between words, as in "Show.Name_2019". */
    val separatorRegex = Regex("[._]+")

    /** Bracketed release-group or site marks such as "[RARBG]" or "{www.site}". */
    val junkRegex = Regex("\\[[^\\]]*]|\\{[^}]*}")

    /** Quality, source and codec tags such as 1080p, 4K, HDR, WEB-DL, x265, DDP5.1. */
    val tagRegex = Regex(
        "(?i)\\b(2160p|1080p|720p|480p|4K|UHD|HDR10\\+?|HDR|DV|WEB-?DL|WEBRip|BluRay|BDRip|HDTV|x26[45]|H\\.?26[45]|HEVC|AAC|DDP?5\\.1|ATMOS|MULTI)(?!\\w)",
    )
}
