/*
 * Main player screen opened by the splash with a Cliente profile. It shows a social media button
 * for each non-empty link, toggles playback through the bound StreamRadio, drives the music stream
 * volume with a seek bar and cycles server messages in a marquee text. The service is bound in
 * onStart and unbound in onStop, so streamService is non-null only while connected. One timer
 * calls Mensaje.Getmensajes every minute, while another swaps the shown message every five seconds
 * on the UI thread; SetMensajes replaces the list the second one cycles through.
 */
package wseemann.media.positiva1045;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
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

import wseemann.media.positiva1045.Models.Cliente;
import wseemann.media.positiva1045.Models.Mensaje;
import wseemann.media.positiva1045.interfaces.GetMensajes;
import wseemann.media.positiva1045.libs.BaseAudioRecord;
import wseemann.media.positiva1045.libs.Constants;
import wseemann.media.positiva1045.libs.SocialMedia;
import wseemann.media.positiva1045.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes,ServiceConnection {
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    ImageView off_button;
    ImageView play_pause_boton;
    RelativeLayout background;
    public StreamRadio streamService;
    Intent intent;
    Cliente cliente;
    private Animation animation_in;
    private PowerManager.WakeLock cpuLock;
    SeekBar volumeBar;

    /**
     * While this activity is still bound, stopService alone does not destroy the service; it is
     * destroyed once finish leads to onStop, which unbinds the last client.
     */
    View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*Stop Service and Close aplication*/
            stopService(intent);
            finish();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // streamService is only set once the bind connects, so a tap before that, or after a
            // disconnect, shows the play icon.
            if(streamService != null && streamService.play()) {
                play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);

            } else {
                play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The activity must be started with a Serializable "cliente" extra, as the splash does;
        // without it, the SocialMedia line below dereferences null and throws.
        cliente = (Cliente) getIntent().getSerializableExtra("cliente");
        TextView nombre_radio = findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);
        background = findViewById(R.id.backgroundGrid);
        volumeBar = findViewById(R.id.seekBar);
        off_button = findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);
        play_pause_boton = findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);
        SocialMedia sm = new SocialMedia(cliente.facebook_link,cliente.instagram_link,cliente.twitter_link,cliente.youtube_link);
        ImageView img_facebook = findViewById(R.id.facebook);
        ImageView img_twitter = findViewById(R.id.twitter);
        ImageView img_youtube = findViewById(R.id.youtube);
        ImageView img_instagram= findViewById(R.id.instagram);
        // A link that is null or empty hides its button, so that button's click listener below can
        // never fire.
        if(cliente.facebook_link == null || cliente.facebook_link.equals(""))
            img_facebook.setVisibility(View.GONE);
        if(cliente.twitter_link == null || cliente.twitter_link.equals(""))
            img_twitter.setVisibility(View.GONE);
        if(cliente.youtube_link == null || cliente.youtube_link.equals(""))
            img_youtube.setVisibility(View.GONE);
        if(cliente.instagram_link == null || cliente.instagram_link.equals(""))
            img_instagram.setVisibility(View.GONE);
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
        // Picasso loads the image asynchronously, and the visibility check below applies whether
        // or not the load has finished.
        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        // A logo_eo value of "0" hides the logo but keeps its space in the layout; a null logo_eo
        // leaves it shown.
        if("0".equals(cliente.logo_eo))
            img_escuchanosonline.setVisibility(View.INVISIBLE);



        startMensaje();


        // hardware volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Iniciar el audio
        new BaseAudioRecord(this).inicioAudio();



        // The battery optimization check exists only from API 23. The system dialog opens only
        // while the app is not yet exempt, so it appears again on each onCreate until the user
        // allows it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Intent intent = new Intent();

            String packageName = getPackageName();

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (!pm.isIgnoringBatteryOptimizations(packageName)) {

                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                intent.setData(Uri.parse("package:" + packageName));

                startActivity(intent);

            }
        }


        // Obtener max volumen
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Get the current volume
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        // The bar's range matches the stream's volume steps. With max 15 and current 7, it starts
        // at 7 of 15. Because progress is set before the listener is attached, this does not
        // trigger a volume change.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

        volumeBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {


                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // The fromUser flag is ignored, so any progress change sets the volume.
                        // Flags 0 means no system volume panel is shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                progress, 0);
                    }
                });


    }

    @Override
    protected void onStart() {
      super.onStart();
      // This bind is undone in onStop; the same intent is later used by the off
      // button to stop the service.
      intent = new Intent(this,StreamRadio.class);
      bindService(intent,this,BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the bind in onStart; each onStart creates a fresh intent for the next
        // bind.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are created in onCreate through startMensaje, so they are non-null here.
        // Without cancelling, their threads would keep calling this finished activity.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only because the service runs in this process and onBind returns its own
        // MyBinder.
        StreamRadio.MyBinder binder = (StreamRadio.MyBinder) iBinder;
        streamService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        streamService = null;
    }

    /**
     * The whole list is replaced by SetMensajes. pos_msj indexes the next message to show and is
     * not reset when the list changes.
     */
    ArrayList<String> mensaje = new ArrayList<>();
    int pos_msj = 0;
    private Timer timer_mensaje, timer_mensaje_change;

    private void startMensaje() {
        // Messages are fetched from the server at once and then every 60 seconds. Both timers are
        // cancelled in onDestroy.
        timer_mensaje = new Timer();
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, immediately and then every 60 seconds.
                Mensaje.Getmensajes(MainActivity.this);
            }
        }, 0, 60000);

        timer_mensaje_change = new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The message swap touches views, so it is posted to the UI thread rather than run
                // on the Timer thread.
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
     * Shows the message at pos_msj, then advances it, wrapping to 0 once the index reaches the
     * size. With 3 messages, ticks show indices 0, 1, 2, 0. A smaller new list is also wrapped.
     * When the list is empty, nothing changes and the marquee keeps its previous text.
     */
    private void Changemensaje() {
        TextView marquee = findViewById(R.id.msj);
        if(mensaje.size() > 0){
            if (pos_msj >= mensaje.size())
                pos_msj = 0;
            marquee.setText(mensaje.get(pos_msj));
            animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            marquee.startAnimation(animation_in);
            pos_msj++;
        }
    }

    @Override
    public void SetMensajes(ArrayList<String> mensaje) {
        // Only the reference is swapped; an out-of-range pos_msj is corrected on the next tick.
        this.mensaje = mensaje;
    }
    
}
