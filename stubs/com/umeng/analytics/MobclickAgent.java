// Stand-in for Umeng's MobclickAgent (analytics service, not rebuilt): events are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventID) {
        Log.i("MobclickAgent", "event " + eventID);
    }
}
