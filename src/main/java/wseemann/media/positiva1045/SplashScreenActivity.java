/*
 * Splash screen that asks for permissions through Dexter, fetches the Cliente profile, then binds
 * the stream service and waits for playback before opening MainActivity. Cliente.GetProfile
 * receives this activity as its GetProfile callback. SetProfile stores the profile, sends a
 * broadcast to MyWakefulReceiver and binds StreamRadio. Meanwhile a timer ticking every 250 ms
 * raises a progress counter by 3, changes the status text at 30 and 60, and hands off to
 * MainActivity with the profile once the bound service reports playing.
 */
package wseemann.media.positiva1045;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wseemann.media.positiva1045.Models.Cliente;
import wseemann.media.positiva1045.interfaces.GetProfile;
import wseemann.media.positiva1045.libs.MyWakefulReceiver;
import wseemann.media.positiva1045.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    private ProgressBar spinner;
    private TextView txt;
    private Intent intent;
    private Cliente cliente;
    private StreamRadio streamService;
    /**
     * Progress grows by 3 per 250 ms tick, so it hits exactly 30 after 10 ticks (2.5 s) and 60
     * after 20 ticks (5 s). It keeps growing past the bar's maximum while waiting, and ProgressBar
     * clamps any value above its max.
     */
    private int progress = 0;
    /**
     * This timer is cancelled both on handoff and in onDestroy.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        //Dexter api check permission
        checkPermission();
        spinner=findViewById(R.id.progressBar);
        txt = findViewById(R.id.Cargandotxt);
        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);

        spinner.setProgress(progress);
        //Conectando el Servicio
        cliente = new Cliente();
        cliente.GetProfile(this);
        // This thread only schedules the timer and then ends. The ticks run on the Timer's own
        // thread, which is why the text changes are posted with runOnUiThread.
        Thread timerThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        spinner.setProgress(progress);
                        if(progress == 30)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        if(progress == 60)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });

                       // streamService is set on the UI thread and read here on the Timer thread.
                       // If the service never reports playing, ticks go on until the activity is
                       // destroyed. Cancelling inside the task stops further ticks, so
                       // MainActivity is launched only once.
                       if (streamService != null && streamService.isPlaying()) {
                           spinner.setProgress(100);
                           Intent mainIntent = new Intent(getBaseContext(),MainActivity.class);
                           mainIntent.putExtra("cliente",cliente);
                           startActivity(mainIntent);
                           finish();
                           timer.cancel();
                       }
                       progress = progress + 3;
                    }
                }, 0, 250);
            }
        });
        timerThread.start();
    }


    @Override
    public void SetProfile(Cliente cliente) {
        //Save Profile
        this.cliente = cliente;
        // The bind below uses BIND_AUTO_CREATE, which creates the service even before any start
        // command. isPlaying stays false, though, until onStartCommand has built and started a
        // player.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        intent = new Intent(this, StreamRadio.class);
        bindService(intent,this,BIND_AUTO_CREATE);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // only bound once the profile has arrived
        if (intent != null)
            unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only because StreamRadio runs in this process and returns its own
            // MyBinder.
            StreamRadio.MyBinder binder = (StreamRadio.MyBinder) iBinder;
            streamService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        streamService = null;
    }


    private void checkPermission(){
        // Both listener callbacks are empty, so the splash continues the same way whether or not
        // any permission is granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            }
        }).check();
    }
}
