/*
 * Runs a full-screen camera that previews on a SurfaceView, takes one JPEG, shows it for confirm
 * or cancel, and returns its path in the extra "path" with RESULT_OK. SurfaceCallback opens and
 * releases the camera, and onClick and onKeyDown call takePicture with MyPictureCallback, which
 * saves the bytes and swaps the preview for an ImageView. Shared fields link the steps: filePath
 * is set by saveToSDCard and saveMyBitmap; isBehind and the static degree decide how a shot is
 * rotated and mirrored; hasClickCamera marks that a shot is on screen. With the extra needCut,
 * confirming crops a screen square and returns that PNG.
 */
package com.solvalia.photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvalia.util.MobileUtil;
import com.solvalia.util.MulitPointTouchListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements View.OnClickListener{
	private Camera camera;
	private Camera.Parameters parameters = null;	
	private String filePath;
	Bundle bundle = null;
	private Bitmap orgBitmap;
	private Bitmap resizedBitmap;
	private SurfaceHolder holder;
	private ImageView iv;
	private Button cancelBtn;
	private Button confirmBtn;
	private Button cameraBtn;
	private Button cameraSelfBtn;
	private RelativeLayout cutLayout;
	private View layout;
	private SurfaceView surfaceView;
	private boolean isNeedCut;
	private boolean hasClickCamera = false;
	/**
	 * Static, so every instance shares it; it holds the last angle from getPreviewDegree and is
	 * reused to turn the captured image.
	 */
	private static int degree;
	/**
	 * True while the back camera is in use; it selects the rotation table in getPreviewDegree and
	 * whether a shot is mirrored.
	 */
	private boolean isBehind = true;
	private boolean isCanChange = false;

	/**
	 * Re-encodes as JPEG at falling quality until the data is at most 100 KB, then decodes it into
	 * a new bitmap; the input is recycled, so callers must use only the result. The test uses
	 * integer KB: 102,400 bytes gives 100 and stops the loop, while 103,424 bytes gives 101 and
	 * forces another pass.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;

		while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩		
			baos.reset();//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;//每次都减少10
		}
		if (image != null && !image.isRecycled()) {    
			image.recycle();   
			image=null;    
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	
	/**
	 * True means the back camera is current, so it opens the front one and false opens the back
	 * one; callers pass isBehind to flip. With fewer than two cameras nothing happens. Otherwise
	 * the open camera is released, and the first camera facing the wanted way is opened, bound to
	 * the holder, turned and started, and the method returns. Only the back camera gets
	 * continuous-video focus.
	 */
	public void changeCamera(boolean back){
		int cameraId = 0;  
		 Camera.CameraInfo info=new Camera.CameraInfo();
		 int numCameras = android.hardware.Camera.getNumberOfCameras();
		 if(numCameras>1){
			 if(camera!=null){//前后者切换的时候，一定要释放，不然会崩溃！
				 camera.release();
				 camera=null;
			 }
			 for (int i = 0; i < numCameras; i++) {  
		        Camera.getCameraInfo(i, info);  
		        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT&&back) {  
		            cameraId = i; 
		            isBehind =false;
		            camera = Camera.open(cameraId);  
					try {
						camera.setPreviewDisplay(holder);
						camera.setDisplayOrientation(getPreviewDegree(this));
						camera.startPreview();
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }  
		        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK&&!back) {  
		            cameraId = i; 
		            isBehind = true;
		            camera = Camera.open(cameraId);  
					try {
						camera.setPreviewDisplay(holder);
						camera.setDisplayOrientation(getPreviewDegree(this));
						Camera.Parameters parame = camera.getParameters();	
					    if (parame.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
					    	parame.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					    camera.setParameters(parame);
					    camera.startPreview();
					    return;
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }  
			}  
		 }
		
	}
	/**
	 * 判断是否有sdcard
	 * @return
	 */
	public  boolean checkSDCard() {
        return android.os.Environment.getExternalStorageState().equals(
        		android.os.Environment.MEDIA_MOUNTED);
    }
	public int findAnimByName(String name){
		return getResources().getIdentifier(name, "anim", getPackageName());
	}
	
	public int findArrayByName(String name){
		return getResources().getIdentifier(name, "array", getPackageName());
	}
	
    public int findColorByName(String name){
		return getResources().getIdentifier(name, "color", getPackageName());
	}
	
    public int findDrawableByName(String name){
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
    
    /**
     * 根据资源名字获取 id
     * @param name
     * @return   
     * int
     */
    public int findIDByName(String name){
    	return getResources().getIdentifier(name, "id", getPackageName());
    }
    
    public int findLayoutByName(String name){
		return getResources().getIdentifier(name, "layout", getPackageName());
	}
    
    public int findStringByName(String name){
		return getResources().getIdentifier(name, "string", getPackageName());
	}
    /**
     * Stores the angle in the static degree and also returns it, so isBehind must already match
     * the camera being set up. A back camera at ROTATION_90 gets 0, a front one 180, and
     * ROTATION_0 gives 90 to both.
     */
    public int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			if(isBehind){
				degree = 0;
				
			}else{
				degree = 180;
			}
		
			break;
		case Surface.ROTATION_180:
			
			if(isBehind){
				degree = 270;
				
			}else{
				degree = 90;
				
			}
			break;
		case Surface.ROTATION_270:
			if(isBehind){
				degree = 180;
				
			}else{
				degree = 0;
				
			}
			break;
		}
		return degree;
	}

    /**
     * Each click compares the view id against ids looked up by name, in the order cancel, confirm,
     * switch, take picture; other views do nothing.
     */
    @SuppressLint("NewApi")
	public void onClick(View v) {
		int buttonId = findIDByName("cancelbtn");
		if (v.getId() == buttonId) {// 取消
			// With a shot on screen, cancel returns to the live preview; without one it closes
			// with no result set.
			if(hasClickCamera){
				iv.setVisibility(View.GONE);
				cutLayout.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.GONE);
				cameraBtn.setVisibility(View.VISIBLE);				
				if(Build.VERSION.SDK_INT >= 11){
					if(!isBehind){
						// Clears the mirror that onPictureTaken put on front-camera shots.
						iv.setScaleX(1);
						iv.setRotation(-degree);
					}else{
						iv.setRotation(360-degree);	
					}
				}
				iv.setImageBitmap(null);
				surfaceView.setVisibility(View.VISIBLE);
				hasClickCamera = false;
				if(isCanChange){
					cameraSelfBtn.setVisibility(View.VISIBLE);
				}
				if (orgBitmap != null && !orgBitmap.isRecycled()) {    
					orgBitmap.recycle();   
					orgBitmap=null;    
				}
				// takePicture stops the preview, so it must be restarted to see a live image
				// again.
				camera.startPreview();
			}else{
				finish();
			}
			
		} else {
			buttonId = findIDByName("confirmbtn");
			if (v.getId() == buttonId) {// 确定
				// The crop comes from the window as drawn, so it includes any zoom or pan from the
				// touch listener. The 220 by 220 square is centred: on a 1080 by 1920 screen it
				// starts at x 430, y 850.
				if(isNeedCut){
					View v1 = getWindow().getDecorView(); // this is the top most layout (XML) which covers the entire screen
					v1.setDrawingCacheEnabled(true);
					v1.buildDrawingCache();
					Bitmap s1 = v1.getDrawingCache();
					int width = getResources().getDisplayMetrics().widthPixels;
					int height = getResources().getDisplayMetrics().heightPixels;
					
					Bitmap bmp = Bitmap.createBitmap(s1, width/2 - 110, height/2 - 110, 220, 220);
					// saveMyBitmap points filePath at the new PNG, so the intent returns the crop;
					// it also recycles bmp, so the check below skips it.
					saveMyBitmap(bmp);
					if (bmp != null && !bmp.isRecycled()) {    
						bmp.recycle();     
					}
					
					if (s1 != null && !s1.isRecycled()) {    
						s1.recycle();     
					}
				}
			
				Intent intent = new Intent();
				intent.putExtra("path", filePath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				buttonId = findIDByName("changebtn");
				if (v.getId() == buttonId) {// 前后置摄像头切换
					
					Animation animation = AnimationUtils.loadAnimation(this, findAnimByName("hz_overturn"));
					cameraSelfBtn.startAnimation(animation);
					if (orgBitmap != null && !orgBitmap.isRecycled()) {    
						orgBitmap.recycle();   
						orgBitmap=null;    
					}
					iv.setImageBitmap(null);
					changeCamera(isBehind);
				} else {
					buttonId = findIDByName("takepicture");
					if (v.getId() == buttonId) {// 拍照
						// camera is null before surfaceCreated and after surfaceDestroyed, and
						// then the button does nothing.
						if (camera != null) {
							hasClickCamera = true;
							camera.takePicture(null, null,	new MyPictureCallback());
						}
					}
				}
			}
		}
	}
    
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(findLayoutByName("hz_camera_activity"));
		isNeedCut = getIntent().getBooleanExtra("needCut", false);
		layout = findViewById(findIDByName("buttonLayout"));
		cancelBtn = (Button) findViewById(findIDByName("cancelbtn"));
		confirmBtn = (Button) findViewById(findIDByName("confirmbtn"));
		cameraBtn = (Button) findViewById(findIDByName("takepicture"));
		cameraSelfBtn = (Button) findViewById(findIDByName("changebtn"));
		cameraBtn.setOnClickListener(this);
		cameraSelfBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		cutLayout = (RelativeLayout) findViewById(findIDByName("camera_layout"));
		iv =  (ImageView) findViewById(findIDByName("scalePic"));
		MulitPointTouchListener touchListener = new MulitPointTouchListener(iv);
		iv.setOnTouchListener(touchListener);
		// Pinch zoom is enabled only for cropping, with CENTER_INSIDE keeping the whole shot
		// visible; otherwise the image is stretched to fill the view.
		if(isNeedCut){
			touchListener.setCanZoom(true);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}else{
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		surfaceView = (SurfaceView) findViewById(findIDByName("surfaceView"));
		holder = surfaceView.getHolder();
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setFixedSize(176, 144);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		// The switch button starts hidden and is shown only from API 9, where getNumberOfCameras
		// exists, with more than one camera.
		cameraSelfBtn.setVisibility(View.GONE);
		if(Build.VERSION.SDK_INT >= 9){
			if(android.hardware.Camera.getNumberOfCameras()>1){
				isCanChange = true;
				cameraSelfBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showToastMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class MyPictureCallback implements Camera.PictureCallback {

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The shot is written first and then decoded back from filePath; any exception shows
			// the storage message and closes the activity.
			try {
				bundle = new Bundle();
				// 首先保存图片
				bundle.putByteArray("bytes", data); // 将图片字节数据保存在bundle当中
				saveToSDCard(data); // 保存图片到sd卡中				
					
				// filePath is empty only when no cache directory gives a path.
				if(TextUtils.isEmpty(filePath)){
					showToastMsg("扩展存储设备未安装");
					finish();
    				return;
				}
				surfaceView.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				if(isNeedCut){
					cutLayout.setVisibility(View.VISIBLE);
				}
				orgBitmap =BitmapFactory.decodeFile(filePath);
				// A null decode leaves the confirm button hidden, so only cancel remains.
				if(orgBitmap!=null){
					// Below API 11 views lack setRotation and setScaleX, so rotateImageView turns
					// and rewrites the file itself; from 11 the view is turned by degree and front
					// shots are mirrored with a negative x scale.
					if (Build.VERSION.SDK_INT < 11) {
						iv.setImageBitmap(rotateImageView(degree, filePath));
					}else{
						iv.setImageBitmap(orgBitmap);
						if(!isBehind){
							iv.setScaleX(-1);
							iv.setRotation(degree);
						}else{
							iv.setRotation(degree);	
						}
					}
					confirmBtn.setVisibility(View.VISIBLE);
					cameraBtn.setVisibility(View.GONE);
					cameraSelfBtn.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				showToastMsg("扩展存储设备未安装");
				finish();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {    
			resizedBitmap.recycle();   
			resizedBitmap=null; 
			System.gc();
		}
		if (orgBitmap != null && !orgBitmap.isRecycled()) {    
			orgBitmap.recycle();   
			orgBitmap=null;    
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			// A repeat count of 0 means holding the camera key takes only one picture; none while a
			// shot is shown, as the preview is stopped until cancel.
			if (camera != null && event.getRepeatCount() == 0 && !hasClickCamera) {
				hasClickCamera = true;
				camera.takePicture(null, null, new MyPictureCallback());
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any touch down shows the button layout again, and returning true consumes every
			// touch that reaches here.
			layout.setVisibility(View.VISIBLE);
			break;
		}
		return true;
	}
	
	/**
	 * Manages the camera's lifetime: surfaceCreated opens camera 0 as the back camera and starts
	 * the preview, surfaceChanged applies JPEG settings, and surfaceDestroyed releases it.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			try {
				parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);// 设置图片格式
				parameters.setPreviewFrameRate(5);// 设置每秒显示5帧
				// The picture size is taken from the surface's width and height; if the camera
				// rejects these settings the exception is only logged.
				parameters.setPictureSize(width, height);// 设置图片大小
				parameters.setJpegQuality(70);// 设置照片质量
				camera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isBehind = true;
			try {
				camera = Camera.open(0);
				camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
				camera.setDisplayOrientation(getPreviewDegree(CameraActivity.this));
				Camera.Parameters parame = camera.getParameters();	
			    if (parame.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			    	parame.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			    camera.setParameters(parame);
			    camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release(); // 释放照相机
				camera = null;
			}
		}

	}

	/**
	 * 将图片存入手机SD卡,生成图片
	 */
	
	public void saveToSDCard(byte[] data) throws IOException {	
		// File names have one-second resolution, so two shots in the same second share a name.
		// The photo goes into an ihuizhi/cam subfolder of the app's cache directory (the external
		// one when mounted).
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg";
		filePath = MobileUtil.getCacheDirectory(this, true).getPath();
		if(!TextUtils.isEmpty(filePath)){
			File outFile = new File(filePath + File.separator + "ihuizhi/cam");// 用于存放拍摄的照片			
			filePath =  filePath + File.separator + "ihuizhi/cam"+ File.separator + fileName;
			// The folder must exist before the stream opens, or FileOutputStream throws
			// FileNotFoundException, which reaches the catch in onPictureTaken.
			if(!outFile.exists()) outFile.mkdirs();
			FileOutputStream fos = new FileOutputStream(filePath);

			if (fos != null) {
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}		
		}
	}
	
	
	/**
	 * Decodes the saved shot smaller, shrinks it with compressImage, turns it by degree and
	 * mirrors it for the front camera, then overwrites the file with PNG data. The first decode
	 * reads only the bounds. The sample size is the width over 600 for landscape or the height
	 * over 800 for portrait: 3264 by 2448 gives 5, 2448 by 3264 gives 4, and a square keeps 1.
	 */
	public Bitmap  rotateImageView( int degree,String filePath){
		Bitmap mm = null;
		Matrix matrix = new Matrix();
		if(!isBehind){
			matrix.postRotate(degree);
			matrix.postScale(-1f, 1f);
		}else{
			matrix.postRotate(degree);
		}
	
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int w = options.outWidth;
		int h = options.outHeight;
		float hh = 800f;
		float ww = 600f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (options.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (options.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		bm = compressImage(bm);
		mm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (out != null) {
			mm.compress(Bitmap.CompressFormat.PNG, 60, out);
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// createBitmap can return its source unchanged, so bm is recycled only when it is not the
		// returned bitmap.
		if (bm != null && bm != mm && !bm.isRecycled()) {    
			bm.recycle();   
			bm=null; 
		}
		return mm;
	}
	/**
	 * Writes a PNG named avatar plus a timestamp next to the shot (ihuizhi/cam in the cache
	 * directory), replacing any existing file. It updates filePath and, once the file is open, recycles
	 * the bitmap it is given.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		Date time = new Date();
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(time);
		String name = "avatar" + timestamp + ".png";
		 // The PNG goes in the same folder as the current filePath, so saveToSDCard must have set
		 // it first.
		 filePath =new File(filePath).getParent()+ File.separator+name;
		File f = new File(filePath);
		try {
			if(f.exists()){
				f.delete();
			}
			// A failed delete or create is only logged; opening the stream below then decides
			// whether the write goes ahead.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {    
			mBitmap.recycle();   
			mBitmap=null;    
		}
	}
}
