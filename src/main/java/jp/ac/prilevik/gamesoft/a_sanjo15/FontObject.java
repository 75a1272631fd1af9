/*
 * Floating text kept in a shared static list: each new object adds itself, listUpdateFont moves
 * and ages every entry and drops expired ones, and listDrawFont draws what remains.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * 浮かぶ文字 (ダメージの数字)。It hops up, falls back to its start and fades out, then leaves
 * fontList. ObjectBase.listDrawUI draws the list above every object.
 */
public class FontObject {

	static List<FontObject> fontList;

	private float mPosX, mPosY, baseY, mVecY;
	private int mFrame;// 残り時間、25以下で薄くなる
	private int mColor;
	private String mStr;
	private Paint paint;

	FontObject(float _x, float _y, float _size, String _str, int _color) {
		mPosX = _x;
		mPosY = baseY = _y;
		// The upward start speed is a quarter of the text size: size 24 starts at -6 and gains 1
		// per update, so it peaks 15 px up and is back on baseY after 11 updates.
		mVecY = -_size / 4;
		mFrame = 40;
		mColor = _color;
		mStr = _str;
		paint = new Paint(SceneBase.fontPaint);
		paint.setTextSize(_size);
		paint.setStrokeWidth(4);
		fontList.add(this);
	}

	static void listUpdateFont() {
		for (int i = 0; i < fontList.size(); ) {
			FontObject font = fontList.get(i);
			font.mVecY += 1;
			font.mPosY += font.mVecY;
			if (font.mPosY > font.baseY) {
				font.mPosY = font.baseY;
				font.mVecY = 0;
			}
			// The index advances only when nothing was removed, so the entry shifted into slot i
			// is not skipped.
			if (--font.mFrame <= 0) {
				fontList.remove(i);
			} else {
				i++;
			}
		}
	}

	static void listDrawFont(Canvas _canvas) {
		for (int i = 0; i < fontList.size(); i++) {
			fontList.get(i).draw(_canvas);
		}
	}

	void draw(Canvas _canvas) {
		int alpha = Math.min(25, mFrame) * 255 / 25;
		// 縁取りしてから塗る
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		// setColor also resets alpha, so alpha is set again after each colour change.
		paint.setAlpha(alpha);
		_canvas.drawText(mStr, mPosX, mPosY, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mColor);
		paint.setAlpha(alpha);
		_canvas.drawText(mStr, mPosX, mPosY, paint);
	}
}
