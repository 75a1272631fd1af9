/*
 * A menu scene where the player equips or unlocks weapons, pages between playable dungeons and
 * picks a room to enter. The constructor counts playable dungeons into dungeonList and builds the
 * room dialog for dungeonSelect. From then on dungeonCount holds the current position in that
 * list, or -1 when there is nothing to page. Input runs through mFlag: onDown sets 57, the next
 * update turns 57 into the unlock dialog and Q_STORAGE_UPGRADE, and onDown answers it. A room tap
 * sets roomSelect and GO_DUNGEON, then changeScene starts the exit, and shutDown hands over to
 * SceneJointDungeon.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SceneSelectDungeon extends SceneBase {

	/**
	 * Set as mNext when a room is chosen; shutDown only fades the music and starts the dungeon for
	 * this value.
	 */
	final char GO_DUNGEON = 10; // ダンジョンシーンの識別ID
	final int WEAPON_BUTTON_Y = 265; // 武器ボタンのY座標
	/**
	 * mFlag value while the unlock dialog is open; singleTap checks below it and onDown checks
	 * equal to it.
	 */
	final int Q_STORAGE_UPGRADE = 67; //アップグレード時の質問

	final String STR_DUNGEON = "Graphic/Dungeon/";
	
	private ObjectButton[] mWeapon = null; // 武器ボタン
	private ObjectButton mEquip = null; // 装備中ボタン
	private ObjectButton mGradation = null; // 背景グラデーション
	private ObjectButton mNote = null; // 武器情報ウィンドウ
	private ObjectButton mPlyNote = null; // 主人公のステータスウィンドウ
	private ObjectDialog mSelect = null; // ダンジョンの部屋選択リスト
	private ObjectDialog mDecide = null; // 武器のアンロックするか確認ウィンドウ
	private ObjectPointing mPoint = null; // 指差しアイコン
	private ObjectMoney mMoney = null; // 所持金表示
	private ObjectFire mFire = null; // アンロック時の炎
	private ObjectButton[] mMenu; // 画面下のメニュー

	/**
	 * Reused: after the constructor it holds the index of dungeonSelect in dungeonList, or -1.
	 */
	private int dungeonCount; // 遊べるダンジョン数
	private int[] dungeonList; // 遊べるダンジョンリスト
	/**
	 * Indexed by room number, not by list position; carryMoney against it enables each room
	 * choice.
	 */
	private int[] cost; // 部屋ごとの合成コスト
	private ObjectButton[] mSlide; // ダンジョンスライドボタン
	private int select; // アンロック対象の武器番号
	/**
	 * Entry k is the price of weapon k + 1, so weapon 1 costs costWep[0].
	 */
	private int[] costWep; // アンロック時のコスト


	SceneSelectDungeon() {

		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackMenu.png"));

		mFire = new ObjectFire(asloader.loadImage("Graphic/Effect/ForgeFire.png")); // 精錬の炎
		mMoney = new ObjectMoney(true, true); // 所持金表示

		mMenu = new ObjectButton[6]; // 画面下メニューボタン
		createMenu(mMenu, DUNGEON); // メニューボタン作成

		mGradation = new ObjectButton(asloader.loadImage("Graphic/System/ChoiceGradation.png"), 1, 0, SCREEN_Y / 2 - 100);
		// Stretches the gradation across the whole screen width, centred at SCREEN_X / 2.
		mGradation.width = SCREEN_X;
		mGradation.mSize = SCREEN_X / 2;
		mGradation.mDst.right = SCREEN_X;
		mGradation.mPosX = SCREEN_X / 2;

		// 武器情報
		mNote = new ObjectButton(createWindowImage(640, 140, asloader.loadImage("Graphic/System/WindowNote.png")), 1,
				SCREEN_X / 2, -70);
		// Starts above the top edge at y -70 and is slid down to y 150.
		mNote.slide(25, SCREEN_X / 2, 150);

		// 主人公ステータス
		mPlyNote = new ObjectButton(createWindowImage(380, 80, asloader.loadImage("Graphic/System/WindowNote.png")), 1,
				190, -40);
		mPlyNote.slide(25, 190, 40);
		// The face is painted into the window bitmap itself, so it moves with the window.
		final Canvas canvas = new Canvas(mPlyNote.mImg);
		canvas.drawBitmap(asloader.loadImage("Graphic/Character/AssistantFace.png"), 35, 15, null);

		// アイコン各種
		asloader.loadListImage("Graphic/System/Attention.png");
		asloader.loadListImage("Graphic/System/Subject.png");
		asloader.loadListImage("Graphic/System/Lock.png");
		asloader.loadListImage("Graphic/System/MarkOff.png");
		asloader.loadListImage("Graphic/System/MarkOn.png");
		asloader.loadListImage("Graphic/System/Coin_Small.png");

		// 武器ボタン
		mWeapon = new ObjectButton[MAX_WEAPON];
		for (int i = 0; i < MAX_WEAPON; i++) {

			// Buttons sit 211 px apart from x 106, e.g. weapon 2 is centred at 528.
			mWeapon[i] = new ObjectButton(createWeaponButtonImage(i, 210, 100, true), 1, i * 211 + 106,
					WEAPON_BUTTON_Y);

			// 7 holds a button steady; onDown gives the equipped one 25 to make it blink.
			if (wepSelect != i) {
				mWeapon[i].mFlag = 7;
			}
		}
		mEquip = new ObjectButton(asloader.loadImage(STR_DUNGEON + "Equip.png"), 1, mWeapon[wepSelect].mPosX,
				mWeapon[wepSelect].mPosY);

		
		// The break counts each dungeon once, as soon as one open room is found.
		dungeonCount = 0; // 遊べるダンジョン数をカウント
		for (int i = 0; i < MAX_DUNGEON_SEED; i++) {
			for (int j = 0; j < MAX_DUNGEON_ROOM; j++) {
				if (dungeonRoom[i][j]) {
					dungeonCount++;
					break;
				}
			}
		}
		dungeonList = new int[dungeonCount]; // 項数だけ
		int cnt = 0;
		// The list holds, in index order, the dungeons whose room 0 is open.
		for (int i = 0; i < MAX_DUNGEON_SEED; i++) {
			if (dungeonRoom[i][0]) {
				dungeonList[cnt] = i; // 番号だけ取得
				cnt++;
			}
		}

		if (dungeonCount > 1) { // 遊べるダンジョンが2つ以上あるか
			mSlide = new ObjectButton[2];
			mSlide[0] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowL.png"), 1, 50, SCREEN_Y / 2 - 100);
			mSlide[0].adFlag = true;
			mSlide[0].mFlag = 0;

			mSlide[1] = new ObjectButton(asloader.loadImage("Graphic/System/ArrowR.png"), 1, SCREEN_X - 50,
					SCREEN_Y / 2 - 100);
			mSlide[1].adFlag = true;
			mSlide[1].mFlag = 0;
			// E.g. dungeonList {0, 2, 5} with dungeonSelect 5 gives dungeonCount 2.
			for (int i = 0; i < dungeonList.length; i++) { // 選択中ダンジョンの位置を取得
				if (dungeonSelect == dungeonList[i]) {
					dungeonCount = i;
					break;
				}
			}
		} else {
			// With -1, draw skips the page marks and onDown and fling skip paging, so mSlide may
			// stay null.
			dungeonCount = -1; // -1はスライド不可
		}

		// Type 0 centres the dialog; mSelect is still null here, so it is just assigned.
		makeRoomList(0);

		if (!tutorialFlag[1]) { // チュートリアル未完了時
			// ダンジョンの部屋ボタンを指差す
			mPoint = new ObjectPointing(mSelect.mChoices[0].mPosX, mSelect.mChoices[0].mPosY + 120 , 180);
			mPoint.pointTap(mSelect.mChoices[0].mPosY + 70, 1);
		}

		// Life grows 5 per level plus bonus, e.g. advLv 2 and plusHp 1 give 95 + 15 = 110, and the
		// second value is 2 * 3 + 1 = 7.
		plySt.setStates(95 + (advLv + plusHp) * 5, advLv * 3 + 1, 0);
		
		costWep = asloader.loadNumbers("Data/Cost/SlotWeapon.txt");

		// The arrow at an end of the list gets mFlag 50 and the other 10; in the middle only
		// arrows with mFrame under 25 are set to 10.
		if (mSlide != null) {
			if (dungeonCount == 0) {
				mSlide[0].mFlag = 50;
				mSlide[1].mFlag = 10;
			} else if (dungeonCount == dungeonList.length - 1) {
				mSlide[0].mFlag = 10;
				mSlide[1].mFlag = 50;
			} else {
				if (mSlide[0].mFrame < 25)
					mSlide[0].mFlag = 10;
				if (mSlide[1].mFrame < 25)
					mSlide[1].mFlag = 10;
			}
		}
		
		ef.loadForgeEffect(); // 精錬効果
	}

	@Override
	public void init() {
	}

	@Override
	public void update() {
		super.update();

		// 57 also passes the mFlag >= ENABLE checks. Setting Q_STORAGE_UPGRADE below
		// makes the dialog get built only once.
		if(mFlag == 57){ // アンロック確認ウィンドウを出す時
			
			if (mDecide != null) mDecide = null;
			final String[] queWep = asloader.loadSentence("Data/Dialog/Question/WeaponSlot.txt");
			// Grouped price text, e.g. 1500 becomes "1,500".
			queWep[1] = "需要" + String.format("%1$,3d", costWep[select - 1]) + "枚金币";
			mDecide = new ObjectDialog(createWindowImage(560, 160, asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2,
					SCREEN_Y / 2 - 200, queWep, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),(char)0, true, true, true);
			// The Yes choice is disabled when money is short, and onDown also checks the price
			// again before unlocking.
			if(carryMoney < costWep[select - 1]){
				mDecide.mChoices[0].mFlag = 7; // 選択肢を選べなくする
			}
			// Moving to Q_STORAGE_UPGRADE right away makes the dialog build only once.
			mFlag = Q_STORAGE_UPGRADE;
		} else if (mFlag >= ENABLE) {
			// Cosine keeps the marker's mFrame between 5 and 25, so it pulses while following the
			// equipped button.
			mEquip.mFrame = (int)(Math.cos(mFrame / 3.0f) * 10 + 15);
			mEquip.slide(-1, mWeapon[wepSelect].mPosX, mWeapon[wepSelect].mPosY);
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void draw(Canvas _canvas) {
		super.draw(_canvas);
		
		int x, y;

		if(mFlag >= ENABLE){
			drawNote(_canvas); // 武器のステータスなど表示
			drawMenu(mMenu, _canvas); // 下部メニュー表示

			// 未解放武器のロック表示
			for (int i = 1; i < MAX_WEAPON; i++) {
				x = (int) mWeapon[i].mPosX;
				y = (int) mWeapon[i].mPosY;
				// Flags 0 and 1 both draw the lock, but only 0 opens the unlock dialog in onDown.
				if (wepFlag[i] <= 1) { // 未解放か確認
					_canvas.drawBitmap(asloader.bmpList.get(2), x - 25, y - 42, null);

					// 金額表示
					fontPaint.setColor(Color.WHITE);
					fontPaint.setTextSize(24);

					if(i == 1){
						String str = String.format("%1$,3d", costWep[i - 1]);
						_canvas.drawBitmap(asloader.bmpList.get(5), x - 60, y, null);
						_canvas.drawText(str, x - 15, y + 30, fontPaint);
					} else if (i == 2){
						String str = String.format("%1$,3d", costWep[i - 1]);
						_canvas.drawBitmap(asloader.bmpList.get(5), x - 65, y, null);
						_canvas.drawText(str, x - 20, y + 30, fontPaint);
					}
				}
			}
		}
		
		// 複数ダンジョン時の位置表示
		if(dungeonCount >= 0){
			final int max = dungeonList.length;
			x = (SCREEN_X - max * 36) / 2;
			y = SCREEN_Y / 2 - 50;

			for(int i = 0 ; i < max ; i++){
				if(i == dungeonCount){
					_canvas.drawBitmap(asloader.bmpList.get(4), i * 36 + x, y, null);
				} else {
					_canvas.drawBitmap(asloader.bmpList.get(3), i * 36 + x, y, null);
				}
			}
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();

		// The volume follows the countdown, e.g. mCount 6 gives 0.4, fading out before the dungeon
		// starts.
		if (mNext == GO_DUNGEON)
			Audio.changeBGMVolume(mCount / 15.0f);

		if (mCount <= 0) {
			sceneMenu();
			if (mNext == GO_DUNGEON) {
				// ダンジョンの場合
				requestFlag = 0;
				// _next 2 makes SceneJointDungeon open a fresh dungeon with no carried state.
				new SceneJointDungeon(0, 0, 0, 0, null, null, 0, 2, -1, 0);
				
				// Unlike SceneJointDungeon, the music is reloaded here even when the dungeon pair
				// is unchanged.
				if( dungeonSelect == 8 && roomSelect == 7){
					Audio.stopBGM(true);
					Audio.loadBGM("LastBoss");
					Audio.startBGM();
				} else {
					Audio.stopBGM(true);
					Audio.loadBGM("Dungeon" + dungeonSelect/2);
					Audio.startBGM();
				}
			}
		}
	}

	@Override
	public scene getScene() {
		return scene.MENU;
	}

	private void drawNote(Canvas _canvas) { // 武器情報窓を描画

		final int name = 30, stP = 22, note = 20;
		// Top edges of the two windows, derived from their centre minus mScale.
		final int noteY = (int) mNote.mPosY - mNote.mScale;
		final int plyY = (int) mPlyNote.mPosY - mPlyNote.mScale;

		// ステータスアイコン
		final Rect src = new Rect(0, 0, 60, 30), dst = new Rect(0, 0, 60, 30);

		int stIco = noteY + 57;

		// 攻撃力
		dst.offsetTo(40, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		// 体力
		src.offsetTo(0, 30);
		dst.offsetTo(200, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		// スピード
		src.offsetTo(0, 180);
		dst.offsetTo(420, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		// 特殊効果
		stIco += 35;
		src.offsetTo(0, 150);
		dst.offsetTo(40, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		stIco = plyY + 25;
		// Lv
		src.offsetTo(0, 210);
		dst.offsetTo(120, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);
		// HP
		src.offsetTo(0, 240);
		dst.offsetTo(240, stIco);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		fontPaint.setTextSize(name);
		fontPaint.setColor(Color.BLACK);
		_canvas.drawText(wepSt[wepSelect].itm.st.mName, 42, noteY + 47, fontPaint);
		fontPaint.setColor(Color.WHITE);
		_canvas.drawText(wepSt[wepSelect].itm.st.mName, 40, noteY + 45, fontPaint);
		fontPaint.setColor(Color.BLACK);

		// Two passes: the first draws black text 2 px right and down as a shadow, the second draws
		// white text on top, and only that pass colours low life.
		int shadow = 2;
		for (int i = 0; i < 2; i++) {

			int posX = shadow + 105, posY = shadow + 15 + name + noteY + 32;
			fontPaint.setTextSize(stP);
			_canvas.drawText(wepSt[wepSelect].itm.st.mAtk + "", posX, posY, fontPaint);
			// Integer percent of max life, e.g. 12 of 100 gives 12 (pink, under 15) and 30 gives
			// yellow (under 40).
			final int per = 100 * wepSt[wepSelect].itm.st.mLife / wepSt[wepSelect].maxLife;
			if (i == 1) {
				if(per < 15){
					fontPaint.setColor(Color.rgb(255, 155, 180));
				} else if(per < 40){
					fontPaint.setColor(Color.rgb(255, 255, 180));
				}
			}
			String strPer = " (" + per + "%)";
			_canvas.drawText(wepSt[wepSelect].itm.st.mLife + strPer, posX + 160, posY, fontPaint);

			if (i == 1) {
				fontPaint.setColor(Color.WHITE);
			}

			_canvas.drawText(wepSt[wepSelect].itm.st.mSpeed + "", posX + 380, posY, fontPaint);
			posY += 38;
			fontPaint.setTextSize(note);
			_canvas.drawText(wepSt[wepSelect].itm.mSpecial, posX, posY, fontPaint);

			// Player level and life share the same shadow-then-white passes.
			posY = plyY + 47;
			_canvas.drawText(advLv + "", 190, posY, fontPaint);
			_canvas.drawText(plySt.mLife + "", 310, posY, fontPaint);
			fontPaint.setColor(Color.WHITE);
			shadow = 0;
		}
	}

	@Override
	protected void changeScene() {

		// 窓など出てきてるもの消す
		mNote.slide(0, mNote.mPosX, -SCREEN_Y / 2);
		mPlyNote.slide(0, mPlyNote.mPosX, -SCREEN_Y / 2);
		// Any mFlag below ENABLE stops all touch handling while the scene leaves.
		mFlag = SHUT_DOWN;

		// The coin effect and sound play only when the chosen room has a nonzero cost.
		if (mNext == GO_DUNGEON && cost[roomSelect] > 0) {
			mMoney.closing(cost[roomSelect]);
			Audio.sound(AudioControl.SE_MONEY, 0.9f, 1f);
		}

		if (mPoint != null) {
			mPoint.mFlag = 50;
			mPoint.mVecY = 0;
		}
		if (mDecide != null) {
			mDecide.select(99);
		}
	}

	@SuppressLint("DefaultLocale")
	private void makeRoomList(int _type) { // ダンジョンの部屋リスト
		
		// ダンジョン合成コストをファイルから取得
		cost = asloader.loadNumbers("Data/Dungeon/Dungeon" + dungeonSelect + "/Cost.txt");

		// 対応したダンジョンの部屋リストの用意
		String[] dungeonRoomList = asloader.loadSentence("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom.txt");

		int max = 0;
		for (int i = 0; i < MAX_DUNGEON_ROOM; i++) { // 各ダンジョン内の部屋数取得
			if (dungeonRoom[dungeonSelect][i]) { // 部屋が存在するか
				max++;
			}
		}
		// Open rooms are packed into a list, e.g. open rooms 0, 1 and 3 become positions 0 to 2,
		// and the third choice keeps mNum 3.
		String[] RoomGoList = new String[max];
		int[] dungeonNum = new int[max];
		for (int i = 0, j = 0; i < MAX_DUNGEON_ROOM; i++) {
			if (dungeonRoom[dungeonSelect][i]) {
				RoomGoList[j] = dungeonRoomList[i];
				dungeonNum[j] = i;
				j++;
			}
		}
		String[] dummy = { " " };

		// _type 0 centres the dialog, -1 places it at 1.5 * SCREEN_X to the right, and 1 at
		// -SCREEN_X / 2 to the left.
		int dlgX = SCREEN_X / 2 - (SCREEN_X) * _type; // 画面の左か右か中央に配置させる

		// ダイアログ作成
		ObjectDialog dialog = new ObjectDialog(asloader.loadImage(STR_DUNGEON + "Select" + dungeonSelect + ".png"),
				dlgX, SCREEN_Y / 2 - 100, dummy, RoomGoList, (char)3, false,
				false, true);

		dialog.mFrame = 25;

		for (int i = 0, j = 0; i < MAX_DUNGEON_ROOM; i++) {
			if (dungeonRoom[dungeonSelect][i]) {
				dialog.mChoices[j].mNum = i;
				final Canvas canvas = new Canvas(dialog.mChoices[j].mImg);
				// Completion percent, e.g. 3 cleared of 12 gives 25.
				int per = 100 * dungeonComp[dungeonSelect][i]
						/ asloader.loadNumber("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom" + i + ".txt");
				String strCost = "";
				int col = Color.WHITE;
				int x = 0;

				// Shorter numbers shift right so the % signs line up: one digit +22, two digits
				// +11, and 100 or more is drawn with no shift in a highlight colour.
				if (per < 10) {
					x = 22;
					col = Color.WHITE;
				} else if (per < 100) {
					x = 11;
					col = Color.WHITE;
				} else {
					col = Color.rgb(145, 255, 225);
				}

				// コスト表示
				String strPer = String.valueOf(per);
					strCost = String.format("%,d",cost[i]);

				fontPaint.setTextSize(24);
				fontPaint.setColor(Color.BLACK);

				// 影
				canvas.drawText(strPer + " %", 212 + x, 80, fontPaint);
				canvas.drawText(strCost, 52, 80, fontPaint);
				
				// 達成率
				fontPaint.setColor(col);
				canvas.drawText(strPer + " %", 210 + x, 78, fontPaint);

				// 文字
				fontPaint.setColor(Color.WHITE);
				canvas.drawText(strCost, 50, 78, fontPaint);
				canvas.drawBitmap(asloader.bmpList.get(5), 10, 50, null);

				// Rooms the player cannot afford get mFrame 7, and singleTap only accepts choices
				// at 25 or more.
				if (carryMoney < cost[i]) {
					dialog.mChoices[j].mFrame = 7;
				} else {
					dialog.mChoices[j].mFrame = 25;
				}
				dialog.mChoices[j].mFlag = 0;
				j++;
			}
		}

		// The old dialog slides out to the side opposite the new one and is marked dead while the
		// new one slides to the centre, e.g. _type -1 sends the old one left and brings the new
		// one in from the right.
		if (mSelect != null) {
			if (_type == -1) {
				mSelect.slide(-1, -SCREEN_X / 2);
				slideButtonList(mSelect.mChoices, -1, -SCREEN_X);
				mSelect.dead = true;
				mSelect = null;

				mSelect = dialog;
				mSelect.slide(-1, SCREEN_X / 2);
				slideButtonList(mSelect.mChoices, -1, 0);
			} else if (_type == 1) {
				mSelect.slide(-1, SCREEN_X * 1.5f);
				slideButtonList(mSelect.mChoices, -1, SCREEN_X);
				mSelect.dead = true;
				mSelect = null;

				mSelect = dialog;
				mSelect.slide(-1, SCREEN_X / 2);
				slideButtonList(mSelect.mChoices, -1, 0);
			}
		} else {
			mSelect = dialog;
		}
	}

	/**
	 * Past either end it clamps and returns without rebuilding the list or changing dungeonSelect.
	 */
	private void changeDungeon(int _num) {
		int max = dungeonList.length - 1;
		dungeonCount += _num;

		if (dungeonCount < 0) {
			dungeonCount = 0;
			return;
		} else if (dungeonCount > max) {
			dungeonCount = max;
			return;
		}
		dungeonSelect = dungeonList[dungeonCount];
		// Negating _num makes the new dialog come in from the side the player moves toward.
		makeRoomList(_num * -1);

		if (mSlide != null) {
			if (dungeonCount == 0) {
				mSlide[0].mFlag = 50;
				mSlide[1].mFlag = 10;
			} else if (dungeonCount == dungeonList.length - 1) {
				mSlide[0].mFlag = 10;
				mSlide[1].mFlag = 50;
			} else {
				mSlide[0].mFlag = 10;
				mSlide[1].mFlag = 10;
			}
		}
	}

	/**
	 * Even choices go to the left column and odd ones to the right, each shifted by _x, e.g.
	 * -SCREEN_X moves both columns one screen to the left.
	 */
	private void slideButtonList(ObjectButton[] _list, int _alpha, int _x) {

		final float leftX = _list[0].mSize + 10 + _x;
		final float rightX = SCREEN_X - _list[0].mSize - 10 + _x;
		int end = _list.length;

		for (int i = 0; i < end; i++) {
			if (i % 2 == 0) {
				_list[i].slide(_alpha, leftX, _list[i].mPosY);
			} else {
				_list[i].slide(_alpha, rightX, _list[i].mPosY);
			}
		}
	}

	@Override
	public void onDown(MotionEvent _event) {
		// Q_STORAGE_UPGRADE means the unlock dialog is open. Only its two choices react, and singleTap
		// and fling are ignored.
		if (mFlag == Q_STORAGE_UPGRADE) {
			int x = (int)_event.getX();
			int y = (int)_event.getY();
			// A tap on Yes counts only while that choice is enabled (mFrame 25 or more).
			if (mDecide.mChoices[0].mDst.contains(x, y) && mDecide.mChoices[0].mFrame >= 25) {
				if (carryMoney >= costWep[select - 1]) { // お金足りていれば
					mDecide.select(0);
					// Flag 2 hides the lock, though equipping below needs flag 3.
					wepFlag[select] = 2; // 状態を解放状態に
					ef.setUnlock(mWeapon[select].mPosX, mWeapon[select].mPosY);
					Audio.sound(AudioControl.SE_UNLOCK, 0.7f, 1f); // エフェクト音
					Audio.sound(AudioControl.SE_MONEY, 0.7f, 1f); // コイン音
							mMoney.closing(costWep[select - 1]);
					mFlag = ENABLE;
				}
			} else if (mDecide.mChoices[1].mDst.contains(x, y) && mDecide.mChoices[1].mFrame >= 25) {
				mFlag = ENABLE;
				mDecide.select(1);
				Audio.sound(AudioControl.SE_CANCEL, 0.7f, 1f);
			}
			
		} else if(mFlag >= ENABLE){
			
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			touchMenu(mMenu, x, y);

			for (int i = 0; i < MAX_WEAPON; i++) {
				if (mWeapon[i].mDst.contains(x, y)) {
					// Only flag 3 can be equipped and only flag 0 asks to unlock; taps on other
					// flags do nothing.
					if (wepFlag[i] == 3) {
						if (wepSelect != i) {
							wepSelect = (char) i;
							Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1f);
							for (int j = 0; j < MAX_WEAPON; j++) {
								if (wepSelect == j) {
									mWeapon[j].mFlag = 25; // ボタン点滅
								} else {
									mWeapon[j].mFlag = 7; // ボタン固定
								}
							}
						}
					} else if (wepFlag[i] == 0) { // 未取得時
						Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1f);
						// The dialog is built on the next update, and select keeps the weapon for
						// it.
						mFlag = 57;
						select = i;
					}	
				}
			}
			
			if (dungeonCount >= 0) { // 複数ダンジョン時
				if (mSlide[0].mDst.contains(x, y)) { // 左スライドボタン
					changeDungeon(-1);

					return;
				} else if (mSlide[1].mDst.contains(x, y)) { // 右スライドボタン
					changeDungeon(1);
					return;
				}
			}
		}
	}

	@Override
	public void singleTap(MotionEvent _event) {

		// Room taps are ignored while the unlock dialog (Q_STORAGE_UPGRADE) is open.
		if(mFlag >= ENABLE && mFlag < Q_STORAGE_UPGRADE){

			int x = (int) _event.getX(), y = (int) _event.getY();

			int end = mSelect.mChoices.length;
			for (int i = 0; i < end; i++) {
				// roomSelect takes mNum, the real room number, not the list position.
				if (mSelect.mChoices[i].mDst.contains(x, y) && mSelect.mChoices[i].mFrame >= 25) {
					mSelect.select(i);
					mNext = GO_DUNGEON;
					roomSelect = mSelect.mChoices[i].mNum;
					changeScene();
					Audio.sound(AudioControl.SE_OK, 0.8f, 1f);
				}
			}
		}

	}

	@Override
	public void fling(MotionEvent downEv, MotionEvent flingEv, float _flingX, float _flingY) {
		// A swipe over 100 px to the left shows the next dungeon and one to the right the previous
		// one.
		if (mFlag >= ENABLE && mFlag < 10) {
			if (dungeonCount >= 0) {

				if (downEv.getX() - flingEv.getX() > 100) {
					changeDungeon(1);
					// Moving the down point to the current position makes any later comparison
					// with this event start from here.
					downEv.setLocation(flingEv.getX(), flingEv.getY());
				} else if (downEv.getX() - flingEv.getX() < -100) {
					changeDungeon(-1);
					downEv.setLocation(flingEv.getX(), flingEv.getY());
				}
			}
		}
	}

}
