// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (not served by any registry).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        // Unlike Flutter's engine, this starts no Dart VM.
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(app != null ? app : context, dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** The engine's plugins: a plugin added here is attached to this engine. */
    public PluginRegistry getPlugins() {
        return plugins;
    }
}
