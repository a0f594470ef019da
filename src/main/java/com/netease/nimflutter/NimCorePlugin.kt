package com.netease.nimflutter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netease.nimflutter.services.FLTChatroomQueueService
import com.netease.nimflutter.services.FLTService
import com.netease.nimflutter.services.FLTSubscriptionService
import com.netease.nimlib.SdkConfig
import com.netease.nimlib.v2.invocation.MultiInvocationManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The messaging plugin. On its channel Dart first calls "initialize" (with "appKey"), which starts the SDK;
 * every other call names a service by "serviceName" and one of its methods, and gets back the service's
 * [NimResult] as a map. Answers are sent on the main thread.
 */
class NimCorePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        const val CHANNEL = "com.netease.nimflutter/nim_core_v2"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every coroutine step is posted to the main looper, so answers go out on the main thread.
     * SupervisorJob keeps one failed call from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Executor { mainHandler.post(it) }.asCoroutineDispatcher())

    /**
     * Keyed by serviceName. Two services with the same name would leave only the last one.
     */
    private val services: Map<String, FLTService> =
        listOf(FLTChatroomQueueService(), FLTSubscriptionService()).associateBy { it.serviceName }

    private var channel: MethodChannel? = null

    private var context: Context? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        // Calls still in flight stop here and their results are never answered. After this,
        // coroutines launched in this scope do not run.
        scope.cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        @Suppress("UNCHECKED_CAST")
        val arguments = call.arguments as? Map<String, *> ?: emptyMap<String, Any?>()
        if (call.method == "initialize") {
            // Runs synchronously. If it returns, the answer is always code 0; if it throws, no
            // success is sent.
            initialize(arguments)
            result.success(NimResult<Any>(0).toMap())
            return
        }
        // A missing or unknown serviceName gets notImplemented, and so does an unknown method of a
        // known service.
        val service = services[arguments["serviceName"]]
        if (service == null) {
            result.notImplemented()
            return
        }
        scope.launch {
            val answer = service.onMethodCall(call.method, arguments)
            if (answer == null) {
                result.notImplemented()
            } else {
                result.success(answer.toMap())
            }
        }
    }

    /**
     * Starts the SDK in V2 mode with the app key that Dart gives.
     */
    private fun initialize(arguments: Map<String, *>) {
        // context is set in onAttachedToEngine, which always runs before the channel can deliver a
        // call.
        SdkConfig.init(context!!, arguments["appKey"] as String?, null, true)
        // Marked only after init has returned.
        MultiInvocationManager.markSdkInited()
    }
}
