/*
 * Answers a web page's file input by offering a choice between taking a photo and picking an
 * image. ShowFileChooser stores the page's callback and shows a menu. The chosen action starts an
 * activity under its own request code, and the host passes the activity's result to
 * onActivityResult, which routes it to the matching handler. Every path ends in Close, which hands
 * the result or null to the stored callback and clears it, so each request gets one answer.
 */
package com.solsatra.glads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class WebViewFileChooser
{
	/**
	 * Request codes that onActivityResult uses to recognise its own results; results with any
	 * other code are left to the caller.
	 */
	public final static int TAKE_PICTURE_ACTION=143591;
	public final static int CHOOSE_FILE_ACTION=143592;
	/**
	 * The single pending page callback; null when no chooser is open.
	 */
	private static ValueCallback<Uri[]> s_filePathCallback;
	private static String IMAGE_TYPE = "image/*";

	static
	{
		s_filePathCallback = null;
	}

	/**
	 * Decides, by device model, whether the captured image is read from the camera result's extras
	 * rather than from the media store.
	 */
	private static boolean CanTakePhotoFromBuffer()
	{
		String model = Build.MODEL.toLowerCase();
		return (model.contains("nexus") || model.contains("asus") || model.contains("sm-g928f"));
	}

	/**
	 * Clearing the callback after use means any further result for the same request is ignored.
	 */
	static void Close(Uri[] result)
	{
		if(s_filePathCallback != null)
			s_filePathCallback.onReceiveValue(result);
		s_filePathCallback = null;
	}

	static void FilePicker()
	{
		try
		{
			Intent intent = new Intent();

			intent.setType(IMAGE_TYPE);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			AndroidUtils.GetActivity().startActivityForResult(Intent.createChooser(intent, "Select File"), CHOOSE_FILE_ACTION);
		}
		catch(Exception e)
		{
			Close(null);
		}
	}

	private static void HandleFilePickerResponse(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
		{
			Close(null);
			return;
		}

		Uri[] results = null;

		try
		{
			// A missing intent or URI throws here and leaves results null, so the page receives
			// null.
			results = new Uri[] { Uri.parse(data.getDataString()) };
		}
		catch (Exception ignored) {}


		Close(results);
	}

	private static void HandleTakePictureResponse(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK)
		{
			Close(null);
			return;
		}

		Uri[] ret = null;

		try
		{
			if(!CanTakePhotoFromBuffer())
			{
				String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
				Activity activity = AndroidUtils.GetActivity();
				// Rows come newest first by ID, so the first row with a file path is taken as the
				// photo just captured.
				Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
				cursor.moveToFirst();
				do
				{
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (filePath != null)
					{
						ret = new Uri[] { Uri.fromFile(new File(filePath)) };
						break;
					}
				}
				while (cursor.moveToNext());
			}
			else
			{
				// The camera result carries a bitmap in its "data" extra, which is saved as a PNG
				// named with the current time in milliseconds; PNG is lossless, so the quality
				// argument of 0 has no effect.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 0, stream);

				byte[] byteArray = stream.toByteArray();

				long milis = System.currentTimeMillis();

				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "GL" + milis + ".png";

				File file = new File(path);
				file.createNewFile();
				FileOutputStream fo = new FileOutputStream(file);
				try
				{
					fo.write(byteArray);
					fo.flush();
				}
				finally
				{
					fo.close();
				}

				ret = new Uri[] { Uri.fromFile(new File(path)) };
			}
		}
		catch (Exception ignored) {}

		// Any failure in either branch leaves ret null, so the page receives null.
		Close(ret);
	}

	private static void ShowSelectionMenu()
	{
		final CharSequence[] items =
				{
						"Take Photo", "Choose from Library"
				};

		AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtils.GetActivity());
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				// Position 0 is "Take Photo" and position 1 is "Choose from Library", matching the
				// items array.
				switch (item)
				{
					case 0:
						WebViewFileChooser.TakePicture();
						break;
					case 1:
						WebViewFileChooser.FilePicker();
						break;
				}
			}
		});

		// Dismissing the menu without a choice still answers the page, with null.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Close(null);
			}
		});
		builder.show();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static boolean ShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
	{
		// A chooser still open is answered with null before the new callback replaces it, so the
		// older request is not left waiting.
		if(WebViewFileChooser.s_filePathCallback != null)
		{
			WebViewFileChooser.s_filePathCallback.onReceiveValue(null);
		}
		WebViewFileChooser.s_filePathCallback = filePathCallback;
		WebViewFileChooser.ShowSelectionMenu();
		// Returning true tells the WebView the request is handled here and the callback will be
		// invoked later.
		return true;
	}

	static void TakePicture()
	{
		try
		{
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			AndroidUtils.GetActivity().startActivityForResult(cameraIntent, TAKE_PICTURE_ACTION);
		}
		catch(Exception e)
		{
			Close(null);
		}
	}

	/**
	 * Returns true only for the two request codes this class starts, so the caller can route other
	 * results elsewhere.
	 */
	static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean canHandle = true;

		switch (requestCode)
		{
			case TAKE_PICTURE_ACTION:
				HandleTakePictureResponse(requestCode, resultCode, data);
				break;

			case CHOOSE_FILE_ACTION:
				HandleFilePickerResponse(requestCode, resultCode, data);
				break;

			default:
				canHandle = false;
				break;
		}

		return canHandle;
	}
}
