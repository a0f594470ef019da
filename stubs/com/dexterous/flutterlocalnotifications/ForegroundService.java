// Stand-in for the flutter_local_notifications plugin's ForegroundService (not served by any registry):
// a plain service, so that startForeground can be called on it.
package com.dexterous.flutterlocalnotifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
