package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;

/**
 * 人物の立ち絵。The bitmap holds _page frames side by side, shown in turn.
 */
public class ObjectChara extends ObjectBase {

	ObjectChara(Bitmap _img, int _x, int _y, int _page) {
		super(_img.getWidth() / _page, _img.getHeight(), _page, _img, 1.0);
		mPosX = _x;
		mPosY = _y;
		fitDst();
	}

	public void update() {
		super.update();
		mSrc.offsetTo(width * (listCount / 8 % aniPage), 0);
	}

	public type getType() {
		return type.CHARA;
	}
}
