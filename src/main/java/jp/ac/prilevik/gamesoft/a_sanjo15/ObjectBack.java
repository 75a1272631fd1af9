package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;

/**
 * 背景。The bitmap is stretched to _w x _h, centred on the screen (mPosY may be moved), and
 * shown at once.
 */
public class ObjectBack extends ObjectBase {

	ObjectBack(int _w, int _h, Bitmap _img) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0);
		mDst.set(0, 0, _w, _h);
		mPosX = SCREEN_X / 2;
		mPosY = SCREEN_Y / 2;
		mFrame = 25;
		mFlag = 0;
		fitDst();
	}
}
