/*
 * Shows a loading screen while the profile is fetched and the stream starts. onCreate requests
 * permissions, starts the fetch with Cliente.GetProfile, and schedules a 250 ms timer that raises
 * the progress bar, changes the caption, and watches for playback. SetProfile is the callback from
 * that fetch: it stores the profile, sends the wake broadcast and binds StreamRadio, which fills
 * streamService. When a tick finds the service playing, it starts MainActivity with the profile
 * and finishes. onDestroy cancels the timer and unbinds if a bind was made.
 */
package wseemann.media.super1019;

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

import wseemann.media.super1019.Models.Cliente;
import wseemann.media.super1019.interfaces.GetProfile;
import wseemann.media.super1019.libs.MyWakefulReceiver;
import wseemann.media.super1019.libs.StreamRadio;

/**
 * Loading screen. It fetches the profile, starts and binds StreamRadio, and hands the profile to
 * MainActivity once the stream plays.
 */
public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {

    private ProgressBar spinner;
    private TextView txt;
    /**
     * Stays null until onServiceConnected, so the hand-over check waits at least until the bind
     * completes.
     */
    private StreamRadio streamService;
    /**
     * Null until SetProfile runs. onDestroy checks it to tell whether there is a binding to
     * release.
     */
    private Intent intent;
    /**
     * Starts as an empty Cliente that runs the fetch. SetProfile then stores the one it receives,
     * and that one goes to MainActivity.
     */
    private Cliente cliente;

    /**
     * Raised by 3 on every tick. The captions change only at exactly 30 and 60, both multiples of
     * 3, so a different step must still land on them.
     */
    private int progress = 0;
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        checkPermission();

        spinner = findViewById(R.id.progressBar);
        txt = findViewById(R.id.Cargandotxt);

        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinner.setProgress(progress);

        // The service is bound in SetProfile, once the profile has arrived.
        cliente = new Cliente();
        cliente.GetProfile(this);

        // The thread only schedules the timer and then ends. The ticks run on the Timer's own
        // thread.
        new Thread(new Runnable() {
            public void run() {
                // Every 250 ms in steps of 3: 30 is reached after 2.5 s and 60 after 5 s.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        // progress is not capped. After 100 the bar stays full while ticks go on
                        // until playback starts.
                        spinner.setProgress(progress);

                        if (progress == 30) {
                            // Caption changes are posted to the UI thread, since the tick runs on
                            // the timer thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        }
                        if (progress == 60) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // Hands over only once the bound service reports playing.
                        if (streamService != null && streamService.isPlaying()) {
                            spinner.setProgress(100);
                            // The profile is put into the extra before startActivity. timer.cancel
                            // stops further ticks, but the current tick still adds 3.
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
        }).start();
    }

    @Override
    public void SetProfile(Cliente cliente)
    {
        this.cliente = cliente;
        // An explicit broadcast to MyWakefulReceiver. StreamRadio.onStartCommand later calls
        // completeWakefulIntent on the intent it receives.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));
        intent = new Intent(this, StreamRadio.class);
        // Binding lets the timer poll isPlaying. BIND_AUTO_CREATE creates the service if it is not
        // running yet.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (intent != null) {
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // onBind returns MyBinder, so the cast holds, and getService gives the live service.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) service;
        streamService = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        streamService = null;
    }

    /**
     * The results are not read: loading goes on whether or not the permissions are granted.
     */
    private void checkPermission()
    {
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
