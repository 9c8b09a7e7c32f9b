/*
 * Loading screen that fetches the client profile, starts and binds the StreamRadio service, and
 * hands over to MainActivity once the stream is playing. Cliente.GetProfile reports back through
 * SetProfile. SetProfile sends a broadcast to MyWakefulReceiver and binds the service, and
 * onServiceConnected stores the instance. A 250 ms timer advances a progress counter, changes the
 * status text at 30 and 60, and polls isPlaying. When isPlaying is true, the timer launches
 * MainActivity with the profile, finishes this screen and cancels itself.
 */
package wseemann.media.delta1051;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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

import wseemann.media.delta1051.Models.Cliente;
import wseemann.media.delta1051.interfaces.GetProfile;
import wseemann.media.delta1051.libs.MyWakefulReceiver;
import wseemann.media.delta1051.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    private ProgressBar spinner;
    private TextView txt;
    private StreamRadio streamService;
    private Intent intent;
    private Cliente cliente;

    /**
     * Raised by 3 on each tick from 0, so it passes exactly through 30 on the tenth tick and 60 on
     * the twentieth.
     */
    private int progress = 0;
    /**
     * A single timer instance, cancelled once the handover to MainActivity happens or the screen
     * is destroyed.
     */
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

        // This empty client is replaced by the one that GetProfile delivers to SetProfile.
        cliente = new Cliente();
        cliente.GetProfile(this);

        new Thread(new Runnable() {
            public void run() {

                // The first run is immediate and later runs come every 250 ms, so "30" is reached
                // about 2.5 s in and "60" about 5 s in.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        spinner.setProgress(progress);

                        if(progress == 30){
                            runOnUiThread(new Runnable() {
                                        public void run() {
                                            txt.setText("Sincronizando Redes Sociales");
                                        }
                                    });
                        }
                        if(progress == 60){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // The handover needs both a bound service and active playback. Until then
                        // each tick keeps polling.
                        if(streamService != null) {
                            if (streamService.isPlaying()) {
                                spinner.setProgress(100);
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                // MainActivity reads this extra back with
                                // getSerializableExtra("cliente").
                                i.putExtra("cliente", cliente);
                                startActivity(i);
                                finish();
                                timer.cancel();
                            }
                        }
                        progress = progress + 3;
                    }
                }, 0, 250);
            }
        }).start();
    }

    @Override
    public void SetProfile(Cliente cliente) {
        this.cliente = cliente;
        // The broadcast goes out before binding. BIND_AUTO_CREATE creates the service if it is not
        // already running.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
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
        if (intent != null) {
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // Bound to StreamRadio, get the service instance from the binder
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) service;
        streamService = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

        streamService = null;

    }

    /**
     * Dexter asks for the listed permissions, but both callbacks are empty, so the screen
     * continues whatever the result.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();
    }

}
