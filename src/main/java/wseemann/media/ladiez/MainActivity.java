/*
 * Main player screen, opened with a serialized Cliente extra that drives the social-media buttons
 * and the logo visibility. It binds to StreamRadio in onStart and unbinds in onStop. The play
 * button and the off button act on that service. Two timers keep a rotating message line filled:
 * one reloads the messages, which arrive through SetMensajes, and the other cycles them on the UI
 * thread. A seek bar is tied directly to the music stream volume.
 */
package wseemann.media.ladiez;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wseemann.media.ladiez.Models.Cliente;
import wseemann.media.ladiez.Models.Mensaje;
import wseemann.media.ladiez.interfaces.GetMensajes;
import wseemann.media.ladiez.libs.BaseAudioRecord;
import wseemann.media.ladiez.libs.Constants;
import wseemann.media.ladiez.libs.SocialMedia;
import wseemann.media.ladiez.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {
    View.OnClickListener offListener = new View.OnClickListener(){
        public void onClick(View v){
            // Uses the intent assigned in onStart, so this works only after onStart has run.
            // Stopping the service does not end the bound connection, which onStop unbinds.
            stopService(intent);
            finish();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener(){
        public void onClick(View v){
            // s is set only once onServiceConnected has fired; a tap before that shows the
            // play icon. The icon shows the state play() returns, so pause is shown
            // while playing.
            if(s != null && s.play()){
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            }else{
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);

            }
        }
    };
    RelativeLayout background;
    ImageView off_button;
    ImageView play_pause_boton;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock cpuLock;
    private WifiManager.WifiLock wifiLock;
    private Animation animation_in;
    /**
     * Assigned in onServiceConnected. onServiceDisconnected clears it, but that callback does not
     * fire on a normal unbind, so after onStop the field keeps its last value.
     */
    public StreamRadio s;
    Intent intent;
    SeekBar volumeBar;
    Cliente cliente;
    /**
     * Replaced as a whole by SetMensajes and read by Changemensaje, which does not assume any
     * particular size.
     */
    ArrayList<String> mensaje = new ArrayList<>();
    /**
     * Index of the next message to show, incremented after each display and wrapped back to 0 by
     * Changemensaje.
     */
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Requires the "cliente" extra, which SplashScreenActivity supplies; its fields are read
        // below without a null check.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");
        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);

        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        // The four click listeners below capture this object, so it outlives onCreate.
        SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);
        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        // Hiding an icon whose link is null or empty means its listener can never be tapped with
        // an empty link.
        if(cliente.facebook_link == null || cliente.facebook_link.equals("")){
            img_facebook.setVisibility(View.GONE);
        }

        if(cliente.twitter_link == null || cliente.twitter_link.equals("")){
            img_twitter.setVisibility(View.GONE);
        }

        if(cliente.youtube_link == null || cliente.youtube_link.equals("")){
            img_youtube.setVisibility(View.GONE);
        }

        if(cliente.instagram_link == null || cliente.instagram_link.equals("")){
            img_instagram.setVisibility(View.GONE);
        }


        img_facebook.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(sm.getOpenFacebookIntent(getApplicationContext()));
                    }
                }
        );

        img_twitter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(sm.getOpenTwitterIntent(getApplicationContext()));
                    }
                }
        );

        img_youtube.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(sm.getOpenYouTubeIntent(getApplicationContext()));
                    }
                }
        );

        img_instagram.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(sm.getOpenInstagramIntent(getApplicationContext()));
                    }
                }
        );

        ImageView img_escuchanosonline = findViewById(R.id.logo_escuchanosonline);
        // The logo image always comes from Constants.logo_eo; only its visibility depends on the
        // client profile.
        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        // The string "0" hides the logo; a null logo_eo leaves it shown.
        if ("0".equals(cliente.logo_eo)){
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        startMensaje();
        // Makes the hardware volume keys adjust the music stream while this activity is in front,
        // keeping them consistent with the seek bar.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        BaseAudioRecord audioRecord = new BaseAudioRecord(this);
        audioRecord.inicioAudio();

        // Verificamos si ya estamos en lista blanca
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Only asks when the app is not already exempt. The data is a "package:" URI naming
            // this app, so the system dialog targets it.
            if(!pm.isIgnoringBatteryOptimizations(packageName)){
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }


        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar's range matches the stream's volume index: with a maximum of 15 and a current
        // volume of 7, it spans 0 to 15 and starts at 7.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);
        // The listener is attached after setProgress, so setting the initial position does not
        // write the volume back.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser flag is ignored, so any progress change sets the volume. Flags 0
                // apply it without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while
        // bound. Binding alone does not call onStartCommand, so the player may not exist yet.
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are created in onCreate through startMensaje, so neither is null here.
        // Without cancelling them, their threads would keep running after the activity is gone.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds because StreamRadio.onBind returns its MyBinder and the service runs in
        // this process.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        s = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        s = null;
    }

    /**
     * Two timers, cancelled in onDestroy: one fetches messages every 60000 ms (one minute), the
     * other rotates the shown message every 5000 ms.
     */
    private void startMensaje(){
        timer_mensaje = new Timer();
        // First run has zero delay, then one runs every 60000 ms on the timer's own thread, not
        // the UI thread. The activity passes itself as the GetMensajes receiver.
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 1000*60);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch views, so the change is posted to the UI thread.
                runOnUiThread(Accion_mensaje);
            }
        }, 0, 5000);
    }

    /**
     * Cycles through the list one entry per call. With 3 messages, pos_msj shows entries 0, 1 and
     * 2; then 3 is not less than 3, so it resets to 0. The same check recovers when a new, shorter
     * list arrives. An empty list leaves the current text unchanged.
     */
    private void Changemensaje(){
        TextView marquee = findViewById(R.id.msj);
        if(mensaje.size() > 0){
            if(pos_msj >= mensaje.size()){
                pos_msj = 0;
            }
            marquee.setText(mensaje.get(pos_msj));
            // The fade-in is reloaded for each message so that each change replays it from the
            // start.
            animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            marquee.startAnimation(animation_in);
            pos_msj++;
        }
    }

    private Runnable Accion_mensaje = new Runnable() {
        @Override
        public void run() {
            Changemensaje();
        }
    };

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        // Stores the given list itself rather than a copy; the next rotation tick uses it.
        this.mensaje = mensaje;
    }
}
