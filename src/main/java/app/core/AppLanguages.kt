/*
 * Holds the fixed list of languages the app offers and maps a stored tag back to its entry. Each
 * entry pairs a tag with its name written in that language. The first fourteen entries are marked
 * as having translated menus, and four (Arabic, Hebrew, Persian, Urdu) are marked right-to-left.
 * Lookups never return null.
 */
package app.core

object AppLanguages {
    /**
     * Keep "system" at index 0, because findByTag returns the first entry for unknown tags.
     * Regional tags use the "-r" form, for example "pt-rBR" rather than "pt-BR".
     */
    val LANGUAGES = listOf(
        AppLanguage("system", "System", menusTranslated = true),
        AppLanguage("en", "English", menusTranslated = true),
        AppLanguage("ar", "العربية", menusTranslated = true, isRtl = true),
        AppLanguage("es", "Español", menusTranslated = true),
        AppLanguage("fr", "Français", menusTranslated = true),
        AppLanguage("de", "Deutsch", menusTranslated = true),
        AppLanguage("it", "Italiano", menusTranslated = true),
        AppLanguage("pt-rBR", "Português (Brasil)", menusTranslated = true),
        AppLanguage("pt", "Português", menusTranslated = true),
        AppLanguage("ru", "Русский", menusTranslated = true),
        AppLanguage("tr", "Türkçe", menusTranslated = true),
        AppLanguage("nl", "Nederlands", menusTranslated = true),
        AppLanguage("pl", "Polski", menusTranslated = true),
        AppLanguage("ro", "Română", menusTranslated = true),
        AppLanguage("el", "Ελληνικά"),
        AppLanguage("sv", "Svenska"),
        AppLanguage("da", "Dansk"),
        AppLanguage("nb", "Norsk"),
        AppLanguage("fi", "Suomi"),
        AppLanguage("cs", "Čeština"),
        AppLanguage("hu", "Magyar"),
        AppLanguage("uk", "Українська"),
        AppLanguage("bg", "Български"),
        AppLanguage("sr", "Српски"),
        AppLanguage("he", "עברית", isRtl = true),
        AppLanguage("fa", "فارسی", isRtl = true),
        AppLanguage("ur", "اردو", isRtl = true),
        AppLanguage("hi", "हिन्दी"),
        AppLanguage("bn", "বাংলা"),
        AppLanguage("ta", "தமிழ்"),
        AppLanguage("id", "Bahasa Indonesia"),
        AppLanguage("ms", "Bahasa Melayu"),
        AppLanguage("th", "ไทย"),
        AppLanguage("vi", "Tiếng Việt"),
        AppLanguage("zh-rCN", "简体中文"),
        AppLanguage("zh-rTW", "繁體中文"),
        AppLanguage("ja", "日本語"),
        AppLanguage("ko", "한국어"),
    )

    /**
     * Matching is exact and case-sensitive, so "pt-BR" or "EN" miss and yield the "system" entry.
     */
    fun findByTag(tag: String): AppLanguage =
        LANGUAGES.firstOrNull { it.tag == tag } ?: LANGUAGES.first()
}
