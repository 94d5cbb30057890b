/*
 * One selectable language: tag, native name, menu-translation flag and right-to-left flag.
 */
package app.core

data class AppLanguage(
    val tag: String,
    val nativeName: String,
    val menusTranslated: Boolean = false,
    val isRtl: Boolean = false
)
