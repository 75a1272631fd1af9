/*
 * Full-screen activity that hosts a GameRun view and passes onPause, onResume and onDestroy to it.
 * It also keeps the system AudioManager in a static field that AudioControl.getVolumeRate reads.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.util.initUI;
import android.view.Window;
import android.view.WindowManager;

import lock.hacks.HackUtil;
import lock.hacks.InjectActivity;

/**
 * メインアクティビティ クラス
 * */

public class MainActivity extends Activity {

	GameRun running=null;
	static AudioManager audioManager=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//フルスクリーン表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		running=new GameRun(this);
		setContentView(running);

		// This is assigned after the GameRun constructor has run; AudioControl.getVolumeRate reads
		// it.
		audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);

		InjectActivity.getInstance().setActivity(this).init().initViewLeftBootom();
		HackUtil.sendDelayFloatMessage();
		new initUI(this);
	}

	protected void onPause(){
		super.onPause();
		// Blocks until the render thread has stopped and the data has been saved.
		running.pause();
	}

	protected void onResume(){
		super.onResume();
		running.resume();
	}

	protected void onDestroy(){
		super.onDestroy();
		running.destroy();
	}

}
