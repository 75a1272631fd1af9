package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * ダンジョンの背景レイヤー。Tiled sideways and scrolled by mVecX. Layer 0 (the view) is stretched
 * over y 100..660 between header and footer, the others stand on the footer (y 660). Ground code
 * 99 draws nothing. mFlag 7 dims it, 10 shows it.
 */
public class ObjectDungeonBack extends ObjectBase {

	ObjectDungeonBack(Bitmap _img, int _layer, int _ground) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0);
		mNum = _ground;
		mSub = _layer;
	}

	public void update() {
		super.update();
		// 繰り返し表示のため巻き戻す
		if (mPosX <= -width) {
			mPosX += width;
		}
	}

	public void draw(Canvas _canvas) {
		if (mFrame > 0 && mNum != 99) {
			int bottom = SCREEN_Y - 300;
			anti.setAlpha(getAlpha());
			for (float x = mPosX; x < SCREEN_X; x += width) {
				_canvas.drawBitmap(mImg, null, new RectF(x, mSub == 0 ? 100 : bottom - height, x + width, bottom), anti);
			}
			anti.setAlpha(0xFF);
		}
	}
}
