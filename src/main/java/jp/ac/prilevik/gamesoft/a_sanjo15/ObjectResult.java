package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;

/**
 * 成果カード。The flash turns slowly behind the card (mWindow); mFlag 50 closes and removes
 * both.
 */
public class ObjectResult extends ObjectRotate {

	ObjectButton mWindow;// カード

	ObjectResult(Bitmap _card, Bitmap _flash) {
		super(_flash, 1.0, 0, SCREEN_X / 2, SCREEN_Y / 2 - 60, 0.5, 0.5);
		mAuto = 1;
		mWindow = new ObjectButton(_card, 1.0, SCREEN_X / 2, SCREEN_Y / 2 - 60);
		mWindow.sizeUp(1);
	}

	public void update() {
		super.update();
		if (mFlag == 50 && !dead) {
			mWindow.mFlag = 50;
			mWindow.dead = true;
			dead = true;
		}
	}
}
