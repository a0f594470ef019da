// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry (not served by any registry).
// As the engine's registry does, adding a plugin attaches it to the engine; a plugin class is added once.
package io.flutter.embedding.engine.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // A repeat is skipped silently, where Flutter also logs a warning.
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }
}
