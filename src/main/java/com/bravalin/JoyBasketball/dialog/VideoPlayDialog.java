/*
 * Window that plays one video chosen by an intent. The static launchers build a file path or an
 * android.resource URI and start this activity with "videopath" and "videotype" extras. onCreate
 * reads those extras, sizes the window by category, forces full brightness and hands the URI to a
 * VideoView with a MediaController. Tapping the views above or below the video finishes with a
 * fade. onPause and onResume keep the playback position, and onDestroy gives brightness back to
 * the system.
 */
package com.bravalin.JoyBasketball.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.app.JoyBApp;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.constant.VideoCategory;
import com.bravalin.JoyBasketball.util.PathUtils;

public class VideoPlayDialog extends BaseActivity implements View.OnClickListener {
	/**
	 * The extra keys written here must match the ones read in onCreate and initVideo.
	 */
	private static void startPlayer(Context context, String videoPath,
			VideoCategory videoType) {
		Intent intent = new Intent(context, VideoPlayDialog.class);
		Bundle bundle = new Bundle();
		bundle.putString("videopath", videoPath);
		bundle.putSerializable("videotype", videoType);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public static void launchFromResource(Context context, int resId, VideoCategory videoType){
		startPlayer(context, buildResourceUri(resId), videoType);
	}
	public static void launchFromPath(Context context, String path, VideoCategory videoType){
		startPlayer(context, PathUtils.toPath(path), videoType);
	}
	private static String buildResourceUri(int resId){
		   return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
	                JoyBApp.getInstance().getPackageName() + "/" + resId; 
	}
	/**
	 * Playback offset in milliseconds, saved by onPause and sought back to in onResume.
	 */
	private int position;
	private Uri videoUri;
	private MediaController mediaController;
	private RelativeLayout layoutDialog;
	VideoView videoView;

	private VideoCategory videoType;
	
	private void setWindowBrightness(float value){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
		
	}
	/**
	 * Needs videoView bound first, and the "videopath" extra must be non-null because Uri.parse
	 * rejects null.
	 */
	private void initVideo(){
		videoUri = Uri.parse(getIntent().getStringExtra("videopath"));
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(videoUri);
		videoView.setOnPreparedListener(new PreparedListener(this));
	}
	/**
	 * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so teaching videos fill the width with wrapped
	 * height and recordings fill the screen on black. Any other category keeps the theme's window
	 * size, and layoutDialog must already be bound.
	 */
	private void applyLayoutForType(){
		switch (videoType){
		case TEACHING:
			getWindow().setLayout(-1, -2);
			break;
			
		case RECORDING:
			getWindow().setLayout(-1, -1);
			layoutDialog.setBackgroundColor(Color.BLACK);
			break;
		}
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setStatusBarTint(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video_dialog);
		// Read before applyLayoutForType switches on it; a missing extra gives null, and switching
		// on a null enum throws NullPointerException.
		videoType = (VideoCategory) getIntent().getSerializableExtra("videotype");
		
		layoutDialog = (RelativeLayout) findViewById(R.id.layout_dialog_video);
		
		videoView = (VideoView) findViewById(R.id.videoView1);
		
		findViewById(R.id.videoTopView).setOnClickListener(this);
		findViewById(R.id.videoBottomView).setOnClickListener(this);
		videoView.setKeepScreenOn(true);

		// 1 is full brightness; it applies only to this window, until onDestroy resets it.
		setWindowBrightness(1);
		
		applyLayoutForType();
		
		initVideo();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// -1 hands brightness back to the system setting
		setWindowBrightness(-1);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Saved before pausing so onResume can seek back to it when the activity returns.
		position = videoView.getCurrentPosition();
		videoView.pause();
	}
	@Override
	protected void onResume(){
		super.onResume();		
		videoView.seekTo(position);
		videoView.resume();				
	}
	@Override
	protected void onStop(){
		super.onStop();
		videoView.stopPlayback();
	}
}
