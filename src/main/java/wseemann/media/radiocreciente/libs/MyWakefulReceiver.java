/*
 * On each broadcast, starts StreamRadio as a wakeful service so the device stays awake while the
 * service launches. The first broadcast an instance handles also takes a screen-dim wake lock that
 * expires after 60 seconds. With ON_AFTER_RELEASE, the screen stays on a little longer when that
 * lock ends.
 */
package wseemann.media.radiocreciente.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    private PowerManager.WakeLock screenWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (screenWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "ScreenLock tag from AlarmListener");
            screenWakeLock.acquire(60 * 1000);
        }
        // Start the service, keeping the device awake while it is launching.
        Intent service = new Intent(context, StreamRadio.class);
        startWakefulService(context, service);
    }

}
