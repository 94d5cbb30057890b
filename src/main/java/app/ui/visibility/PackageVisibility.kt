/*
 * Package-level visibility whose parent is protected, with one shared PACKAGE instance. compareTo
 * places it above the two private visibilities and below every other visibility, and it shows in
 * output as a commented public.
 */
package app.ui.visibility

import app.descriptors.PrivateToThisVisibility
import app.descriptors.PrivateVisibility
import app.descriptors.ProtectedVisibility
import app.descriptors.Visibilities
import app.descriptors.Visibility

public class PackageVisibility(name: String, isPublicApi: Boolean) : Visibility(name, isPublicApi) {
    public override fun getParentVisibility(): Visibility = ProtectedVisibility.PROTECTED

    public override val displayName: String
        get() = "public/*package*/"

    public override fun compareTo(
        visibility: Visibility,
    ): Int? {
        // Only the same instance compares equal. Against PRIVATE or PRIVATE_TO_THIS the result is
        // 1, and against anything else, UNKNOWN included, it is -1, so the result is never null.
        if (this === visibility) return 0
        val registry = Visibilities.registry
        when {
            visibility !== PrivateToThisVisibility.PRIVATE_TO_THIS && visibility !== PrivateVisibility.PRIVATE -> return -1
            else -> return 1
        }
    }

    public companion object {
        /**
         * JvmField exposes PACKAGE to Java as a plain static field with no getter.
         */
        @JvmField
        public val PACKAGE: PackageVisibility = PackageVisibility("package", false)
    }
}
