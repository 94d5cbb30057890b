/*
 * Holds a NameRow together with a list of strings.
 */
package app.sync2

import app.data.query.NameRow

data class Candidate(val row: NameRow, val have: List<String>)
