/*
 * On each broadcast, turns the screen on dimmed for up to a minute, then starts StreamRadio
 * through startWakefulService, which holds a wake lock until the service completes the wakeful
 * intent.
 */
package wseemann.media.delta1051.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    private PowerManager.WakeLock screenWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The lock is created once per receiver instance, and its acquire times out after 60,000
        // ms.
        if (screenWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock tag from AlarmListener");

            screenWakeLock.acquire(60 * 1000);
        }

        Intent service=new Intent(context, StreamRadio.class);

        startWakefulService(context, service);


    }
}
