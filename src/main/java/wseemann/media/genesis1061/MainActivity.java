/*
 * Main player screen. It shows the station name, social links and logo from the Cliente passed in
 * by the splash screen, and drives the StreamRadio service through a binding. The binding is made
 * in onStart and dropped in onStop, and s holds the service only once onServiceConnected has run,
 * so every use checks it for null. Two timers run from onCreate until onDestroy: one calls
 * Mensaje.Getmensajes once a minute with this activity as the GetMensajes callback, and one
 * rotates the marquee text every five seconds on the UI thread. A seek bar sets the music stream
 * volume directly.
 */
package wseemann.media.genesis1061;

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

import wseemann.media.genesis1061.Models.Cliente;
import wseemann.media.genesis1061.Models.Mensaje;
import wseemann.media.genesis1061.interfaces.GetMensajes;
import wseemann.media.genesis1061.libs.BaseAudioRecord;
import wseemann.media.genesis1061.libs.Constants;
import wseemann.media.genesis1061.libs.SocialMedia;
import wseemann.media.genesis1061.libs.StreamRadio;

public class MainActivity extends Activity implements GetMensajes,ServiceConnection {
    private PowerManager.WakeLock cpuLock;
    private WifiManager.WifiLock wifiLock;

    public StreamRadio s;
    RelativeLayout background;

    ImageView off_button;
    ImageView play_pause_boton;

    private Animation animation_in;

    Cliente cliente;
    Intent intent;
    SeekBar volumeBar;
    /**
     * Stops the started service and closes the screen. intent is the one created in onStart, so it
     * is set by the time a tap can arrive. Finishing leads to onStop, whose unbind lets the
     * stopped service actually be destroyed.
     */
    View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopService(intent);
            finish();
        }
    };

    View.OnClickListener playListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // s is set only once onServiceConnected has run, so a tap before the binding completes
            // shows the play icon.
            boolean flag=s != null && s.play();
            // Shows the pause icon only when this tap just turned playback on; a tap that pauses
            // shows the play icon.
            if(flag) play_pause_boton.setImageResource(R.drawable.ic_av_pause_over_video_large_light);
            else play_pause_boton.setImageResource(R.drawable.ic_av_play_over_video_large_light);
        }
    };

    private PowerManager.WakeLock wakeLock;
    /**
     * SetMensajes replaces this whole list, and pos_msj indexes into it and wraps in
     * Changemensaje.
     */
    ArrayList<String> mensaje= new ArrayList<>();
    int pos_msj=0;
    private Timer timer_mensaje, timer_mensaje_change;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Serializable extra put by SplashScreenActivity. Its fields are read below without a
        // check, so the activity needs it present.
        cliente=(Cliente)this.getIntent().getSerializableExtra("cliente");

        TextView nombre_radio=findViewById(R.id.nombre_radio);
        nombre_radio.setText(Constants.nombre_radio);

        background=findViewById(R.id.backgroundGrid);

        volumeBar=findViewById(R.id.seekBar);

        off_button=findViewById(R.id.off_button);
        off_button.setOnClickListener(offListener);

        play_pause_boton=findViewById(R.id.play_pause_boton);
        play_pause_boton.setOnClickListener(playListener);


        final SocialMedia sm=new SocialMedia(cliente.facebook_link,cliente.instagram_link,cliente.twitter_link,cliente.youtube_link);

        ImageView img_facebook=findViewById(R.id.facebook);
        ImageView img_twitter=findViewById(R.id.twitter);
        ImageView img_youtube=findViewById(R.id.youtube);
        ImageView img_instagram=findViewById(R.id.instagram);

        // Each social icon is hidden when its link is null or empty, so the click handlers below
        // are reachable only for links that have a value.
        if (cliente.facebook_link==null || cliente.facebook_link.equals("")){
            img_facebook.setVisibility(View.GONE);
        }

        if (cliente.twitter_link==null || cliente.twitter_link.equals("")){
            img_twitter.setVisibility(View.GONE);
        }

        if (cliente.youtube_link==null || cliente.youtube_link.equals("")){
            img_youtube.setVisibility(View.GONE);
        }

        if (cliente.instagram_link==null || cliente.instagram_link.equals("")){
            img_instagram.setVisibility(View.GONE);
        }

        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(sm.getOpenFacebookIntent(getApplicationContext()));
            }
        });

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(sm.getOpenTwitterIntent(getApplicationContext()));
            }
        });

        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(sm.getOpenYouTubeIntent(getApplicationContext()));
            }
        });

        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(sm.getOpenInstagramIntent(getApplicationContext()));
            }
        });

        ImageView img_escuchanosonline=findViewById(R.id.logo_escuchanosonline);
        // The logo is loaded in every case. A logo_eo of "0" only makes it invisible, which keeps
        // its layout space, unlike the GONE used for the social icons.
        Picasso.get().load(Constants.logo_eo).into(img_escuchanosonline);
        if("0".equals(cliente.logo_eo)){
            img_escuchanosonline.setVisibility(View.INVISIBLE);
        }

        startMensaje();
        // While this screen is in front, the hardware volume keys adjust the music stream, which
        // is the one the seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        BaseAudioRecord audio = new BaseAudioRecord(this);
        audio.inicioAudio();

        // isIgnoringBatteryOptimizations exists from API 23 on. When the app is not exempt, the
        // system dialog asking for the exemption opens, and it does so on each creation of this
        // screen until the exemption is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The seek bar range equals the stream's volume steps, so a progress value is used
        // unchanged as a volume index. For example, a max of 15 gives positions 0 to 15.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(curVolume);

        // The listener is attached after the initial setProgress, so loading the current volume
        // does not write it back. Later changes call setStreamVolume with flags 0, which shows no
        // system volume panel.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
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
        // Recreated on each start; the off button later passes this same object to stopService.
        intent = new Intent(this, StreamRadio.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bindService in onStart, so the binding lasts only while the screen is
        // visible.
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers exist because startMensaje ran in onCreate. Cancelling them stops the fetch
        // and rotation tasks once the activity is destroyed.
        timer_mensaje.cancel();
        timer_mensaje_change.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        StreamRadio.MyBinder b = (StreamRadio.MyBinder) iBinder;
        s = b.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        s = null;
    }

    private void startMensaje(){
        timer_mensaje=new Timer();
        // Both tasks start at once, with delay 0, and repeat at a fixed rate on each Timer's own
        // background thread. Messages are requested every 60000 ms, and the shown message changes
        // every 5000 ms.
        timer_mensaje.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Mensaje.Getmensajes(MainActivity.this);
            }
        },0,60000L);

        timer_mensaje_change=new Timer();
        timer_mensaje_change.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The rotation touches views, so it is posted to the UI thread instead of running
                // on the timer thread.
                runOnUiThread(Accion_mensaje);
            }
        },0,5000L);
    }

    private void Changemensaje(){
        TextView marquee = findViewById(R.id.msj);

        // With no messages yet, nothing changes. The index check comes before get because
        // SetMensajes can swap in a shorter list. With 3 messages, pos_msj is 3 after index 2 is
        // shown, so the next tick resets it to 0 and shows the first message again.
        if(mensaje.size() > 0){
            if (pos_msj>=mensaje.size()) pos_msj=0;

            marquee.setText(mensaje.get(pos_msj));

            // The fade-in is loaded and started anew on every change, so each new message fades
            // in.
            animation_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            marquee.startAnimation(animation_in);

            pos_msj++;

        }

    }

    private Runnable Accion_mensaje= new Runnable(){
        public void run(){
            Changemensaje();
        }
    };

    @Override
    public void SetMensajes(ArrayList<String> msj) {
        this.mensaje=msj;
    }
}
