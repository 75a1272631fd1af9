package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 回転して描画するオブジェクト。mDst is relative to the pivot at mPos and is not moved.
 * mFlag 9 flies off (gravity, mFrame counts down), 10 fades in (starting off the right edge it
 * also moves in until its right side meets the edge) then 0, 11 pops in, 12 sways, 13 holds.
 */
public class ObjectRotate extends ObjectBase {

	float mRot;// 角度 (度)
	float mAuto;// 毎回の回転量
	int handleH;// 柄の高さ
	private float inX;// 登場位置

	/**
	 * _px/_py: the pivot as a fraction of the scaled width/height.
	 */
	ObjectRotate(Bitmap _img, double _scale, float _rot, float _x, float _y, double _px, double _py) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);
		mRot = _rot;
		mPosX = _x;
		mPosY = _y;
		inX = _x > SCREEN_X ? SCREEN_X - mSize : _x;
		mDst.offsetTo(-(int) (_px * mSize * 2), -(int) (_py * mScale * 2));
	}

	public void update() {
		mRot += mAuto;
		switch (mFlag) {
		case 9:
			mVecY += 1;
			if (--mFrame <= 0) {
				mFlag = 99;
			}
			movePos();
			break;
		case 10:
			mPosX += (inX - mPosX) / 4;
			mFrame = Math.min(25, mFrame + 5);
			if (mFrame == 25 && Math.abs(inX - mPosX) < 1) {
				mPosX = inX;
				mFlag = 0;
			}
			break;
		case 11:
			mFrame += 5;
			if (mFrame >= 25) {
				mFrame = 25;
				mSub = 0;
				mFlag = 12;
			}
			break;
		case 12:
			mRot = (float) Math.sin(mSub * 0.8) * 12;
			if (++mSub >= 12) {
				mRot = 0;
				mFlag = 13;
			}
			break;
		default:
			super.update();
		}
	}

	void fitDst() {
	}

	public void draw(Canvas _canvas) {
		if (mFrame > 0) {
			_canvas.save();
			_canvas.translate(mPosX, mPosY);
			_canvas.rotate(mRot);
			anti.setAlpha(getAlpha());
			_canvas.drawBitmap(mImg, mSrc, mDst, anti);
			anti.setAlpha(0xFF);
			_canvas.restore();
		}
	}
}
