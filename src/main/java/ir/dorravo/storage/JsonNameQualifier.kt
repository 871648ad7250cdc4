package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Custom Moshi JSON qualifier annotation
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class JsonNameQualifier
