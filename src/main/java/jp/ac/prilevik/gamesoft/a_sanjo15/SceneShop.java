package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

/***
 * ゲーム中に登場するお店クラス
 */
public class SceneShop extends SceneBase{

	/* 定数 */
	final char QUEST_EPIC = 1;
	final char QUEST_LIST = 2;
	final char ORDER_JUDGE = 70;
	final char ORDER_SUCCESS = 2;
	final char ORDER_FAIL = 3;
	final char Q_QUEST_EPIC = 61;
	final char Q_QUEST_LIST = 62;
	final char Q_QUEST_DELETE = 63;
	final char Q_RECEIVE_WEP = 64;
	final char RECEIVE_JOB = 30;
	final String STR_SHOP = "Graphic/Shop/";

	/* フィールド */
	// 【ボタンなど】
	private ObjectButton mSelecter = null; // 装備画面で選択中の武器を点滅表示
	private ObjectButton mButton_List_Q = null; // 一覧の依頼ボタン
	private ObjectButton mQuestPaper = null; // 羊皮紙
	private ObjectButton mEpicQuest = null; // 入手した依頼ボタン
	private ObjectButton mStamp = null;
	private ObjectButton mReward = null;
	private ObjectButton mFail = null;
	private ObjectButton mEmpty = null;
	private ObjectJudge mJudge = null;
	private ObjectDialog mListQuest = null; // 羊皮紙の中のボタンたち
	private ObjectDialog mSelect = null; // 武器選択のウィンドウ
	private ObjectDialog mDecide = null; // 武器を決定
	private ObjectPointing mPoint = null;
	private StatesRequest charaRequest = null;
	private StatesWeapon weapon = null;
	private ObjectChara mGuest = null;
	private ObjectMoney mMoney = null;
	private ObjectButton mTalk = null;
	private ObjectButton[] mMenu;
	private ObjectButton mButton_Epic_Q; // 依頼人の依頼ボタン

	/* フィールド：特化用 */
	private String[] mTalkList;
	private int mTalkCnt;
	private int mTalkMax;
	private float saveY;
	private int order;
	private int selectList;
	private int selectQuest;
	private int judge;
	private int afterRequest;
	private int wepChoice;
	private int rate;
	private char[] termsFlag;

	/**
	 * コンストラクタ
	 */
	SceneShop(StatesWeapon _wep) {

		// 背景
		BG = new ObjectBack(SCREEN_X, SCREEN_Y, asloader.loadImage("Graphic/Back/BackShop.png"));
		mMoney = new ObjectMoney(false, true);

		// したにあるメニュー用ボタン
		mMenu = new ObjectButton[6];
		createMenu(mMenu, SHOP);

		// 依頼ボタンを表示
		int posX = SCREEN_X / 2;
		int posY = SCREEN_Y - 170;
		mButton_Epic_Q = new ObjectButton(asloader.loadImage(STR_SHOP + "QuestChara" + (int) requestFlag + ".png"), 1, posX - 110, posY);
		mButton_Epic_Q.mSrc.right = mButton_Epic_Q.mSrc.right / 2;
		mButton_Epic_Q.mDst.right -= mButton_Epic_Q.mSrc.right;
		mButton_Epic_Q.width = mButton_Epic_Q.width / 2;
		mButton_Epic_Q.mSize = mButton_Epic_Q.mSize / 2;
		mButton_Epic_Q.mSrc.offsetTo(mButton_Epic_Q.width, 0);
		mButton_List_Q = new ObjectButton(asloader.loadImage(STR_SHOP + "QuestFree.png"), 1, posX + 110, posY);
		mButton_List_Q.mSrc.right = mButton_List_Q.mSrc.right / 2;
		mButton_List_Q.mDst.right -= mButton_List_Q.mSrc.right;
		mButton_List_Q.width = mButton_List_Q.width / 2;
		mButton_List_Q.mSize = mButton_List_Q.mSize / 2;		

		// 依頼主キャラクタを表示	
		if(requestFlag > 0){
			int[] face = asloader.loadNumbers("Data/Talk/Character" + (int) requestFlag + "/Face.txt");
			mGuest = new ObjectChara(asloader.loadImage("Graphic/Shop/"+ "Chara" + (int) requestFlag + "_" + face[charaFlag[requestFlag]] + ".png"), SCREEN_X / 2, SCREEN_Y / 2, 2);
			mTalkList = asloader.loadSentence("Data/Talk/Character" + (int) requestFlag + "/Talk" + (int) charaFlag[requestFlag] + ".txt");
			mTalk = new ObjectButton(asloader.loadImage("Graphic/System/WindowTalk.png"), 1, SCREEN_X / 2, 170);
			mTalk.mFlag = 0;		
			mTalkCnt = 0;
			mTalkMax = mTalkList.length  / 4 - 1;
			charaRequest = asloader.loadRequest("Data/Talk/Character" + (int) requestFlag + "/Request" + (int) charaFlag[requestFlag] + ".txt");
			mEpicQuest = new ObjectButton(createQuestButtonImage(charaRequest, 1), 1, -(SCREEN_X / 2), SCREEN_Y - 300);
			// 4番目の依頼人ならストーリーを進める
			if(requestFlag == 4){
				storyFlag = 12;
			}
		}

		// クエストウィンドウ作成
		makeQuestList();
		order = QUEST_EPIC;

		// 表示用画像の先読み
		asloader.loadListImage("Graphic/System/Attention.png");
		asloader.loadListImage("Graphic/System/Subject.png");
		
		// 【チュートリアル】初回プレイ時にガイドをする
		if (!tutorialFlag[3]) {
			mPoint = new ObjectPointing(mButton_List_Q.mPosX, mButton_List_Q.mPosY - 120, 0);
			mPoint.pointTap(mButton_List_Q.mPosY - 70, 0);
		}
		
		/*
		 * 受注中の依頼があれば審判に使う武器を受け取る
		 */
		judge = 0;
		if (actQuest.mFlag) {
			weapon = _wep;
			// 一覧の依頼なら依頼人を出さない
			if (mGuest != null && actQuest.mNum < 10) {
				mGuest.mFlag = 0;
			}
		}
		afterRequest = 0;

	}

	@Override
	public void init() {
	}

	@Override
	public void update() {

		super.update();

		/*
		 * フラグに応じた処理
		 */
		switch (mFlag) {
		case ORDER_JUDGE: // 審判
			judgmentOrder();
			break;

			/*
			 * 依頼へ	 
			 */
		case RECEIVE_JOB: // 依頼の受注確定！
			if (order == QUEST_EPIC) {
				actQuest = charaRequest;
				actQuest.mFlag = true;
				actQuest.mNum = requestFlag * 10 + charaFlag[requestFlag];
			} else {
				if (actQuest != null) { actQuest = null; } 
				actQuest = new StatesRequest();
				actQuest.copyRequest(freeQuest[selectQuest]);
			}
			mNext = FORGE;
			changeScene();
			break;

			/*
			 * クエスト選択
			 */
		case 40: // 依頼人または一覧のクエストセレクト
			if (mSelecter == null) {
				makeWeaponList();
			}
			// ★リストの選択状態から特定時は処理
			if (order != QUEST_EPIC) {
				// 選択肢を出す
				saveY = mListQuest.mChoices[selectList].mPosY;
				mListQuest.slide(-1, SCREEN_X * 1.5f);
				for (int i = 0; i < mListQuest.mChoices.length; i++) {
					if (mListQuest.mChoices[i].mNum != 99) {
						mListQuest.mChoices[i].slide(25, SCREEN_X * 1.5f,
								154 * i + 195);
					} else {
						mListQuest.mChoices[i].slide(0, SCREEN_X
								* 1.5f, 154 * i + 195);
					}
				}
				mListQuest.mChoices[selectList].slide(-1,
						mListQuest.mChoices[selectList].mPosX, 140);
				mListQuest.mChoices[selectList].mFrame = 0;
				mListQuest.mChoices[selectList].adFlag = true;

				// 【チュートリアル】素材0の武器を指し示す
				if (!tutorialFlag[3]) {
					int pointSelect = 0;
					for (int j = 0; j < MAX_WEAPON; j++) {
						if (wepSt[j].mMat == 0) {
							pointSelect = j + 2;
							break;
						}
					}
					mPoint = new ObjectPointing(mSelect.mChoices[pointSelect].mPosX, mSelect.mChoices[pointSelect].mPosY + 120, 180);
					mPoint.pointTap(mSelect.mChoices[pointSelect].mPosY + 70, 1);
				}
			} else {
				// エピッククエスト選択時
				saveY = mEpicQuest.mPosY;
				mEpicQuest.slide(-1, mEpicQuest.mPosX, 140);
				mEpicQuest.mFrame = 0;
				mEpicQuest.adFlag = true;	
				mTalk.mFlag = 50;
			}
			// 選択肢選択
			mFlag = QUESTION_FLAG;
			break;

			/*
			 * 削除
			 */
		case 53: // 捨てる確認のダイアログ
			if (mDecide != null) {
				mDecide = null;
			}
			mDecide = new ObjectDialog(createWindowImage(560, 160,
					asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, SCREEN_Y / 2 - 200, asloader.loadSentence("Data/Dialog/Question/QuestDelete.txt"), asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char) 0, true,
					true, true);
			mFlag = Q_QUEST_DELETE;
			break;

			/*
			 * 装備選択
			 */
		case 54: // 装備確認のダイアログ
			if (mDecide != null) {
				mDecide = null;
			}
			mDecide = new ObjectDialog(createWindowImage(560, 160,
					asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, SCREEN_Y / 2 - 200, asloader.loadSentence("Data/Dialog/Question/QuestReceive.txt"), asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char) 0, true,
					true, true);
			mFlag = Q_RECEIVE_WEP;
			break;
		}

		/*
		 * お金処理
		 */
		int size = ObjectBase.objList.size();
		for (int i = 0; i < size; i++) {
			if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
				if (ObjectBase.objList.get(i).mFlag == 0) {
					ObjectBase.objList.get(i).setVec(mMoney.mPosX, mMoney.mPosY);
					Audio.sound(AudioControl.SE_COIN, 0.7f, 1.0f);
				}
				// 終了
				else if (ObjectBase.objList.get(i).aniPage == 10) {
					mMoney.closing(ObjectBase.objList.get(i).mNum);
					ObjectBase.objList.get(i).deleteObject();
					Audio.sound(AudioControl.SE_MONEY, 0.7f, 1.0f);
				}
			}
		}

		/*
		 * セレクターの座標
		 */
		if (mSelecter != null) {
			if (order == QUEST_EPIC) {
				if (mEpicQuest != null) {
					mSelecter.mPosX = mEpicQuest.mPosX;
					mSelecter.mPosY = mEpicQuest.mPosY;
				}
			} else {
				mSelecter.mPosX = mListQuest.mChoices[selectList].mPosX;
				mSelecter.mPosY = mListQuest.mChoices[selectList].mPosY;
			}
		}

		/*
		 * 空ボタン
		 */
		if (mEmpty.mFrame > 0) {
			mEmpty.mPosX = mQuestPaper.mPosX;
			mEmpty.mPosY = mQuestPaper.mPosY;
		}

		/*
		 * 依頼完了後にボタン画像を変更
		 */
		if (afterRequest == 2) {
			mButton_Epic_Q.mImg.recycle();
			mButton_Epic_Q.mImg = asloader.loadImage("Graphic/Shop/QuestChara0.png");
			afterRequest = 3;
		}

		/* 【チュートリアル】 */
		if (!tutorialFlag[3] && order == QUEST_LIST && mFlag == ORDER_FAIL && mListQuest.mChoices[0].mFlag == 0 && mPoint == null) {
			// 一覧の最初の依頼を指し示す
			mPoint = new ObjectPointing(mListQuest.mChoices[0].mPosX, mListQuest.mChoices[0].mPosY + 120, 180);
			mPoint.pointTap(mListQuest.mChoices[0].mPosY + 70, 1);
		}

		/*
		 * 復帰処理
		 */
		if (resumeFlag) {
			resumeFlag = false;
		}
	}
	
	@Override
	public void draw(Canvas _canvas) {

		super.draw(_canvas);

		/*
		 * フラグに応じた処理
		 */
		if (mFlag == ORDER_FAIL) {
			drawMenu(mMenu, _canvas);
			if (mTalk != null) {
				drawTalk(_canvas);
				if(mTalkCnt <= mTalkMax && mTalk.mFrame == 25 && mTalk.mFlag == 0 ){
					_canvas.drawBitmap(asloader.bmpList.get(0), SCREEN_X - 85, mTalk.mPosY + 10, ObjectBase.anti);
				}
			}		
			ObjectBase.anti.setAlpha(255);
		} else if (mFlag == QUESTION_FLAG) {

			int cnt = 0;
			for (int i = 0; i < MAX_WEAPON; i++) {
				if (wepFlag[i] == 3) {
					drawNote(_canvas, wepSt[i], mSelect.mChoices[2 + cnt++]);
				}
			}
		}
	}

	@Override
	public void startUp() {
		super.startUp();
		if (mCount >= SCENE_CHANGE_TIME) {
			if (actQuest.mFlag) {
				mFlag = ORDER_JUDGE;
			} else {
				if (mTalk != null) {
					mTalk.mFlag = 10;
				}
			}
		}
	}

	@Override
	public void shutDown() {
		super.shutDown();
		if (mCount <= 0) {
			sceneMenu();
		} else if (mCount == 2) {
			int size = ObjectBase.objList.size();
			for (int i = 0; i < size; i++) {
				if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
					if ((ObjectBase.objList.get(i).mFlag != 99)) {
						mMoney.closing(ObjectBase.objList.get(i).mNum);
						ObjectBase.objList.get(i).deleteObject();
						Audio.sound(AudioControl.SE_MONEY, 0.7f, 1.0f);
					}
				}
			}
		}
	}

	@Override
	public SceneBase.scene getScene() {
		return SceneBase.scene.SHOP;
	}

	@Override
	protected void changeScene() {

		// 会話閉じる	
		if (mTalk != null) {
			mTalk.mFlag = 50;
		}

		// リスト閉じる
		if (mListQuest != null) { mListQuest.select(99); }
		if (mEpicQuest != null) { mEpicQuest.mFlag = 50;}
		mButton_Epic_Q.mFlag = 50;
		mButton_List_Q.mFlag = 50;

		// シーン切り替え開始
		mFlag = SHUT_DOWN;
		mCount = 12;
	}

	/***
	 * 会話を描画
	 *
	 */
	private void drawTalk(Canvas _canvas) {
		if (mTalk.mFlag != 0 || mTalk.mFrame < 25) {
			return;
		}

		int fontSize = 27;
		int plus = 2;
		int cnt = mTalkCnt;
		
		fontPaint.setTextSize(fontSize);
		fontPaint.setColor(Color.WHITE);

		if (mTalkCnt > mTalkMax) {
			cnt = mTalkMax;
		}
		
		int size = mTalkList.length;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				if (cnt * 4 + j < size && mTalkList[cnt * 4 + j] != null) {
					_canvas.drawText(mTalkList[cnt * 4 + j], 40 + plus, j * 34+ 43 + plus + mTalk.mDst.top, fontPaint);
				}
			}
			fontPaint.setColor(Color.rgb(25, 5, 5));
			plus = 0;
		}
	}

	/***
	 * 武器ノートを描画
	 * 
	 * @param _weapon： 装備品情報
	 * @param _button： 表示するボタン情報
	 */
	private void drawNote(Canvas _canvas, StatesWeapon _weapon, ObjectButton _button) {

		int posX, posY;
		int fontSize = 30;
		int statSize = 32;
		int noteX = (int) _button.mPosX - _button.mSize;
		int noteY = (int)_button.mPosY - _button.mScale;
		Rect src = new Rect(0, 0, 60, 30);
		Rect dst = new Rect(0, 0, 60, 30);

		posX = noteX + 40;
		posY = noteY + 56;

		// 攻撃アイコン描画
		dst.offsetTo(posX, posY);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		// 体力アイコン描画
		posX += 190;
		src.offsetTo(0, 30);
		dst.offsetTo(posX, posY);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		// 速度アイコン描画
		posX += 190;
		src.offsetTo(0, 180);
		dst.offsetTo(posX, posY);
		_canvas.drawBitmap(asloader.bmpList.get(1), src, dst, null);

		// ステータス描画
		int plus = 2;	
		fontPaint.setColor(Color.BLACK);
		for (int i = 0; i < 2; i++) {
			posX = 40 + plus + noteX;
			posY = 9 + plus + fontSize + noteY;
			fontPaint.setTextSize(fontSize);

			// 名前
			_canvas.drawText(_weapon.itm.st.mName, posX, posY, fontPaint);

			posX += 65;
			posY += 42;
			fontPaint.setTextSize(statSize);

			// 各パラメータ
			_canvas.drawText("" + _weapon.itm.st.mAtk, posX, posY, fontPaint);
			_canvas.drawText("" + _weapon.itm.st.mLife, posX + 190, posY,
					fontPaint);
			_canvas.drawText("" + _weapon.itm.st.mSpeed, posX + 380, posY,
					fontPaint);

			plus = 0;
			fontPaint.setColor(Color.WHITE);
		}
	}

	/***
	 * クエストリストを作り直す
	 * 
	 */
	private void makeQuestList() {

		if (mQuestPaper != null) {
			mQuestPaper.deleteObject();
			mQuestPaper = null;
		}
		mQuestPaper = new ObjectButton(asloader.loadImage(STR_SHOP + "QuestPaper.png"),
				1, SCREEN_X * 1.5f, SCREEN_Y / 2 - 82);
		mEmpty = new ObjectButton(asloader.loadImage(STR_SHOP + "Empty.png"), 1, 0, 0);

		int cnt = 0;
		for (int i = 0; i < MAX_REQUEST; i++) {
			if (freeQuest[i].mFlag) {
				cnt++;
			}
		}
		if (mListQuest != null) {
			mListQuest = null;
		}
		mListQuest = new ObjectDialog(createWindowImage(640, 32,
				asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X * 1.5f, 284, asloader.loadSentence("Data/Dialog/Question/Dummy.txt"), asloader.loadSentence("Data/Dialog/Choices/QuestList.txt"), (char) 4, true,
				false, false);

		int idx = 0;
		int scale = 160;
		for (int i = 0; i < MAX_REQUEST; i++) {
			while (idx < MAX_REQUEST) {
				if (freeQuest[idx].mFlag) { break; }
				idx++;
			}

			// サイズ等調整
			mListQuest.mChoices[i].mPosY += 64 * i - 150;
			mListQuest.mChoices[i].width = 640;
			mListQuest.mChoices[i].height = scale;
			mListQuest.mChoices[i].mSize = 640 / 2;
			mListQuest.mChoices[i].mScale = scale / 2;
			mListQuest.mChoices[i].mSrc.offsetTo(0, 0);
			mListQuest.mChoices[i].mSrc.right = 640;
			mListQuest.mChoices[i].mSrc.bottom = scale;
			mListQuest.mChoices[i].mDst.offsetTo(0, 0);
			mListQuest.mChoices[i].mDst.right = 640;
			mListQuest.mChoices[i].mDst.bottom = scale;

			// 中身設定
			if (idx < MAX_REQUEST) {
				mListQuest.mChoices[i].mImg.recycle();
				mListQuest.mChoices[i].mImg = createQuestButtonImage(
						freeQuest[idx], 1);
				mListQuest.mChoices[i].mNum = freeQuest[idx].mNum;
			} else {
				mListQuest.mChoices[i].mFlag = 0;
				mListQuest.mChoices[i].mFrame = 0;
				mListQuest.mChoices[i].mNum = 99;
			}
			idx++;
		}

		// 依頼が無いときは空表示
		if (cnt != 0) {
			mEmpty.mFrame = 0;
			mEmpty.mFlag = 0;
		} else {
			mEmpty.mFrame = 25;
		}

		mListQuest.mImg.recycle();
		mListQuest.mImg = asloader.loadImage(STR_SHOP + "Request.png");
		mListQuest.mPosY -= 190;

	}

	/***
	 * クエストリストを復帰させる
	 * 
	 */
	private void resumeQuestList() {

		if (mListQuest == null) {
			return;
		}

		int j = 0;
		int cnt = 0;
		for (int i = 0; i < MAX_REQUEST; i++) {
			if (freeQuest[i].mFlag) {
				cnt++;
			}
		}
		for (int i = 0; i < MAX_REQUEST; i++) {
			while (j < MAX_REQUEST) {
				if (freeQuest[j].mFlag) { break; }
				j++;
			}
			if (j < MAX_REQUEST) {
				mListQuest.mChoices[i].mFrame = 25;
				mListQuest.mChoices[i].mImg.recycle();
				mListQuest.mChoices[i].mImg = createQuestButtonImage(freeQuest[j], 1);
				mListQuest.mChoices[i].mNum = freeQuest[j].mNum;
				mListQuest.mChoices[i].mFlag = 10;
			} else {
				mListQuest.mChoices[i].mFrame = 0;
				mListQuest.mChoices[i].mFlag = 0;
				mListQuest.mChoices[i].mNum = 99;
			}
			j++;
		}

		if (cnt != 0) {
			mEmpty.mFrame = 0;
			mEmpty.mFlag = 0;
		} else {
			mEmpty.mFrame = 25;
		}

	}

	/***
	 * 武器リストを作り直す
	 * 
	 */
	private void makeWeaponList() {

		if (mSelect != null) {
			mSelect.deleteObject();
			mSelect = null;
		}
		mSelect = new ObjectDialog(createWindowImage(560, 80, asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, 188, asloader.loadSentence("Data/Dialog/Question/QuestReceive.txt"), asloader.loadSentence("Data/Dialog/Choices/OrderSelect.txt"), (char) 2, true,
				false, false);
		if (order == QUEST_EPIC) {
			mSelecter = new ObjectButton(createQuestButtonImage(charaRequest, 2), 1, mEpicQuest.mPosX, mEpicQuest.mPosY);
			mSelecter.mFrame = 25;
		} else {
			mSelecter = new ObjectButton(createQuestButtonImage(freeQuest[selectQuest], 2), 1, 
					mListQuest.mChoices[selectList].mPosX, mListQuest.mChoices[selectList].mPosY);
			mSelecter.mFrame = 25;
		}
		mSelect.mImg.recycle();
		mSelect.mImg = asloader.loadImage("Graphic/Shop/ReapSelect.png");
		mSelect.mSize = mSelect.mImg.getWidth() / 2;
		mSelect.mScale = mSelect.mImg.getHeight() / 2;
		mSelect.mPosX = 120;
		mSelect.mPosY = 30;

		int cnt = 2;
		for (int i = 0; i < MAX_WEAPON; i++) {
			if (wepFlag[i] != 3) { continue; }
			int scale = 100;
			mSelect.mChoices[cnt].mImg.recycle();
			mSelect.mChoices[cnt].mImg = createWeaponButtonImage(i, 640, 100,
					false);
			mSelect.mChoices[cnt].mPosY = (mSelect.mChoices[0].mPosY + (cnt - 2)
					* 105) // 各武器の間隔が５づつなのでここで指定
					+ scale - 5; // 大きさ文を引く
			mSelect.mChoices[cnt].width = 640;
			mSelect.mChoices[cnt].height = scale;
			mSelect.mChoices[cnt].mSize = 640 / 2;
			mSelect.mChoices[cnt].mScale = scale / 2;
			mSelect.mChoices[cnt].mSrc.offsetTo(0, 0);
			mSelect.mChoices[cnt].mSrc.right = 640;
			mSelect.mChoices[cnt].mSrc.bottom = scale;
			mSelect.mChoices[cnt].mDst.offsetTo(0, 0);
			mSelect.mChoices[cnt].mDst.right = 640;
			mSelect.mChoices[cnt].mDst.bottom = scale;
			mSelect.mChoices[cnt++].mNum = i;
		}

		int scale = 100;
		mSelect.mChoices[1].mImg = asloader.loadImage("Graphic/Button/ButtonBack.png");
		mSelect.mChoices[1].mPosY = SCREEN_Y - 280;
		mSelect.mChoices[1].width = scale;
		mSelect.mChoices[1].height = scale;
		mSelect.mChoices[1].mSize = scale / 2;
		mSelect.mChoices[1].mScale = scale / 2;
		mSelect.mChoices[1].mSrc.right = scale;
		mSelect.mChoices[1].mSrc.bottom = scale;
		mSelect.mChoices[1].mDst.offsetTo(0, 0);
		mSelect.mChoices[1].mDst.right = scale;
		mSelect.mChoices[1].mDst.bottom = scale;

		// 余ったボタンは不可視にする
		if (cnt < mSelect.mChoices.length) {
			for (int i = cnt; i < mSelect.mChoices.length; i++) {
				mSelect.mChoices[i].mImg.recycle();
				mSelect.mChoices[i].mImg = Bitmap.createBitmap(1, 1,
						Bitmap.Config.ALPHA_8);
				mSelect.mChoices[i].mSrc.set(0, 0, 1, 1);
				mSelect.mChoices[i].mDst.set(0, 0, 1, 1);
				mSelect.mChoices[i].mPosY += SCREEN_Y + 1;
			}
		}
	}

	/***
	 * ジャッジメントオーダー
	 * 
	 */
	void judgmentOrder() {

		switch (judge) {
		case 0:
			mJudge = new ObjectJudge(createQuestButtonImage(actQuest, 1),
					createWeaponButtonImage(weapon, SCREEN_X, SCREEN_X / 4));

			/* リストを縮める */
			// 一致する番号の依頼をリストから消す
			if (actQuest.mNum < 10) {
				int size = mListQuest.mChoices.length;
				for (int i = 0; i < size; i++) {
					if (actQuest.mNum == mListQuest.mChoices[i].mNum) {
						mListQuest.mChoices[i].mFlag = 50;
					}
				}
				freeQuest[actQuest.mNum].mFlag = false;
			} else {
				if (mEpicQuest != null) { mEpicQuest.mFlag = 50; }
				afterRequest = 1;
			}
			
			/* 【チュートリアル】終了 */
			if(!tutorialFlag[3]){
				tutorialFlag[3] = true;
				if (mPoint != null) { mPoint.mFlag = 50; mPoint = null;}
			}
			
			judge++;
			Log.d("shop", "pass1");
			break;
		case 1:

			if (mJudge.mFlag == 0) {
				mJudge.weapon.slide(0, SCREEN_X / 2, SCREEN_Y / 2 - 100);
				
				// 依頼条件と武器を比べて評価を出す
				checkQuality(actQuest, weapon);
				
				judge++;
			}
			break;
		case 2:
			int col = 10;
			int _x = (mJudge.weapon.mDst.right - mJudge.weapon.mDst.left)
					/ col;
			int _y = (mJudge.weapon.mDst.bottom - mJudge.weapon.mDst.top)
					/ col;
			mJudge.weapon.mDst.left += _x;
			mJudge.weapon.mDst.right -= _x;
			mJudge.weapon.mDst.top += _y;
			mJudge.weapon.mDst.bottom -= _y;
			mJudge.weapon.mSize -= _x;
			if (mJudge.weapon.mFlag == 0) {
				mStamp = new ObjectButton(asloader.loadImage("Graphic/System/Stamp.png"),
						1, mJudge.request.mPosX, mJudge.request.mPosY);
				mStamp.mFlag = 0;
				mStamp.mFrame = 25;
				mStamp.sizeUp(1);
				Audio.sound(AudioControl.SE_SUCCESS, 0.9f, 1.0f);
				judge++;
				Log.d("shop", "pass2");
				mCount = 0;
			}
			break;
		case 3:

			mCount++;
			if (mCount > 25) {
				if (rate > 10) {
					mReward = new ObjectButton(asloader.loadImage(STR_SHOP + "FontSuccess.png"), 1, SCREEN_X / 2, 170);
					mCount = 0;
					resQuest++;
					if (resQuest == 1 || resQuest % 10 == 0 && resQuest <= 100) {
						States result = new States();
						result.mLife = RESULT_QUEST;
						result.mAtk = resQuest;
						result.mSpeed = ((result.mAtk / 20) + 1 ) * ((result.mAtk / 20) + 1 ) * ((result.mAtk / 20) + 1 ) * 500 * -1;
						resultList.add(result);
					}
				} else {
					mReward = new ObjectButton(asloader.loadImage(STR_SHOP + "FontFail.png"), 1, SCREEN_X / 2, 170);
					Audio.sound(AudioControl.SE_FAIL, 0.9f, 1.0f);
					mFail = new ObjectButton(asloader.loadImage(STR_SHOP
							+ "MissionFail.png"), 1, mStamp.mPosX,
							mStamp.mPosY);
					mCount = 31;
					fame = (int) (fame * 0.9);
				}
				judge += 2;
				Log.d("shop", "pass3");
				int cnt = 0;
				for (int i = 0; i < 4; i++) {
					if (termsFlag[i] == 1) {
						ObjectButton failValue = new ObjectButton(asloader.loadImage(STR_SHOP + "FailValue" + i + ".png"), 1, (cnt++) * 160 + 80, SCREEN_Y / 2 + 40);
						failValue.mFlag = 38;
						failValue.mVecY = 0;
						failValue.mFrame = 52;
					}
				}
				if (cnt != 0) {
					ObjectButton claim = new ObjectButton(asloader.loadImage(STR_SHOP
							+ "Claim.png"), 1, 115, SCREEN_Y / 2);
					claim.mFlag = 38;
					claim.mVecY = 0;
					claim.mFrame = 52;
					cnt++;
				}
			}
			break;
		case 5:

			mCount++;
			if (mCount == 10) {

				if (rate > 100) {

					// ボーナス
					Audio.sound(AudioControl.SE_REWARD, 0.9f, 1.0f);
					ObjectButton bonus = new ObjectButton(asloader.loadImage(STR_SHOP + "FontBonus.png"), 1, SCREEN_X / 2, SCREEN_Y / 2 - 200);
					bonus.mFlag = 38;
					bonus.mVecY = -3;
					bonus.mFrame = 25;
					int _reward =  (int) (actQuest.reward * (rate - 100) / 100.0f);
					createMoney(_reward, mJudge.request.mPosX, mJudge.request.mPosY);
					mJudge.request.sizeUp(1);

					//人気
					if (rate > 160) {
						fame ++;
					}
				} else if (rate < 100) {
					Audio.sound(AudioControl.SE_FAIL, 0.9f, 1.0f);
					ObjectButton bad = new ObjectButton(asloader.loadImage(STR_SHOP + "FontClaim.png"), 1, SCREEN_X / 2, SCREEN_Y / 2 - 200);
					bad.mFlag = 38;
					bad.mVecY = 3;
					bad.mFrame = 25;

					actQuest.reward = (int) (actQuest.reward * (rate / 100.0f));
					fame = (int) (fame * 0.95);
				} else {
					mCount = 20;
				}
			} else if (mCount == 25) {
				if (rate < 100) {
					// 減額した報酬
					if (actQuest.reward > 0) {
						//お金
						Audio.sound(AudioControl.SE_REWARD, 0.6f, 1.0f);
						createMoney(actQuest.reward, mJudge.request.mPosX, mJudge.request.mPosY);
						mCount = 31;
					}
				} else {
					//成功
					Audio.sound(AudioControl.SE_REWARD, 0.9f, 1.0f);
					fame ++;
					if (fame > 100) {
						fame = 100;
					}
					createMoney(actQuest.reward/2, mJudge.request.mPosX, mJudge.request.mPosY);
				}
				mJudge.request.sizeUp(1);
			} else if( mCount == 30) {
				//半分
				Audio.sound(AudioControl.SE_REWARD, 1.3f, 1.0f);
				createMoney(actQuest.reward/2, mJudge.request.mPosX, mJudge.request.mPosY);
				mJudge.request.sizeUp(1);
			} else if(mCount == 60) {

				if (mGuest != null) {
					mGuest.mFlag = 10;
				}

				Log.d("shop", "actQuest.mNum");
				// 依頼人の依頼なら会話を進める
				if (actQuest.mNum >= 10) {
					Log.d("shop", "pass");
					charaFlag[requestFlag] ++;
					// 評価に応じた表情と台詞
					String str ="";
					int faceType = 1;
					if (rate >= 160) {
						str = "Great";
						faceType = 2;
					} else if (rate >= 100) {
						str = "Good";
					} else if (rate > 10) {
						str = "Bad";
						faceType = 3;
					} else {
						str = "Boo";
						faceType = 3;
						charaFlag[requestFlag] --;
					}
					mGuest.mImg.recycle();
					mGuest.mImg = null;
					mGuest.mImg = asloader.loadImage("Graphic/Shop/" + "Chara" + (int) requestFlag + "_" + faceType + ".png");
					// 台詞再設定
					mTalkList = asloader.loadSentence("Data/Talk/Character"+ (int) requestFlag + "/" + str + ".txt");
					mTalkCnt = 0;
					mTalkMax = mTalkList.length / 4 - 1;
					if (charaFlag[requestFlag] > 7) {
						charaFlag[requestFlag] = 7;
					}
				}

				mJudge.mFlag = 50;
				mJudge.request.mFlag = 50;
				mJudge.request = null;
				mJudge.weapon = null;
				mJudge = null;
				mStamp.mFlag = 50;
				mStamp = null;
				mReward.mFlag = 50;
				mReward = null;
				if (mFail != null) {
					mFail.mFlag = 50;
					mFail = null;
				}
				judge = 0;
				mFlag = ORDER_FAIL;
				mCount = 12;
				if (actQuest.mNum >= 10) {
					mTalk.mFlag = 10;
					requestFlag = 0;
				}
				actQuest.mFlag = false;
				resumeQuestList();
				if (actQuest.mNum < 10 && order == QUEST_LIST) {
					mListQuest.slide(-1, SCREEN_X / 2);
					for (int i = 0; i < mListQuest.mChoices.length; i++) {
						if (mListQuest.mChoices[i].mNum != 99) {
							mListQuest.mChoices[i].slide(25, SCREEN_X / 2, 154
									* i + 195);
						} else {
							mListQuest.mChoices[i].slide(0, SCREEN_X / 2, 154
									* i + 195);
						}
					}
				}

				int prob = (int) ((Math.random() * 100) + 1);
				if (prob == 99) {
					goodFortune(false);
				}

				// 装備選択用
				int cnt = 0;
				for (int j = 0; j < MAX_WEAPON; j++) {
					if (wepFlag[j] == 3) {
						wepSelect = (char) j;
						cnt++;
						break;
					}
				}
				if (cnt == 0) {
					mMenu[DUNGEON].mFlag = 7;
				}
				for (int j = 0; j < MAX_REQUEST; j++) {
					if (freeQuest[j].mFlag) {
						return;
					}
				}
				mEmpty.mFlag = 10;

				return;
			}
			break;
		}
	}

	/***
	 * お金を生成 
	 * 
	 * @param _money: 報酬金
	 * @param _x: X座標
	 * @param _y: Y座標
	 */
	private void createMoney(int _money, float _x, float _y){
		int money = _money;
		double scale = 3.0;
		int div = 10000;
		while(money > 0){
			int count = money / div;
			for (int i = 0; i < count; i++) {
				new ObjectItem(asloader.loadImage("Graphic/System/Coin.png"), scale, _x, _y, (int)(SCREEN_Y / 2 - 100 + (Math.random() * 50)), -div);
			}
			money %= div;
			div /= 10;
			scale -= 0.5;
		}
	}

	/***
	 * ステータスをチェック
	 * 
	 * @param _que：クエスト情報
	 * @param _wep：武器情報
	 */
	private void checkQuality(StatesRequest _que, StatesWeapon _wep) {
		rate = 100;
		if (termsFlag != null) {
			termsFlag = null;
		}
		termsFlag = new char[4];
		for (int i = 0; i < 4; i++) {
			termsFlag[i] = 0;
		}

		// チェックを行う
		if (_que.mAtk > 0) {
			if (_que.mAtk * 2 < _wep.itm.st.mAtk) {
				rate *= 1.50;
			} else if (_que.mAtk * 1.8 < _wep.itm.st.mAtk) {
				rate *= 1.25;
			} else {
				if (_que.mAtk > _wep.itm.st.mAtk) { rate = 0;termsFlag[0] = 1; }
			}
		} else if (_que.mAtk < 0) { // マイナス値は基準値より低いほど評価する
			if (1000 > _wep.itm.st.mAtk) {
				rate += (1000 - _wep.itm.st.mAtk) / 12.0f;
			} else {
				if (1000 < _wep.itm.st.mAtk) { rate *= 0.5f; termsFlag[0] = 1; }
			}
		}

		if (_que.mSpeed > 0) {
			if (_que.mSpeed * 2 < _wep.itm.st.mSpeed) {
				rate *= 1.50;
			} else if (_que.mSpeed * 1.8 < _wep.itm.st.mSpeed) {
				rate *= 1.25;
			} else {
				if (_que.mSpeed > _wep.itm.st.mSpeed) { rate = 0; termsFlag[1] = 1; }
			}
		} else if (_que.mSpeed < 0) {
			if (1200 > _wep.itm.st.mSpeed && rate > 0) {// a failed condition keeps rate 0
				rate += (1200 - _wep.itm.st.mSpeed) / 10.0f;
			} else {
				if (1200 < _wep.itm.st.mSpeed) { rate *= 0.5f; termsFlag[1] = 1; }
			}
		}

		if (_que.mLife > 0) {
			if (_que.mLife * 2 < _wep.itm.st.mLife) {
				rate *= 1.50;
			} else if (_que.mLife * 1.8 < _wep.itm.st.mLife) {
				rate *= 1.25;
			} else {
				if (_que.mLife > _wep.itm.st.mLife) {rate = 0;termsFlag[2] = 1;	}
			}
		}
		// 素材指定の確認
		if (_que.matNum != 999) {
			if (_que.matNum != _wep.mMat) {
				rate = 0;
				termsFlag[3] = 1;
			}
		}

		if (rate > 200) {
			rate = 200;
		}
	}

	@Override
	public void onDown(MotionEvent _event) {

		if (touchQuestions(_event) || mFlag < ORDER_FAIL || mFlag >= Q_QUEST_DELETE) {
			return;
		}

		int touchX = (int) _event.getX();
		int touchY = (int) _event.getY();
		if (touchQuestButton(touchX, touchY) || touchMenu(mMenu, touchX, touchY)) {
			return;
		}

		// 会話を進める
		if (mTalk != null && mTalk.mFlag == 0 && mTalk.mFrame == 25 && mTalkCnt <= mTalkMax) {
			mTalkCnt++;
			mTalk.sizeUp(1);
			Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
			if (mTalkCnt > mTalkMax) {
				mTalkCnt =  mTalkMax;
				mTalk.mFlag = 50;
				mEpicQuest.slide(-1, SCREEN_X / 2, SCREEN_Y - 300);
				// 依頼完了後なら依頼人を帰す
				if (afterRequest == 1) {
					mGuest.mFlag = 50;
					afterRequest = 2;
				}
			}
		}
	}

	/***
	 * クエスション操作
	 *
	 * @return： 操作したらtrue
	 */
	private boolean touchQuestions(MotionEvent _event) {

		// クエスション操作
		if (mFlag == QUESTION_FLAG) { // 武器選択時

			int touchX = (int) _event.getX();
			int touchY = (int) _event.getY();
			int size = mSelect.mChoices.length;

			for (int i = 0; i < size; i++) {
				if (mSelect.mChoices[i].mFlag == 0 
						&& mSelect.mChoices[i].mFrame >= 25
						&& mSelect.mChoices[i].mDst.contains(touchX, touchY)) {
					if (i == 0) {
						Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);
						mSelect.select(0);
						mSelecter.deleteObject();
						mSelecter = null;
						mListQuest.select(selectList);
						mFlag = RECEIVE_JOB;
					} else if (i == 1) {
						Audio.sound(AudioControl.SE_CANCEL, 0.7f, 1.0f);
						mSelect.select(1);
						mSelecter.deleteObject();
						mSelecter = null;
						if (order == QUEST_EPIC) {
							mEpicQuest.slide(-1, mEpicQuest.mPosX, SCREEN_Y - 300);
							mEpicQuest.mFrame = 25;
							mEpicQuest.adFlag = false;
							if (mTalkCnt < mTalkMax) {
								mTalk.mFlag = 10;
							}
						} else {
							mListQuest.slide(-1, SCREEN_X / 2);
							mListQuest.mChoices[selectList].slide(25, mListQuest.mChoices[selectList].mPosX, saveY);
							mListQuest.mChoices[selectList].mFrame = 25;
							mListQuest.mChoices[selectList].adFlag = false;
							if (mPoint != null) { mPoint.mFlag = 50; mPoint = null; }
						}
						mFlag = ORDER_FAIL;
					} else {
						Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1.0f);
						mSelect.mChoices[i].sizeUp(1);
						wepChoice = mSelect.mChoices[i].mNum;
						mFlag = 54;
					}
					return true;
				}
			}
		} else if (mFlag == Q_RECEIVE_WEP) { // 装備確認時

			int touchX = (int) _event.getX();
			int touchY = (int) _event.getY();

			if (mDecide.mChoices[0].mDst.contains(touchX, touchY)) {

				Audio.sound(AudioControl.SE_OK, 0.8f, 1.0f);

				if (actQuest != null) { actQuest = null; }
				actQuest = new StatesRequest();
				if (order == QUEST_EPIC) {
					actQuest.copyRequest(charaRequest);
					actQuest.mNum = requestFlag * 10 + charaFlag[requestFlag];
				} else {
					actQuest.copyRequest(freeQuest[selectQuest]);
				}

				weapon = wepSt[wepChoice];
				wepFlag[wepChoice] = 2;

				mDecide.select(0);
				mSelect.select(99);
				mSelecter.deleteObject();
				mSelecter = null;
				judge = 0;
				mFlag = ORDER_JUDGE;
				if (mPoint != null) { mPoint.mFlag = 50; }				
				return true;

			} else if (mDecide.mChoices[1].mDst.contains(touchX, touchY)) {

				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
				mDecide.select(1);

				mFlag = QUESTION_FLAG;
				return true;
			}
		}

		return false;
	}

	/***
	 * クエスションボタン
	 * 
	 * @param touchX：タッチX座標
	 * @param touchY：タッチY座標
	 * @return： 操作したらtrue
	 */
	private boolean touchQuestButton(int touchX, int touchY){

		boolean selectButton = false;
		if(order == QUEST_LIST){
			// リスト選択時
			if (mFlag != QUESTION_FLAG) {
				int size = mListQuest.mChoices.length;
				for (int i = 0; i < size; i++) {
					if (mListQuest.mChoices[i].mFlag == 0
							&& mListQuest.mChoices[i].mFrame == 25
							&& mListQuest.mChoices[i].mDst.contains(touchX, touchY)) {
						Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1.0f);
						selectQuest = mListQuest.mChoices[i].mNum;
						selectList = i;
						mFlag = 40;
						selectButton = true;
						if (mPoint != null) { mPoint.mFlag = 50; mPoint = null; }	
						return true;
					}
				}
			}

			if (mButton_Epic_Q.mDst.contains(touchX, touchY) && mButton_Epic_Q.mFrame >= 25 ) {

				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				// 会話が終わっていれば依頼人の依頼を戻す
				if (mTalkCnt == mTalkMax) {
					if (mEpicQuest != null) {
						mEpicQuest.slide(-1, SCREEN_X / 2, SCREEN_Y - 300);
					}
				}

				// 【チュートリアル】一覧ボタンを指し示す
				if (!tutorialFlag[3]) {
					if(mPoint != null){
						mPoint.mFlag = 50;
						mPoint = null;
					}
					mPoint = new ObjectPointing(mButton_List_Q.mPosX, mButton_List_Q.mPosY - 120, 0);
					mPoint.pointTap(mButton_List_Q.mPosY - 70, 0);
				}

				mListQuest.slide(-1, SCREEN_X * 1.5f);
				for (int i = 0; i < mListQuest.mChoices.length; i++) {
					mListQuest.mChoices[i].slide(-1, SCREEN_X * 1.5f, 154 * i + 195);
				}

				mQuestPaper.slide(25, SCREEN_X * 1.5f + 1, mQuestPaper.mPosY);
				if (mFlag == QUESTION_FLAG) {
					mSelect.select(99);
					mSelecter.deleteObject();
					mSelecter = null;
					mListQuest.mChoices[selectList].mFrame = 25;
					mFlag = ORDER_FAIL;
				}
				
				if(mTalk != null && afterRequest < 2) { 
					if(mTalkCnt < mTalkMax) {
						mTalk.mFlag = 10;
					}
				}

				mButton_Epic_Q.mSrc.offsetTo(mButton_Epic_Q.width, 0);
				mButton_List_Q.mSrc.offsetTo(0, 0);
				order = QUEST_EPIC;
				selectButton = true;

				return true;
			}
		} else {
			if (mFlag != QUESTION_FLAG && mEpicQuest != null && mEpicQuest.mFlag == 0 && mEpicQuest.mDst.contains(touchX, touchY)) {

				Audio.sound(AudioControl.SE_BUTTON, 0.7f, 1.0f);
				mFlag = 40;

				selectButton = true;

			} else if (mButton_List_Q.mDst.contains(touchX, touchY) && mButton_List_Q.mFrame >= 25) {

				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);

				if(mEpicQuest != null) {
					if(mFlag == QUESTION_FLAG){
						mSelect.select(99);
						mSelecter.deleteObject();
						mSelecter = null;
						mEpicQuest.mFrame = 25;
						mFlag = ORDER_FAIL;
					}
					mEpicQuest.slide(-1, -SCREEN_X / 2,SCREEN_Y - 300);
				}
				mButton_Epic_Q.mSrc.offsetTo(0, 0);
				mButton_List_Q.mSrc.offsetTo(mButton_List_Q.width, 0);
				mListQuest.slide(-1, SCREEN_X / 2);
				for (int i = 0; i < mListQuest.mChoices.length; i++) {
					mListQuest.mChoices[i].slide(-1, SCREEN_X / 2, 154 * i + 195);
				}
				mQuestPaper.slide(25, SCREEN_X / 2, mQuestPaper.mPosY);
				if (mTalk!= null) {
					mTalk.mFlag = 50;
				}
				order = QUEST_LIST;
				selectButton = true;

				if(mPoint != null){
					mPoint.mFlag = 50;
					mPoint = null;
				}
				return true;
			}
		}
		return selectButton;
	}
	
}
