package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * ボタン・画像表示。mFlag 20 is a slide started by slide(); it becomes 0 on arrival.
 */
public class ObjectButton extends ObjectBase {

	static final char SLIDE = 20;

	private float slideX, slideY;// 移動先
	private int slideAlpha;// 移動後の透明度 -1で変更なし
	private int pop;// sizeUpの残り

	/**
	 * The whole bitmap as one frame, centred on (_x,_y) from the first update; fades in (mFlag
	 * 10).
	 */
	ObjectButton(Bitmap _img, double _scale, float _x, float _y) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);
		mPosX = _x;
		mPosY = _y;
	}

	/**
	 * Moves to (_x,_y) while mFrame goes to _alpha (-1 keeps it). mFlag is 20 until both are
	 * reached, then 0.
	 */
	void slide(int _alpha, float _x, float _y) {
		slideAlpha = _alpha;
		slideX = _x;
		slideY = _y;
		mFlag = SLIDE;
	}

	// 押した時の拡大
	void sizeUp(int _num) {
		pop = 6 * _num;
	}

	public void update() {
		if (mFlag == SLIDE) {
			mPosX += (slideX - mPosX) / 4;
			mPosY += (slideY - mPosY) / 4;
			boolean arrive = Math.abs(slideX - mPosX) < 1 && Math.abs(slideY - mPosY) < 1;
			if (slideAlpha >= 0 && mFrame != slideAlpha) {
				mFrame += Math.max(-5, Math.min(5, slideAlpha - mFrame));
				arrive = false;
			}
			if (arrive) {
				mPosX = slideX;
				mPosY = slideY;
				mFlag = 0;
			}
		}
		if (pop > 0) {
			pop--;
		}
		super.update();
	}

	public void draw(Canvas _canvas) {
		if (pop > 0 && mFrame > 0) {
			fitDst();
			Rect dst = new Rect(mDst);
			dst.inset(-dst.width() * pop / 60, -dst.height() * pop / 60);
			anti.setAlpha(getAlpha());
			_canvas.drawBitmap(mImg, mSrc, dst, anti);
			anti.setAlpha(0xFF);
		} else {
			super.draw(_canvas);
		}
	}
}
