/*
 * Waits for the station profile and for playback to begin, then opens MainActivity. onCreate asks
 * for permissions and requests the profile through Cliente.GetProfile with this activity as the
 * callback. SetProfile then sends a broadcast to MyWakefulReceiver and binds StreamRadio.
 * Meanwhile a timer ticks every 250 ms, raising a progress value and changing the status text. On
 * the first tick where the bound service reports playing, it passes the profile to MainActivity
 * and finishes.
 */
package wseemann.media.genesis1061;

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

import wseemann.media.genesis1061.Models.Cliente;
import wseemann.media.genesis1061.interfaces.GetProfile;
import wseemann.media.genesis1061.libs.MyWakefulReceiver;
import wseemann.media.genesis1061.libs.StreamRadio;

public class SplashScreenActivity extends Activity implements ServiceConnection, GetProfile {
    private int progress=0;
    private Timer timer = new Timer();
    private StreamRadio streamService;
    private ProgressBar spinner;
    private TextView txt;
    private Cliente cliente;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        checkPermission();

        spinner=findViewById(R.id.progressBar);
        txt=findViewById(R.id.Cargandotxt);

        spinner.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        spinner.setProgress(progress);

        // Placeholder until SetProfile replaces it. The service is bound only in SetProfile, so
        // streamService stays null until then, and the object handed to MainActivity is always the
        // delivered profile.
        cliente=new Cliente();
        cliente.GetProfile(this);

        // The new thread only registers the task and then ends. The ticks run on the Timer's own
        // thread, which is why text changes go through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                // Each tick checks progress and then adds 3. It reads 30 on the eleventh tick,
                // about 2.5 s in, and 60 at about 5 s.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        spinner.setProgress(progress);

                        // Exact matches work because 30 and 60 are multiples of the step 3 counted
                        // from 0, so each message is set on exactly one tick.
                        if(progress==30) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Sincronizando Redes Sociales");
                                }
                            });
                        }

                        if(progress==60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt.setText("Conectando Medios");
                                }
                            });
                        }

                        // Readiness is judged by the service's play-when-ready flag. Calling
                        // timer.cancel from inside its own task makes this the last run, so
                        // MainActivity is started at most once.
                        if(streamService!=null && streamService.isPlaying()){
                            spinner.setProgress(100);

                            Intent i =new Intent(getBaseContext(), MainActivity.class);
                            i.putExtra("cliente",cliente);
                            startActivity(i);

                            finish();
                            timer.cancel();

                        }

                        progress=progress+3;
                    }
                }, 0,250);
            }
        }).start();


    }

    /**
     * Keeps the delivered Cliente, sends an explicit broadcast to MyWakefulReceiver, then binds
     * StreamRadio with BIND_AUTO_CREATE. Setting intent here also marks for onDestroy that a
     * binding exists.
     */
    @Override
    public void SetProfile(Cliente theCliente) {
        cliente=theCliente;

        Intent alarm = new Intent(this, MyWakefulReceiver.class);
        sendBroadcast(alarm);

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
        // Stops the ticks so that no MainActivity is launched after the splash is gone.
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
    public void onServiceDisconnected(ComponentName componentName) {
        streamService = null;
    }

    /**
     * Requests the listed permissions through Dexter. Both callbacks are empty, so the splash flow
     * goes on whatever the user answers.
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
