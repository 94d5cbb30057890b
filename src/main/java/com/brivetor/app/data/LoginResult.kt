package com.brivetor.app.data

/**
 * Resultado de uma tentativa de login.
 *  - [status]  status retornado para a conta
 *  - [lists]   listas disponíveis para a conta
 *  - [access]  dados de acesso da conta; null se não informados
 *  - [error]   mensagem de erro; null se não houve erro
 */
data class LoginResult(
    val status: String,
    val lists: List<ServerList>,
    val access: AccessInfo? = null,
    val error: String? = null,
)
