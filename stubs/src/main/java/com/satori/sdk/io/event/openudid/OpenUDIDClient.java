// Stand-in for the Satori event SDK's open device id: a random id made once per app install and
// kept in the app's shared preferences.
package com.satori.sdk.io.event.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDIDClient {
    public static synchronized String getOpenUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openudid", id).apply();
        }
        return id;
    }
}
