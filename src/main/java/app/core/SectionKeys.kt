package app.core

/** The ids of the home menu's sections, in menu order (`app.home2.homeMenu`); the user hides some (`menu_hidden`, default "radio"). */
val allSectionKeys: List<String> = listOf("livetv", "movies", "series", "guide", "catchup", "recordings", "sports", "radio", "search", "favorites", "settings")
