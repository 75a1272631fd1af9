package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * チュートリアルの指。Graphic/System/Pointing.png points down; _rot 180 turns it up.
 */
public class ObjectPointing extends ObjectBase {

	private float mRot;// 向き
	private float startY, tapY;// 往復する範囲
	private int dir;// 押す向き 1:下 -1:上

	ObjectPointing(float _x, float _y, int _rot) {
		this(asloader.loadImage("Graphic/System/Pointing.png"), _x, _y, _rot);
	}

	private ObjectPointing(Bitmap _img, float _x, float _y, int _rot) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0);
		mPosX = _x;
		mPosY = _y;
		mRot = _rot;
		startY = tapY = _y;
		adFlag = true;
		fitDst();
	}

	/**
	 * Moves the finger back and forth between its start and _y: _dir 0 taps downward, 1 upward.
	 */
	void pointTap(float _y, int _dir) {
		tapY = _y;
		dir = _dir == 0 ? 1 : -1;
		mVecY = 6 * dir;
	}

	public void update() {
		if (mFlag != 50 && tapY != startY) {
			if (mVecY * dir > 0 && (mPosY - tapY) * dir >= 0) {
				mPosY = tapY;
				mVecY = -2 * dir;
			} else if (mVecY * dir < 0 && (mPosY - startY) * dir <= 0) {
				mPosY = startY;
				mVecY = 6 * dir;
			}
		}
		super.update();
	}

	public void draw(Canvas _canvas) {
		_canvas.save();
		_canvas.rotate(mRot, mPosX, mPosY);
		super.draw(_canvas);
		_canvas.restore();
	}
}
