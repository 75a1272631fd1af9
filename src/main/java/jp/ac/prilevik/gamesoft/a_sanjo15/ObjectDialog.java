package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 質問ウィンドウ。The window is drawn at the size of mImg, so a replaced image shows whole.
 * mChoices get new mutable bitmaps with their text, in rows under the window: _kind 0 and 3 in
 * two columns (3 is the 300x90 room grid, from 85 px below the window's centre, leaving room for
 * the page dots), other kinds in one column of 80 px rows. _text writes the question lines onto the window, _fade lets the choices fade in (else
 * they are shown at once with mFlag 0), _ui draws window and choices in the UI pass (adFlag).
 */
public class ObjectDialog extends ObjectButton {

	ObjectButton[] mChoices;// 選択肢

	ObjectDialog(Bitmap _window, float _x, float _y, String[] _question, String[] _choices, char _kind,
			boolean _text, boolean _fade, boolean _ui) {
		super(_window, 1.0, _x, _y);
		adFlag = _ui;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(SceneBase.typeFace);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(28);
		if (_text) {
			Canvas canvas = new Canvas(mImg);
			for (int i = 0; i < _question.length; i++) {
				drawText(canvas, paint, _question[i], width / 2, 45 + 38 * i);
			}
		}

		// 選択肢の配置
		int cols = (_kind == 0 || _kind == 3) ? 2 : 1;
		int w = _kind == 3 ? 300 : cols == 2 ? 250 : 480;
		int h = _kind == 3 ? 90 : 80;
		float top = _kind == 3 ? _y + 85 : _y + mScale + 5;
		mChoices = new ObjectButton[_choices.length];
		for (int i = 0; i < _choices.length; i++) {
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (_kind == 0) {
				back.setColor(i == 0 ? Color.rgb(40, 110, 60) : Color.rgb(130, 45, 40));
			} else {
				back.setColor(Color.rgb(85, 60, 35));
			}
			canvas.drawRoundRect(new RectF(2, 2, w - 2, h - 2), 12, 12, back);
			paint.setTextSize(_kind == 3 ? 26 : 28);
			drawText(canvas, paint, _choices[i], w / 2, _kind == 3 ? 36 : h / 2 + 10);

			float x = cols == 1 ? _x : _x + (i % 2 == 0 ? -1 : 1) * (_kind == 3 ? 160 : 135);
			mChoices[i] = new ObjectButton(bmp, 1.0, x, top + h / 2 + (h + (_kind == 3 ? 5 : 10)) * (i / cols));
			mChoices[i].adFlag = _ui;
			if (!_fade) {
				mChoices[i].mFrame = 25;
				mChoices[i].mFlag = 0;
			}
		}
	}

	// 影付き文字
	private static void drawText(Canvas _canvas, Paint _paint, String _str, float _x, float _y) {
		_paint.setColor(Color.BLACK);
		_canvas.drawText(_str, _x + 2, _y + 2, _paint);
		_paint.setColor(Color.WHITE);
		_canvas.drawText(_str, _x, _y, _paint);
	}

	/**
	 * Closes the window and every choice (mFlag 50); the chosen one pops. 99 picks none.
	 */
	void select(int _num) {
		mFlag = 50;
		for (int i = 0; i < mChoices.length; i++) {
			mChoices[i].mFlag = 50;
			if (i == _num) {
				mChoices[i].sizeUp(1);
			}
		}
	}

	// ウィンドウだけを横に移動
	void slide(int _alpha, float _x) {
		slide(_alpha, _x, mPosY);
	}

	public void update() {
		super.update();
		// 窓と一緒に選択肢も消える
		if (mFlag == 99) {
			for (int i = 0; i < mChoices.length; i++) {
				mChoices[i].mFlag = 99;
			}
		}
	}

	public void draw(Canvas _canvas) {
		mSrc.set(0, 0, mImg.getWidth(), mImg.getHeight());
		mDst.set(0, 0, mImg.getWidth(), mImg.getHeight());
		super.draw(_canvas);
	}
}
