package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 画面上のオブジェクトの基底クラス。
 * mFlag: 0 hold, 7 dim to mFrame 7 (locked), 9 and 10 fade in (10 becomes 0 at 25), 25 blink,
 * 38 pop-up (mFrame counts down, removed at 0), 50 fade out (stays 50), 99 removed after the
 * updates. mFrame is the alpha, 25 fully shown. dead removes the object once its fade or slide
 * has ended (mFlag 0, or 50 at mFrame 0).
 */
public abstract class ObjectBase {

	enum type {CHARA, EFFECT, ITEM, BATTLER}

	static List<ObjectBase> objList;// オブジェクト一覧
	static Paint anti;// 通常描画
	static Paint add;// 加算描画
	static LoadAssets asloader;
	static int SCREEN_X, SCREEN_Y;
	static int listCount;// 更新回数
	private static boolean drawList;// listDrawが呼ばれたか

	float mPosX, mPosY;// 中心座標
	float mVecX, mVecY;// 移動量
	int mFrame;// 透明度 25で完全表示
	char mFlag;
	boolean dead;// 動作終了後に消去
	boolean adFlag;// listDrawUIで描画
	Rect mSrc, mDst;
	int mSize, mScale;// 描画の幅・高さの半分
	int width, height;// 1コマの大きさ
	Bitmap mImg;
	int mNum, mSub;
	int aniPage, aniFrame;

	/**
	 * Sets width/height (one cell), aniPage = _page, aniFrame = 4*_page, mImg, mSize/mScale =
	 * half the cell size times _scale, mSrc = the first cell, mDst = that size at the origin
	 * (update and draw centre it on mPos, keeping its size), mFlag 10 (fade in) and mFrame 0,
	 * and adds the object to objList. EffectBase must get its lifetime in mFrame from its
	 * spawner.
	 */
	ObjectBase(int _width, int _height, int _page, Bitmap _img, double _scale) {
		width = _width;
		height = _height;
		aniPage = _page;
		aniFrame = 4 * _page;
		mImg = _img;
		mSize = (int) (_width * _scale / 2);
		mScale = (int) (_height * _scale / 2);
		mSrc = new Rect(0, 0, _width, _height);
		mDst = new Rect(0, 0, (int) (_width * _scale), (int) (_height * _scale));
		mFlag = 10;
		objList.add(this);
	}

	public static void initStaticField(Context _context, int _x, int _y) {
		objList = Collections.synchronizedList(new ArrayList<ObjectBase>());
		anti = new Paint();
		anti.setAntiAlias(true);
		anti.setFilterBitmap(true);
		add = new Paint();
		add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		asloader = new LoadAssets(_context);
		SCREEN_X = _x;
		SCREEN_Y = _y;
	}

	/**
	 * Updates every object, then removes those with mFlag 99.
	 */
	public static void listUpdate() {
		listCount++;
		for (int i = 0; i < objList.size(); i++) {
			objList.get(i).update();
		}
		for (int i = 0; i < objList.size(); ) {
			if (objList.get(i).mFlag == 99) {
				objList.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * Draws the objects without adFlag, in list order.
	 */
	public static void listDraw(Canvas _canvas) {
		drawList = true;
		for (int i = 0; i < objList.size(); i++) {
			if (!objList.get(i).adFlag) {
				objList.get(i).draw(_canvas);
			}
		}
	}

	/**
	 * Draws the adFlag objects above the scene. Skipped when no listDraw ran this frame, since a
	 * scene that draws the list itself (the dungeon battle) has drawn them already.
	 */
	public static void listDrawUI(Canvas _canvas) {
		if (drawList) {
			for (int i = 0; i < objList.size(); i++) {
				if (objList.get(i).adFlag) {
					objList.get(i).draw(_canvas);
				}
			}
		}
		FontObject.listDrawFont(_canvas);
		drawList = false;
	}

	public static void listAllDelete() {
		objList.clear();
	}

	public static void changeFlag(type _type, char _flag) {
		for (int i = 0; i < objList.size(); i++) {
			if (objList.get(i).getType() == _type) {
				objList.get(i).mFlag = _flag;
			}
		}
	}

	public void init() {
	}

	// 共通の状態処理
	public void update() {
		switch (mFlag) {
		case 9:
		case 10:
			mFrame += 5;
			if (mFrame >= 25) {
				mFrame = 25;
				if (mFlag == 10) {
					mFlag = 0;
				}
			}
			break;
		case 7:
			mFrame += mFrame > 7 ? -3 : 3;
			if (Math.abs(mFrame - 7) < 3) {
				mFrame = 7;
			}
			break;
		case 25:
			mFrame = (int) (Math.cos(listCount / 3.0f) * 10 + 15);
			break;
		case 38:
			if (--mFrame <= 0) {
				mFlag = 99;
			}
			break;
		case 50:
			mFrame -= 5;
			if (mFrame < 0) {
				mFrame = 0;
			}
			break;
		}
		if (dead && (mFlag == 0 || mFlag == 50 && mFrame == 0)) {
			mFlag = 99;
		}
		movePos();
	}

	public void draw(Canvas _canvas) {
		if (mFrame > 0) {
			fitDst();
			anti.setAlpha(getAlpha());
			_canvas.drawBitmap(mImg, mSrc, mDst, anti);
			anti.setAlpha(0xFF);
		}
	}

	public type getType() {
		return null;
	}

	// mFrameを0-255の透明度に
	int getAlpha() {
		return Math.max(0, Math.min(25, mFrame)) * 255 / 25;
	}

	// mDstの大きさを保ったまま中心をmPosへ
	void fitDst() {
		mDst.offsetTo((int) mPosX - mDst.width() / 2, (int) mPosY - mDst.height() / 2);
	}

	/**
	 * Picks the cell: _x is 1-based (1 is the first column, 0 also gives it), _y the row. Then
	 * centres mDst on mPos.
	 */
	void setDraw(int _x, int _y) {
		mSrc.offsetTo(width * Math.max(0, _x - 1), height * _y);
		fitDst();
	}

	void movePos() {
		mPosX += mVecX;
		mPosY += mVecY;
		fitDst();
	}

	void setVec(float _x, float _y) {
	}

	// 消去予約 (listUpdateの後で消える)
	void deleteObject() {
		mFlag = 99;
	}
}
