package com.netease.nimflutter

/**
 * The answer a plugin call sends back to Dart: code 0 for success with its data, or the SDK's error code with
 * the error's text. Dart receives it as the map from [toMap].
 */
class NimResult<T>(val code: Int, val data: T? = null, val errorDetails: String? = null) {

    /**
     * These keys must match what Dart reads. data goes out as is, so it must be a type the
     * channel's codec can encode.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "code" to code,
        "data" to data,
        "errorDetails" to errorDetails
    )
}
