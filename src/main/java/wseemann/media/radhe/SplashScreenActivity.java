/*
 * Splash screen that loads the client profile, starts the radio service and waits for playback
 * before opening MainActivity. onCreate requests permissions and asks Cliente.GetProfile for the
 * profile. When SetProfile receives it, a broadcast goes to MyWakefulReceiver and the activity
 * binds to StreamRadio. Meanwhile a timer advances a progress bar and status text every 250 ms.
 * Once the bound service reports it is playing, the timer passes the profile to MainActivity and
 * finishes this screen.
 */
package wseemann.media.radhe;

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

import wseemann.media.radhe.Models.Cliente;
import wseemann.media.radhe.interfaces.GetProfile;
import wseemann.media.radhe.libs.MyWakefulReceiver;
import wseemann.media.radhe.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    /**
     * Grows by 3 per tick from 0, so it reaches 30 after 10 ticks (2.5 s) and 60 after 20 ticks (5
     * s). The exact equality checks below depend on that step.
     */
    private int progress = 0;
    private Timer timer = new Timer();
    private ProgressBar spinner;
    private Cliente cliente;
    private TextView txt;
    private Intent intent;
    /**
     * Non-null only while bound. The timer polls it to decide when to move on.
     */
    private StreamRadio streamService;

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
        cliente = new Cliente();
        cliente.GetProfile(this);

        new Thread(new Runnable() {
            public void run() {

                // The task runs on the Timer's own thread, so the status-text changes are posted
                // with runOnUiThread.
                timer.scheduleAtFixedRate(new TimerTask() {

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

                        // Both checks are needed: binding happens only after the profile arrives,
                        // and isPlaying stays false until the service has created its player and
                        // set it to play.
                        if(streamService!=null){
                            if(streamService.isPlaying()){
                                spinner.setProgress(100);
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                // A bound service implies SetProfile has run, so this is the
                                // profile delivered there.
                                i.putExtra("cliente", cliente);
                                startActivity(i);
                                finish();
                                // Cancelling stops further ticks, so MainActivity is not launched
                                // a second time.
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

        Intent receiverIntent = new Intent(SplashScreenActivity.this, MyWakefulReceiver.class);
        sendBroadcast(receiverIntent);

        intent = new Intent(this, StreamRadio.class);
        bindService(intent,
                this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel has no further effect if the timer was already cancelled on the way to
        // MainActivity.
        timer.cancel();
        // The service is only bound once the profile has arrived
        if (intent != null) {
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        streamService = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        streamService = null;
    }

    /**
     * The listener callbacks are empty, so the outcome of the permission request does not change
     * the rest of the splash flow.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.INTERNET,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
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
