/*
 * On each broadcast, dimly wakes the screen for up to a minute and starts the StreamRadio service
 * under the wake lock WakefulBroadcastReceiver holds for it.
 */
package wseemann.media.ladiez.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    private PowerManager.WakeLock screenWakeLock;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (screenWakeLock == null) {
            screenWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock tag from AlarmListener");
            // The timed acquire releases the lock by itself after 60 000 ms.
            screenWakeLock.acquire(60 * 1000);
        }
        Intent i = new Intent(context, StreamRadio.class);
        startWakefulService(context, i);
    }
}
