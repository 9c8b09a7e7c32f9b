/*
 * Shows the radio player screen for the Cliente passed in the launching intent under the key
 * "cliente". It hides the social icons whose links are empty, rotates text messages, ties a seek
 * bar to the music stream volume, and offers play/pause and off buttons. Playback goes through the
 * StreamRadio service, which is bound in onStart and unbound in onStop. The play button acts only
 * while the bound instance is set. One timer fetches messages each minute through
 * Mensaje.Getmensajes, which hands them back via SetMensajes, and a second timer shows them one by
 * one on the UI thread.
 */
package wseemann.media.delta1051;

import android.app.Activity;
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

import wseemann.media.delta1051.Models.Cliente;
import wseemann.media.delta1051.Models.Mensaje;
import wseemann.media.delta1051.interfaces.GetMensajes;
import wseemann.media.delta1051.libs.BaseAudioRecord;
import wseemann.media.delta1051.libs.Constants;
import wseemann.media.delta1051.libs.SocialMedia;
import wseemann.media.delta1051.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {

    /**
     * Set only while bound. It is null until onServiceConnected runs and after a disconnect, and
     * the play button then shows the play icon.
     */
    public StreamRadio s;
    ImageView off_button;
    ImageView play_pause_boton;
    SeekBar volumeBar;
    Cliente cliente;
    RelativeLayout background;
    Intent intent;
    private PowerManager.WakeLock cpuLock;
    private Animation animation_in;

    /**
     * Stops StreamRadio with the intent built in onStart and then closes the screen, so it relies
     * on onStart having assigned that field.
     */
    View.OnClickListener offListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            stopService(intent);
            finish();
        }
    };

    /**
     * The icon follows the boolean from s.play(): pause when it returns true, play when it returns
     * false or when no service is bound.
     */
    View.OnClickListener playListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(s != null && s.play())
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            else
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
        }
    };

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * Replaced as a whole by SetMensajes. It starts empty, so Changemensaje leaves the text alone
     * until the first list arrives.
     */
    ArrayList<String> mensaje = new ArrayList<>();

    /**
     * Index of the next message to show. Changemensaje wraps it back to 0 once it reaches the list
     * size.
     */
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Read from the extra that SplashScreenActivity puts under "cliente". The rest of onCreate
        // dereferences it without a null check, so the launcher must supply it.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");

        TextView nombre_radio = findViewById(R.id.nombre_radio);

        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);

        volumeBar = findViewById(R.id.seekBar);
        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        // Each icon below is hidden when its link is null or empty, so a click listener can only
        // be reached for a non-empty link.
        final SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);

        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        if (cliente.facebook_link == null || cliente.facebook_link.equals("")) {
            img_facebook.setVisibility(View.GONE);
        }
        if (cliente.twitter_link == null || cliente.twitter_link.equals("")) {
            img_twitter.setVisibility(View.GONE);
        }
        if (cliente.youtube_link == null || cliente.youtube_link.equals("")) {
            img_youtube.setVisibility(View.GONE);
        }
        if (cliente.instagram_link == null || cliente.instagram_link.equals("")) {
            img_instagram.setVisibility(View.GONE);
        }

        img_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(sm.getOpenFacebookIntent(getApplicationContext()));
            }
        });
        img_twitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(sm.getOpenTwitterIntent(getApplicationContext()));
            }
        });
        img_youtube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(sm.getOpenYouTubeIntent(getApplicationContext()));
            }
        });
        img_instagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(sm.getOpenInstagramIntent(getApplicationContext()));
            }
        });

        ImageView img_escuchanosonline = findViewById(R.id.logo_escuchanosonline);
        // The logo always loads from Constants.logo_eo. A logo_eo of "0" on the client only hides
        // it as INVISIBLE, so its layout space is kept.
        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        if("0".equals(cliente.logo_eo))
            img_escuchanosonline.setVisibility(View.INVISIBLE);

        // Both message timers start here and fire at once; onDestroy cancels them.
        startMensaje();

        // The hardware volume keys then adjust the same music stream that the seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        BaseAudioRecord baseAudioRecord = new BaseAudioRecord(this);
        baseAudioRecord.inicioAudio();

        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // Ask the user to exempt the app from battery optimizations
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar range matches the stream's own range, so progress maps one to one onto the
        // volume index: with a max of 15 and a current volume of 7, the bar sits at 7 of 15.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

        // The listener is attached after setProgress, so setting the initial position does not
        // write the volume back.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Kept in the field because offListener stops the service through this same intent.
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bindService in onStart, so the binding lasts only while the screen is
        // started.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers were created in onCreate through startMensaje, so they exist by the time the
        // activity is destroyed.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // Bound to StreamRadio, get the service instance from the binder
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) service;
        s = b.getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

        s = null;

    }

    /**
     * Two independent timers. One refreshes the message list every 60 s, the other shows the next
     * message every 5 s. Both fire immediately and are cancelled in onDestroy.
     */
    private void startMensaje(){
        timer_mensaje = new Timer();
        TimerTask mensajeTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread. The fetched list comes back through SetMensajes.
                Mensaje.Getmensajes(MainActivity.this);
            }
        };
        timer_mensaje.scheduleAtFixedRate(mensajeTask, 0, 60000);

        timer_mensaje_change = new Timer();
        TimerTask mensajeChangeTask = new TimerTask() {
            @Override
            public void run() {
                // Moved to the UI thread because Changemensaje touches views.
                runOnUiThread(Accion_mensaje);
            }
        };
        timer_mensaje_change.scheduleAtFixedRate(mensajeChangeTask, 0, 5000);
    }

    private Runnable Accion_mensaje = new Runnable() {
        public void run() {
            Changemensaje();
        }
    };

    /**
     * With three messages it shows indexes 0, 1 and 2, then finds pos_msj at 3, resets it, shows
     * index 0 again and leaves pos_msj at 1. A shorter replacement list that leaves pos_msj past
     * its end is handled the same way.
     */
    private void Changemensaje(){
        TextView marquee = findViewById(R.id.msj);
        if(mensaje.size() > 0){
            if (pos_msj < mensaje.size()){
                marquee.setText(mensaje.get(pos_msj));
                animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                marquee.startAnimation(animation_in);
                pos_msj++;
            }else {
                pos_msj = 0;
                marquee.setText(mensaje.get(pos_msj));
                animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                marquee.startAnimation(animation_in);
                pos_msj++;
            }
        }
    }

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        // Only the reference is swapped and pos_msj is kept. Changemensaje restarts from 0 when
        // the old index is past the new size.
        this.mensaje = mensaje;
    }
}
