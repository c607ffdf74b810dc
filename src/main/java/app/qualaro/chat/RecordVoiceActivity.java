/*
 * Records up to 30 seconds of microphone audio into a timestamped file under external storage,
 * lets the user play it back with a running time display, and hands the file path back to the
 * caller. The start button serves two roles: flagChangeButton turns its second press into "Send".
 * flagStopTimer ends the 100 ms display loop, and stop, playback completion, onStop and back all
 * set it. onStopCalled is the shared teardown: it releases the player if one exists, otherwise it
 * stops recording, and then it resets the buttons.
 */
package app.qualaro.chat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecordVoiceActivity extends SherlockActivity implements View.OnClickListener {
	/**
	 * Both this and the player are static, so they outlive the activity instance and are shared by
	 * every instance.
	 */
	private static MediaRecorder recorder;
	private static MediaPlayer mp;
	Button btn_startrecordVoice, btn_stoprecordVoice, btn_playrecordVoice, btn_saveVoiceRecord, btn_discardVoiceRecord;
	LinearLayout llVoiceRecorder;
	private String outputFile = null;

	private boolean flagMusic = false;
	private boolean flagVoice = false;
	private boolean flagStopTimer = false;
	private double startTime = 0;
	private double finalTime = 0;

	private Uri savedUri;
	private boolean flagChangeButton = false;
	private Handler myHandler;
	private SeekBar seekbar;
	/**
	 * Static, and reset in onCreate, so the seek bar maximum is set only on the first playback in
	 * each activity instance.
	 */
	public static int oneTimeOnly = 0;
	Date d = new Date();
	String currentDateandTime, TAG = "RecordVoiceActivity";
	TextView txtCurrentTime, txtFinalTime, txt_voiceTimer;
	CountDownTimer timer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_record_activity);
		oneTimeOnly = 0;
		bindControls();
		// The name comes from d, which is fixed when the object is built. Every recording made in
		// this instance therefore writes to the same file. The name holds no ':', which shared
		// storage refuses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		currentDateandTime = sdf.format(d);
		File audioPath = new File(Environment.getExternalStorageDirectory() + "/Qualaro/Media/QualaroAudio/");
		if (!audioPath.exists()) {
			audioPath.mkdirs();
		}

		// This is the directory created above with the timestamp name added; recording, playback
		// and the returned result all use this one path.
		outputFile = Environment.getExternalStorageDirectory() + "/Qualaro/Media/QualaroAudio/" + currentDateandTime + ".mp3";
	}

	private void bindControls() {
		btn_playrecordVoice = (Button) findViewById(R.id.btn_play_recording);

		btn_startrecordVoice = (Button) findViewById(R.id.btn_start_recording);

		btn_stoprecordVoice = (Button) findViewById(R.id.btn_stop_recording);

		btn_saveVoiceRecord = (Button) findViewById(R.id.btn_recordingSave);

		btn_discardVoiceRecord = (Button) findViewById(R.id.btn_recordingDicard);

		txt_voiceTimer = (TextView) findViewById(R.id.txtvoiceTimer);
		txt_voiceTimer.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"));
		txtFinalTime = (TextView) findViewById(R.id.txtFinalTime);

		txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);

		llVoiceRecorder = (LinearLayout) findViewById(R.id.llVoiceRecord);

		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		seekbar.setEnabled(false);
		btn_saveVoiceRecord.setOnClickListener(this);

		btn_discardVoiceRecord.setOnClickListener(this);

		btn_startrecordVoice.setOnClickListener(this);

		btn_stoprecordVoice.setOnClickListener(this);

		btn_playrecordVoice.setOnClickListener(this);

	}

	private void startRecording() {
		try {

			btn_stoprecordVoice.setEnabled(true);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			// This cap matches the 30000 ms countdown below, so the recorder and the timer end
			// together.
			recorder.setMaxDuration(30 * 1000);
			recorder.setOutputFile(outputFile);
			recorder.prepare();
			recorder.start();

			// Ticks once per second. Integer division truncates: 9000 ms left gives 9, below 10,
			// so the display reads "00 : 09"; 15000 ms gives "00 : 15".
			timer = new CountDownTimer(30000, 1000) {

				public void onTick(long millisUntilFinished) {
					String digit = "";
					if ((millisUntilFinished / 1000) < 10)
						digit = "0";
					txt_voiceTimer.setText("00 : " + digit + millisUntilFinished / 1000);

				}

				// mp is normally null while recording, so this path stops the recorder and
				// switches the controls to playback.
				public void onFinish() {
					flagStopTimer = true;
					txt_voiceTimer.setText("00 : 00");
					if (mp != null) {
						if (mp.isPlaying()) {
							StopPlayer();
							seekbar.setProgress(0);
						} else if (mp != null) {
							StopPlayer();
							seekbar.setProgress(0);
						}
					} else
						stopRecording();

					btn_startrecordVoice.setEnabled(true);
					btn_playrecordVoice.setEnabled(true);
					btn_stoprecordVoice.setEnabled(false);
					txtCurrentTime.setVisibility(View.GONE);
					txtFinalTime.setVisibility(View.GONE);
					llVoiceRecorder.setVisibility(View.VISIBLE);
					timer.cancel();
					txt_voiceTimer.setTextSize(20f);
					txt_voiceTimer.setText("Audio recorded..");
					btn_playrecordVoice.setEnabled(true);
					llVoiceRecorder.setVisibility(View.VISIBLE);

				}
			}.start();

		} catch (IllegalStateException e) {
			// The recorder is released and nulled on failure, so onClick sees null and does not
			// switch the button to "Send".
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}

	}

	private void stopRecording() {
		try {
			if (null != recorder) {

				// Stop, reset, then release. Clearing the field afterwards makes later calls skip
				// this block. stop throws when nothing was recorded; the recorder is let go all the
				// same.
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.reset();
				recorder.release();
				// The countdown ends with the recording, so it can't stop a later playback.
				timer.cancel();
				txt_voiceTimer.setTextSize(20f);
				txt_voiceTimer.setText("Audio recorded..");
				btn_playrecordVoice.setEnabled(true);
				btn_stoprecordVoice.setEnabled(false);
				txtCurrentTime.setVisibility(View.GONE);
				txtFinalTime.setVisibility(View.GONE);
				recorder = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each call builds a new player on outputFile, and its duration is read only after prepare.
	 * For 75000 ms the minutes are 1 and the seconds 75 − 60 = 15, shown as "01 : 15".
	 */
	public void play() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

		mp = new MediaPlayer();
		mp.setDataSource(outputFile);
		mp.prepare();
		mp.start();

		finalTime = mp.getDuration();
		startTime = mp.getCurrentPosition();
		Log.e(TAG, "Start Time  " + startTime);
		Log.e(TAG, "Final Time  " + finalTime);

		txtCurrentTime.setText(String.format("%02d : %02d  ", TimeUnit.MILLISECONDS.toMinutes((long) (finalTime)), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
		if (oneTimeOnly == 0) {
			seekbar.setMax((int) finalTime);
			oneTimeOnly = 1;
		}
		// The flag is set before the teardown, so a pending display update stops instead of
		// reading a released player.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				flagStopTimer = true;
				onStopCalled();

			}
		});

		btn_startrecordVoice.setEnabled(true);
		btn_playrecordVoice.setEnabled(false);
		seekbar.setProgress((int) startTime);
		myHandler = new Handler();
		// The first display update comes 100 ms after playback starts.
		myHandler.postDelayed(UpdateSongTime, 100);

	}

	/**
	 * Reposts itself every 100 ms while flagStopTimer is false and reads mp's position each time.
	 * Every stop path sets the flag before releasing mp.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			if (!flagStopTimer) {
				Log.e(TAG, "If");
				startTime = mp.getCurrentPosition();
				long seconds = TimeUnit.MILLISECONDS.toSeconds((long) (startTime));
				txt_voiceTimer.setText(String.format("%02d" + " : " + "%02d ", TimeUnit.MILLISECONDS.toMinutes((long) (startTime)), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

				myHandler.postDelayed(this, 100);
			} else {
				startTime = 0;
				Log.e(TAG, "Else");
			}
		}
	};

	/**
	 * Stops only a player that is still playing, but always releases it; nulling it makes later
	 * calls skip this block.
	 */
	private void StopPlayer() {

		if (null != mp) {

			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_start_recording:
				flagStopTimer = false;
				// The first press starts recording and, once it runs, relabels the button "Send".
				// The second press stops the recording and returns the file.
				if (!flagChangeButton) {
					llVoiceRecorder.setVisibility(View.GONE);
					seekbar.setVisibility(View.GONE);
					txtCurrentTime.setVisibility(View.GONE);
					txtFinalTime.setVisibility(View.GONE);
					startRecording();
					if (recorder != null) {
						btn_startrecordVoice.setEnabled(true);
						btn_startrecordVoice.setText("Send");
						flagChangeButton = true;
					}
				} else {
					// The recording is stopped before the path is returned so that the file is
					// complete. onStopCalled then finds mp null, and its stopRecording call does
					// nothing because recorder is already null.
					stopRecording();
					onStopCalled();

					Intent returnIntent = new Intent();
					returnIntent.putExtra("AudioFileName", outputFile);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				break;
			case R.id.btn_play_recording:
				// The flag is cleared so that the display loop started by play keeps running.
				flagStopTimer = false;
				btn_discardVoiceRecord.setEnabled(false);
				try {
					play();
					btn_stoprecordVoice.setEnabled(true);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_stop_recording:
				flagStopTimer = true;
				btn_discardVoiceRecord.setEnabled(true);
				onStopCalled();
				break;
			case R.id.btn_recordingSave:
				Intent returnIntent = new Intent();

				// Returns the path as it stands, whether or not playback happened.
				returnIntent.putExtra("AudioFileName", outputFile);

				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			case R.id.btn_recordingDicard:
				// No result is set, so the caller receives RESULT_CANCELED.
				myHandler = null;
				UpdateSongTime = null;
				finish();
				break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		flagStopTimer = true;
		// The extra stopRecording and StopPlayer calls do nothing once onStopCalled has already
		// cleared the recorder or player.
		onStopCalled();
		stopRecording();
		StopPlayer();

	}

	/**
	 * Returns the file path column of the first row that the content URI query yields.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Audio.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void onStopCalled() {
		// Both inner branches do the same work: release the player and reset the time display and
		// seek bar.
		if (mp != null) {
			if (mp.isPlaying()) {
				StopPlayer();
				txt_voiceTimer.setText("00 : 00");
				seekbar.setProgress(0);

			} else if (mp != null) {
				StopPlayer();
				txt_voiceTimer.setText("00 : 00");

				seekbar.setProgress(0);
			}

		} else
			stopRecording();

		btn_startrecordVoice.setEnabled(true);
		btn_playrecordVoice.setEnabled(true);
		btn_stoprecordVoice.setEnabled(false);
		txtCurrentTime.setVisibility(View.GONE);
		txtFinalTime.setVisibility(View.GONE);
		llVoiceRecorder.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flag stops the display loop after super has already begun finishing the activity.
		flagStopTimer = true;
		finish();
	}
}
