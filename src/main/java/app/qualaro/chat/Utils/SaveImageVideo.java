/*
 * Saves media into fixed folders from Const and then hands each saved file to SingleMediaScanner.
 * getOutputMediaFile picks the folder by media type, creates it if needed and builds the target
 * path. storeImage writes a Bitmap there as JPEG, while storeVideo and storeAudio copy an existing
 * file byte for byte. Errors are logged and not thrown, so callers get no signal of failure.
 */
package app.qualaro.chat.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import app.qualaro.chat.Const.Const;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveImageVideo {
	String TAG="SaveImageVideo";
	
	Context mContext;
	public SaveImageVideo(Context _mcContext) {
		mContext = _mcContext;
	}
	

	public void storeImage(Bitmap image,String imageName) {
		Log.print(TAG,"storeImage()  imageName  "+imageName);
		File filename = null;
		
		
		filename = getOutputMediaFile(imageName,"image");
		if (filename == null) {
			Log.print(TAG, "Error creating media file, check storage permissions: ");
			return;
		}
		

		try {
			FileOutputStream fos = new FileOutputStream(filename);
			// Quality comes from Const.IMAGE_QUALITY_SIZE. The stream is closed before the scanner
			// is started, so the file is fully written when it is scanned.
			image.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, fos);
			fos.close();
			new SingleMediaScanner(mContext, filename);
			
		} catch (FileNotFoundException e) {
			Log.print(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.print(TAG, "Error accessing file: " + e.getMessage());
		}
	}

	/** Create a File for saving an image, video or audio */
	public File getOutputMediaFile(String imageName, String media_type) {
		
		File mediaStorageDir = null;
		// Only "image" and Const.Audio, in any letter case, are matched. Every other type,
		// including "video", falls through to the video folder.
		if (media_type.equalsIgnoreCase("image")) {
			mediaStorageDir = new File(Const.DIR_IMAGES);
		}else if (media_type.equalsIgnoreCase(Const.Audio) ) {
			mediaStorageDir = new File(Const.DIR_AUDIO);
			Log.print(TAG, "In Audio");
		}
		else{
			mediaStorageDir = new File(Const.DIR_VIDEO);
			Log.print(TAG, "In video");
		}
		
		if (!mediaStorageDir.exists()) {
			// Returns null only when the folder is missing and cannot be created. An existing file
			// with the same name is not checked, and the callers' output streams overwrite it.
			if (!mediaStorageDir.mkdirs()) {
				Log.print(TAG, "video/Audio folder");
				return null;
			}
		}
		File mediaFile = null;
		mediaFile = new File(mediaStorageDir.getPath() + "/" + imageName);
		Log.print(TAG, "-- " + mediaFile.getAbsolutePath().toString());
		
			
		return mediaFile;

	}
	
	public void storeVideo(String imageName,String imgPath) {
		Log.print(TAG,"storeVideo()  Image path  "+imgPath);
		Log.print(TAG,"storeVideo()  Image imageName  "+imageName);
		
		File pictureFile = getOutputMediaFile(imageName, "video");
		Log.print(TAG, "File Name  "+pictureFile);	
		if (pictureFile == null) {
			Log.print(TAG, "Error creating media file, check storage permissions: ");
			return;
		}

		// Try-with-resources closes both streams even if reading or writing fails. The copy uses a
		// 1024-byte buffer and writes only the bytes each read returned.
		try (InputStream in = new FileInputStream(imgPath);
				OutputStream out = new FileOutputStream(pictureFile))
		{
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
			
				out.write(buffer, 0, read);
			}

			new SingleMediaScanner(mContext, pictureFile);
		} 
		catch (FileNotFoundException e) 
		{
			Log.print(getClass() + " Catch 1 in store media ", e.getMessage());
		} 
		catch (Exception e) 
		{
			Log.print(getClass() + " Catch  in store media ", e.getMessage());
		}
		
		// This is logged after the try block, so it appears whether or not the copy succeeded.
		Log.error(TAG,"video copy done");
	}

	public void storeAudio(String imageName,String imgPath) {
		Log.print(TAG,"storeAudio()  Image path  "+imgPath);
		Log.print(TAG,"storeAudio()  Image imageName  "+imageName);
		
		File pictureFile = getOutputMediaFile(imageName, Const.Audio);
		Log.print(TAG, "File Name  "+pictureFile);	
		if (pictureFile == null) {
			Log.print(TAG, "Error creating media file, check storage permissions: ");
			return;
		}

		try (InputStream in = new FileInputStream(imgPath);
				OutputStream out = new FileOutputStream(pictureFile))
		{
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
			
				out.write(buffer, 0, read);
			}

			new SingleMediaScanner(mContext, pictureFile);
		} 
		catch (FileNotFoundException e) 
		{
			Log.print(getClass() + " Catch 1 in store media ", e.getMessage());
		} 
		catch (Exception e) 
		{
			Log.print(getClass() + " Catch  in store media ", e.getMessage());
		}
		
		// The same message as in storeVideo, also logged when the copy fails.
		Log.error(TAG,"video copy done");
	}
}
