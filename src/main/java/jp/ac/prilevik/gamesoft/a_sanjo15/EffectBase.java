/*
 * Short-lived animated sprite that counts mFrame down on each update and sets mFlag to 99 when the
 * count runs out. Effects whose mFlag is 4 or one of the SceneDungeon magic kinds set
 * SceneDungeon.ATKflag on a fixed frame, which times the attack. Fire and bolt effects also spawn
 * trail particles through SceneBase.ef. The draw step picks the animation cell from the frames
 * that remain.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

//エフェクトクラス
public class EffectBase extends ObjectBase {

	//フラグリスト

	static final char SWEAT=5;

	EffectBase(int _width,int _height,int _page,Bitmap _img,float _x,float _y,double _scale,int _speed){
		super(_width,_height,_page,_img,_scale);

		// A higher _speed shortens the animation. With _speed 2, aniFrame halves and mSub becomes
		// 2, an integer division.
		aniFrame/=_speed;
		mSub=4/_speed;

		mPosX=_x;
		mPosY=_y;
		adFlag=true;
	}

	//イニシャライズ
	public void init(){};


	//アップデート
	public void update(){
		// The test uses the value from before the decrement, so the effect ends on the update that
		// sees 0. Flag 99 matches no case, so only movePos runs afterwards.
		if(mFrame--<=0){
			mFlag=99;
		}
		switch(mFlag){
		case 4:
			if(mFrame==6){SceneDungeon.ATKflag=true;}
			// Case 4 raises the attack flag when 6 frames remain and slows horizontal motion by 4%
			// per frame.
			mVecX*=0.96;
			break;
		case SWEAT:
			// Adds 0.5 per frame of downward acceleration.
			mVecY+=0.5;
			break;
		case SceneDungeon.MAGIC_FIRE:
			if(mFrame>5){
				// While more than 5 frames remain, the fire bobs on a sine wave and grows 2 px on
				// each side per frame.
				mVecY=(float)Math.sin(mFrame/4f)*4;
				mDst.left-=2;
				mDst.right+=2;
				mDst.top-=2;
				mDst.bottom+=2;
				mSize+=1;
				mScale+=1;
			}else if(mFrame==5){
				// Sets a horizontal speed that covers the gap to SCREEN_X/3 in 5 steps, for
				// example from 413 toward 213 at -40 per frame.
				mVecX=(SCREEN_X/3-mPosX)/5;
			}else if(mFrame<5){
				// Recomputed every frame from the remaining gap to y = 550, and the hit fires on
				// frame 0.
				mVecY=(550f-mPosY)/5;
				if(mFrame==0){SceneDungeon.ATKflag=true;}
			}
			SceneBase.ef.select(mPosX,mPosY,Math.random()*3+0.5,Math.random()+4.2,(char)0);
			break;
		case SceneDungeon.MAGIC_BOLT:
			mVecX-=1.8f;
			// The bolt speeds up leftward by 1.8 per frame and bends toward y = 450 by a fiftieth
			// of the gap.
			mVecY+=(450f-mPosY)/50;
			// Current heading angle, used to orient the trail particles.
			double rad=Math.atan2(mVecY,mVecX);
			SceneBase.ef.select(mPosX,mPosY,Math.random()*1+0.5,Math.random()-rad,(char)1);
			// Past the left third of the screen the bolt ends, triggers the hit, and is moved off
			// the right edge.
			if(mPosX<SCREEN_X/3){
				mFlag=99;
				SceneDungeon.ATKflag=true;
				mPosX=SCREEN_X+100;
			}
			break;
		case SceneDungeon.MAGIC_JUDGE:
			if(mFrame==3){SceneDungeon.ATKflag=true;}
			break;
		case SceneDungeon.MAGIC_RAY:
			if(mFrame==6){SceneDungeon.ATKflag=true;}
			break;
		}

		movePos();
	}

	//ドロー
	public void draw(Canvas canvas){
		if(mPosX>-mSize || mPosX<mSize+SCREEN_X || mPosY>-mSize || mPosY<mSize+SCREEN_Y ){
			//画像・ソース設定
			//アニメーション設定

			if(aniPage==1){
				setDraw(0,0);
			}else{
				// Example: with aniPage 4, aniFrame 8, mSub 2 and mFrame 7, the cell is 4 - 7%8/2
				// = 1.
				setDraw(aniPage-mFrame%aniFrame/mSub,mNum);
			}

			// High mode draws with the add paint; otherwise the bitmap is drawn with no paint.
			if(GameRun.drawHighMode){
				canvas.drawBitmap(mImg, mSrc, mDst,add);
			}else{
				canvas.drawBitmap(mImg, mSrc, mDst,null);
			}

		}

	}

	//タイプ取得
	public type getType(){
		return type.EFFECT;
	}

}
