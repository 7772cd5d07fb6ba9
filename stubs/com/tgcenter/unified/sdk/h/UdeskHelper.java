// Stand-in for the unified game SDK's customer-service entry (an outside service, not rebuilt
// here): it opens nothing and logs the request.
package com.tgcenter.unified.sdk.h;

import android.app.Activity;
import android.util.Log;

public class UdeskHelper {

    public static void enterUdesk(Activity activity) {
        Log.d("UdeskHelper", "enterUdesk: " + activity.getLocalClassName());
    }
}
