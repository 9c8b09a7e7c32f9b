/*
 * Main player screen: it shows the station name, social-media icons, a logo, a volume bar for the
 * music stream and a rotating message line. It drives playback through the bound StreamRadio
 * service. The Cliente passed in the launching intent decides which icons appear and whether the
 * logo is visible. The service is bound in onStart and unbound in onStop, and while it is
 * connected, s points at it so the play button can toggle it. Two timers fetch messages and cycle
 * them through the message view.
 */
package wseemann.media.radhe;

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

import wseemann.media.radhe.Models.Cliente;
import wseemann.media.radhe.Models.Mensaje;
import wseemann.media.radhe.interfaces.GetMensajes;
import wseemann.media.radhe.libs.BaseAudioRecord;
import wseemann.media.radhe.libs.Constants;
import wseemann.media.radhe.libs.SocialMedia;
import wseemann.media.radhe.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {

    private PowerManager.WakeLock cpuLock;
    private WifiManager.WifiLock wifiLock;
    private Animation animation_in;
    SeekBar volumeBar;
    RelativeLayout background;
    ImageView off_button;
    ImageView play_pause_boton;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected. Its one use, in
     * playListener, checks it for null first.
     */
    public StreamRadio s;
    Cliente cliente;

    private PowerManager.WakeLock wakeLock;
    /**
     * Assigned in onStart to target StreamRadio, and reused by the off button to stop that
     * service.
     */
    Intent intent;

    View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Unbinding in onStop does not end a service that has been started, so the off button
           // stops it explicitly before closing the screen.
           stopService(intent);
           finish();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // s stays null until onServiceConnected, so a tap before the service connects shows
            // the play icon.
            if(s != null && s.play()){
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            }
            else{
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
            }
        }
    };

    /**
     * SetMensajes replaces this list as a whole. pos_msj indexes the next message to show, and
     * Changemensaje wraps it when it runs past the end.
     */
    ArrayList<String> mensaje = new ArrayList<String>();
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The splash screen puts this extra under the key "cliente". The code below reads its
        // fields directly, so this screen needs the extra to be present.
        cliente = (Cliente)getIntent().getSerializableExtra("cliente");

        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);

        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        final SocialMedia sm = new SocialMedia(cliente.facebook_link,
                cliente.instagram_link,
                cliente.twitter_link,
                cliente.youtube_link);

        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        // Each icon is hidden when its link is null or empty, so only networks that have a link
        // can be tapped.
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

        // INVISIBLE rather than GONE keeps the logo's space in the layout.
        if("0".equals(cliente.logo_eo)){
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        startMensaje();

        // While this screen is in front, the hardware volume keys adjust the music stream, the
        // same stream the volume bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        new BaseAudioRecord(this).inicioAudio();

        // The battery-optimization exemption exists from API 23. The settings request is launched
        // only when the app is not already exempt.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar's range equals the stream's volume steps, so a progress value maps straight to a
        // volume index. For example, with 15 steps, progress 7 sets index 7.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

// seekbar change listener
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // This fires for user drags and for setProgress alike, and flag 0 changes the volume
            // without showing the system volume panel. The listener is attached only after the
            // initial setProgress, so the starting value is not written back to the stream.
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        intent = new Intent(this, StreamRadio.class);
        bindService(intent,
                this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the bindService call in onStart, so each visible period holds one binding.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers run on their own threads, and cancelling them stops further fetches and view
        // updates once the activity is gone.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        s = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        s = null;
    }

    /**
     * Messages are fetched once a minute and the visible one changes every five seconds; both
     * timers start at once and are cancelled in onDestroy.
     */
    private void startMensaje() {
        timer_mensaje = new Timer();
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread, not the UI thread. This activity is passed as the
                // GetMensajes callback, whose SetMensajes receives the list.
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 60000);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // View changes must happen on the UI thread, so the timer task only posts
                // Accion_mensaje there.
                runOnUiThread(Accion_mensaje);
            }
        }, 0, 5000);
    }

    private Runnable Accion_mensaje = new Runnable() {
        @Override
        public void run() {
            Changemensaje();
        }
    };

    /**
     * Shows the message at pos_msj with a fade-in and then advances the index, resetting it to 0
     * once it reaches the list size. With three messages, the index runs 0, 1, 2, and then 3
     * resets to 0. If SetMensajes swaps in a shorter list, the same check brings the index back
     * into range. While the list is empty, nothing changes.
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
        // Keeps the caller's list itself rather than a copy, and does not reset pos_msj.
        this.mensaje = mensaje;
    }
}
