/*
 * Visibility for members that are both protected and package-visible, with one shared instance
 * marked as public API. It shows in output as protected with a note, and its parent is protected.
 * compareTo works like the package ranking, except that UNKNOWN yields null, meaning the two
 * cannot be ordered.
 */
package app.ui.visibility

import app.descriptors.PrivateToThisVisibility
import app.descriptors.PrivateVisibility
import app.descriptors.ProtectedVisibility
import app.descriptors.UnknownVisibility
import app.descriptors.Visibilities
import app.descriptors.Visibility

public class ProtectedAndPackageVisibility(name: String, isPublicApi: Boolean) : Visibility(name, isPublicApi) {
    public override fun getParentVisibility(): Visibility = ProtectedVisibility.PROTECTED

    public override val displayName: String
        get() = "protected/*protected and package*/"

    public override fun compareTo(
        visibility: Visibility,
    ): Int? {
        // Equality check here uses equals rather than identity.
        if (this == visibility) return 0
        when {
            // A null result tells callers that UNKNOWN has no defined order relative to this
            // visibility.
            visibility === UnknownVisibility.UNKNOWN -> return null
            else -> {
                val registry = Visibilities.registry
                // For example, comparing with PRIVATE returns 1 and comparing with PROTECTED
                // returns -1.
                return if (visibility === PrivateToThisVisibility.PRIVATE_TO_THIS || visibility === PrivateVisibility.PRIVATE) 1 else -1
            }
        }
    }

    public companion object {
        /**
         * Created with isPublicApi true, unlike PACKAGE, and exposed to Java as a static field.
         */
        @JvmField
        public val PROTECTED_AND_PACKAGE: ProtectedAndPackageVisibility =
            ProtectedAndPackageVisibility("protected_and_package", true)
    }
}
