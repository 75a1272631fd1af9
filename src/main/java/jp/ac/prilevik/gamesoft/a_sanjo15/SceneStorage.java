/*
 * Shows the item book of every metal and material, and opens a detail window when a found entry is
 * tapped. The constructor loads the list images in the bmpList order that createItemNote depends
 * on. init builds the book and slides it in, and onDown passes taps first to the bottom menu and
 * then to the book. showNote keeps at most one note on screen by retiring the previous one.
 * createItemNote is static, so the forge screen draws its weapon note the same way.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * アイテム図鑑。すべての金属と素材を並べ、見つけたものはタップで詳細を表示する
 */
public class SceneStorage extends SceneBase {

	final int BOOK_Y = 215; // 図鑑のY座標

	private ObjectButton[] mMenu; // 画面下のメニュー
	private ObjectButton[] listMetal = new ObjectButton[MAX_METAL];
	private ObjectButton[] listMat = new ObjectButton[MAX_MATERIAL];
	private StatesItem[] stMetal = new StatesItem[MAX_METAL];
	private StatesItem[] stMat = new StatesItem[MAX_MATERIAL];
	private ObjectButton mNote = null; // アイテム情報

	SceneStorage() {
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage(STR_BACK + "BackMenu.png"));

		// 初めて開いたら依頼所を解放
		tutorialFlag[2] = true;

		mMenu = new ObjectButton[6];
		// Six bottom-menu buttons, with this screen given as ITEM.
		createMenu(mMenu, ITEM);

		// bmpList 0 is the menu badge, 1 the status icons.
		asloader.loadListImage(STR_SYSTEM + "Attention.png");
		asloader.loadListImage(STR_SYSTEM + "Subject.png");
	}

	@Override
	protected void init() {
		// Undiscovered items are black shapes (metal mFrame 15, material 7); only mFrame 25 is tapped.
		createItemBook(listMetal, stMetal, listMat, stMat, true, BOOK_Y);
		slideItemBook(listMetal, listMat, 0, BOOK_Y);
	}

	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);

		if (mFlag == ENABLE) {
			drawMenu(mMenu, _canvas);
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();

		if (mCount <= 0) {
			sceneMenu();
		}
	}

	@Override
	protected scene getScene() {
		return scene.ITEM;
	}

	@Override
	protected void changeScene() {
		slideItemBook(listMetal, listMat, -SCREEN_X, BOOK_Y);
		if (mNote != null) {
			mNote.mFlag = 50;
		}
		mFlag = SHUT_DOWN;
	}

	@Override
	public void onDown(MotionEvent _event) {
		// Taps while the scene slides in or shuts down are ignored.
		if (mFlag != ENABLE) {
			return;
		}
		int x = (int) _event.getX();
		int y = (int) _event.getY();

		if (touchMenu(mMenu, x, y)) {
			return;
		}
		for (int i = 0; i < MAX_METAL; i++) {
			if (listMetal[i].mDst.contains(x, y) && listMetal[i].mFrame >= 25) {
				// The item shown is looked up by the button's mNum.
				showNote(stMetal[listMetal[i].mNum]);
			}
		}
		for (int i = 0; i < MAX_MATERIAL; i++) {
			if (listMat[i].mDst.contains(x, y) && listMat[i].mFrame >= 25) {
				showNote(stMat[listMat[i].mNum]);
			}
		}
	}

	private void showNote(StatesItem _itm) {
		Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
		// The old note gets mFlag 50 and is marked dead before the new one replaces it.
		if (mNote != null) {
			mNote.mFlag = 50;
			mNote.dead = true;
		}
		// Passes bmpList index 1, where this scene's constructor loaded Subject.png second.
		mNote = createItemNote(this, _itm, 1, 95);
	}

	/**
	 * A WindowNote window like the menu's weapon note, centred at _y: name, attack, life, speed and
	 * special of _itm. _subject is the bmpList index of Subject.png in _scene.
	 */
	static ObjectButton createItemNote(SceneBase _scene, StatesItem _itm, int _subject, float _y) {
		ObjectButton note = new ObjectButton(_scene.createWindowImage(640, 130,
				_scene.asloader.loadImage(STR_SYSTEM + "WindowNote.png")), 1.0, SCREEN_X / 2, _y);
		Canvas canvas = new Canvas(note.mImg);
		Bitmap subject = _scene.asloader.bmpList.get(_subject);

		// Subject.png rows: 0 attack, 1 life, 6 speed, 5 special.
		int[] row = {0, 1, 6, 5};
		int[] icoX = {60, 220, 430, 60};
		Rect src = new Rect(0, 0, 60, 30);
		Rect dst = new Rect(0, 0, 60, 30);
		for (int i = 0; i < 4; i++) {
			// Each icon is a 60 by 30 cell, so row 6 is read from y 180 to 210.
			src.offsetTo(0, row[i] * 30);
			// The first three icons share the line at y 50, and the special icon sits below them
			// at y 85.
			dst.offsetTo(icoX[i], i < 3 ? 50 : 85);
			canvas.drawBitmap(subject, src, dst, null);
		}

		// 影を描いてから白で描く
		int shadow = 2;
		fontPaint.setColor(Color.BLACK);
		// fontPaint is shared through SceneBase, and after this loop it is left white at size 20.
		for (int i = 0; i < 2; i++) {
			fontPaint.setTextSize(24);
			canvas.drawText(_itm.st.mName, 60 + shadow, 38 + shadow, fontPaint);
			fontPaint.setTextSize(22);
			canvas.drawText(_itm.st.mAtk + "", 125 + shadow, 71 + shadow, fontPaint);
			canvas.drawText(_itm.st.mLife + "", 285 + shadow, 71 + shadow, fontPaint);
			canvas.drawText(_itm.st.mSpeed + "", 495 + shadow, 71 + shadow, fontPaint);
			fontPaint.setTextSize(20);
			canvas.drawText(_itm.mSpecial, 125 + shadow, 109 + shadow, fontPaint);
			fontPaint.setColor(Color.WHITE);
			shadow = 0;
		}

		return note;
	}
}
