/*
 * Shows a full-screen landscape splash of each image in the sdk_splash assets folder, then hands
 * control to a subclass. onCreate lists the folder and shows the first image in an overlay window
 * added through the WindowManager. A main-thread Handler then swaps to the next image every 2
 * seconds, driven by the shared count field. When the count reaches zero, the overlay is removed
 * and the abstract onSplashStop hook runs. Subclasses also supply the colour behind the image.
 */
package com.nortaza.D37;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity{
	/**
	 * Number of splash images still to show. It is set to the asset count in onCreate and
	 * decremented by each Handler tick, so it also locates the next image to load.
	 */
	private int count = 0;//图片的数量
    String assetDir = "sdk_splash";
    /**
     * Starts as an empty array, so a failed asset listing leaves length zero and the splash ends
     * at once.
     */
    private String[] assetPaths = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Forces landscape unless landscape is already the requested orientation.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(getBackgroundColor());
        final ImageView iv = new ImageView(this);
        iv.setScaleType(ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addView(iv,params);
        try {
            assetPaths = getAssets().list(assetDir);
        }catch (Exception e) {
            Log.e("lylx", "load assets splash error:" + e);
        }
        Log.d("lylx", "assetsPaths size " + assetPaths.length);
        // Leaves count equal to the number of listed assets.
        for(int i = 0 ;i < assetPaths.length;i++){
            ++count;
        }

        Log.d("lylx", "count " + count);
        if(assetPaths.length > 0){
           try{
           	   // The first image is shown immediately; the Handler loads the later ones, starting
           	   // at index 1.
           	   InputStream is = getAssets().open(assetDir+"/"+assetPaths[0]);
               Bitmap bmp = BitmapFactory.decodeStream(is);
               iv.setImageBitmap(bmp);
               is.close();
           }catch(IOException e){
             e.printStackTrace();
          }
        }else{
        	Log.e("lylx", "assets/sdk_splash\u6ca1\u6709\u627e\u5230\u95ea\u5c4f\u6587\u4ef6 ");
        }
        final WindowManager wm = getWindowManager();
        // The layout is added as its own window rather than as the content view, so it has to be
        // removed through this same WindowManager before onSplashStop runs.
        wm.addView(rl, createWMParames());
        // 每 2 秒切换到下一张闪屏图，全部播放完后结束闪屏
        Handler handler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                --count;
                if(count > 0){
                    try {
                        // The index is the array length minus the remaining count. With 3 images,
                        // the ticks leave count at 2 and then 1, loading indexes 1 and 2. The
                        // third tick reaches 0 and ends the splash, so each image stays about 2
                        // seconds.
                        InputStream in = getAssets().open(assetDir+"/"+assetPaths[assetPaths.length-count]);
                        Bitmap bit =BitmapFactory.decodeStream(in);
                        iv.setImageBitmap(bit);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The message code is never read back; only the count field decides what the
                    // next tick does.
                    sendEmptyMessageDelayed(count, 2000);
                }else{
                    Log.w("lylx", "\u95ea\u5c4f\u64ad\u653e\u5b8c\u6bd5");
                    wm.removeView(rl);
                    onSplashStop();
                }
            }
        };
        // With no images, the overlay is removed and the subclass takes over with no delay.
        if(count>0){
            handler.sendEmptyMessageDelayed(count, 2000);
        }else{
            wm.removeView(rl);
            onSplashStop();
        }                
	}
	
	/**
	 * Builds the overlay window parameters: full screen, anchored top-left, transparent pixel
	 * format and not focusable, so the splash window does not take key focus.
	 */
	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wmParams.x = 0;
		return wmParams;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Colour painted behind the image, visible wherever the bitmap does not cover the screen or
	 * fails to decode.
	 */
	public abstract int getBackgroundColor();

    /**
     * Called after the last image has had its 2 seconds, or at once if there are none, and always
     * after the overlay window has been removed.
     */
    public abstract void onSplashStop();	
}
