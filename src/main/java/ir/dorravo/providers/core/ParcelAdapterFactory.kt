/*
 * Moshi factory giving Parcel.Adapter for exactly Parcel, null for all other types.
 */
package ir.dorravo.providers.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import java.lang.reflect.Type

internal class ParcelAdapterFactory : JsonAdapter.Factory {
    /**
     * Null lets Moshi try its other factories; annotations are not checked.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? = when {
        type == Parcel::class.java -> Parcel.Adapter(moshi)
        else -> null
    }

    companion object {
        @JvmField
        val instance: ParcelAdapterFactory = ParcelAdapterFactory()
    }
}
