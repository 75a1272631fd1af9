package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 所持金表示 at the top right. _low places it level with the dungeon select's player note (y 40
 * instead of 30); _count makes the shown number count up or down to carryMoney.
 */
public class ObjectMoney extends ObjectBase {

	private int showMoney;// 表示中の金額
	private boolean count;
	private Bitmap coin;
	private Paint paint;

	ObjectMoney(boolean _low, boolean _count) {
		super(240, 50, 1, Bitmap.createBitmap(240, 50, Bitmap.Config.ARGB_8888), 1.0);
		mPosX = SCREEN_X - 125;
		mPosY = _low ? 40 : 30;
		count = _count;
		coin = asloader.loadImage("Graphic/System/Coin_Small.png");
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(SceneBase.typeFace);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.RIGHT);
		showMoney = SceneBase.carryMoney;
		drawMoney();
		fitDst();
	}

	/**
	 * Takes _money from carryMoney (a negative amount adds), kept within 0..MAX_MONEY.
	 */
	void closing(int _money) {
		SceneBase.carryMoney = (int) Math.max(0, Math.min(SceneBase.MAX_MONEY, (long) SceneBase.carryMoney - _money));
	}

	public void update() {
		super.update();
		int diff = SceneBase.carryMoney - showMoney;
		if (diff != 0) {
			showMoney = count ? showMoney + diff / 4 + Integer.signum(diff) : SceneBase.carryMoney;
			if ((SceneBase.carryMoney - showMoney) * diff < 0) {
				showMoney = SceneBase.carryMoney;
			}
			drawMoney();
		}
	}

	// 金額を画像に描く
	private void drawMoney() {
		Canvas canvas = new Canvas(mImg);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		paint.setColor(Color.argb(160, 0, 0, 0));
		canvas.drawRoundRect(new RectF(0, 0, width, height), 12, 12, paint);
		canvas.drawBitmap(coin, null, new Rect(8, 9, 40, 41), null);
		paint.setColor(Color.WHITE);
		canvas.drawText(String.format("%,d", showMoney), width - 10, 36, paint);
	}
}
