/*
 * Startup screen that requests permissions, loads the client profile, and waits until the stream
 * service reports that playback was requested before opening MainActivity. When Cliente delivers
 * the profile through SetProfile, the activity sends a broadcast to MyWakefulReceiver and binds to
 * StreamRadio. Meanwhile a timer ticks every 250 ms, advancing the progress bar by 3 and changing
 * the status text at 30 and 60. On the first tick where the bound service's isPlaying is true, it
 * passes the profile to MainActivity, finishes itself and cancels the timer.
 */
package wseemann.media.ladiez;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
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

import wseemann.media.ladiez.Models.Cliente;
import wseemann.media.ladiez.interfaces.GetProfile;
import wseemann.media.ladiez.libs.MyWakefulReceiver;
import wseemann.media.ladiez.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {
    private ProgressBar spinner;
    /**
     * Starts at 0 and grows by 3 per tick, so it passes exactly 30 on tick 10 (2.5 s) and 60 on
     * tick 20 (5 s). This is why the equality checks below fire once each.
     */
    private int progress = 0;
    private Timer timer = new Timer();
    /**
     * Written on the main thread by the connection callbacks and read on the timer thread.
     */
    private StreamRadio streamService;
    private TextView txt;
    private Cliente cliente;
    /**
     * Stays null until SetProfile binds, so onDestroy can use it to decide whether to unbind.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        checkPermission();
        spinner = findViewById(R.id.progressBar);
        txt = findViewById(R.id.Cargandotxt);
        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinner.setProgress(progress);

        // A placeholder until SetProfile replaces it with the loaded profile. The activity passes
        // itself as the GetProfile callback.
        cliente = new Cliente();
        cliente.GetProfile(this);

        // The thread only schedules the timer and then ends; each task runs on the Timer's own
        // thread.
        Thread mthread = new Thread(new Runnable() {
            @Override
            public void run() {
                // configure the progress update task
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        spinner.setProgress(progress);
                        if (progress == 30) {
                            // Text changes must run on the UI thread, unlike the progress update
                            // above.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        }
                        if (progress == 60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // The handoff waits for both a bound service and a playback request. The
                        // "cliente" extra is the one MainActivity reads in onCreate.
                        if(streamService != null){
                            if (streamService.isPlaying()) {
                                spinner.setProgress(100);
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                i.putExtra("cliente",cliente);
                                startActivity(i);
                                finish();
                                // Cancelling stops future ticks, but the rest of this run still
                                // completes, including the final progress increment.
                                timer.cancel();
                            }
                        }

                        progress += 3;
                    }
                }, 0, 250);
            }
        });
        mthread.start();

    }

    @Override
    public void SetProfile(Cliente cliente) {
        this.cliente = cliente;
        // Sent as an explicit intent to MyWakefulReceiver. Binding right after lets the timer poll
        // the service.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Service.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress ticks if the activity is destroyed before the handoff.
        timer.cancel();
        // The service is only bound once the profile has arrived
        if (intent != null) {
            unbindService(this);
        }
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Works for the same reason as in MainActivity: StreamRadio.onBind returns its MyBinder.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        streamService = b.getService();
    }

    public void onServiceDisconnected(ComponentName name) {
        streamService = null;
    }

    /**
     * Both listener callbacks are empty, so the outcome is not acted on, and startup continues in
     * onCreate without waiting for it.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();

    }
}
