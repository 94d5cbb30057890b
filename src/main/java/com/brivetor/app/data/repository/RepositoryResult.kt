/*
 * Wraps a repository call's outcome as Success with data, Error with a message and optional cause,
 * or Loading.
 */
package com.brivetor.app.data.repository

/**
 * Result wrapper for repository operations
 */
sealed class RepositoryResult<out T> {
    data class Success<T>(val data: T) : RepositoryResult<T>()
    data class Error(val message: String, val exception: Throwable? = null) : RepositoryResult<Nothing>()
    data object Loading : RepositoryResult<Nothing>()
}
