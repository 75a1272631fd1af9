/*
 * Furnace-fire sprite placed near the right edge, flickering once faded in.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;

/**
 * 炉の炎。Flickers once it has faded in.
 */
public class ObjectFire extends ObjectBase {

	ObjectFire(Bitmap _img) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0);
		mPosX = SCREEN_X - 150;
		mPosY = SCREEN_Y / 2 + 60;
		fitDst();
	}

	public void update() {
		super.update();
		if (mFlag == 0) {
			// After the fade-in sets mFlag 0, alpha becomes a random 18 to 25 on each update.
			mFrame = 18 + (int) (Math.random() * 8);
		}
	}
}
