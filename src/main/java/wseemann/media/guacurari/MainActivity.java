/*
 * Runs the main player screen: the station name, social buttons for the links in the Cliente
 * passed from the splash screen, a volume bar, a play/pause button and a rotating message line. It
 * binds to StreamRadio from onStart to onStop and sends play/pause through the bound instance; the
 * off button stops the service and closes the screen. Two timers start in onCreate: one fetches
 * messages every minute through Mensaje.Getmensajes, which returns them through SetMensajes, and
 * one shows the next message every five seconds on the UI thread. On API 23 and up it may also ask
 * the user to exempt the app from battery optimisation.
 */
package wseemann.media.guacurari;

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

import wseemann.media.guacurari.Models.Cliente;
import wseemann.media.guacurari.Models.Mensaje;
import wseemann.media.guacurari.interfaces.GetMensajes;
import wseemann.media.guacurari.libs.BaseAudioRecord;
import wseemann.media.guacurari.libs.Constants;
import wseemann.media.guacurari.libs.SocialMedia;
import wseemann.media.guacurari.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {
    ImageView off_button;
    ImageView play_pause_boton;
    RelativeLayout background;
    SeekBar volumeBar;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock cpuLock;
    private WifiManager.WifiLock wifiLock;
    /**
     * Null until onServiceConnected and again after a disconnect, so playListener checks it before
     * use.
     */
    public StreamRadio s;
    Cliente cliente;
    Intent intent;
    private Animation animation_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The launching intent must carry a Cliente under "cliente"; its fields are read below
        // with no null check.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");
        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);
        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);
        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);
        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        // Each button is hidden when its link is null or empty, so its click handler is only
        // reachable when SocialMedia has a link to open.
        SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);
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

        // Comparing with the literal first also covers a null logo_eo, which keeps the logo
        // visible; INVISIBLE keeps its space in the layout.
        if ("0".equals(cliente.logo_eo)) {
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        startMensaje();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Obtener audio stream
        BaseAudioRecord audioRecord = new BaseAudioRecord(this);
        audioRecord.inicioAudio();

        // isIgnoringBatteryOptimizations only exists from API 23. The system dialog is opened only
        // when the app is not already exempt, so it comes up again on each create until the user
        // accepts.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        // The bar runs from 0 to the music stream's maximum index, so a progress value maps
        // straight to a volume index.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        // Sets the maximum volume
        volumeBar.setMax(maxVolume);
        // Set the seek bar progress to the current volume
        volumeBar.setProgress(curVolume);

        // The listener is attached after the initial setProgress, so that first value is not
        // written back. Each later change sets the volume at once, and flag 0 shows no system
        // volume panel.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The intent is kept in a field because offListener stops the service with it;
        // BIND_AUTO_CREATE creates the service if it is not running.
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart, so each visible period holds exactly one binding.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers come from startMensaje in onCreate, so they exist here.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    View.OnClickListener offListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // After the stop request, finish leads to onStop and the unbind; the service is
            // destroyed once it is neither started nor bound.
            stopService(intent);
            finish();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // play() returns true only when playback was just resumed, so the pause icon shows; a
            // pause, or no bound service yet, shows the play icon.
            if (s != null && s.play()) {
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            } else {
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
            }

        }
    };

    public void onServiceConnected(ComponentName className, IBinder iservice) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iservice;
        s = b.getService();
    }

    public void onServiceDisconnected(ComponentName arg0) {
        s = null;
    }

    /**
     * Both timers first fire with no delay, then every 60 000 ms and every 5 000 ms. Their tasks
     * run on timer threads, which is why the display change goes through runOnUiThread.
     */
    private void startMensaje() {
        timer_mensaje = new Timer();
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 1 * 60 * 1000);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(Accion_mensaje);
            }
        }, 0, 5 * 1000);


    }

    /**
     * The list is replaced whole by SetMensajes, and pos_msj indexes the next message to show.
     */
    ArrayList<String> mensaje = new ArrayList<String>();
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    private Runnable Accion_mensaje = new Runnable() {
        public void run() {
            Changemensaje();
        }
    };

    /**
     * With three messages, ticks show indexes 0, 1, 2; on the fourth tick pos_msj is 3, resets to
     * 0, and the first shows again. The same reset covers a new, shorter list. An empty list
     * leaves the text as it is.
     */
    private void Changemensaje() {
        TextView marquee = findViewById(R.id.msj);
        if (mensaje.size() > 0) {
            if (pos_msj >= mensaje.size()) {
                pos_msj = 0;
            }
            marquee.setText(mensaje.get(pos_msj));
            animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            marquee.startAnimation(animation_in);
            pos_msj++;
        }
    }

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        // Swaps the list reference; the next five-second tick reads from the new list.
        this.mensaje = mensaje;
    }
}
