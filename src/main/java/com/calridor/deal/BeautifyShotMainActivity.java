package com.calridor.deal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * The shoot screen of the beautify feature. It has the camera app take a photo and hands it to
 * BeautifyMainActivity through the static currentBitmap; resultOk tells whether a photo came
 * back.
 */
public class BeautifyShotMainActivity extends Activity {

	public static boolean resultOk = false;

	private static final int REQUEST_CAPTURE = 1;
	private File shotFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultOk = false;
		File dir = new File(BeautifyMainActivity.baseDir + "FilterTemp/");
		dir.mkdirs();
		shotFile = new File(dir, "shot.jpg");
		shotFile.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shotFile));
		try {
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapFactory.decodeFile(shotFile.getPath());
			if (bitmap == null && data != null && data.getExtras() != null) {
				// Camera apps that ignore EXTRA_OUTPUT return a thumbnail in "data".
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			if (bitmap != null) {
				BeautifyMainActivity.currentBitmap = bitmap;
				resultOk = true;
			}
		}
		setResult(resultOk ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
