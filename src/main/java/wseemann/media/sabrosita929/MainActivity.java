/*
 * Shows the player screen for the client profile passed in the launching intent, and drives the
 * streaming service through a bound reference. The activity binds to StreamRadio in onStart and
 * unbinds in onStop. The play button toggles playback through that reference, and the off button
 * stops the service and closes the screen. Two timers share the message list and its index: one
 * asks Mensaje for messages every minute, with results delivered through SetMensajes, and the
 * other shows the next message every five seconds on the UI thread. The volume bar writes straight
 * to the music stream volume.
 */
package wseemann.media.sabrosita929;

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

import wseemann.media.sabrosita929.Models.Cliente;
import wseemann.media.sabrosita929.Models.Mensaje;
import wseemann.media.sabrosita929.interfaces.GetMensajes;
import wseemann.media.sabrosita929.libs.BaseAudioRecord;
import wseemann.media.sabrosita929.libs.Constants;
import wseemann.media.sabrosita929.libs.SocialMedia;
import wseemann.media.sabrosita929.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes, ServiceConnection {
    View.OnClickListener offListener;
    View.OnClickListener playListener;
    ImageView play_pause_boton;
    ImageView off_button;
    RelativeLayout background;
    Intent intent;
    SeekBar volumeBar;
    public StreamRadio s;
    Cliente cliente;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock cpuLock;
    private Animation animation_in;


    ArrayList<String> mensaje = new ArrayList<>();
    int pos_msj =0;
    private Timer timer_mensaje, timer_mensaje_change;

    /**
     * The listeners are built here because the views do not exist yet; onCreate attaches them once
     * the layout is inflated.
     */
    public MainActivity(){
        offListener = new View.OnClickListener(){
            public void onClick(View v){
                // Uses the intent created in onStart; a started service that is still bound keeps
                // running until the unbind in onStop that follows finish.
                stopService(intent);
                finish();
            }
        };

        playListener = new View.OnClickListener(){
            public void onClick(View v){
                // The service reference is null until binding completes and after a disconnect, so
                // a tap in that window shows the play icon.
                if (s != null && s.play()){
                    play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
                }else{
                    play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The profile extra must be present, because its link fields are read right below without
        // a null check.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");

        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);

        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);
        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);
        play_pause_boton = findViewById( R.id.play_pause_boton );
        play_pause_boton.setOnClickListener(playListener);

        final SocialMedia sm = new SocialMedia(cliente.facebook_link, cliente.instagram_link, cliente.twitter_link, cliente.youtube_link);

        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram = findViewById(R.id.instagram);

        // An icon is removed when its link is null or empty; GONE also frees its space, so the
        // remaining icons close up.
        if( (cliente.facebook_link == null) || (cliente.facebook_link.equals(""))) {
            img_facebook.setVisibility(View.GONE);
        }
        if(( cliente.twitter_link == null) || (cliente.twitter_link.equals("")) ) {
            img_twitter.setVisibility(View.GONE);
        }
        if(( cliente.youtube_link == null) || (cliente.youtube_link.equals("")) ) {
            img_youtube.setVisibility(View.GONE);
        }
        if(( cliente.instagram_link == null) || (cliente.instagram_link.equals("")) ) {
            img_instagram.setVisibility(View.GONE);
        }

        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( sm.getOpenFacebookIntent(getApplicationContext()));
            }
        });

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( sm.getOpenTwitterIntent(getApplicationContext()));
            }
        });

        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( sm.getOpenYouTubeIntent(getApplicationContext()));
            }
        });

        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity( sm.getOpenInstagramIntent(getApplicationContext()));
            }
        });

        ImageView img_escuchanosonline = findViewById(R.id.logo_escuchanosonline);

        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        // The logo is always loaded, then hidden only for the value "0"; INVISIBLE keeps its space
        // in the layout, and a null field simply leaves it shown.
        if( "0".equals(cliente.logo_eo) ){
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        startMensaje();
        // Routes the hardware volume keys to the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final BaseAudioRecord audiorecord = new BaseAudioRecord(this);
        audiorecord.inicioAudio();


        // The battery exemption check exists only from API 23, and the system dialog opens on
        // every creation until the app is exempt.
        if (Build.VERSION.SDK_INT >= 23) {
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
        // The bar uses the device's own volume steps, so with a maximum of 15 and a current level
        // of 7 it starts at 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

        // The listener is attached after the bar is seeded, so setting its initial progress does
        // not write the volume back.
        volumeBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // A flag value of 0 changes the volume without showing the system volume
                        // panel.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                progress,
                                0);
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the two calls paired for each visible
        // period.
        intent = new Intent(this, StreamRadio.class);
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
        // Both timers exist here because onCreate always calls startMensaje.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }


    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only because the service runs in this process and returns its MyBinder.
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        s = b.getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        s = null;
    }


    private void startMensaje() {
        timer_mensaje = new Timer();
        // The first fetch runs immediately, with a delay of 0, and then every 60,000 ms.
        timer_mensaje.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        Mensaje.Getmensajes(MainActivity.this);
                    }
                }, 0, 60 * 1000);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        // Timer tasks run on the timer's own thread, so the view update is posted
                        // to the UI thread.
                        runOnUiThread(Accion_mensaje);
                    }
                }, 0, (5 * 1000));


    }

    private Runnable Accion_mensaje = new Runnable() {
        public void run() {
            Changemensaje();
        }
    };

    /**
     * Shows one message per call and wraps the index. With three messages the calls show 0, 1 and
     * 2, then the index 3 is reset to 0. The same reset covers a new list shorter than the old
     * index. An empty list leaves the current text unchanged.
     */
    private void Changemensaje() {
        TextView marquee = findViewById(R.id.msj);

        if (mensaje.size() > 0) {
            if( pos_msj >= mensaje.size() ){
                pos_msj =0;
            }
            String msj = mensaje.get(pos_msj);
            marquee.setText(msj);

            // A fresh fade-in is loaded and started on each rotation so every new message
            // animates.
            animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            marquee.startAnimation(animation_in);

            pos_msj++;
        }
    }

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        // Replaces the whole list reference; the rotation keeps its index and wraps on the next
        // tick if the new list is shorter.
        this.mensaje = mensaje;
    }
}
