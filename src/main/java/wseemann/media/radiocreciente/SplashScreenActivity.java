/*
 * Asks for permissions, loads the client profile, gets the stream playing, and then opens
 * MainActivity. Cliente.GetProfile calls back into SetProfile, which broadcasts to
 * MyWakefulReceiver and binds StreamRadio. A timer ticks every 250 ms, advances the progress bar
 * by 3 and changes the status text at 30 and 60. Once the service is bound, each tick checks
 * isPlaying; when it is true, the tick passes the profile to MainActivity and finishes this
 * screen. onDestroy cancels the timer and unbinds if a binding was made.
 */
package wseemann.media.radiocreciente;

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

import wseemann.media.radiocreciente.Models.Cliente;
import wseemann.media.radiocreciente.interfaces.GetProfile;
import wseemann.media.radiocreciente.libs.MyWakefulReceiver;
import wseemann.media.radiocreciente.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile{

    private Intent intent;
    private Cliente cliente;
    private ProgressBar spinner;
    /**
     * Grows by 3 each tick, so it reaches 30 on the 10th tick (2.5 s) and 60 on the 20th; the
     * exact equality tests rely on these being multiples of 3.
     */
    private int progress = 0;
    private Timer timer = new Timer();
    private StreamRadio streamService;
    private TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        checkPermission();

        spinner = findViewById(R.id.progressBar);
        txt = findViewById(R.id.Cargandotxt) ;
        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinner.setProgress(progress);

        // A placeholder that SetProfile replaces with the loaded profile.
        cliente = new Cliente();

        cliente.GetProfile(this);

        // The thread only schedules the timer; the ticks run on the Timer's own thread, which is
        // why text changes go through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        spinner.setProgress(progress);

                        if(progress == 30){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        }

                        if(progress == 60){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // Set only after SetProfile has bound the service and onServiceConnected
                        // has run; earlier ticks skip the check.
                        if(streamService != null){
                            if(streamService.isPlaying()) {
                                spinner.setProgress(100);

                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                i.putExtra("cliente",cliente);
                                startActivity(i);

                                finish();

                                // Cancelling after the handoff stops later ticks from starting
                                // MainActivity a second time.
                                timer.cancel();
                            }
                        }
                        // Keeps counting for as long as playback has not been seen.
                        progress = progress+3;
                    }
                }, 0, 250);
            }
        }).start();
    }

    @Override
    public void SetProfile(Cliente cliente) {
        this.cliente = cliente;

        // Sends an explicit broadcast to MyWakefulReceiver; StreamRadio.onStartCommand, which
        // builds the player, hands its intent back to that receiver class.
        sendBroadcast(new Intent(this, MyWakefulReceiver.class));

        intent = new Intent(this, StreamRadio.class);

        // The binding gives the timer a reference through which it polls isPlaying.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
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
     * Requests the listed permissions through Dexter. Both callbacks are empty, so the splash flow
     * goes on the same way whatever the user answers.
     */
    private void checkPermission(){
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.INTERNET,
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
