package app.login

/** The kind of source the login form adds: each shows its own fields of [LoginUiState]. */
enum class LoginMode { XTREAM, M3U, STALKER, ENIGMA2 }
