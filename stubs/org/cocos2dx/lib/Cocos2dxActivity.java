// Stand-in for the Cocos2d-x engine's activity (the engine itself is not rebuilt here). It keeps
// the application context for the engine's helpers, and its GL thread is stood in for by the UI
// thread: runOnGLThread queues the work there.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = getApplicationContext();
    }

    public void runOnGLThread(Runnable runnable) {
        // Posts to the main thread in this stub, whereas Cocos2d-x queues the runnable on its GL
        // render thread.
        glHandler.post(runnable);
    }
}
