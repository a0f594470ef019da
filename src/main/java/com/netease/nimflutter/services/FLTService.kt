package com.netease.nimflutter.services

import com.netease.nimflutter.NimResult

/**
 * One service of the plugin: Dart names it by [serviceName] and calls its methods by name with a map of
 * arguments; each method answers with a [NimResult].
 */
abstract class FLTService(val serviceName: String) {

    /**
     * Keyed by method name. Registering a name again replaces the earlier method.
     */
    private val methods = HashMap<String, suspend (Map<String, *>) -> Any?>()

    /**
     * Each method is bound to its name; its call returns the method's [NimResult].
     */
    protected fun registerFlutterMethodCalls(vararg calls: Pair<String, suspend (Map<String, *>) -> Any?>) {
        methods.putAll(calls)
    }

    /**
     * The method's answer, or null when the service has no such method.
     */
    suspend fun onMethodCall(method: String, arguments: Map<String, *>): NimResult<*>? {
        val call = methods[method] ?: return null
        // A registered method must return a NimResult; null or any other value makes this cast
        // throw.
        return call(arguments) as NimResult<*>
    }
}
