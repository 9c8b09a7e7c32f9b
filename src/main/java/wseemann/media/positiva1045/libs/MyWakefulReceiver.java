/*
 * On each broadcast, wakes the screen with a dim wake lock held for at most one minute. It then
 * starts StreamRadio as a wakeful service, which keeps the device awake while the service starts.
 */
package wseemann.media.positiva1045.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver{
    private PowerManager.WakeLock screenWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the lock
        if (screenWakeLock == null) {
            // The lock is created only once per receiver instance, and the timed acquire releases
            // itself after 60000 ms.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock tag from AlarmListener");
            screenWakeLock.acquire(60 * 1000);
        }

        Intent service = new Intent(context, StreamRadio.class);
        startWakefulService(context,service);

    }
}
