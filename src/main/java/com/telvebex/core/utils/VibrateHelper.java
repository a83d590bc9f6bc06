package com.telvebex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {
    public static void Vibrate(Activity activity, long milliseconds)
    {
        // A missing vibrator service is skipped silently rather than failing.
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if(null != vibrator) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     *
     * @param pattern Each element then alternates between vibrate, sleep, vibrate, sleep...
     * @param repeat If false, the pattern will not repeat; if true, it repeats from index 1.
     *
     */
    public static void Vibrate(Activity activity, long[] pattern, boolean repeat)
    {
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if(null != vibrator) {
            // Android treats the repeat argument as an index into the pattern: -1 plays once, 1
            // loops back to the second element, so the first entry plays only once.
            vibrator.vibrate(pattern, repeat ? 1 : -1);
        }
    }
}
