// Stand-in for the GDT ad SDK entry point: starting it needs nothing here.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String id) {
    }
}
