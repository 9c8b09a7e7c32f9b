package wseemann.media.genesis1061.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    private PowerManager.WakeLock screenWakeLock;
    /**
     * Wakes the screen and starts the StreamRadio service while holding a wake lock.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if(screenWakeLock == null){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"ScreenLock tag from AlarmListener");
            screenWakeLock.acquire(60 * 1000);
        }

        // Start the service, keeping the device awake while it is launching.
        Intent service = new Intent(context, StreamRadio.class);
        startWakefulService(context, service);
    }
}
