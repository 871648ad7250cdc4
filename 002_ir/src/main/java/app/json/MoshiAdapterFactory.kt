package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

object MoshiAdapterFactory {

    fun <T> createAdapter(
        moshi: Moshi, type: Class<*>,
        message: String, metrixTag: String
    ): JsonAdapter<T> {
        // message reaches Moshi as the field name, and no qualifier annotations are requested.
        return moshi.adapter<T>(type, emptySet(), message)
            ?: throw NullPointerException("$metrixTag must not be null")
    }

}
