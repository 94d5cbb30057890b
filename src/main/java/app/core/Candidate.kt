/*
 * Holds an alias, a public key string and an ordered chain of strings.
 */
package app.core

data class Candidate(val alias: String, val publicKey: String, val chain: List<String>)
