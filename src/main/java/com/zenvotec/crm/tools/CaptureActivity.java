package com.zenvotec.crm.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenvotec.crm.common.Constant;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a commodity barcode: takes a picture with the camera app and reads the code in it. The
 * code goes back as the "scancode" extra; nothing read gives RESULT_CANCELED with no data.
 */
public class CaptureActivity extends Activity {
	private static final int REQUEST_CAMERA = 1;
	private File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFile = new File(Constant.FILE_IMAGE_DIR + "scan.jpg");
		// A screen rebuilt while the camera is open keeps waiting for its picture.
		if (savedInstanceState != null) {
			return;
		}
		mFile.getParentFile().mkdirs();
		mFile.delete();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(this, "com.zenvotec.crm.yinlu.fileprovider", mFile);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(it, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		String code = null;
		if (resultCode == RESULT_OK) {
			Bitmap bm = null;
			if (mFile.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				bm = BitmapFactory.decodeFile(mFile.getPath(), opts);
			}
			// Without the file, the camera app's small preview picture is tried.
			if (bm == null && data != null && data.getExtras() != null) {
				bm = (Bitmap) data.getExtras().get("data");
			}
			if (bm != null) {
				code = decode(bm);
			}
			if (code == null) {
				Toast.makeText(this, "未识别到条码", Toast.LENGTH_SHORT).show();
			}
		}
		if (code != null) {
			Intent result = new Intent();
			result.putExtra("scancode", code);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private String decode(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int[] pixels = new int[width * height];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(bitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
