package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 落ちているアイテム・コイン。mFlag 1 falls to the ground, 0 lies there (moving left by mSub
 * and removed once off screen), 11 flies to the setVec target and sets aniPage 10 (hidden) on
 * arrival. mNum is the item code (coins: minus their value).
 */
public class ObjectItem extends ObjectBase {

	Rect mPickUp;// タッチ範囲
	private float groundY;// 着地点
	private float goalX, goalY;// 飛んでいく先

	ObjectItem(Bitmap _img, double _scale, float _x, float _y, int _ground, int _code) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);
		mPosX = _x;
		mPosY = _y;
		groundY = _ground;
		mNum = _code;
		// 飛び出す
		mVecX = (float) (Math.random() * 8 - 4);
		mVecY = (float) (-8 - Math.random() * 6);
		mFrame = 25;
		mFlag = 1;
		mPickUp = new Rect();
		fitDst();
	}

	// 探索中に見つけた物は上から落ち、地面と一緒に流れる
	void findItem() {
		mVecX = 0;
		mVecY = 0;
		mSub = 10;
	}

	void setVec(float _x, float _y) {
		goalX = _x;
		goalY = _y;
		mFlag = 11;
	}

	public void update() {
		switch (mFlag) {
		case 1:
			mVecY += 1;
			if (mVecY > 0 && mPosY + mVecY >= groundY) {
				mPosY = groundY;
				mVecX = mVecY = 0;
				mFlag = 0;
			}
			break;
		case 11:
			mVecX = (goalX - mPosX) / 4;
			mVecY = (goalY - mPosY) / 4;
			if (Math.abs(goalX - mPosX) < 16 && Math.abs(goalY - mPosY) < 16) {
				mVecX = mVecY = 0;
				mFrame = 0;
				aniPage = 10;
			}
			break;
		case 99:
			// 取得済みは二度数えない
			aniPage = 0;
			break;
		}
		if (mFlag != 11) {
			mPosX -= mSub;
			if (mFlag == 0 && mPosX < -mSize) {
				mFlag = 99;
			}
		}
		movePos();
		mPickUp.set(mDst);
		mPickUp.inset(-24, -24);
	}

	public type getType() {
		return type.ITEM;
	}
}
