/*
 * Runs an android.hardware.Camera preview on a SurfaceView and saves each captured JPEG to a file.
 * The surface callbacks drive the camera's life: surfaceCreated opens the camera if init has not,
 * and binds it to the holder. surfaceChanged picks the picture and preview sizes, then starts
 * preview and autofocus. surfaceDestroyed releases the camera and the media player. Between these,
 * callers store flash, sound and orientation through the setters, call photoPreview to apply them,
 * and then call takePhoto, which reports the result to a Handler. Every public camera method first
 * checks the shared mCamera for null, and switchCamera reuses the holder saved by surfaceCreated.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.yinlu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class PhotoPreviewCallback implements SurfaceHolder.Callback
{
	/**
	 * These are the "what" values that takePhoto sends to its Handler with sendEmptyMessage.
	 */
	public static final int MESSAGE_SUCCESS = 0;
	public static final int MESSAGE_FAILURE = 1;
	
	//闪光灯模式 自动、强制开、强制关闭
	public static final int FLASH_MODE_AUTO = 0;
	/**
	 * These codes are read by setFlashParameters; any other value leaves the camera's flash mode
	 * as it was.
	 */
	public static final int FLASH_MODE_ON = 1;
	public static final int FLASH_MODE_OFF = 2;
	
	private static final String TAG = PhotoPreviewCallback.class.getSimpleName();
	/**
	 * switchCamera passes these to openCamera as camera ids, so it expects the back camera at id 0
	 * and the front camera at id 1.
	 */
	private static final int CAMERA_FACING_BACK = 0;
	private static final int CAMERA_FACING_FRONT = 1;
	
	private Context mContext;
	private Camera mCamera;
	private SurfaceHolder mHolder;
	
	/**
	 * Set by setFlashMode and applied only in photoPreview, and only for the back camera when it
	 * supports both flash on and off.
	 */
	private int mFlashMode;
	/**
	 * mIsShowFrame stays true while a focus indicator is on screen and blocks new autoFocus taps;
	 * mIsTaking stays true from takePicture until the picture callback finishes.
	 */
	private boolean mIsSoundOn, mIsShowFrame, mIsFrontCamera, mIsTaking;
	private Camera.ShutterCallback mShutterCallback;
	private MediaPlayer mMediaPlayer;
	/**
	 * Degrees stored by setOrigentation; setRotateParameters turns them into the JPEG rotation at
	 * the next photoPreview.
	 */
	private int mOrientation;
	
	/**
	 * 设置竖屏显示
	 */
	private void setDisplayOrientation(Camera camera) 
	{
        // Turns the sensor's landscape output to portrait. The same fixed 90 is used for both
        // cameras, including after switchCamera.
        camera.setDisplayOrientation(90);
	}
	
    /**
	 * 开启相机
	 */
	public boolean init(Context context)
	{
		mContext = context;
		// Releases any open camera before reopening it, so the device is never held twice by this
		// object.
		if(mCamera != null)
		{//关闭之前的相机
			mCamera.stopPreview();
			mCamera.release();//必须释放，否则其他操作后，再次打开时，会失败
			mCamera = null;
		}
		try
		{
			// With no id, Camera.open() opens the first back-facing camera; the RuntimeException
			// it throws when the camera is busy or missing is caught, so init returns false.
			mCamera = Camera.open();
		}catch (RuntimeException e)
		{// Fail to connect the camera service.
			e.printStackTrace();
		}
		return mCamera != null;
	}
	
	/**
	 * 设置照片大小
	 */
	private void setPictureSize(Camera.Parameters parameters)
	{
		// Picks the smallest supported size that matches the configured aspect ratio and covers
		// the configured size; failing that, it picks the smallest size that covers the configured
		// size.
		List<Camera.Size> pSizes = parameters.getSupportedPictureSizes();
		if(pSizes == null)
		{
			return;
		}
		
		int dw = Global.G.getPhotoWidth();
		int dh = Global.G.getPhotoHeight();
		
		// dr is compared with each size's short/long ratio, so the configured width is treated as
		// the short side; for example, a 480x640 config gives dr 0.75.
		double dr = dw/(double)dh;
		int width = 0, height = 0;
		
		//优先选取宽高比与配置一致的尺寸
		for(int i = 0; i < pSizes.size(); i++)
		{
			Camera.Size oneSize = pSizes.get(i);
			double r = oneSize.width > oneSize.height ? oneSize.height / (double)oneSize.width : oneSize.width/(double)oneSize.height;
			if(Math.abs(r -dr) > 0.05)
			{
				continue;
			}	
			
			// Each size is treated as landscape, so its width must cover dh and its height must
			// cover dw; with a 480x640 config, 1600x1200 passes (1600>=640, 1200>=480).
			if(oneSize.width >= dh && oneSize.height >= dw)
			{
				// Among the matching sizes, the one with the smallest width wins. For example,
				// 2048x1536 is replaced by 1600x1200.
				if(width == 0)
				{
					width = oneSize.width;
					height = oneSize.height;
				}else if(width > oneSize.width)
				{//取大于供选配置尺寸的比例的最小图片(继保持图片的长宽一致后，选择取更节省空间的较小图片)
					width = oneSize.width;
					height = oneSize.height;
				}
			}
		}
		
		// Fallback when no size matched the ratio: start from the first listed size, and let any
		// covering size with a smaller width replace it.
		if(width == 0)
		{
			width = pSizes.get(0).width;
			height = pSizes.get(0).height;
			for(int i = 0; i < pSizes.size(); i++)
			{
				Camera.Size oneSize = pSizes.get(i);
				if(oneSize.width >= dh && oneSize.height >= dw)
				{
					if(width > oneSize.width)
					{//取大于供选配置尺寸的最合适图片
						width = oneSize.width;
						height = oneSize.height;
					}
				}
			}
		}
		if(width != 0 && height != 0)
		{
			parameters.setPictureSize(width, height);
			if(width != dw && height != dw)
			{
				// The log text is the chosen size followed by every supported size, each appended
				// as " W=..,H=..;".
				String str = "set PictureSize: "+width+"*"+height+'.';
				for(Camera.Size oneP : pSizes)
				{
                    StringBuilder builder = new StringBuilder(str);
                    builder.append(" W=").append(oneP.width).append(",H=").append(oneP.height).append(";");
					str = builder.toString();
				}
				WorklogManage.saveWorklog(3, width, str, 1);
			}
		}
	}
	
	/**
	 * The focus result is ignored; focusing is only requested.
	 */
	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback()
	{
		@Override
		public void onAutoFocus(boolean success, Camera camera)
		{
		}
	};
	
	/**
	 * 需要启动相机, 和配置
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
		// Saved so that switchCamera can bind a newly opened camera to the same surface.
		mHolder = holder;
		Log.i(TAG, "surfaceCreated" );
		
		try
		{
		    // The camera is opened here only when init was not called or failed to open it.
		    if (mCamera == null)
		    {
	            try
	            {
	                mCamera = Camera.open();
	            }catch (RuntimeException e)
	            {// Fail to connect the camera service.
	                e.printStackTrace();
	            }
	        }
			if(mCamera != null)
			{
				setDisplayOrientation(mCamera);
				mCamera.setPreviewDisplay(holder);
			}
		}catch(IOException e)
		{
			// If the surface cannot take the preview, the camera is released and mCamera stays
			// null, so surfaceChanged then does nothing.
			if(mCamera != null)
			{
				mCamera.stopPreview();
				mCamera.release();//必须释放，否则其他操作后，再次打开时，会失败
				mCamera = null;
			}
			e.printStackTrace();
		}
	}

	/**
	 * 最佳预览尺寸, 尽量吻合当前SurfaceView的宽和高
	 */
	private Camera.Size getOptimalPreviewSize(Camera.Parameters parameters,int width, int height)
	{
		// For a portrait surface, width is less than height, so this ratio is below 1 and is
		// compared with each size's short/long ratio.
		double targetRatio = (double) width / height;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		// Returns null when the parameters list no preview sizes.
		if (sizes == null)
		{
		    return null;
		}
			

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes)
		{
			double ratio = size.width > size.height ? size.height/ (double) size.width : size.width / (double) size.height;
			if(Math.abs(ratio - targetRatio) > 0.05)
			{
				continue;
			}
			
			// The preview is rotated 90 degrees, so the size's short side (its height) is matched
			// to the surface width. Example: surface 720x1280 gives ratio 0.5625, and size
			// 1280x720 gives ratio 0.5625 and d 0.
			int d = Math.abs(size.height - width);
			if (d < minDiff) 
			{
				optimalSize = size;
				minDiff = d;
			}
		}

		if (optimalSize == null) 
		{//没有比例吻合的尺寸时，记录日志并取高度最接近的尺寸
			String str = "surface:"+width+"*"+height+", sizelist:";
			for(Camera.Size oneS : sizes)
			{
				StringBuilder builder = new StringBuilder(str);
				builder.append(" W=").append(oneS.width).append(",H=").append(oneS.height).append(";");
				str = builder.toString();
			}
			WorklogManage.saveWorklog(3, width, str, 1);
			minDiff = Double.MAX_VALUE;
			optimalSize = sizes.get(0);
			for (Camera.Size size : sizes) 
			{
				int d = Math.abs(size.height - width);
				if (d < minDiff) 
				{
					optimalSize = size;
					minDiff = d;
				}
			}
		}
		return optimalSize;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder,int format, int width, int height)
	{//根据SurfaceView宽和高，选取最接近的预览尺寸
		if(mCamera != null)
		{
			// Format, picture size and preview size are all set on one Parameters object and
			// applied together before startPreview.
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			setPictureSize(parameters);//照片尺寸
			Camera.Size optimalSize = getOptimalPreviewSize(parameters, width, height);
			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
			Log.i(TAG, "optimalSize= width:"+optimalSize.width+", height:"+optimalSize.height);
			
			mCamera.setParameters(parameters);
			mCamera.startPreview();
			// Autofocus is requested only after startPreview, because the camera focuses only
			// while preview runs.
			mCamera.autoFocus(mAutoFocusCallback);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.i(TAG, " surfaceDestroyed");
		if(mCamera != null)
		{
			// The camera is released so that it can be opened again later; the media player is
			// released too, and shootSound recreates it when needed.
			mCamera.stopPreview();//程序退出,资源完全释放
			mCamera.release();
			mCamera = null;
		}
		if(mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	//根据屏幕方向设置照片旋转角度，前置摄像头90和270互换
	private void setRotateParameters(int orientation, boolean isFront)
	{
		if(mCamera == null)
		{
			return;
		}
		
		// For the back camera, 90, 180 and 270 pass through unchanged and any other value becomes
		// 0; for the front camera, 90 and 270 swap, so 90 becomes setRotation(270).
		if(!isFront)
		{
			if(orientation == 90)
			{
				orientation = 90;
			}else if(orientation == 180)
			{
				orientation = 180;
			}else if(orientation == 270)
			{
				orientation = 270;
			}else
			{
				orientation = 0;
			}
		}else
		{
			if(orientation == 90)
			{
				orientation = 270;
			}else if(orientation == 180)
			{
				orientation = 180;
			}else if(orientation == 270)
			{
				orientation = 90;
			}else
			{
				orientation = 0;
			}
		}
		
		Camera.Parameters parameters = mCamera.getParameters();
		// setRotation sets the orientation of the captured JPEG, not of the preview.
		parameters.setRotation(orientation);
		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}
	
	/**
	 * Returns true only when both flash on and off are listed; autoFocus and photoPreview also use
	 * this check to decide whether to request focus.
	 */
	public boolean isSupportedFlashMode()
	{
		if(mCamera == null)
		{
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> lisFlashMode = parameters.getSupportedFlashModes();
		if(lisFlashMode == null || lisFlashMode.size() == 0)
		{
			return false;
		}
		boolean isContainsFlashMode_On = lisFlashMode.contains(Camera.Parameters.FLASH_MODE_ON);
		boolean isContainsFlashMode_Off = lisFlashMode.contains(Camera.Parameters.FLASH_MODE_OFF);
		return isContainsFlashMode_On && isContainsFlashMode_Off;
	}
	
	/**
	 * Separate from isSupportedFlashMode, because a camera may list on and off without auto.
	 */
	public boolean isSupportedAutoFlashMode()
	{
		if(mCamera == null)
		{
			return false;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> lisFlashMode = parameters.getSupportedFlashModes();
		if(lisFlashMode == null || lisFlashMode.size() == 0)
		{
			return false;
		}
		
		return lisFlashMode.contains(Camera.Parameters.FLASH_MODE_AUTO);
	}
	
	/**
	 * 根据不同的闪光灯模式 :自动、强制开、强制关闭
	 */
	public void setFlashParameters(int flashMode)
	{
		if(mCamera == null)
		{
			return;
		}
		
		Camera.Parameters parameters = mCamera.getParameters();
		// An unknown code still writes back the parameters, but the flash mode is left unchanged.
		switch (flashMode) 
		{
		case FLASH_MODE_AUTO:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			break;
		case FLASH_MODE_ON:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			break;
		case FLASH_MODE_OFF:
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			break;
		default:
			break;
		}
		mCamera.setParameters(parameters);
	}
	
	/**
	 * 拍照音
	 */
	private void shootSound()
	{
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // No sound plays when the notification stream volume is 0.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if(volume==0)
        {
        	return;
        }
		// The player is created once and reused for later shots; surfaceDestroyed releases it.
		if(mMediaPlayer == null)
		{
			mMediaPlayer = MediaPlayer.create(mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
		}
		// MediaPlayer.create returns null if the sound file cannot be loaded, and then nothing
		// plays.
		if(mMediaPlayer != null)
		{
			mMediaPlayer.start();
		}
	}
	
	/**
	 * 自动聚焦,并显示聚焦图标
	 */
	public void autoFocus(View parent, MotionEvent event)
	{
		// Taps are ignored while an earlier focus indicator is still showing.
		if(mCamera == null || mIsShowFrame)
		{
			return;
		}
		
		if(isSupportedFlashMode())
		{
			mCamera.autoFocus(mAutoFocusCallback);
		}
		// parent must be a RelativeLayout. The margins centre the indicator on the touch point;
		// for example, a 100x100 bitmap touched at (300,500) gets left 250 and top 450.
		RelativeLayout layout = (RelativeLayout) parent;
		final ImageView imageView = new ImageView(mContext);
		Bitmap normalBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camera_focus);
		imageView.setImageBitmap(normalBitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(normalBitmap.getWidth(), normalBitmap.getHeight());
		params.leftMargin = (int) (event.getX() - normalBitmap.getWidth() / 2);
		params.topMargin = (int) (event.getY() - normalBitmap.getHeight() / 2);
		layout.addView(imageView, params);
		imageView.setVisibility(View.VISIBLE);
		
		// Shrinks the indicator to half size around its centre over 300 ms; setFillAfter keeps it
		// shrunk once the animation ends.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,.5f);
		mScaleAnimation.setDuration(300);
		mScaleAnimation.setFillAfter(true);
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{
				imageView.setImageResource(R.drawable.camera_focus);
				// After 400 ms a worker thread shows the success image, and after 200 ms more it
				// hides the indicator and clears mIsShowFrame. Both steps are posted with
				// runOnUiThread, so mContext must be an Activity, and each tap adds a new view to
				// the layout.
				new Thread(){	
					@Override
					public void run() 
					{
						try
						{
							Thread.sleep(400);
							((Activity)mContext).runOnUiThread(new Runnable() 
							{
								@Override
								public void run()
								{
									imageView.setImageResource(R.drawable.camera_focus_succeed);
								}
							});
							
							Thread.sleep(200);
							((Activity)mContext).runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									imageView.clearAnimation();
									imageView.setVisibility(View.GONE);
									mIsShowFrame = false;
								}
							});
						}catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}.start();
			}	
		});
		imageView.startAnimation(mScaleAnimation);
		// Set on the UI thread after the animation starts; only the posted UI runnable clears it
		// again.
		mIsShowFrame = true;
	}
	
	/**
	 * 预览拍摄之前的照片
	 */
	public void photoPreview()
	{
		if(mCamera == null)
		{
			return;
		}
		// Applies the rotation, which also restarts preview. The front camera returns here, so its
		// flash and focus are never set.
		setRotateParameters(mOrientation, mIsFrontCamera);
		if (mIsFrontCamera) 
		{
			return;
		}
		
		mCamera.startPreview();
		if(isSupportedFlashMode())
		{
			// The flash mode stored by setFlashMode is applied before focusing.
			setFlashParameters(mFlashMode);
			mCamera.autoFocus(mAutoFocusCallback);
		}
	}
	
	/**
	 * 生成照片
	 */
	public void takePhoto(final Handler handler)
	{
		if(mCamera == null)
		{
			return;
		}
		
		// A shutter callback is built only when sound is on; takePicture with a null shutter
		// callback gets no shutter event. Sound is checked again in onShutter, so switching it off
		// in between mutes that shot.
		if(mIsSoundOn)
		{
			mShutterCallback = new Camera.ShutterCallback()
			{
				@Override
				public void onShutter()
				{
					if(mIsSoundOn)
					{
						shootSound();
					}
				}
			};
		}else
		{
			mShutterCallback = null;
		}
		
		mIsTaking = true;
		// No raw callback is passed; only the JPEG callback receives the image bytes.
		mCamera.takePicture(mShutterCallback, null, new Camera.PictureCallback()
		{
			@Override
			public void onPictureTaken(byte[] data, Camera camera)
			{
				// With empty data, preview is restarted here and failure is reported; after a
				// saved picture, preview is not restarted in this method.
				if (data == null || data.length <= 0) 
				{
					mCamera.startPreview();
					handler.sendEmptyMessage(MESSAGE_FAILURE);
					mIsTaking = false;
					return;
				}
				
				boolean isSaveSuccess = true;
				FileOutputStream fos = null;
				try 
				{
					// Every capture overwrites the same photo.jpg under Constant.FILE_IMAGE_DIR.
					String fileName = Constant.FILE_IMAGE_DIR + "photo.jpg";
					File file = new File(fileName);
					fos = new FileOutputStream(file);
					fos.write(data, 0, data.length);
					fos.close();
					// Nulled after a successful close so the finally block does not close it
					// again; if write throws, the finally block closes it.
					fos = null;
				}catch(IOException e)
				{
					isSaveSuccess = false;
					e.printStackTrace();
				}finally
				{
					if(fos != null)
					{
						try
						{
							fos.close();
						}catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				if(isSaveSuccess)
				{
					handler.sendEmptyMessage(MESSAGE_SUCCESS);
				}else
				{
					handler.sendEmptyMessage(MESSAGE_FAILURE);
				}
				
				mIsTaking = false;
			}
		});
	}
	
	/**
	 * 切换前置、后置摄像头
	 */
	public void switchCamera(SurfaceView surfaceView, boolean isFrontCameaOn)
	{
		// The current camera is released first, because the same device cannot be opened twice.
		if(mCamera != null)
		{
			mCamera.stopPreview();
			mCamera.release();//必须释放，否则其他操作后，再次打开时，会失败
			mCamera = null;
		}
		
		mIsFrontCamera = isFrontCameaOn;
		int cameraId = mIsFrontCamera ? CAMERA_FACING_FRONT : CAMERA_FACING_BACK;
		mCamera = openCamera(cameraId);
		if(mCamera != null)
		{
			// Only picture size and format are set here; unlike in surfaceChanged, the preview
			// size is left at the camera's default.
			Camera.Parameters parameters = mCamera.getParameters();
			setPictureSize(parameters);
			parameters.setPictureFormat(PixelFormat.JPEG);
			mCamera.setParameters(parameters);
			setDisplayOrientation(mCamera);
			try 
			{
				// Uses the holder saved by surfaceCreated; if binding fails, the camera stays open
				// but shows no preview.
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private Camera openCamera(int id) 
    {
        Camera camera = null;
        // On API 10 and above, open(int) is called directly, and any RuntimeException from it
        // reaches the caller of switchCamera.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {//直接打开指定的前置或后置摄像头
        	camera = Camera.open(id);
        }else
        {//通过反射实现
        	try 
    		{
    			Method method = Camera.class.getMethod("open", new Class[]{int.class});
    			if(method != null)
    			{
    				// open(int) is static, so the receiver passed to invoke is ignored. If the
    				// method is missing, the exception is caught and null is returned.
    				Object obj = method.invoke(mCamera, new Object[]{id});
    				if(obj != null)
    				{
    					camera = (Camera)obj;
    				}
    			}
    		}catch(Exception e) 
    		{
    			e.printStackTrace();
    		}
        }
        return camera;
    }
	
	public int getNumberOfCameras()
	{
		int num = 0;
		// Same version split as openCamera; returns 0 when the reflective lookup or call fails.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			num = Camera.getNumberOfCameras();
		}else
		{
			try 
    		{
    			Method method = Camera.class.getMethod("getNumberOfCameras");
    			if(method != null)
    			{
    				Object obj = method.invoke(mCamera);
    				if(obj != null)
    				{
    					num = (Integer)obj;
    				}
    			}
    		}catch(Exception e) 
    		{
    			e.printStackTrace();
    		}
		}
		return num;
	}
	
	public boolean isSupportedZoom()
	{
		if(mCamera == null)
		{
			return false;
		}
		
		Camera.Parameters parameters = mCamera.getParameters();
		return parameters.isZoomSupported();
	}
	
	public int getMaxZoom()
	{
		if(mCamera == null)
		{
			return 0;
		}
		
		return mCamera.getParameters().getMaxZoom();
	}
	
	public void setZoom(int zoom)
	{
		if(mCamera == null)
		{
			return;
		}
		
		Camera.Parameters parameters = mCamera.getParameters();
		
		// Valid zoom runs from 0 to getMaxZoom(). Values outside that range and
		// cameras without zoom are silently ignored.
		if(parameters.isZoomSupported() && (zoom >= 0) && (zoom <= parameters.getMaxZoom()))
		{
			parameters.setZoom(zoom);
	        mCamera.setParameters(parameters);
	        // Preview is restarted after the new zoom is applied.
	        mCamera.startPreview();
		}
	}
	
	public void setFlashMode(int flashMode)
	{
		mFlashMode = flashMode;
	}
	
	public void setSoundMode(boolean isSoundOn)
	{
		mIsSoundOn = isSoundOn;
	}
	
	/**
	 * The value is only stored; it takes effect at the next photoPreview.
	 */
	public void setOrigentation(int orientation)
	{
		mOrientation = orientation;
	}
	
	/**
	 * Lets callers check whether a capture is still in progress before starting another.
	 */
	public boolean isTaking()
	{
		return mIsTaking;
	}
}
