package app.core

/** The keys of the home menu's sections, in menu order; the user hides some (`menu_hidden`, default "radio"). */
val allSectionKeys: List<String> = listOf("live", "radio", "movies", "series", "guide", "catchup", "favorites", "search", "recordings", "sports")
