/*
 * Runs the main player screen: it shows the station name, social-media buttons and rotating
 * messages, and controls the StreamRadio service through a binding made in onStart and dropped in
 * onStop. The Cliente in the "cliente" extra decides which social icons appear and whether the
 * logo is hidden. Two timers fetch messages through Mensaje.Getmensajes, which delivers them back
 * through SetMensajes, and rotate them on the UI thread. The off button stops the service and
 * closes the screen, and the seek bar writes straight to the music stream volume.
 */
package wseemann.media.radiocreciente;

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

import wseemann.media.radiocreciente.Models.Cliente;
import wseemann.media.radiocreciente.Models.Mensaje;
import wseemann.media.radiocreciente.interfaces.GetMensajes;
import wseemann.media.radiocreciente.libs.BaseAudioRecord;
import wseemann.media.radiocreciente.libs.Constants;
import wseemann.media.radiocreciente.libs.SocialMedia;
import wseemann.media.radiocreciente.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * Holds the bound service, or null before onServiceConnected runs and after a disconnect; only
     * the play listener reads it.
     */
    public StreamRadio s;

    private Animation animation_in;
    Cliente cliente;

    ImageView off_button;

    ImageView play_pause_boton;

    RelativeLayout background;

    SeekBar volumeBar;

    /**
     * Set in onStart, so it is already assigned whenever the off button can be pressed.
     */
    Intent intent;

    private PowerManager.WakeLock cpuLock;


    /////////////////////////////////////////////
    //// ONCLICK METHOD FOR THE OFF BUTTON //////
    /////////////////////////////////////////////
    View.OnClickListener offListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The activity is still bound with BIND_AUTO_CREATE at this point, so the service is
            // destroyed only once onStop unbinds after finish.
            stopService(intent);

            finish();

        }
    };

    /////////////////////////////////////////////
    //// ONCLICK METHOD TO START OR PAUSE ///////
    //// THE PLAYER /////////////////////////////
    /////////////////////////////////////////////
    View.OnClickListener playListener = new View.OnClickListener() {
        public void onClick(View v) {
            // s is null until onServiceConnected runs, so a tap before binding completes shows
            // play. The icon shows pause after a call that started playback and play after one
            // that paused it.
            if (s != null && s.play()) {
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            } else {
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
            }
        }
    };
    /**
     * SetMensajes replaces this list as a whole rather than editing it; it stays empty until the
     * first fetch delivers results.
     */
    ArrayList<String> mensaje = new ArrayList<>();

    /**
     * Index of the next message to show. It wraps to 0 once it passes the end, which also covers a
     * new list that is shorter than the old one.
     */
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The splash screen passes the profile in this extra; the fields read below assume it is
        // present.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");

        TextView nombre_radio = findViewById(R.id.nombre_radio);

        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);
        off_button = findViewById(R.id.off_button);

        off_button.setOnClickListener(offListener);

        play_pause_boton = findViewById(R.id.play_pause_boton);

        play_pause_boton.setOnClickListener(playListener);

        // Built from links that may be null or empty, but the icon for each such link is hidden
        // below, and a GONE view cannot be tapped, so its intent is never requested.
        final SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);

        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        if (cliente.facebook_link == null || cliente.facebook_link.equals("")) {
            img_facebook.setVisibility(ImageView.GONE);
        }

        if (cliente.twitter_link == null || cliente.twitter_link.equals("")) {
            img_twitter.setVisibility(ImageView.GONE);
        }

        if (cliente.youtube_link == null || cliente.youtube_link.equals("")) {
            img_youtube.setVisibility(ImageView.GONE);
        }

        if (cliente.instagram_link == null || cliente.instagram_link.equals("")) {
            img_instagram.setVisibility(ImageView.GONE);
        }


        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(sm.getOpenFacebookIntent(getApplicationContext()));
            }
        });

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(sm.getOpenTwitterIntent(getApplicationContext()));
            }
        });

        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(sm.getOpenYouTubeIntent(getApplicationContext()));
            }
        });

        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(sm.getOpenInstagramIntent(getApplicationContext()));
            }
        });


        ImageView img_escuchanosonline = findViewById(R.id.logo_escuchanosonline);

        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);

        // The Picasso load runs first, and the logo is only hidden afterwards when logo_eo is "0".
        // A null logo_eo leaves it shown.
        if ("0".equals(cliente.logo_eo)) {
            img_escuchanosonline.setVisibility(ImageView.INVISIBLE);
        }

        startMensaje();

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        BaseAudioRecord audioRecord = new BaseAudioRecord(this);

        audioRecord.inicioAudio();

        // Ask the user to exempt the app from battery optimizations
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar spans 0 to the stream's maximum, so its progress is the volume index itself; for
        // example, with a maximum of 15, position 7 sets volume 7.
        volumeBar.setMax(maxVolume);
        // This is set before the listener is attached, so the initial position does not write the
        // volume back.
        volumeBar.setProgress(curVolume);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
            }

        });

    }

    @Override
    protected void onStart(){
        super.onStart();

        intent = new Intent(this, StreamRadio.class);

        // Binding alone does not call onStartCommand, so the player exists only if the service was
        // started elsewhere; until then, play() returns false.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are created in onCreate through startMensaje, so they are set by the time
        // this runs.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds because StreamRadio.onBind always returns its MyBinder.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        s = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        s = null;
    }


    /**
     * Posted from the rotation timer through runOnUiThread, because Changemensaje touches views
     * and the timer runs on its own thread.
     */
    private Runnable Accion_mensaje = new Runnable() {
        public void run() {
            Changemensaje();
        }
    };

    /**
     * Messages are fetched once a minute and the shown line changes every five seconds, starting
     * at once. Both timers are cancelled in onDestroy.
     */
    private void startMensaje() {
        timer_mensaje = new Timer();

        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's background thread; the result arrives later through
                // SetMensajes.
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 60 * 1000);

        timer_mensaje_change = new Timer();

        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(Accion_mensaje);
            }
        }, 0, 5 * 1000);
    }


    private void Changemensaje() {

        TextView marquee = MainActivity.this.findViewById(R.id.msj);
        if (mensaje.size() > 0) {
            if (pos_msj >= mensaje.size()) {
                pos_msj = 0;
            }

            marquee.setText(mensaje.get(pos_msj));

            // The fade-in is loaded again on each change and restarted on the same TextView.
            animation_in = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);

            marquee.startAnimation(animation_in);

            pos_msj++;
        }
    }

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        this.mensaje = mensaje;
    }

}
