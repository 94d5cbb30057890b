package app.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import e3.p_2
import java.lang.reflect.Type

/** Wraps the next adapter for unqualified types whose raw type is in [allowed]. */
class AllowedTypesAdapterFactory(private val allowed: Set<Type>) : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        if (Types.getRawType(type) !in allowed) return null

        val delegate = moshi.nextAdapter<Any>(this, type, annotations)
        return p_2(delegate, 4)
    }
}
