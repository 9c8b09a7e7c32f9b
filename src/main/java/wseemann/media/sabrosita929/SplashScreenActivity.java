/*
 * Shows a loading screen while it requests permissions, fetches the client profile and waits for
 * the stream service to start playing. When the profile arrives through SetProfile, the activity
 * broadcasts to MyWakefulReceiver and binds to StreamRadio. A timer ticking every 250 ms advances
 * a progress counter and changes the status text at 30 and 60. As soon as the bound service
 * reports playing, it opens MainActivity with the profile and finishes. The counter and the
 * service reference are shared between the timer thread and the activity's callbacks.
 */
package wseemann.media.sabrosita929;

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

import wseemann.media.sabrosita929.Models.Cliente;
import wseemann.media.sabrosita929.interfaces.GetProfile;
import wseemann.media.sabrosita929.libs.MyWakefulReceiver;
import wseemann.media.sabrosita929.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {
    private StreamRadio streamService;
    private ProgressBar spinner;
    private TextView txt;
    private int progress = 0;
    private Intent intent;
    private Timer timer = new Timer();
    private Cliente cliente;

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

        // A blank profile is kept until the fetched one replaces it in SetProfile.
        cliente = new Cliente();
        cliente.GetProfile( SplashScreenActivity.this );

        // The thread only schedules the timer; the task itself runs on the timer's own thread.
        new Thread(new Runnable() {
            public void run() {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The counter starts at 0 and grows by 3 per tick, so it reaches exactly
                        // 30 after ten ticks (2.5 s) and 60 after twenty ticks (5 s).
                        spinner.setProgress(progress);
                        if (progress == 30) {
                            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SplashScreenActivity.this.txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        }
                        if (progress == 60) {
                            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SplashScreenActivity.this.txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // The reference stays null until the profile has arrived and the binding
                        // has connected, so the screen waits at least that long whatever the
                        // counter shows.
                        if (streamService != null && streamService.isPlaying()) {
                            spinner.setProgress(100);
                            Intent i = new Intent(getBaseContext(), MainActivity.class);
                            // Carries the fetched profile, which MainActivity reads back with
                            // getSerializableExtra.
                            i.putExtra("cliente", cliente);
                            startActivity(i);
                            finish();
                            // Cancelling stops further ticks, so the hand-off happens once.
                            timer.cancel();
                        }
                        progress += 3;
                    }
                }, 0, 250);
            }
        }).start();
    }

    @Override
    public void SetProfile(Cliente cliente) {
        this.cliente = cliente;
        // The broadcast goes to MyWakefulReceiver before binding, so the activity can then poll
        // the service's play state.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        this.intent = new Intent(this, StreamRadio.class);
        // Setting the intent here is what tells onDestroy that a binding exists to undo.
        this.bindService(this.intent,this, BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // The service is only bound once the profile has arrived
        if (this.intent != null) {
            this.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        streamService = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        streamService = null;
    }

    /**
     * Requests the listed permissions; both callbacks are empty, so the outcome is not acted on
     * and loading goes ahead without waiting for it.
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
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();
    }

}
