/*
 * Turns a press and hold on the mic view into a recorded voice message that is uploaded to the
 * server. inicioAudio wires the views and opens the local database. A press checks three
 * permissions, pauses act.s if set, and starts a 39-second countdown and a MediaRecorder.
 * Releasing the button, or the countdown label reaching "0", goes through ActionUp. ActionUp stops
 * recording and restarts act.s; when the clip lasted over a second and fewer than 25 were sent
 * today, it also uploads the file and logs the send in Audios. mStartRecording decides whether the
 * next onRecord starts or stops, so start and stop must alternate.
 */
package wseemann.media.guacurari.libs;

import android.Manifest;
import android.annotation.SuppressLint;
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

import wseemann.media.guacurari.MainActivity;
import wseemann.media.guacurari.Models.Audios;
import wseemann.media.guacurari.R;

@SuppressWarnings("deprecation")
public class BaseAudioRecord {

    private static final String LOG_TAG = "BaseAudioRecord";

    private MainActivity act;

    /**
     * Static, so every instance shares one path on external storage, and each clip overwrites the
     * previous file.
     */
    private static String mFileName = null;
    
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    /**
     * True means the next onRecord call starts recording; it is flipped after each call.
     */
    boolean mStartRecording = true;

    /**
     * Press time in ms; ActionUp subtracts it from the release time to get lastDuration.
     */
    long lastDown= 0;
    long lastDuration=0;

    Boolean pauso= false;

    LinearLayout micButton;
    CountDownTimer cd=null;
	TextView countDownText;
    /**
     * Countdown length in seconds as text. It sets the progress maximum and resets the label, and
     * it matches the 39000 ms timer.
     */
    String tiempoMaxRecord = "39";
	ProgressBar progressBar;
    /**
     * How many permissions the latest Dexter report granted; recording starts only when all 3
     * requested are granted.
     */
    int grantedPermission = 0;

    public BaseAudioRecord(MainActivity activity) {
        this.act = activity;

        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName +="/audiorecord.mp3";
    }

	public void inicioAudio() {
        // Built for its side effect: it opens Database.db and creates the audios table that Audios
        // queries.
        new Database(act);
        progressBar=act.findViewById(R.id.progressBar_mic);
        progressBar.setMax(Integer.parseInt(tiempoMaxRecord));

        micButton = act.findViewById(R.id.LL_Audio);
        micButton.setOnTouchListener ( micClick );

        countDownText = act.findViewById(R.id.countDownText);
		countDownText.setText(tiempoMaxRecord);
		countDownText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 // The timer's onFinish writes "0", so hitting the limit ends recording as a
				 // release would. The reset to "39" in ActionUp does not trigger this.
				 if ( countDownText.getText().toString().equals("0") ) {
	                    ActionUp();
	            }
			}
		});
    }

    View.OnTouchListener micClick = new View.OnTouchListener() {
    	
        @SuppressLint("InlinedApi")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
            
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Dexter.withActivity(act)
					.withPermissions(
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO)
					.withListener(new MultiplePermissionsListener() {
						@Override
						public void onPermissionsChecked(MultiplePermissionsReport report) {
							grantedPermission = report.getGrantedPermissionResponses().size();
						}
						@Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Lets the system permission dialog proceed without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
					}).check();

				// Without all three permissions the press does nothing, and the release is ignored
				// too, because ACTION_UP checks the same count.
				if( grantedPermission == 3 ) {
					if (act.s != null)
						act.s.pause();
					progressBar.setVisibility(View.VISIBLE);

					// Runs 39 s in 1 s steps. Each tick shows whole seconds left (38500 ms shows
					// 38) and sets the bar to the same value, so the bar drains as time runs out.
					cd = new CountDownTimer(39000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							long timeRemaining = millisUntilFinished / 1000;
							countDownText.setText(Long.toString(timeRemaining));
							progressBar.setProgress((int) timeRemaining);
						}

						@Override
						public void onFinish() {
							countDownText.setText("0");
							progressBar.setProgress(0);
						}
					}.start();
					lastDown = System.currentTimeMillis();
					onRecord(mStartRecording);
					mStartRecording = !mStartRecording;
					// Taken again once the recorder has started, so lastDuration counts from when
					// capture began, not from before setup.
					lastDown = System.currentTimeMillis();
					micButton.setBackgroundColor(act.getResources().getColor(R.color.red));
				}
        	} else if((event.getAction() == MotionEvent.ACTION_UP) && (grantedPermission == 3)) {
				ActionUp();
			}
			// Consuming the touch keeps the view receiving the gesture through to ACTION_UP.
			return true;
        }
    };
    
    /**
     * Acts only while a recording runs (mStartRecording false), so a release and the countdown end
     * together stop it just once.
     */
    private void ActionUp(){
		if(!mStartRecording) {
			onRecord(mStartRecording);
			mStartRecording = !mStartRecording;
			
			if(act.s != null)				  				
				act.s.start();
			
			// Clips of 1000 ms or less are not sent; for example, a 700 ms tap records but uploads
			// nothing.
			lastDuration = System.currentTimeMillis() - lastDown;
			micButton.setBackgroundColor(act.getResources().getColor(R.color.green));

			Audios audio = new Audios();
			// Counted before this send is stored: with 24 already logged, this one becomes the
			// 25th, and later ones are refused.
			List<Audios> enviadosToday = audio.GetToday();
			if (lastDuration > 1000 && enviadosToday.size() < 25){
				// The upload runs off the main thread and reads the shared mFileName; the row and
				// the toast follow without waiting for it.
				new Uploadfile().execute();
				Time ahora = new Time(Time.getCurrentTimezone());
				ahora.setToNow();
				audio.fecha = ahora.monthDay + "-" + ahora.month + "-" + ahora.year;
				audio.Crear();
				Toast.makeText(act.getBaseContext(), "Mensaje Enviado!", Toast.LENGTH_SHORT).show();
			}
			try {
				// Stops the countdown so its ticks no longer rewrite the label or the bar after
				// release.
				cd.cancel();
			}
			catch (Exception e){
			}
			countDownText.setText(tiempoMaxRecord);
			countDownText.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.INVISIBLE);

			// Uses the count from before this press, so the warning appears only once the limit
			// had already been reached.
			if (enviadosToday.size() >= 25)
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

    @SuppressLint("NewApi")
	private void startRecording() {
    	
    	// A new recorder for each clip, released in stopRecording. MediaRecorder needs the source
    	// before the output format, and the encoder settings and output file after it, all before
    	// prepare.
    	mRecorder = new MediaRecorder();    	
        	try{
        		mRecorder.reset();
        		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    	    	mRecorder.setAudioEncodingBitRate(128000);
    	    	mRecorder.setOutputFile(mFileName);
    	    	mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        	} catch(Exception e) {
        		Log.e(LOG_TAG, "set() failed");
        		Toast.makeText(act.getBaseContext(), "set() failed. 1 " + e.getMessage(), Toast.LENGTH_LONG).show();
        	}
        	
            // Each stage reports its own failure by toast, and the later stages still run after an
            // earlier one fails.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
                Toast.makeText(act.getBaseContext(), "prepare() failed." + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            	Log.e(LOG_TAG, "prepare(2) failed");
            	Toast.makeText(act.getBaseContext(), "prepare(2) failed." + e.getMessage(), Toast.LENGTH_LONG).show();
			}

            try{
            	mRecorder.start(); 
            } catch(Exception e) {
            	Log.e(LOG_TAG, "start() failed");
            	Toast.makeText(act.getBaseContext(), "start() failed." + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        
    }

    /**
     * If stop() throws, the recorder is still released.
     */
    private void stopRecording() {
    	try {
    		mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
		} catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
		}
    }

    /**
     * Frees the recorder and player if they are held, and nulls them to mark them released.
     */
    public void onPause() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Sends the file at the shared mFileName through FileAudio on a background thread.
     */
    private class Uploadfile extends AsyncTask <Void, Void, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(Void... params) {
            FileAudio upload = new FileAudio(act.getBaseContext());
            upload.doFileUpload(mFileName);
            
            return null;
        }
        /* (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate(Void... progress) {

        }
        @Override
        protected void onPostExecute(String result) {
          FileAudio upload = new FileAudio(act.getBaseContext());
          
          if(upload.getServerResponseCode() == 200){

          }
       }
    }
}
