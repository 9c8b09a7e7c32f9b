/*
 * Shows a splash screen while it asks for permissions, loads the Cliente profile and starts the
 * stream, then opens MainActivity once playback is requested. Cliente.GetProfile calls back
 * SetProfile, which broadcasts to MyWakefulReceiver and binds to StreamRadio. A timer running
 * every 250 ms raises a progress counter by 3, changes the status text at 30 and 60, and polls the
 * bound service. When isPlaying turns true it opens MainActivity with the profile, finishes and
 * cancels the timer. onDestroy cancels the timer and unbinds only if a binding was made.
 */
package wseemann.media.guacurari;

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

import wseemann.media.guacurari.Models.Cliente;
import wseemann.media.guacurari.interfaces.GetProfile;
import wseemann.media.guacurari.libs.MyWakefulReceiver;
import wseemann.media.guacurari.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    private Intent intent;
    private Cliente cliente;
    private StreamRadio streamService;
    /**
     * Raised by 3 after each 250 ms tick, so it is exactly 30 on the tick at 2.5 s and 60 on the
     * tick at 5 s, which is when the two status texts change.
     */
    private int progress = 0;
    private ProgressBar spinner;
    private TextView txt;
    private Timer timer = new Timer();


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
        // GetProfile is called on this empty Cliente, and its result comes back through
        // SetProfile, which replaces the field.
        cliente = new Cliente();
        cliente.GetProfile(this);

        // The thread only schedules the timer; the task runs on the timer's own thread, so text
        // changes go through runOnUiThread.
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        spinner.setProgress(progress);
                        if (progress == 30) {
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
                        // streamService is only set after SetProfile has bound, so the Cliente put
                        // in the extra is always the fetched profile.
                        if (streamService != null && streamService.isPlaying()) {
                            spinner.setProgress(100);
                            Intent i = new Intent(getBaseContext(), MainActivity.class);
                            i.putExtra("cliente", cliente);
                            startActivity(i);
                            finish();
                            timer.cancel();
                        }
                        progress = progress + 3;
                    }
                }, 0, 250);
            }
        });

        splashThread.start();
    }

    @Override
    public void SetProfile(final Cliente client) {
        this.cliente = client;
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // Only bound once the profile has arrived
        if (intent != null) {
            unbindService(this);
        }
    }

    public void onServiceConnected(ComponentName className, IBinder iservice) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iservice;
        // Stored for the timer task, which polls isPlaying on it.
        streamService = b.getService();
    }

    public void onServiceDisconnected(ComponentName arg0) {
        streamService = null;
    }

    private void checkPermission() {

        // Asks for five permissions through Dexter; both listener callbacks are empty, so the
        // splash flow goes on whatever the user grants.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {}

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();
    }
}
