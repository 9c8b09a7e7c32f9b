/*
 * Runs the player screen for the profile handed in by the splash screen. onCreate fills the social
 * icons, logo and volume bar, starts the voice recorder, and starts two timers: one fetches
 * messages and one rotates them. onStart binds StreamRadio through the intent field and onStop
 * unbinds it, so the field s is set only between onServiceConnected and onServiceDisconnected. The
 * play and off listeners act through that binding and that intent. Message lists arrive through
 * SetMensajes and replace the list that Changemensaje reads on the UI thread, and onDestroy
 * cancels both timers.
 */
package wseemann.media.super1019;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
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

import wseemann.media.super1019.Models.Cliente;
import wseemann.media.super1019.Models.Mensaje;
import wseemann.media.super1019.interfaces.GetMensajes;
import wseemann.media.super1019.libs.BaseAudioRecord;
import wseemann.media.super1019.libs.Constants;
import wseemann.media.super1019.libs.SocialMedia;
import wseemann.media.super1019.libs.StreamRadio;

/**
 * Player screen. It binds to StreamRadio, rotates the station's messages, shows its social links
 * and logo, and drives the music volume from a seek bar.
 */
public class MainActivity extends Activity implements GetMensajes, ServiceConnection {

    /**
     * Set while bound; BaseAudioRecord pauses and resumes the radio through it.
     */
    public StreamRadio s;

    /**
     * Both buttons are wired in onCreate, and play_pause_boton's icon changes only in
     * playListener.
     */
    ImageView
            off_button,
            play_pause_boton;
    /**
     * Its range is set in onCreate to the music stream's own maximum, so each step of the bar is
     * one volume step.
     */
    SeekBar volumeBar;
    RelativeLayout background;
    /**
     * Read from the launching intent. onCreate reads every link and logo_eo from it, so the extra
     * must be present.
     */
    Cliente cliente;
    /**
     * Created in onStart for bindService, and reused by offListener so that stopService names the
     * same service.
     */
    Intent intent;
    /**
     * Reloaded for each message so that every new text fades in from the start.
     */
    private Animation animation_in;

    /**
     * Replaced as a whole by SetMensajes, not filled in place. It starts empty, so Changemensaje
     * shows nothing until the first fetch answers.
     */
    ArrayList<String> mensaje = new ArrayList<String>();
    /**
     * Index of the next message to show. Changemensaje advances it after each display and resets
     * it to 0 once it reaches the list size.
     */
    int pos_msj = 0;
    /**
     * timer_mensaje refetches and timer_mensaje_change rotates. Both run their own threads until
     * onDestroy cancels them.
     */
    private Timer timer_mensaje, timer_mensaje_change;

    /**
     * Ends the started service as well as the screen, so closing here stops the radio. onStop
     * still releases the binding afterwards.
     */
    View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // stopService clears only the started state. The service ends once no binding remains,
            // and the unbindService in onStop releases this screen's binding.
            stopService(intent);
            finish();
        }
    };

    /**
     * While no service is bound, a click only shows the play icon and changes nothing.
     */
    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon follows the state play() returns: pause while playing, play while paused.
            if (s != null && s.play()) {
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            } else {
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The splash screen hands the profile over as "cliente".
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");

        // The station name comes from Constants, not from the fetched profile.
        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);

        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);

        // SocialMedia gets the links as they are, null or empty included. The icons for such links
        // are hidden below, so their listeners cannot be reached by a tap.
        final SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);

        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        // An empty or missing link hides its icon.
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
        // The image always loads from Constants.logo_eo, and the profile's logo_eo only decides
        // visibility. For example, "1" leaves it shown.
        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        // "0" hides the logo but keeps its space.
        if ("0".equals(cliente.logo_eo)) {
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        // The messages do not need the stream service, so they start before onStart binds it.
        startMensaje();

        // The hardware volume keys then adjust the music stream, the same stream that volumeBar
        // drives.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // inicioAudio runs before onStart has bound the service, so s is still null at this point.
        BaseAudioRecord audioRecord = new BaseAudioRecord(this);
        audioRecord.inicioAudio();

        // From API 23 on, asks to be exempted from battery optimizations while it is not.
        if (Build.VERSION.SDK_INT >= 23) {
            // This local intent shadows the field, so the field that stopService uses is not
            // touched here.
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar covers the music stream's own steps, from 0 to its maximum.
        volumeBar.setMax(maxVolume);
        // The bar starts at the current level, for example 7 of 15. The listener is attached only
        // afterwards, so this call sets no volume.
        volumeBar.setProgress(curVolume);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress maps one to one onto volume steps, and fromUser is ignored, so a
                // setProgress from code changes the volume too. Flag 0 shows no system volume
                // panel.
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

    @Override
    protected void onStart() {
        super.onStart();
        // The off button stops the service with this same intent.
        intent = new Intent(this, StreamRadio.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The field s is filled later,
        // in onServiceConnected.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onStop unbinds what the matching onStart bound, so a screen that is shown again
        // binds afresh.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cancel stops a timer's thread, so no fetch or rotation runs after the screen is
        // gone.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast holds because StreamRadio.onBind returns its MyBinder, whose getService gives
        // the running instance itself.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) service;
        s = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Android calls this when the connection is lost, not after unbindService. s then goes
        // back to null, which playListener checks for.
        s = null;
    }

    /**
     * Fetches the messages at once and every 60 s, and shows the next one every 5 s.
     */
    private void startMensaje()
    {
        timer_mensaje = new Timer();
        // Delay 0 and period 60000 ms: the first fetch starts at once, and later ones start a
        // minute apart.
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This activity is passed as the GetMensajes receiver, and its SetMensajes gets
                // the fetched list.
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 60000);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on their own thread; the text changes on the UI thread.
                runOnUiThread(Accion_mensaje);
            }
        }, 0, 5000);
    }

    private Runnable Accion_mensaje = new Runnable() {
        public void run() {
            Changemensaje();
        }
    };

    /**
     * With three messages and pos_msj 2, this shows the third and sets pos_msj to 3, and the next
     * tick wraps to 0 and shows the first. An empty list leaves the current text as it is.
     */
    private void Changemensaje()
    {
        // msj is the view the messages rotate through.
        TextView marquee = findViewById(R.id.msj);
        if (mensaje.size() > 0) {
            // Wraps to the first message, also when a shorter list has arrived.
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
        // Only the reference changes, and pos_msj is kept, so the rotation goes on at the same
        // index if the new list is long enough.
        this.mensaje = mensaje;
    }
}
