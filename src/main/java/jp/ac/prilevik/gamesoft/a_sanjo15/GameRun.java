/*
 * Surface view that runs the game loop on renderThread. resume starts the thread; run builds a
 * back buffer, waits for a valid surface, then on each tick updates gameSpeed times, draws into a
 * 640x960 buffer, scales it letterboxed onto the screen and sleeps to hold about 22 fps. Touches
 * are mapped back into 640x960 coordinates before the GestureDetector sees them, and gestures are
 * forwarded to SceneBase. The static fields shake, flash_col, flash_pow, drawHighMode and linkURL
 * let other classes request screen shake, a colour flash, a paint mode or opening a link.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * ゲーム管理クラス
 */

public class GameRun extends SurfaceView implements Runnable,GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	/**
	 * Horizontal screen offset; each update multiplies it by -0.8, so 10 becomes -8, then 6.4, and
	 * it dies away.
	 */
	public static float shake;
	static final char COL_WHITE=0,COL_BLACK=1,COL_RED=2;

	//変数
	static final long MAX_FPS=22;
	static final long ONE_SEC_TO_NANO=TimeUnit.SECONDS.toNanos(1);

	//画面サイズ
	static final int SCREEN_X=640,SCREEN_Y=960;
	/**
	 * Source rectangle covering the whole logical buffer.
	 */
	static Rect gBuffer=null;
	private Rect gBufferRect;
	private float bufferPos;

	//スレッド
	Thread renderThread=null;
	SurfaceHolder holder=null;
	/**
	 * Volatile because pause() clears it from the UI thread while renderThread reads it.
	 */
	volatile boolean running=false;
	private long startTime;
	/**
	 * Cleared when a frame overruns its time slot, so the next draw is skipped.
	 */
	private boolean drawFlag;
	private boolean surfaceFlag=false;

	//描画関連
	private Rect gDeviceRect=null;
	private Bitmap gBackBuffer=null;
	private Canvas gBufferCanvas=null;
	private BitmapDrawable drawable=null;
	public static boolean drawHighMode;
	/**
	 * flash_pow is the alpha (0 to 255) of a full-screen tint and drops by 10 per update;
	 * flash_col chooses a COL_ value.
	 */
	public static int flash_col,flash_pow;

	//画面タッチ関連
	GestureDetector gGestureDetector =null;
	/**
	 * Above 0 it is the line index in Data/Link/URL.txt to open; 0 means no request.
	 */
	static int linkURL;


    /**
     * コンストラクタ
     * */
	public GameRun(Context context){
		super(context);
		holder=getHolder();
		gGestureDetector = new GestureDetector(context, this);
		gBuffer=new Rect(0,0,SCREEN_X,SCREEN_Y);


		//フォーカスを要求
		setFocusable(true);
		FontObject.fontList=new ArrayList<FontObject>();
		//タイプ配列設定
		ObjectBase.initStaticField(context,SCREEN_X,SCREEN_Y);
		drawHighMode=true;
		SceneBase.initStaticField(context,SCREEN_X,SCREEN_Y);
		new SceneTitle();

		linkURL=0;
	}

	//スレッド起動
	public void run(){
		init();
		while (running) {
			if(!beginSurface()){
				//フレーム処理
				gameUpdate();
				gameDraw();
				waitFunc();
			}
		}
	}

	//スレッド終了
	public void pause(){
		// Pauses the BGM without releasing it, saves, then joins the render thread and retries on
		// interrupt, so it returns only once the loop has exited.
		SceneBase.Audio.stopBGM(false);
		SceneBase.dataManager.saveData();
		running=false;
		while(true){
			try{
				renderThread.join();
				return;
			}catch(InterruptedException e){
				//retry
			}
		}
	}

	public void resume(){
		// running is set before start, so the new thread's loop does not exit at once; each resume
		// creates a fresh thread.
		running=true;
		renderThread=new Thread(this);
		renderThread.start();
		SceneBase.resumeFlag=true;
		SceneBase.Audio.startBGM();
	}

	public void destroy(){}


    /**
     * 画面タッチ
     * @param _event 発動イベント
     * */
	public boolean onTouchEvent(MotionEvent _event){
		boolean flag=false;
		// Before the surface is ready, touches are ignored and reported as unhandled.
		if(surfaceFlag){
			flag=true;
			// On a 1080x1920 screen the buffer is 1080x1620 with top 150, so a touch at y = 960
			// maps to (960 - 150) * 960/1620 = 480.
			float gameX=(_event.getX()-gBufferRect.left)*(gBuffer.width()/((float)gBufferRect.right-gBufferRect.left));
			float gameY=(_event.getY()-gBufferRect.top)*(gBuffer.height()/((float)gBufferRect.bottom-gBufferRect.top));
			_event.setLocation(gameX, gameY);
			gGestureDetector.onTouchEvent(_event);
		}
		return flag;
	}

	public boolean onDown(MotionEvent _event){
		SceneBase.listGetOnDown(_event);
		return false;
	}
	public boolean onSingleTapConfirmed(MotionEvent _event) {
		return false;
	}
	public boolean onScroll(MotionEvent downEv, MotionEvent scrollEv, float distX, float distY) {
		SceneBase.listGetScroll(downEv,scrollEv,distX,distY);
		return false;
	}
	public boolean onFling(MotionEvent downEv, MotionEvent flingEv, float _flingX, float _flingY) {
		SceneBase.listGetFling(downEv,flingEv,_flingX,_flingY);
		return false;
	}
	public void onLongPress(MotionEvent arg0) {}
	public void onShowPress(MotionEvent arg0) {}
	public boolean onSingleTapUp(MotionEvent _event) {
		SceneBase.listGetSingleTap(_event);
		return false;
	}
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

    /**
     * フレーム数調整
     * */
	private void waitFunc(){
		//待ち時間計算
		long oneCycle=ONE_SEC_TO_NANO/MAX_FPS;
		long elapsedTime=System.nanoTime()-startTime;
		long sleepTime=oneCycle-elapsedTime;

		// An overrun skips the next draw; TimeUnit.sleep returns at once when the time is zero or
		// less.
		if(sleepTime<0){
			drawFlag=false;
		}

		try{
			TimeUnit.NANOSECONDS.sleep(sleepTime);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		// The timer restarts after sleeping, so the next frame's measure covers its update and
		// draw.
		startTime=System.nanoTime();
	}

    /**
     * 初期化
     * */
	private void init(){
		// Everything renders at logical resolution; scaling happens only when the frame is posted.
		gBackBuffer=Bitmap.createBitmap(SCREEN_X, SCREEN_Y, Bitmap.Config.ARGB_8888);
		gBufferCanvas=new Canvas(gBackBuffer);
		drawable=new BitmapDrawable(getResources(),gBackBuffer);
		flash_pow=0;
		flash_col=0;
	}

	//バックバッファの準備
	private boolean beginSurface(){
		//サーフェイスを初期化中？
		boolean surfaceLoading=false;
		//バッファが用意されているか
		if(!surfaceFlag){
			surfaceLoading=true;
			// Keeps reporting "loading" until the surface is valid; surfaceFlag is never cleared,
			// so the frame size is measured once.
			if(holder.getSurface().isValid()){
				surfaceFlag=true;
				gDeviceRect=holder.getSurfaceFrame();
				surfaceLoading=false;
				setBufferSize(); //拡大縮小率を計測
			}
		}
		return surfaceLoading;
	}

	/**
	 * 再構築
	 * */
	void setBufferSize(){
		gBufferRect=new Rect();
		//拡大縮小率計測
		double rateW=(double)gDeviceRect.right/SCREEN_X;
		double rateH=(double)gDeviceRect.bottom/SCREEN_Y;
		int tRight=gDeviceRect.right;
		int tBottom=gDeviceRect.bottom;

		//小さい方の値を基準にする
		double rate=Math.min(rateW,rateH);
		//基準点までの距離(doubleからintに型変換)
		gBufferRect.right=(int)(SCREEN_X*rate);
		gBufferRect.bottom=(int)(SCREEN_Y*rate);
		if(rateW<rateH){
			// Spare height is split evenly above and below: (1920 - 1620) / 2 = 150.
			int tCenter=Math.abs((tBottom-gBufferRect.bottom)/2);
			gBufferRect.offsetTo(0,tCenter);
		}else{
			int tCenter=Math.abs((tRight-gBufferRect.right)/2);
			gBufferRect.offsetTo(tCenter,0);
		}
		// Remembers the resting left edge so the shake offset is always applied from it.
		bufferPos=gBufferRect.left;
	}

    /**
     * 更新
     * */
	private void gameUpdate(){
		// gameSpeed runs several logic steps per drawn frame.
		for(int i=0;i<SceneBase.gameSpeed;i++){
			SceneBase.listUpdate();
			ObjectBase.listUpdate();
			FontObject.listUpdateFont();
			if(flash_pow>0){
				flash_pow-=10;
				if(flash_pow<0){flash_pow=0;}
			}
			gBufferRect.offsetTo((int)(bufferPos+shake),gBufferRect.top);
			shake*=-0.8;
		}
        if(linkURL>0){
            String[] URL=ObjectBase.asloader.loadSentence("Data/Link/URL.txt");
            Uri link = Uri.parse(URL[linkURL]);
            // Cleared before the intent is started, so the link opens only once.
            linkURL=0;
                getContext().startActivity(new Intent( "android.intent.action.VIEW", link));
        }
	}

    /**
     * 描画
     * */
	private void gameDraw(){

		// Scenes are drawn first, then UI objects, then the flash overlay on top.
		if(drawFlag){
			SceneBase.listDraw(gBufferCanvas);
			ObjectBase.listDrawUI(gBufferCanvas);
			if(flash_pow>0){
				switch(flash_col){
				case COL_WHITE:
					gBufferCanvas.drawARGB(flash_pow,255,255,255);
					break;
				case COL_BLACK:
					gBufferCanvas.drawARGB(flash_pow,0,0,0);
					break;
				case COL_RED:
					gBufferCanvas.drawARGB(flash_pow,255,0,0);
					break;
				}
			}
			//ロックしてキャンバス取得
			Canvas canvas=holder.lockCanvas();
			// High mode scales through a BitmapDrawable set to the letterbox bounds; otherwise the
			// bitmap is drawn with the gBuffer-to-gBufferRect mapping.
			if(drawHighMode){
				drawable.setBounds(gBufferRect);
				drawable.draw(canvas);
			}else{
				canvas.drawBitmap(gBackBuffer,gBuffer,gBufferRect,null);
			}
			//ロック解除とポスト
			holder.unlockCanvasAndPost(canvas);
		}
		drawFlag=true;
	}
}
