package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 依頼の審査。request (the quest card) slides in from the left to (320,380) and weapon from the
 * right to (320,600); mFlag turns 0 once both have arrived. mFlag 50 fades and removes both.
 */
public class ObjectJudge extends ObjectBase {

	ObjectButton request, weapon;
	private ObjectButton[] parts;

	ObjectJudge(Bitmap _quest, Bitmap _weapon) {
		super(1, 1, 1, null, 1.0);
		request = new ObjectButton(_quest, 1.0, -SCREEN_X / 2, SCREEN_Y / 2 - 100);
		request.slide(25, SCREEN_X / 2, request.mPosY);
		weapon = new ObjectButton(_weapon, 1.0, SCREEN_X * 1.5f, SCREEN_Y / 2 + 120);
		weapon.slide(25, SCREEN_X / 2, weapon.mPosY);
		parts = new ObjectButton[]{request, weapon};
		mFlag = ObjectButton.SLIDE;
	}

	public void update() {
		if (mFlag == ObjectButton.SLIDE && parts[0].mFlag == 0 && parts[1].mFlag == 0) {
			mFlag = 0;
		} else if (mFlag == 50) {
			for (int i = 0; i < parts.length; i++) {
				parts[i].mFlag = 50;
				parts[i].dead = true;
			}
			mFlag = 99;
		}
	}

	public void draw(Canvas _canvas) {
	}
}
