package wseemann.media.guacurari.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {
    // Screen wake lock that turns the screen on when acquired
    private PowerManager.WakeLock screenWakeLock;

    /**
     * The screen lock is taken once per receiver instance and times out after a minute.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if(screenWakeLock == null) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "ScreenLock tag from AlarmListener");
            screenWakeLock.acquire(60 * 1000);
        }

        Intent service = new Intent(context, StreamRadio.class);

        // Holds a wake lock until StreamRadio passes this intent to completeWakefulIntent.
        startWakefulService(context, service);
    }
}
