/*
 * Wraps a class descriptor as a TypeKey whose equality and hashing follow only the descriptor.
 */
package typeKeys

import app.descriptors.ClassDescriptor
import app.types.KotlinType

class ClassKey(@JvmField val classDescriptor: ClassDescriptor) : TypeKey {

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun hashCode(): Int = classDescriptor.hashCode()

    /**
     * A non-ClassKey argument gives null, so it is equal only if the descriptor is also null.
     */
    override fun equals(other: Any?): Boolean = classDescriptor == (other as? ClassKey)?.classDescriptor

    override fun toString() = "Class{${classDescriptor.defaultType}}"

}
