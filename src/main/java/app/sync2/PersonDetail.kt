/*
 * Holds a person's profile details together with a list of their credits.
 */
package app.sync2

data class PersonDetail(
    val id: Int,
    val name: String,
    val profileUrl: String?,
    val biography: String?,
    val birthday: String?,
    val placeOfBirth: String?,
    val knownForDepartment: String?,
    val credits: ArrayList<Any>,
)
