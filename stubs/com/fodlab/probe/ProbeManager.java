// Stand-in for the device probe SDK (an outside SDK, not rebuilt here): it logs its start.
package com.fodlab.probe;

import android.content.Context;
import android.util.Log;

public class ProbeManager {

    private static ProbeManager sInstance;

    public static synchronized ProbeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProbeManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        Log.d("ProbeManager", "init: " + context.getPackageName());
    }
}
