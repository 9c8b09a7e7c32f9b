package wseemann.media.super1019.libs;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    private PowerManager.WakeLock screenWakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the screen wake lock:
        if (screenWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
            screenWakeLock = pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock tag from AlarmListener" );
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The lock is taken
            // once per receiver instance and times out after a minute.
            screenWakeLock.acquire(60 * 1000);
        }

        // Launch the streaming service:
        Intent i = new Intent( context, StreamRadio.class );
        // Keeps a partial wake lock until the service calls completeWakefulIntent.
        startWakefulService( context, i );
    }

}
