/*
 * Shows a group's icon full screen and lets the group's owner replace it with a gallery pick or a
 * camera shot, which is cropped to a circle and handed to an upload service. On creation the icon
 * comes from the local images directory when offline. When online, a background thread sends a
 * HEAD request, stores the downloaded bitmap and signals thhandler so the main thread shows the
 * file. A new image passes through three activity results in order: pick or capture, then
 * CropImage, then the crop result, which displays the file and starts UploadGroupIconServcie if
 * online. Two broadcast receivers, registered in onResume and removed in onPause or when leaving,
 * show and hide the upload progress bar, and is_receiver records whether they are currently
 * registered.
 */
package app.qualaro.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.qualaro.chat.Const.Const;
import app.qualaro.chat.Service.ConnectionDetector;
import app.qualaro.chat.Service.UploadGroupIconServcie;
import app.qualaro.chat.Utils.Log;
import app.qualaro.chat.Utils.MyUtils;
import app.qualaro.chat.Utils.Pref;
import app.qualaro.chat.Utils.Storage;
import app.qualaro.chat.Utils.Utils;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.qualaro.simplecropimage.CropImage;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class GroupFullImageActivity extends SherlockActivity {
	String TAG = "GroupFullImageActivity";
	/**
	 * Request code for the camera; the gallery uses the literal 1 and cropping uses
	 * REQUEST_CODE_CROP_IMAGE (3), so the three branches of onActivityResult stay distinct.
	 */
	public static final int TAKE_PHOTO_CODE = 2;
	/**
	 * Temp file that gallery images are copied into before cropping; the camera path builds its
	 * own local File and passes the path through Pref instead of setting this field.
	 */
	File mFileTemp;
	ImageView myImageView;
	String groupName = "", groupId = "";
	Tracker myTracker;
	ProgressBar prGroupImageUpload;
	/**
	 * owner comes from the launching intent and decides whether the edit item is shown;
	 * is_receiver is true between a successful registration in onResume and the next unregister or
	 * lifecycle reset.
	 */
	boolean owner = false, is_receiver = false;
	// The same instances must be used to register and unregister
	StartGroupProfileUploadReceiver startReceiver = new StartGroupProfileUploadReceiver();
	StopGroupProfileUploadReceiver stopReceiver = new StopGroupProfileUploadReceiver();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.group_fullimage_menu_layout, menu);
		// Only an owner can change the icon; if the intent had no extras, owner keeps its false
		// default and the item is hidden.
		MenuItem item = menu.findItem(R.id.edit_image_menu);
		if (owner) {
			// Call visible true
			item.setVisible(true);
		} else {
			// Call visible False
			item.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			Log.print(TAG, "**** PicassoTools.clearCache() called ****");
			// The caller receives RESULT_OK with a msg_loader extra when the user leaves through
			// the up button.
			Intent intentBack = new Intent();
			intentBack.putExtra("msg_loader", "msg_loader");
			// The receivers are removed before finish(); clearing is_receiver stops onPause from
			// unregistering them a second time, which would throw.
			if (is_receiver) {
				try {
					unregisterReceiver(startReceiver);
					unregisterReceiver(stopReceiver);
				} catch (Exception e) {
					android.util.Log.e(TAG, " onPause   " + e);
					e.printStackTrace();
				} finally {
					is_receiver = false;
				}
			}

			setResult(RESULT_OK, intentBack);

			finish();

			break;
		// Edit opens a three-button dialog: Cancel, gallery (request 1) or camera
		// (TAKE_PHOTO_CODE).
		case R.id.edit_image_menu:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			alertDialogBuilder.setTitle("Change Image");
			alertDialogBuilder.setIcon(R.drawable.ic_launcher);
			alertDialogBuilder
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();

								}
							}

					)
					.setPositiveButton("From Gallery",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

									Log.print("GroupFullImageActivity",
											"gallery called");
									Intent photoPickerIntent = new Intent(
											Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(photoPickerIntent, 1);
								}
							})
					.setNeutralButton("From Camera",
							new DialogInterface.OnClickListener() {
								@SuppressLint("SimpleDateFormat")
								public void onClick(DialogInterface dialog,
										int id) {
									Log.print("GroupFullImageActivity",
											"camera called");
									Intent photoPickerIntent = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									try {
										// The camera writes to one fixed temp path, so each
										// capture overwrites the previous one.
										String tempFilePath = Const.DIR_APP_IMAGES
												+ "/temp"
												+ Const.ImageExtension;

										File mFileTemp = new File(tempFilePath);
										Uri mImageCaptureUri = Uri
												.fromFile(mFileTemp);
										// The path is saved in Pref because the result arrives
										// later in onActivityResult, where startCropImage() reads
										// cropabsolutepath back.
										Pref.setValue(
												GroupFullImageActivity.this,
												"croppath", mFileTemp.getPath());
										Pref.setValue(
												GroupFullImageActivity.this,
												"cropabsolutepath",
												mFileTemp.getAbsolutePath());
										photoPickerIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												mImageCaptureUri);
										photoPickerIntent.putExtra(
												"return-data", true);

										startActivityForResult(
												photoPickerIntent,
												TAKE_PHOTO_CODE);
									} catch (ActivityNotFoundException e) {
										// If no camera app handles the intent, the failure is
										// reported to analytics as non-fatal and nothing else
										// happens.
										myTracker
												.send(new HitBuilders.ExceptionBuilder()
														.setDescription(
																new AnalyticsExceptionParser()
																		.getDescription(
																				Thread.currentThread()
																						.getName(),
																				e))
														.setFatal(false)
														.build());
										Log.error("Setting",
												"cannot take picture " + e);
									}

								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// The back key unregisters the receivers before the default handling, which reaches
			// onBackPressed and finish().
			if (is_receiver) {
				try {
					unregisterReceiver(startReceiver);
					unregisterReceiver(stopReceiver);
				} catch (Exception e) {
					android.util.Log.e(TAG, " onPause   " + e);
					e.printStackTrace();
				} finally {
					is_receiver = false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_change_image_layout);

		GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		myTracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);

		myTracker.setScreenName("Group Image Full View");
		myTracker.send(new HitBuilders.AppViewBuilder().build());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Group Icon");
		getSupportActionBar().setIcon(R.drawable.qualaro_profile_icon);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setSubtitle(null);
	
		// Custom action bar

		Resources res = Resources.getSystem();
		// getIdentifier returns 0 when the platform has no action_bar_title id, so
		// ActionBarSherlock's own title view id is used instead.
		int titleId = res.getIdentifier("action_bar_title", "id",
				"android");
		if (titleId == 0) {
			titleId = R.id.abs__action_bar_title;
		}

		TextView abTitle = (TextView) findViewById(titleId);
		abTitle.setTextColor(getResources().getColor(R.color.white_color));

		Typeface font = Typeface.createFromAsset(getAssets(),
				"AVENIRLTSTD-BOOK_0.OTF");
		abTitle.setTypeface(font);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#7A8790")));

		// ********** GEt Intent **********
		try {

			// If the intent has no extras, getExtras() returns null and the caught exception
			// leaves groupId empty and owner false.
			groupId = getIntent().getExtras().getString("groupid");
			groupName = getIntent().getExtras().getString("groupname");
			owner = getIntent().getExtras().getBoolean("owner");

		} catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			Log.error(TAG, "get intent data erro " + e.toString());
		}

		myImageView = (ImageView) findViewById(R.id.imageView1);
		prGroupImageUpload = (ProgressBar) findViewById(R.id.prGroupImageUpload);

		// ********** GEt Intent **********

		try {
			// A failure to prepare the images directory is only printed; image loading below still
			// runs.
			Storage.verifyAppImages();

		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			ConnectionDetector cd = new ConnectionDetector(this);
			// Offline: show the cached original or else the default drawable; online:
			// downloadGroupImageFile checks the same cache first and fetches only when it is
			// missing.
			if (cd.isConnectingToInternet() == false) {
				final String Image_Name = Utils.groupImageName(groupId);
				final String url = Const.GroupImage_URL + Image_Name
						+ "_original" + Const.ImageExtension;
				Log.print(TAG, "Groupimage --url--" + url);

				Log.print(TAG, "--Image_Name-" + Image_Name);

				String localImagePath = Const.DIR_APP_IMAGES + "/"
						+ Image_Name + "_original" + Const.ImageExtension;
				File fileCheck = new File(localImagePath);
				if (fileCheck.exists()) {
					Bitmap bMap = BitmapFactory.decodeFile(localImagePath);
					myImageView.setImageBitmap(bMap);
				} else {

					myImageView.setImageResource(R.drawable.qualaro_group);
				}

			} else {
				downloadGroupImageFile();
			}
		} catch (Exception e) {
			myTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			e.printStackTrace();
		}

	}

	/**
	 * Shows the cached original if present; otherwise starts a thread that checks the server,
	 * downloads and stores the image, then messages thhandler so the main thread loads it from
	 * disk.
	 */
	private void downloadGroupImageFile() {

		final String Image_Name = Utils.groupImageName(groupId);
		final String url = Const.GroupImage_URL + Image_Name + "_original"
				+ Const.ImageExtension;

		Log.print(TAG, "Groupimage --url--" + url);

		Log.print(TAG, "--Image_Name-" + Image_Name);

		// Remote and local names share one base: a base N gives GroupImage_URL + N + "_original" +
		// ImageExtension on the server and DIR_APP_IMAGES/N_original plus the extension on disk.
		String localImagePath = Const.DIR_APP_IMAGES + "/" + Image_Name
				+ "_original" + Const.ImageExtension;
		File fileCheck = new File(localImagePath);

		if (fileCheck.exists()) {
			Bitmap bMap = BitmapFactory.decodeFile(localImagePath);
			myImageView.setImageBitmap(bMap);
		} else if (fileCheck.exists() == false) {

			// checking url for 404 page; the thread starts once thhandler is in place
			Thread download = new Thread() {

				public void run() {

					HttpClient client = new DefaultHttpClient();
					HttpHead method = new HttpHead(url);
					try {
						HttpResponse response = client.execute(method);
						// A 404 means the server has no icon, so the default drawable is set on
						// the UI thread; any other status is treated as present and fetched with a
						// plain GET.
						if (response.getStatusLine().getStatusCode() == 404) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									myImageView
											.setImageResource(R.drawable.qualaro_group);

								}
							});

						} else {

							URL myurl = new URL(url);

							URLConnection ucon = myurl.openConnection();

							InputStream in = ucon.getInputStream();

							// decodeStream returns null for bytes that are not an image; the
							// bitmap goes to Utils.storeImage under the same file name the handler
							// reads back.
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();

							Utils.storeImage(bitmap, Image_Name + "_original" + Const.ImageExtension);
							// The message hands the view update to the main thread, since this
							// thread may not touch views.
							thhandler.sendEmptyMessage(0);

						}
					} catch (ClientProtocolException e) {
						// On network errors the failure is reported and logged, no message is
						// sent, and the view keeps what it showed.
						myTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(
														Thread.currentThread()
																.getName(), e))
								.setFatal(false).build());
						e.printStackTrace();
						Log.error("image check ", "error 1" + e.toString());
					} catch (IOException e) {
						myTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(
														Thread.currentThread()
																.getName(), e))
								.setFatal(false).build());
						e.printStackTrace();
						Log.error("image check ", "error 2" + e.toString());
					}

				}

			};

			// Assigned before download.start(), so the thread never sees a null handler; it is
			// created on the main thread from onCreate, so handleMessage runs there.
			thhandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					final String Image_Name = Utils.groupImageName(groupId);

					String localImagePath = Const.DIR_APP_IMAGES + "/"
							+ Image_Name + "_original" + Const.ImageExtension;
					File file = new File(localImagePath);
					// The file is checked again because storing may have produced nothing; a
					// missing file falls back to the default drawable.
					if (file.exists()) {
						Bitmap bMap = BitmapFactory
								.decodeFile(localImagePath);
						myImageView.setImageBitmap(bMap);
					} else {

						myImageView.setImageResource(R.drawable.qualaro_group);
					}
				}
			};
			download.start();

		}

	}

	/**
	 * Shared by the download thread and the main thread; null until downloadGroupImageFile needs a
	 * download.
	 */
	Handler thhandler = null;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImageUri;
		String selectedImage;

		// Gallery result: the picked content is copied into the temp file so the cropper always
		// gets a local path, whatever provider the Uri came from.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			Log.print("MainActivity Onactivity for resule ", " galeryresult ok called");
			try {
				selectedImageUri = data.getData();
				// //MEDIA GALLERY
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri,
						filePathColumn, null, null, null);
				// Some providers give no cursor or no path column; the copy below reads the Uri
				// itself.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						selectedImage = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				// Storage
				String tempFilePath = Const.DIR_APP_IMAGES + "/temp"
						+ Const.ImageExtension;

				mFileTemp = new File(tempFilePath);

				// Both streams close when the copy ends or throws; a thrown exception goes to the
				// catch below and cropping is skipped.
				try (InputStream selectedImageuri = getBaseContext()
						.getContentResolver().openInputStream(data.getData());
						FileOutputStream outputtempfile = new FileOutputStream(
								mFileTemp)) {

					copyStream(selectedImageuri, outputtempfile);
				}
				startCropImage(mFileTemp.getPath());

			} catch (Exception e) {

				myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				e.printStackTrace();
				Log.error(getClass() + "GroupFullImageActivityonresult",
						e.getMessage());
				Log.print(getClass() + "GroupFullImageActivityonresult",
						e.getMessage());
			}
		}

		else if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
			Log.print("MainActivity Onactivity for resule ", "camera result ok ");
			try {

				// The camera wrote to the path saved in Pref, so cropping starts from that path
				// rather than from the returned intent.
				startCropImage();

			} catch (Exception e) {
				myTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				e.printStackTrace();
				Log.error(getClass() + "GroupFullImageActivityonresult",
						e.getMessage());
				Log.print(getClass() + "GroupFullImageActivityonresult",
						e.getMessage());
			}

		}

		else if (requestCode == REQUEST_CODE_CROP_IMAGE
				&& resultCode == RESULT_OK) {
			Log.print("MainActivity Onactivity for resule", "RESULT_OK crop called");
			// CropImage returns the cropped file's path in image-path; without it nothing is shown
			// or uploaded.
			final String path = data
					.getStringExtra("image-path");
			Log.print("IMAGE_PATH from Data---->", path);
			if (path == null) {

				return;
			}
			Bitmap b = BitmapFactory.decodeFile(path);
			myImageView.setImageBitmap(b);
			
			// from myutils
			new MyUtils(this);
			// photoURI is only logged here.
			Uri photoURI =  MyUtils.getImageContentUri(this,
					new File(path));
			
			Log.print(TAG, "Image URI :-" + photoURI);

			// Upload runs only when online; the service gets the group id under the key groupname,
			// the cropped file path, and oldgroup as fromstring.
			if (new ConnectionDetector(this).isConnectingToInternet()) {
				Intent uploadIntent = new Intent(this,
						UploadGroupIconServcie.class);
				uploadIntent.putExtra("groupname", groupId);
				uploadIntent.putExtra("imagepath", path);
				uploadIntent.putExtra("fromstring", "oldgroup");
				startService(uploadIntent);

			} else {
				Utils.showToast(this.getBaseContext(),
						"No internet coonection");
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.error(TAG, "onresume");
		try {
			// Registering on every resume and removing on every pause limits progress updates to
			// when this screen is in the foreground; the filters must match the actions broadcast
			// for group uploads.
			registerReceiver(
					startReceiver,
					new IntentFilter(
							"app.qualaro.chat.UI.ProfileFrag.START_GROUP_LOADER"));
			registerReceiver(
					stopReceiver,
					new IntentFilter(
							"app.qualaro.chat.UI.ProfileFrag.STOP_GROUP_LOADER"));
			is_receiver = true;
		} catch (Exception e) {
			android.util.Log.e(TAG, " onCreate   " + e);
			e.printStackTrace();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.error(TAG, "onPause");
		// The flag guards against unregistering twice after the up or back paths already removed
		// the receivers.
		if (is_receiver) {
			try {
				unregisterReceiver(startReceiver);
				unregisterReceiver(stopReceiver);
			} catch (Exception e) {
				android.util.Log.e(TAG, " onPause   " + e);
				e.printStackTrace();
			} finally {
				is_receiver = false;
			}
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; 2500 bytes go as 1024, 1024 and 452.
	 * Neither stream is closed here; the caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	public static final int REQUEST_CODE_CROP_IMAGE = 3;

	/**
	 * Asks for a circular crop with a 1:1 aspect and scaling; the result returns under
	 * REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage(String croppath) {
		Log.print(TAG, "startCropImage called");
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", croppath);
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);// For Squre X=Y
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Inserts the bitmap into the system image store and parses the string that insertImage
	 * returns into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE,
				bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Reads the file path from the DATA column of the first row the provider returns for the Uri.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}

	/**
	 * Shows the progress bar when an upload starts; as an inner class it reaches
	 * prGroupImageUpload directly.
	 */
	public class StartGroupProfileUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			prGroupImageUpload.setVisibility(View.VISIBLE);
		}
	}

	public class StopGroupProfileUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// INVISIBLE hides the bar but keeps its layout space.
			prGroupImageUpload.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {

		// --If Back Click--

		super.onBackPressed();
		finish();
	}

	/**
	 * Camera variant: reads the path saved under cropabsolutepath, passing an empty string if none
	 * was stored.
	 */
	private void startCropImage() {
		Log.print(TAG, "startCropImage called");
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", Pref.getValue(getBaseContext(),
				"cropabsolutepath", ""));
		intent.putExtra("scale", true);
		intent.putExtra("circleCrop", "yes");
		// circle image
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);// For Squre X=Y
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onPause has already run by now, so this only resets the flag; onResume registers again
		// and sets it true.
		is_receiver = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_receiver = false;
	}
}
