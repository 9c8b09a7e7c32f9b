/*
 * Turns a layout button into a press-and-hold voice recorder. Pressing pauses the radio stream,
 * starts a countdown bar and records the microphone to a file on external storage. Releasing, or
 * the countdown reaching zero, stops the recording, resumes the stream and uploads the file in the
 * background. inicioAudio must run before any touch, because it opens the Database and finds the
 * views that the listener and ActionUp use. Each upload is logged as an Audios row, and the count
 * of today's rows caps sending at 25 a day.
 */
package wseemann.media.positiva1045.libs;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.IOException;
import java.util.List;

import wseemann.media.positiva1045.MainActivity;
import wseemann.media.positiva1045.Models.Audios;
import wseemann.media.positiva1045.R;

public class BaseAudioRecord{
    private static final String LOG_TAG = "BaseAudioRecord";
    /**
     * Static, set by the constructor and read by both the recorder and Uploadfile, so every
     * recording overwrites the same file.
     */
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    /**
     * True means the next onRecord call starts a recording, and false means one is in progress.
     * Flipping it after each call pairs every start with one stop.
     */
    boolean mStartRecording = true;
    private MainActivity act;
    LinearLayout micButton;
    TextView countDownText;
    ProgressBar progressBar;
    long lastDown = 0;
    long lastDuration = 0;
    Boolean pauso = false;
    CountDownTimer cd = null;
    /**
     * The maximum length in seconds, kept as text because it is shown in countDownText and also
     * parsed as the progress maximum and the timer length. "39" gives a 39000 ms countdown.
     */
    String tiempoMaxRecord = "39";
    /**
     * Holds the number of permissions granted in the latest Dexter report. Recording proceeds only
     * when it equals 3, the number requested.
     */
    int grantedPermission = 0;
    /**
     * Constructor de BaseAudioRecord
     * @param act MainActivity
     **/
    public BaseAudioRecord(MainActivity act){
        this.act = act;
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecord.mp3";
    }

    public void inicioAudio(){
        // Creating a Database opens the shared Database.db connection and creates the audios
        // table, which Audios.GetToday and Audios.Crear depend on.
        new Database(act);
        progressBar = act.findViewById(R.id.progressBar_mic);
        // The maximum equals the seconds, so the progress set in onTick falls from that value to
        // 0.
        progressBar.setMax(Integer.parseInt(tiempoMaxRecord));
        micButton = act.findViewById(R.id.LL_Audio);
        micButton.setOnTouchListener(micClick);
        countDownText = act.findViewById(R.id.countDownText);
        countDownText.setText(tiempoMaxRecord);
        // When onFinish sets the text to "0", this stops the recording as if the button were
        // released. ActionUp resets the text to tiempoMaxRecord rather than "0", so this does not
        // fire again.
        countDownText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (countDownText.getText().toString().equals("0")) {
                    ActionUp();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    View.OnTouchListener micClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motionAction = event.getAction();
            if (motionAction == MotionEvent.ACTION_DOWN) {

                // The listener stores the granted count when Dexter reports, and the check below
                // reads whatever count is stored at that moment.
                Dexter.withActivity(act)
                        .withPermissions(
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.RECORD_AUDIO
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                grantedPermission = report.getGrantedPermissionResponses().size();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(
                                    List<PermissionRequest> permissions,
                                    PermissionToken token
                            ) {
                                // this method is called in the event the permission has been
                                // previously denied
                                token.continuePermissionRequest();
                            }

                        }).check();

                if (grantedPermission==3) {
                    //se hace una pausa a la radio para permitir grabar el audio
                    if (act.streamService != null) {act.streamService.pause();}
                    progressBar.setVisibility(View.VISIBLE);
                    // Ticks every 1000 ms over tiempoMaxRecord seconds. With 38500 ms left,
                    // integer division shows 38 and sets the progress to 38.
                    cd = new CountDownTimer(Integer.parseInt(tiempoMaxRecord)*1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long tiempo = (millisUntilFinished/1000);
                            countDownText.setText(Long.toString(tiempo));
                            progressBar.setProgress(((int) tiempo));
                        }

                        @Override
                        public void onFinish() {
                            // Setting "0" here triggers the TextWatcher, which calls ActionUp.
                            countDownText.setText("0");
                            progressBar.setProgress(0);
                        }
                    };
                    cd.start();
                    lastDown = System.currentTimeMillis();
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                    // This timestamp is taken after the recorder starts, and ActionUp subtracts it
                    // to get the recording length.
                    lastDown = System.currentTimeMillis();
                    micButton.setBackgroundColor(act.getResources().getColor(R.color.red));

                }
            } else if (motionAction == MotionEvent.ACTION_UP) {

                if (grantedPermission==3) {
                    ActionUp();
                }
            }
            // Returning true consumes ACTION_DOWN, which Android requires before it delivers the
            // later ACTION_UP to this listener.
            return true;
        }
    };
    private void ActionUp() {
        // Acts only while a recording runs, so a second call, from the watcher and then from the
        // release, does nothing.
        if (!mStartRecording) {
            onRecord(mStartRecording);
            mStartRecording = !mStartRecording;
            //se reanuda la radio
            if (act.streamService != null) {act.streamService.start();}

            lastDuration = System.currentTimeMillis() - lastDown;
            micButton.setBackgroundColor(act.getResources().getColor(R.color.green));
            //audios enviados hoy
            Audios a = new Audios();
            // Today's rows are counted before the new row is inserted, so this count excludes the
            // current audio.
            List<Audios> enviadosToday = a.GetToday();
            //si el audio tiene más de 1 segundo y no se superó el límite diario se envía
            if(lastDuration > 1000 && enviadosToday.size() < 25){
                Uploadfile task = new Uploadfile();
                task.execute();
                //insercion de registro
                Time today = new Time(Time.getCurrentTimezone());
                today.setToNow();
                // Uses the same day-month-year format as GetToday, so this row counts toward
                // today's limit.
                a.fecha = today.monthDay + "-" + today.month + "-" + today.year;
                a.Crear();
                Toast.makeText(act.getBaseContext(), "Mensaje Enviado!", Toast.LENGTH_SHORT).show();
            }

            try{
                cd.cancel();
            } catch(Exception e){

            }
            // Restores the countdown and the bar for the next press.
            countDownText.setText(tiempoMaxRecord);
            countDownText.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);

            //se superó el límite de audios diarios
            if(enviadosToday.size() >= 25)
                Toast.makeText(act.getBaseContext(), "Superaste la cantidad maxima de audios a enviar en el dia.", Toast.LENGTH_SHORT).show();
        }
    }
    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }
    private void startRecording() {
        // A fresh recorder is made for each press, and stopRecording releases it.
        mRecorder = new MediaRecorder();

        //configurando el grabador
        try {
            mRecorder.reset();
            // MediaRecorder needs the source before the output format, and the format before the
            // file and the encoder. Reordering these calls makes them throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncodingBitRate(128000);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }catch (Exception e){
            Log.e(LOG_TAG, "set() failed");
            Toast.makeText(act.getBaseContext(), "set() failed. 1 "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Each stage has its own try, so a failure shows a toast and the later stages are still
        // attempted.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            Toast.makeText(act.getBaseContext(), "prepare() failed." +e.getMessage(), Toast.LENGTH_LONG).show();
        }catch (Exception e) {
            Log.e(LOG_TAG, "prepare(2) failed");
            Toast.makeText(act.getBaseContext(), "prepare(2) failed." +e.getMessage(), Toast.LENGTH_LONG).show();
        }
        //intentando grabar
        try{
            mRecorder.start();
        }catch (Exception e) {
            Log.e(LOG_TAG, "start() failed");
            Toast.makeText(act.getBaseContext(), "start() failed." +e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * stop() throws when no valid audio was captured, such as after a very short press. The
     * exception is swallowed here and the recorder is still released.
     */
    private void stopRecording() {
        try{
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }catch(Exception e){
            mRecorder.release();
            mRecorder = null;
        }

    }
    private class Uploadfile extends AsyncTask<Void, Void, String>{
        @Override
        protected void onProgressUpdate(Void... values){}

        @Override
        protected void onPostExecute(String result){
            FileAudio file = new FileAudio(act.getBaseContext());
            if((file.getServerResponseCode() == 200)){}
        }

        @Override
        protected String doInBackground(Void... params){
            // Runs off the UI thread and uploads the file most recently written at mFileName.
            FileAudio file = new FileAudio(act.getBaseContext());
            file.doFileUpload(mFileName);
            return null;
        }
    }
    /** En caso de pausar la actividad. **/
    public void onPause() {
        // Releases whichever of the recorder and the player is held, freeing the microphone while
        // the activity is paused.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
