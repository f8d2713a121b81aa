/*
 * Runs a full-screen camera capture screen that hands camera work to a PhotoPreviewCallback and
 * returns an IsSuccess boolean to whichever activity started it. onCreate initializes the callback
 * first, and only if that succeeds are the views wired up and the stored flash and sound settings
 * applied. Pressing the shutter button starts a preview on touch down and a capture on touch up.
 * The capture reports back through mHandler, which either finishes with success or resets the
 * press flags. Between onResume and onPause an orientation listener snaps sensor degrees to four
 * steps and rotates the callback and the four buttons.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.views.RotateImageView;
import com.zenvotec.crm.yinlu.R;
import com.zenvotec.framework.hardware.HardWare;

public class PhotoPreviewActivity extends Activity implements OnClickListener {
	private PhotoPreviewCallback mCallback;
	
	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	private RotateImageView mTakePhotoImageButton;
	private RotateImageView mSwitchCameraImageButton;
	private RotateImageView mFlashImage;
	private RotateImageView mSoundImageButton;
	private LinearLayout mCameraTopLayout;
	private View mZoomLayout;
	private SeekBar mZoomBar;
	
	/**
	 * Flash mode and sound start from PrefsSys and are written back there each time
	 * setPhotoFlashMode or setPhotoSoundMode runs.
	 */
	private int mFlashMode = PrefsSys.getPhotoFlash();
	private boolean mIsSoundOn = PrefsSys.getPhotoSound();
	/**
	 * Starts false and is flipped only by the switch button; it also decides whether tap-to-focus
	 * is allowed.
	 */
	private boolean mIsFrontCamera;
	
	private MyOrientationEventListener mOrientationListener;
	
	private boolean mIsPreTakePhoto = false;
	private boolean mIsTakePhoto = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.photomanage_photopreview_activity);
		
		mCallback = new PhotoPreviewCallback();
		if (mCallback.init(PhotoPreviewActivity.this)) {
			initView();
			// initSetting must follow initView because it changes the visibility and images of
			// views looked up there.
			initSetting();
		} else {
			Toast.makeText(this, "相机启动失败", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	private void initView() {
		mTakePhotoImageButton = (RotateImageView) findViewById(R.id.button_take_photo); 
		mTakePhotoImageButton.setOnTouchListener(mTakePhotoImageButtonTouchListener);
		mSwitchCameraImageButton = (RotateImageView) findViewById(R.id.button_camera_switch); 
		mSwitchCameraImageButton.setOnClickListener(this);
		mFlashImage = (RotateImageView)findViewById(R.id.button_camera_flashmode); 
		mFlashImage.setOnClickListener(this);
		mSoundImageButton = (RotateImageView)findViewById(R.id.button_sound_switch);
		mSoundImageButton.setOnClickListener(this);
		
		mCameraTopLayout = (LinearLayout)findViewById(R.id.linearlayout_top);
		mZoomLayout = findViewById(R.id.zoomlayout);
		mZoomBar = (SeekBar)findViewById(R.id.seekbar);
		mZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Zoom changes are dropped while a capture is in progress.
				if (mCallback.isTaking())
					return;
				int mMaxZoom = mCallback.getMaxZoom();
				// Maps progress linearly onto 0..maxZoom, multiplying before dividing so
				// truncation happens once; for example, progress 50 with bar max 100 and maxZoom
				// 30 gives 50*30/100 = 15.
				int zoom = progress * mMaxZoom / seekBar.getMax();
				mCallback.setZoom(zoom);
			}
		});
		
		initSurfaceView();
	}

	private void initSurfaceView() {
		mSurfaceView = (SurfaceView)findViewById(R.id.surface_view);
		mHolder = mSurfaceView.getHolder();
		// The surface gets its sized layout params before the callback is registered on its
		// holder.
		setSurfaceViewSize();
		mHolder.addCallback(mCallback);
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// Focus only on touches outside the top bar and the zoom bar
				if (!(mCameraTopLayout.getVisibility() != View.GONE
						&& mCameraTopLayout.getLeft() < motionevent.getX() 
						&& mCameraTopLayout.getRight() > motionevent.getX()
						&& mCameraTopLayout.getTop() < motionevent.getY() 
						&& mCameraTopLayout.getBottom() > motionevent.getY())
						&&  !(mZoomLayout.getVisibility() != View.GONE 
						&& mZoomLayout.getLeft() < motionevent.getX()
						&& mZoomLayout.getRight() > motionevent.getX()
						&& mZoomLayout.getTop() < motionevent.getY() 
						&& mZoomLayout.getBottom() > motionevent.getY())
						&& motionevent.getAction() == android.view.MotionEvent.ACTION_UP) {
					// The front camera never gets tap-to-focus. Only ACTION_UP outside visible
					// overlays triggers it. Every event is consumed.
					if (!mIsFrontCamera) {
						// The focus indicator view is passed with the touch so the callback can
						// place it at the tap point.
						View focusIndex = findViewById(R.id.relativeLayout1); 
						mCallback.autoFocus(focusIndex, motionevent);
					}
				}
				return true;
			}
		});
	}
	
	private void setSurfaceViewSize() {
		// Height-to-width ratio of the photo; for example, height 1280 and width 960 give about
		// 1.333, so a 720 px wide screen gets a 960 px tall surface, and the int cast truncates
		// any fraction.
		double rate = (double) Global.G.getPhotoHeight() / Global.G.getPhotoWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		int width = HardWare.getScreenWidth();
		int height = (int)(width * rate);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mSurfaceView.setLayoutParams(layoutParams);
	}
 
	private void initSetting() {
		// INVISIBLE keeps the button's layout space while hiding it; when flash is supported, the
		// stored mode is applied to both the icon and the camera.
		if (!mCallback.isSupportedFlashMode()) {
			mFlashImage.setVisibility(View.INVISIBLE);
		} else {
			setPhotoFlashMode(mFlashMode);
		}
		// With zero or one camera there is nothing to switch to, so the button is removed from
		// layout.
		if (mCallback.getNumberOfCameras() <= 1) {
			mSwitchCameraImageButton.setVisibility(View.GONE);
		}
		if (!mCallback.isSupportedZoom()) {
			// Only the seekbar is hidden here; mZoomLayout itself stays visible.
			mZoomBar.setVisibility(View.GONE);
		}
		setPhotoSoundMode(mIsSoundOn);
	}
	
	@Override
	public void onClick(View v) {
		// All button taps are ignored while a capture is in progress.
		if (mCallback.isTaking())
			return;
		switch (v.getId()) {
		case R.id.button_sound_switch:
			mIsSoundOn = !mIsSoundOn;
			setPhotoSoundMode(mIsSoundOn);
			break;
		case R.id.button_camera_switch:
			mIsFrontCamera = !mIsFrontCamera;
			if (mIsFrontCamera) {
				mFlashImage.setVisibility(View.INVISIBLE);
				mZoomLayout.setVisibility(View.INVISIBLE);
			} else {
				mFlashImage.setVisibility(View.VISIBLE);
				mZoomLayout.setVisibility(View.VISIBLE);
			}
			mCallback.switchCamera(mSurfaceView, mIsFrontCamera);
			// Checked after switchCamera so the flash capability reflects the camera that was just
			// opened.
			if (!mIsFrontCamera && !mCallback.isSupportedFlashMode()) {
				mFlashImage.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.button_camera_flashmode:
			if (mCallback.isSupportedAutoFlashMode()) {
				// With auto flash supported, each tap cycles mFlashMode through the values 0, 1
				// and 2 and back to 0.
				mFlashMode = (mFlashMode + 1) % 3;
			} else if (mCallback.isSupportedFlashMode()) {
				// Toggles between on and off; any other value, including auto, becomes on. If
				// neither branch applies, the unchanged mode is still reapplied below.
				if (mFlashMode == PhotoPreviewCallback.FLASH_MODE_ON) {
					mFlashMode = PhotoPreviewCallback.FLASH_MODE_OFF;
				}
				else
					mFlashMode = PhotoPreviewCallback.FLASH_MODE_ON;
			}
			setPhotoFlashMode(mFlashMode);
			break;
		}
	}
	
	private OnTouchListener mTakePhotoImageButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches during a capture are consumed without action, so the flags cannot change
			// mid-capture.
			if (mCallback.isTaking()) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Both flags are only ever set here and are cleared after a failed capture, so
				// preview and capture each fire at most once per attempt.
				if (!mIsPreTakePhoto) {
					mIsPreTakePhoto = true;
					mCallback.photoPreview();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mIsTakePhoto) {
					mIsTakePhoto = true;
					// The Handler is built on the thread that created the activity, so capture
					// results are handled there.
					mCallback.takePhoto(mHandler);
				}
				break;
			}
			return true;
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success closes the activity with a result. Failure shows a toast and leaves the
			// activity open.
			case PhotoPreviewCallback.MESSAGE_SUCCESS: 
				setResultData(true);
				break;
			case PhotoPreviewCallback.MESSAGE_FAILURE:
				Toast.makeText(PhotoPreviewActivity.this, "拍照失败",
						Toast.LENGTH_LONG).show();
				mIsPreTakePhoto = false;
				mIsTakePhoto = false;
				break;
			}
		}
	};
	
	/**
	 * The result code is always RESULT_OK; callers tell success from cancellation only by the
	 * IsSuccess extra.
	 */
	protected void setResultData(boolean isSuccess) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putBoolean("IsSuccess", isSuccess);
		intent.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports a failed result and finishes before the default key handling runs.
			setResultData(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new listener is built on every resume because onPause drops the old one; the null
		// check avoids registering it twice.
		if (mOrientationListener == null) {
			mOrientationListener = new MyOrientationEventListener(PhotoPreviewActivity.this);
			mOrientationListener.enable();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mOrientationListener != null) {
			// Disabling and clearing the reference lets the next onResume start cleanly, and makes
			// the onDestroy cleanup a no-op after a pause.
			mOrientationListener.disable();
			mOrientationListener = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mOrientationListener != null) {
			mOrientationListener.disable();
			mOrientationListener = null;
		}
	}
	
	private void setPhotoFlashMode(int mode) {
		switch (mode) {
		case PhotoPreviewCallback.FLASH_MODE_AUTO:
			mFlashImage.setImageResource(R.drawable.button_flash_auto);
			break;
		case PhotoPreviewCallback.FLASH_MODE_ON:
			mFlashImage.setImageResource(R.drawable.button_flash_on);
			break;
		case PhotoPreviewCallback.FLASH_MODE_OFF:
			mFlashImage.setImageResource(R.drawable.button_flash_off);
			break;
		}
		mCallback.setFlashMode(mode);
		// Persisting here means the next launch starts with the last chosen mode.
		PrefsSys.setPhotoFlash(mode);
	}
	
	private void setPhotoSoundMode(boolean isOn) {
		if (isOn) {
			mSoundImageButton.setImageResource(R.drawable.button_sound_on);
		} else {
			mSoundImageButton.setImageResource(R.drawable.button_sound_off);
		}
		mCallback.setSoundMode(isOn);
		PrefsSys.setPhotoSound(isOn);
	}
	
	private void setImageButtonOrientation(int orientation) {
		// All four buttons get the same angle so their icons stay upright together.
		mTakePhotoImageButton.setOrientation(orientation);
		mSwitchCameraImageButton.setOrientation(orientation);
		mFlashImage.setOrientation(orientation);
		mSoundImageButton.setOrientation(orientation);
	}
	
	public class MyOrientationEventListener extends OrientationEventListener {
		/**
		 * -1 never matches a computed step, so the first valid reading is always applied.
		 */
		private int mLastOrientation = -1;
		/**
		 * Starts true so readings are ignored until enable runs; disable sets it before
		 * unregistering so late callbacks are dropped.
		 */
		private boolean mDisabled = true;
		
		public MyOrientationEventListener(Context context) {
			super(context);
		}
		
		@Override
		public void disable() {
			mDisabled = true;
			super.disable();
		}
		
		@Override
		public void enable() {
			super.enable();
			mDisabled = false;
		}
		
		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN)
				return;
			if (mDisabled)
				return;
			// Buckets: (135,225] gives 270, (45,135] gives 180, (225,315] gives 0, and everything
			// else gives 90. For example, 200 gives 270, 100 gives 180, 300 gives 0 and 10 gives
			// 90.
			orientation %= 360;
			int mOrientation;
			if ((orientation > 135) && (orientation <= 225)) {
				mOrientation = 270;
			} else if ((orientation <= 315) && (orientation > 45)) {
				if ((orientation <= 135) && (orientation > 45))
					mOrientation = 180;
				else
					mOrientation = 0;
			} else {
				mOrientation = 90;
			}
			// Only a change of step is forwarded, so small sensor jitter inside one bucket causes
			// no work.
			if (mLastOrientation != mOrientation) {
				mLastOrientation = mOrientation;
				mCallback.setOrigentation(mOrientation);
				setImageButtonOrientation(mOrientation);
			}
		}
	}
}
