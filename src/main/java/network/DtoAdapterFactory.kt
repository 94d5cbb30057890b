package network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Serves the generated adapter (the class named after the DTO plus "JsonAdapter", built with the
 * Moshi instance) of each DTO class it is given. Any other type, or a qualified one, is left to
 * the factories after it.
 */
class DtoAdapterFactory(private val dtoClasses: Set<Class<*>>) : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty() || type !is Class<*> || type !in dtoClasses) return null
        val adapterClass = Class.forName(type.name + "JsonAdapter", true, type.classLoader)
        val constructor = adapterClass.getDeclaredConstructor(Moshi::class.java)
        constructor.isAccessible = true
        return (constructor.newInstance(moshi) as JsonAdapter<*>).nullSafe()
    }
}
