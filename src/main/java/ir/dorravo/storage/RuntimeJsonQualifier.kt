/*
 * Moshi JSON qualifier annotation, kept at runtime so adapters can match it.
 */
package ir.dorravo.storage

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeJsonQualifier
