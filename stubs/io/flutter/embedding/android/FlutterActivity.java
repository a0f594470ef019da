// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivity (not served by any registry).
// As Flutter does, it creates the engine while the activity is created and calls configureFlutterEngine, which
// registers the app's plugins through the app's generated io.flutter.plugins.GeneratedPluginRegistrant (found by
// reflection, as Flutter's GeneratedPluginRegister does).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.reflect.Method;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter, this creates no Flutter view and shows nothing.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class<?> registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method registerWith = registrant.getDeclaredMethod("registerWith", FlutterEngine.class);
            registerWith.invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.d("FlutterActivity", "Tried to automatically register plugins with FlutterEngine (" + flutterEngine
                    + ") but could not find or invoke the GeneratedPluginRegistrant.");
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
