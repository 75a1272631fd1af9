/*
 * Runs the forge screen: the player picks one held metal and at most one held material from the
 * item book, and forge() builds a weapon from them and shows it until a tap leaves. The
 * constructor finds the first weapon slot whose wepFlag is 2, and init marks which book entries
 * can be chosen. onDown routes taps by the mFlag states ENABLE and FORGED. changeScene sends every
 * object off, and then shutDown opens the shop for a request weapon or the menu otherwise.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 鍛冶場。金属1つと素材を最大1つ選んで武器を作る
 */
public class SceneCompose extends SceneBase {

	final char FORGED = 10; // 完成した武器を表示中
	final int BOOK_Y = 200; // 図鑑のY座標
	/**
	 * When resWeapon reaches one of these totals, forge adds a result record.
	 */
	final int[] RESULT_COUNT = {1, 10, 30, 60, 100, 150, 200, 250}; // 成果になる武器数

	private ObjectButton[] listMetal = new ObjectButton[MAX_METAL];
	private ObjectButton[] listMat = new ObjectButton[MAX_MATERIAL];
	private StatesItem[] stMetal = new StatesItem[MAX_METAL];
	private StatesItem[] stMat = new StatesItem[MAX_MATERIAL];
	private ObjectButton mForge = null; // 鍛造ボタン
	private ObjectButton mBack = null; // 戻るボタン
	private ObjectButton mWeapon = null; // 完成した武器
	private ObjectButton mNote = null; // 武器情報
	private StatesWeapon weapon = null;
	private Paint mSelectPaint = new Paint(); // 選択枠
	private int selMetal = 0; // 選択中の金属
	private int selMat = -1; // 選択中の素材、-1はなし
	/**
	 * Stays -1 when no slot has wepFlag 2.
	 */
	private int slot = -1; // 武器を入れる枠

	SceneCompose() {
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage(STR_BACK + "BackForge.png"));
		asloader.loadListImage(STR_SYSTEM + "Subject.png");

		mForge = new ObjectButton(asloader.loadImage(STR_BUTTON + "ButtonForge.png"), 1, 400, SCREEN_Y - 55);
		for (int i = 0; i < MAX_WEAPON; i++) {
			if (wepFlag[i] == 2) {
				slot = i;
				break;
			}
		}
		// A request's weapon goes straight to the shop, so only free forging needs an empty slot.
		if (!actQuest.mFlag) {
			mBack = new ObjectButton(asloader.loadImage(STR_BUTTON + "ButtonBack.png"), 1, 70, SCREEN_Y - 55);
			if (slot < 0) {
				mForge.mFlag = 7;
			}
		}

		mSelectPaint.setStyle(Paint.Style.STROKE);
		mSelectPaint.setStrokeWidth(4);
		mSelectPaint.setColor(Color.YELLOW);

		ef.loadForgeEffect();
	}

	@Override
	protected void init() {
		createItemBook(listMetal, stMetal, listMat, stMat, true, BOOK_Y);

		// Only held items can be chosen; metal 0 is always offered.
		for (int i = 0; i < MAX_METAL; i++) {
			// Choosable entries get mFrame 25, while unheld metals get 15 and unheld materials 7;
			// onDown accepts only 25 or above.
			listMetal[i].mFrame = (i == 0 || carryMetal[i] > 0) ? 25 : 15;
		}
		for (int i = 0; i < MAX_MATERIAL; i++) {
			listMat[i].mFrame = carryMat[i] > 0 ? 25 : 7;
		}
		slideItemBook(listMetal, listMat, 0, BOOK_Y);
	}

	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);

		if (mFlag == ENABLE) {
			// 選択中の金属と素材
			String str = stMetal[selMetal].st.mName;
			// The yellow stroke frames the chosen metal's entry and, if one is chosen, the
			// material's.
			_canvas.drawRect(listMetal[selMetal].mDst, mSelectPaint);
			if (selMat >= 0) {
				str += " + " + stMat[selMat].st.mName;
				_canvas.drawRect(listMat[selMat].mDst, mSelectPaint);
			}
			fontPaint.setTextSize(30);
			fontPaint.setColor(Color.BLACK);
			// Drawing black at (42,92) first and then white at (40,90) on top gives a two-pixel
			// shadow.
			_canvas.drawText(str, 42, 92, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText(str, 40, 90, fontPaint);
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();

		// Once the count has run out, a request goes on with the new weapon to the shop, and free
		// forging returns to the menu.
		if (mCount <= 0) {
			if (actQuest.mFlag) {
				new SceneShop(weapon); // 依頼の審査へ
			} else {
				new SceneMenu(0);
			}
		}
	}

	@Override
	protected scene getScene() {
		return scene.FORGE;
	}

	@Override
	protected void changeScene() {
		slideItemBook(listMetal, listMat, -SCREEN_X, BOOK_Y);
		mForge.mFlag = 50;
		if (mBack != null) {
			mBack.mFlag = 50;
		}
		if (mWeapon != null) {
			mWeapon.mFlag = 50;
			mNote.mFlag = 50;
		}
		mFlag = SHUT_DOWN;
	}

	@Override
	public void onDown(MotionEvent _event) {
		int x = (int) _event.getX();
		int y = (int) _event.getY();

		// In FORGED, a tap anywhere leaves the scene.
		if (mFlag == FORGED) {
			Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
			changeScene();
		} else if (mFlag == ENABLE) {
			// Forge is checked first and returns, so a tap on it never also changes the selection.
			if (mForge.mDst.contains(x, y) && mForge.mFrame >= 25) {
				mForge.sizeUp(1);
				forge();
				return;
			}
			if (mBack != null && mBack.mDst.contains(x, y) && mBack.mFrame >= 25) {
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
				changeScene();
				return;
			}
			for (int i = 0; i < MAX_METAL; i++) {
				if (listMetal[i].mDst.contains(x, y) && listMetal[i].mFrame >= 25) {
					// The selection takes the button's mNum, not the loop index.
					selMetal = listMetal[i].mNum;
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				}
			}
			// 素材は同じものをもう一度タップすると外す
			for (int i = 0; i < MAX_MATERIAL; i++) {
				if (listMat[i].mDst.contains(x, y) && listMat[i].mFrame >= 25) {
					// E.g. with material 2 chosen, tapping it again gives -1, and tapping material
					// 4 gives 4.
					selMat = selMat == listMat[i].mNum ? -1 : listMat[i].mNum;
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				}
			}
		}
	}

	/**
	 * Makes the weapon from the chosen metal and material, stores it (or keeps it for the request)
	 * and shows it.
	 */
	private void forge() {
		weapon = new StatesWeapon();
		weapon.itm = asloader.loadItem("Data/Metal/Metal" + selMetal + ".txt");
		// Metal 0 is the forge's own and is never used up.
		if (selMetal != 0) {
			carryMetal[selMetal]--;
		}
		if (selMat >= 0) {
			// Material stats add to the metal's, e.g. an attack of 12 plus a material's 5 gives
			// 17.
			weapon.itm.st.mAtk += stMat[selMat].st.mAtk;
			weapon.itm.st.mLife += stMat[selMat].st.mLife;
			weapon.itm.st.mSpeed += stMat[selMat].st.mSpeed;
			carryMat[selMat]--;
		}
		weapon.itm.st.mName += "剑";
		weapon.maxLife = weapon.itm.st.mLife;
		weapon.mMat = selMetal;
		weapon.mHandle = 0;

		// A straight blade: 11 rows of two points spanning the metal image.
		Bitmap metal = asloader.loadImage("Graphic/Metal/Metal" + selMetal + ".png");
		weapon.width = metal.getWidth();
		weapon.height = metal.getHeight();
		metal.recycle();
		for (int i = 0; i <= 10; i++) {
			// Row i holds x0, y0, x1, y1 at i*4 to i*4+3: x0 is left as created, x1 is the image
			// width, and both y values step by tenths of the height, e.g. row 5 of a 200-high
			// metal sits at y 100.
			weapon.verts[i * 4 + 1] = weapon.height * i / 10f;
			weapon.verts[i * 4 + 2] = weapon.width;
			weapon.verts[i * 4 + 3] = weapon.height * i / 10f;
		}
		flagMetal[selMetal] = true;

		if (!actQuest.mFlag) {
			// The selection moves to the new slot unless the currently selected slot has wepFlag
			// 3.
			if (wepFlag[wepSelect] != 3) {
				wepSelect = (char) slot;
			}
			wepSt[slot] = weapon;
			wepFlag[slot] = 3;
		}

		// 成果と章
		tutorialFlag[0] = true;
		resWeapon++;
		for (int count : RESULT_COUNT) {
			if (resWeapon == count) {
				States result = new States();
				result.mLife = RESULT_WEAPON;
				result.mAtk = resWeapon;
				// E.g. at 30 weapons n is 2 and mSpeed is -4000; at the first weapon n is 1 and
				// mSpeed is -500.
				int n = resWeapon / 20 + 1;
				result.mSpeed = n * n * n * 500 * -1;
				resultList.add(result);
			}
		}
		// weaponChapterCheck is called repeatedly until it returns false.
		while (weaponChapterCheck(weapon)) {
		}

		// 完成した武器を表示
		slideItemBook(listMetal, listMat, -SCREEN_X, BOOK_Y);
		mForge.mFlag = 50;
		if (mBack != null) {
			mBack.mFlag = 50;
		}
		// The book and the buttons leave as in changeScene, while the new weapon appears at y 400
		// and its note at y 800.
		mWeapon = new ObjectButton(createWeaponImage(weapon, 1, false), 1, SCREEN_X / 2, 400);
		mNote = SceneStorage.createItemNote(this, weapon.itm, 0, 800);
		ef.forge(mWeapon.mPosX, mWeapon.mPosY, 4.0);
		Audio.sound(AudioControl.SE_COMPOSE, 0.9f, 1.0f);
		mFlag = FORGED;
	}
}
