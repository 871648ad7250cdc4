package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

object MoshiAdapterFactory {

    fun <T> createAdapter(
        moshi: Moshi, type: Class<*>,
        fieldName: String, expression: String
    ): JsonAdapter<T> {
        // fieldName reaches Moshi as the field name, and no qualifier annotations are requested.
        return moshi.adapter<T>(type, emptySet(), fieldName)
            ?: throw NullPointerException("$expression must not be null")
    }

}
