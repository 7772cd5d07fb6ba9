// Stand-in for the device-id SDK's OpenUDID client (an outside SDK): a random id made on the first
// request and kept in the app's preferences for every later one.
package com.satori.sdk.io.event.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDIDClient {

    public static String getOpenUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("openudid", id).apply();
        }
        return id;
    }
}
