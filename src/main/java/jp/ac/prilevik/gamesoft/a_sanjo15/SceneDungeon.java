/*
 * Runs one dungeon-room visit as a scene. The constructor loads the room tables, buttons and any
 * loot carried in from a previous room, and startUp builds the backgrounds, hero and item icons
 * over several loading frames. Each update, the code dispatches on mFlag to searching, encounter,
 * battle, event, boss entry, victory, defeat or escape. Searching advances searchCnt and rolls the
 * room's tables for items, monsters and events, and battles resolve through attack using tap
 * windows set in onDown. Loot collects in itemMetal, itemMat, getMoney and moneyPlan until end
 * merges it into the carried stock, unless the hero lost.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class SceneDungeon extends SceneBase {
	// Const
	final char SEARCH = 6, ENCOUNT = 7, BATTLE = 8, EVENT = 9, LOSE = 10, VICTORY = 11, ESCAPE = 12, ENTRY_BOSS = 20;
	/**
	 * cntCritical and cntGuard are set to 20 by a tap and drop by one per update, so above 18
	 * gives the strong effect, above 12 the normal one, and 12 or less gives nothing.
	 */
	final char CHANCE_COUNT = 12, CRITICAL_COUNT = 18;
	/**
	 * CRITICAL_RATE multiplies the hero's damage on a critical, and MONSTER_SIZE is the scale
	 * given to every monster spawned here.
	 */
	final double CRITICAL_RATE = 1.2f, MONSTER_SIZE = 4.0d;
	/**
	 * Event codes below EVENT_BOSS encode dungeon*10+room, for example 52 is room 2 of dungeon 5.
	 * EVENT_BOSS plus that code is the area boss of the room, and EVENT_WANTED plus an index into
	 * wantedBoss is a wanted boss.
	 */
	final int EVENT_BOSS = 1000, EVENT_WANTED = 2000;
	/**
	 * Per-update horizontal speeds of the three background layers while searching; the nearer the
	 * layer, the faster it scrolls.
	 */
	final float MOVE_VIEW = -4, MOVE_GROUND = -8, MOVE_FRONT = -16;
	final String STR_DUNGEON = "Graphic/Dungeon/", STR_CHARA = "Graphic/Character/", STR_MOB = "Graphic/Monster/",
			STR_ITEM = "Graphic/Item/";
	final int TIPS_MAX = 6;
	/**
	 * startUp mCount at which loading begins; every later loading step is an offset from it.
	 */
	final int LOADING_COUNT = 5;
	final static int SKILL_MAGIC = 200;
	final static char SKILL_POWER = 1, SKILL_CHAIN = 2, SKILL_SPEED = 3, SKILL_FIRE = 4;
	static int PLAYER_ATK = 0;
	final static int GROUND = 550;
	final static int GAUGE_MAX = 320;
	/**
	 * HERO and MOB are battler kinds for ObjectBattler, and area bosses are spawned as MOB + 1;
	 * ATTACK is the plain-attack seed in attack.
	 */
	final static char HERO = 0, MOB = 1, ATTACK = 0;
	final static char MAGIC_BOLT = 20, MAGIC_FIRE = 21, MAGIC_RAY = 22, MAGIC_JUDGE = 23;

	/**
	 * When true during BATTLE, activeTimeBattle makes every non-hero battler attack at once; it is
	 * cleared in the constructor and when a battle starts.
	 */
	static boolean ATKflag = false;
	private char cntGuard, cntCritical;
	/**
	 * dropFlag makes victory drops and experience happen once per victory; escapeFlag records a
	 * retreat request until escape runs.
	 */
	private boolean dropFlag, escapeFlag;
	private int eventFlag;
	/**
	 * findRoom holds the dungeon*10+room code of the last discovered room; nowComplete is the
	 * percentage at which the last event roll happened, so each percent rolls at most once.
	 */
	private int findRoom, searchCnt, perComplete, nowComplete;
	/**
	 * compFlag means the room's completion was already recorded; messageFlag means the completion
	 * dialog was already shown.
	 */
	private boolean compFlag, messageFlag;
	private String dunName;
	/**
	 * moneyPlan holds coin value that is caught but not yet counted; update moves it into getMoney
	 * a little at a time.
	 */
	private int weaponLife, getMetal, getMat, getMoney, moneyPlan;
	private int[] itemMetal, itemMat;
	/**
	 * Hero life passed in from the previous room; 0 means start at full life.
	 */
	private int nowLife;
	private boolean loseFlag;
	private String[] tipsStr;
	/**
	 * Index of the first free-quest slot whose mFlag is false, or MAX_REQUEST when all are taken.
	 */
	private int requestCnt;
	/**
	 * Limit the weapon-break and death result entries to one each per visit.
	 */
	private boolean resBreakFlag, resDeadFlag;
	private boolean lastBoss;
	private int talkNum;

	private ObjectBack dungeonHeader;
	private ObjectDungeonBack[] dungeonBack;
	private ObjectButton home, message, speed, tips, stop, iconMetal, iconMat, iconMoney, mAlert, catchNum;
	private ObjectBattler battler;
	private ObjectRotate mIntensive, mEmotion;
	private ObjectDialog complete, findNew;
	private ObjectPointing mPoint;
	private StatesDungeon dungeon;
	private StatesMonster monster;

	/**
	 * Index 0 is always the hero, added first in startUp; removeCheckLocalList skips that index.
	 */
	private List<ObjectBattler> battlerList;
	private List<ObjectItem> objItemList;

	@Override
	public void init() {

	}

	/**
	 * Merges or drops the visit's loot, records room progress, runs chance events on leaving, and
	 * releases every scene object.
	 */
	@Override
	public void end() {
		super.end();
		// Add Plan
		getMoney += moneyPlan;
		moneyPlan = 0;
		// mNext 0 is the return path taken by retreat or defeat; mNext 1 (a move to a found room)
		// carries loot onward through shutDown instead.
		if (mNext == 0) {
			if (!loseFlag) {
				// Each carried slot is capped at 20, so 18 carried plus 5 found keeps 20.
				for (int i = 0, end = itemMetal.length; i < end; i++) {
					carryMetal[i] += itemMetal[i];
					if (carryMetal[i] > 20) {
						carryMetal[i] = 20;
					}
				}

				for (int i = 0, end = itemMat.length; i < end; i++) {
					carryMat[i] += itemMat[i];
					if (carryMat[i] > 20) {
						carryMat[i] = 20;
					}
				}

				carryMoney += getMoney;
				resultMoney += getMoney;
				if (carryMoney > MAX_MONEY) {
					carryMoney = MAX_MONEY;
				}
				// Durability is written back only while the weapon is intact; a broken weapon was
				// already flagged in weaponWear.
				if (!battler.wepBreak) {
					wepSt[wepSelect].itm.st.mLife = weaponLife;
				}
			} else {
				// talkNum is handed to SceneJointDungeon in shutDown; 100 replaces the default 4
				// after a defeat.
				talkNum = 100;
			}
			// Check Quest
			if (mFrame >= 600 && tutorialFlag[3]) {
				// Good Fortune
				if ((int) (Math.random() * 100 + 1) == 100) {
					goodFortune(false);
				}
				// Request
				if (dungeonRoom[1][0] && requestFlag == 0) {
					// The roll is random*100 + fame/5 against 90, a chance of (10 + fame/5)%. Fame
					// 0 gives 10% and fame 250 gives 60%.
					if ((int) (Math.random() * 100 + fame / 5) >= 100 - 10) {
						charactorComing();
					}
				}
				// Free
				for (int i = 0; i < MAX_REQUEST; i++) {
					freeQuest[i].startTime += 10;
				}
			}
		}
		// dungeonComp
		if (!lastBoss) {
			dungeonComp[dungeonSelect][roomSelect] = searchCnt;
		}
		if (dungeonComp[dungeonSelect][roomSelect] > dungeon.mComp) {
			dungeonComp[dungeonSelect][roomSelect] = dungeon.mComp;
		}
		// Update
		if (!tutorialFlag[1]) {
			tutorialFlag[1] = true;
			dungeonRoom[0][0] = true;
		}
		if (!freeQuest[0].mFlag && tutorialFlag[3]) {
			// With mFrame 600 and fame 20, the value passed is 2400 * (1 + 2) = 7200.
			makeFreeQuest(0, (mFrame * 4) * (1 + (fame / 10)));
		}
		// Release
		speed.mSub = 0;
		gameSpeed = 1;
		dungeonHeader = null;
		home = null;
		message = null;
		speed = null;
		tips = null;
		stop = null;
		iconMetal = null;
		iconMat = null;
		iconMoney = null;
		mAlert = null;
		catchNum = null;
		mIntensive = null;
		mEmotion = null;
		complete = null;
		findNew = null;
		mPoint = null;
		dungeon = null;
		monster = null;
		// The lists are cleared, not nulled, so any later call that walks them sees them empty.
		battlerList.clear();
		objItemList.clear();
		if (dungeonBack != null) {
			for (int i = 0; i < 3; i++) {
				dungeonBack[i] = null;
			}
		}
	}

	@Override
	public scene getScene() {
		return scene.DUNGEON;
	}

	/**
	 * Runs the current state's handler, then tasks shared by all states: item pickup, list
	 * cleanup, speed, tap-window countdown, coin draining, tips and quest creation.
	 */
	@Override
	public void update() {
		super.update();
		// States below ENABLE get no scene logic here.
		if (mFlag >= ENABLE) {
			// Outside battle a retreat takes effect at once; inside battle it waits for action
			// case 9.
			if (escapeFlag && mFlag != BATTLE) {
				changeSearch(false);
				escape(battler);
				message.mFlag = 50;
				mFlag = ESCAPE;
			}
			// Scene
			switch (mFlag) {
			case ENABLE:
				// Searching starts once the hero battler's flag reaches 30.
				if (battler.mFlag == 30) {
					changeSearch(true);
				}
				break;
			case SEARCH:
				searchDungeon();
				break;
			case ENCOUNT:
				battleEncount();
				break;
			case BATTLE:
				activeTimeBattle();
				break;
			case EVENT:
				somethingEvent();
				break;
			case LOSE:
				loseEvent();
				break;
			case VICTORY:
				victoryEvent();
				break;
			case ESCAPE:
				escapeEvent();
				break;
			case ENTRY_BOSS:
				bossEntry();
				break;
			}
			getItem();
			removeCheckLocalList();
			// Update
			if (stop.mSub == 1) {
				gameSpeed = 0;
			} else if (speed.mSub == 1) {
				gameSpeed = 3;
			} else {
				gameSpeed = 1;
			}
			if (cntGuard > 0) {
				cntGuard--;
			}
			if (cntCritical > 0) {
				cntCritical--;
			}
			// The boss or wanted banner is deleted once it has stopped after sliding past the left
			// edge.
			if (mAlert != null && mAlert.mFlag == 0 && mAlert.mPosX < 0) {
				mAlert.deleteObject();
				mAlert = null;
			}
			// Add Plan
			if (moneyPlan > 0) {
				getMoney += moneyPlan / 5 + 1;
				moneyPlan -= moneyPlan / 5 + 1;
			}
			updateTips();
			// Every 25 frames a quest is tried in the first empty slot; on success the slots are
			// rescanned for the next empty one.
			if (tutorialFlag[3] && mFrame % 25 == 0 && requestCnt < MAX_REQUEST) {
				Log.d("scDun", "pass");
				if (makeFreeQuest(requestCnt, fame)) {
					Log.d("scDun", "make");
					int cnt = 0;
					for (; cnt < MAX_REQUEST && freeQuest[cnt].mFlag; cnt++)
						;
					requestCnt = cnt;
				}
			}
			// Once the hero's life falls below 30%, for example 29 of 100, a pointer highlights
			// the retreat button, and only once.
			if (!tutorialFlag[4] && (battler.nowLife * 100) / battler.st.mLife < 30) {
				mPoint = new ObjectPointing(home.mPosX, (home.mPosY - 10 * 12), 0);
				mPoint.pointTap(home.mPosY - 70, 0);
				tutorialFlag[4] = true;
			}
		}
	}

	/**
	 * During BATTLE the hero is redrawn after each enemy battler to stay on top; in other active
	 * states the plain list order is used, then the UI and tips are drawn over it.
	 */
	@Override
	public void draw(Canvas _canvas) {
		// drawing in the order in which the display layer
		if (mFlag == START_UP) {
			Paint paint = new Paint();
			paint.setAlpha(mCount * 17);
			ObjectBase.listDraw(sceneCanvas);
			_canvas.drawBitmap(sceneBuffer, 0, 0, paint);
		} else {
			if (mFlag == BATTLE) {
				boolean drawflag = false;
				int player = 0;
				for (int i = 0, end = ObjectBase.objList.size(); i < end; i++) {
					if (ObjectBase.objList.get(i).getType() == ObjectBase.type.BATTLER) {
						if (ObjectBase.objList.get(i) == battler) {
							player = i;
						} else {
							ObjectBase.objList.get(i).draw(_canvas);
							ObjectBase.objList.get(player).draw(_canvas);
							drawflag = true;
						}
					} else {
						ObjectBase.objList.get(i).draw(_canvas);
					}
				}
				if (!drawflag) {
					ObjectBase.objList.get(player).draw(_canvas);
				}
			} else if (mFlag != DISABLE) {
				ObjectBase.listDraw(_canvas);
			}
			if (mFlag != DISABLE) {
				drawDungeonUI(_canvas);
				drawTips(_canvas);
			}
		}
	}

	/**
	 * Spreads loading over separate mCount values, with one background layer per step, then the
	 * hero, then the item sheets and icons.
	 */
	@Override
	public void startUp() {
		super.startUp();
		if (mCount == LOADING_COUNT) {
			dungeonBack = new ObjectDungeonBack[3];
			Bitmap bmp;
			// A ground value of 99 means the layer has no image, so a blank 1x1 bitmap is used.
			if (dungeon.ground[0] == 99) {
				bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				bmp = asloader.loadImage("Graphic/Back/Dungeon" + dungeonSelect + "/View" + dungeon.ground[0]
						+ ".png");
			}
			dungeonBack[0] = new ObjectDungeonBack(bmp, 0, dungeon.ground[0]);
		} else if (mCount == LOADING_COUNT + 1) {
			Bitmap bmp;
			if (dungeon.ground[1] == 99) {
				bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				bmp = asloader.loadImage("Graphic/Back/Dungeon" + dungeonSelect + "/Ground" + dungeon.ground[1]
						+ ".png");
			}
			dungeonBack[1] = new ObjectDungeonBack(bmp, 1, dungeon.ground[1]);
		} else if (mCount == LOADING_COUNT + 2) {
			Bitmap bmp;
			if (dungeon.ground[2] == 99) {
				bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				bmp = asloader.loadImage("Graphic/Back/Dungeon" + dungeonSelect + "/Front" + dungeon.ground[2]
						+ ".png");
			}
			dungeonBack[2] = new ObjectDungeonBack(bmp, 2, dungeon.ground[2]);
		} else if (mCount == LOADING_COUNT + 3) {
			battler = new ObjectBattler(asloader.loadImage("Graphic/Character/Battler.png"), 1.0d, HERO, false);
			battlerList.add(battler);
			// Hero stats are the player's stats plus the selected weapon's, with the weapon's
			// mLife taken back off the summed life.
			States heroSt = new States();
			heroSt.copyStates(plySt);
			heroSt.plusStates(wepSt[wepSelect]);
			heroSt.mLife -= wepSt[wepSelect].itm.st.mLife;
			battler.setStates(heroSt);
			// plusAt is a percentage bonus: attack 50 with plusAt 20 becomes 60.
			battler.st.mAtk = (battler.st.mAtk * (plusAt + 100)) / 100;
			if (battler.st.mSpeed > 0) {
				battler.st.mSpeed = (battler.st.mSpeed * (plusSp + 100)) / 100;
				// Higher raw speed gives a lower value: 100 gives 320, 200 gives about 256 (ln 2 /
				// 3.5 * 320 ≈ 63 off). Values above about 3300 fall to zero or below and are set
				// to 10.
				battler.st.mSpeed = (int) (GAUGE_MAX - (GAUGE_MAX * (Math.log((battler.st.mSpeed / 100.0f)) / 3.5)));
			} else {
				battler.st.mSpeed = GAUGE_MAX;
			}
			PLAYER_ATK = battler.st.mAtk;
			if (battler.st.mSpeed <= 0) {
				battler.st.mSpeed = 10;
			}
			// nowLife 0 means a fresh visit, so the hero starts at full life.
			if (nowLife == 0) {
				battler.nowLife = heroSt.mLife;
			} else {
				battler.nowLife = nowLife;
			}
			message = new ObjectButton(asloader.loadImage(STR_DUNGEON + "Adventure.png"), 1.0d, SCREEN_X / 2, 350);
			message.mFlag = 0;
			message.adFlag = true;
		} else if (mCount == LOADING_COUNT + 8) {
			// The load order fixes the asloader.bmpList indexes: 0 food, 1 metal, 2 material, 3
			// search gauge. createItemImage and drawDungeonUI use these indexes.
			asloader.loadListImage(STR_ITEM + "ItemFood.png");
			asloader.loadListImage(STR_ITEM + "ItemMetal.png");
			asloader.loadListImage(STR_ITEM + "ItemMaterial.png");
			asloader.loadListImage(STR_DUNGEON + "SearchGauge.png");
			iconMetal = new ObjectButton(asloader.loadImage(STR_ITEM + "GetMetal.png"), 1, 38, 138);
			iconMetal.adFlag = true;
			iconMat = new ObjectButton(asloader.loadImage(STR_ITEM + "GetMaterial.png"), 1, 238, 138);
			iconMat.adFlag = true;
			iconMoney = new ObjectButton(asloader.loadImage(STR_ITEM + "GetCoin.png"), 1, 438, 138);
			iconMoney.adFlag = true;
			catchNum = new ObjectButton(Bitmap.createBitmap(SCREEN_X, 54, Bitmap.Config.ARGB_8888), 1, SCREEN_X / 2,
					138);
			catchNum.adFlag = true;
		} else if (mCount >= LOADING_COUNT + 10) {
			// From this count onward, battle effects are loaded on each call.
			ef.loadBattleEffect();
		}
	}

	/**
	 * Fades the BGM while counting down, then builds the joint scene. mNext 0 returns with no
	 * loot, which end already merged. mNext 1 moves to findRoom, carrying life, loot and
	 * durability.
	 */
	@Override
	public void shutDown() {
		super.shutDown();
		if (mNext == 0) {
			Audio.changeBGMVolume(mCount / 15.0f);
		}
		if (mCount <= 0) {
			int nowLife = battler.nowLife;
			battler = null;
			if (mNext == 0) {
				nowLife = 0;
				new SceneJointDungeon(0, nowLife, 0, 0, null, null, 0, 0, talkNum, 0);
			} else if (mNext == 1) {
				// For example, findRoom 34 moves to room 4 of dungeon 3, and the old dungeon index
				// is passed along as now.
				int dun = findRoom / 10;
				int room = findRoom % 10;
				int now = dungeonSelect;
				dungeonSelect = dun;
				roomSelect = room;
				new SceneJointDungeon(now, nowLife, getMetal, getMat, itemMetal, itemMat, getMoney, 1, 4, weaponLife);
			}
		}
	}

	/**
	 * Loads the room, restores saved progress and carried loot, and lays out the buttons. The
	 * _joint arguments carry state from the previous room of a chained trip.
	 */
	SceneDungeon(boolean _joint, int _life, int _metal, int _mat, int[] _getMetal, int[] _getMat, int _money,
			int _talk, int _weaponLife) {
		super();
		// Background
		BG = new ObjectBack(SCREEN_X, 300, asloader.loadImage("Graphic/Back/BackDungeonFooter.png"));
		BG.mPosY = SCREEN_Y - 150;
		dungeonHeader = new ObjectBack(SCREEN_X, 100, asloader.loadImage("Graphic/Back/BackDungeonHeader.png"));
		dungeonHeader.mPosY = 50;
		// Object
		battlerList = new ArrayList<ObjectBattler>();
		objItemList = new ArrayList<ObjectItem>();
		monster = new StatesMonster();
		dungeon = new StatesDungeon();
		dungeon.setDungeon(asloader.loadDungeon("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom"
				+ roomSelect + ".txt"));
		// The room's item chance scales with the weapon's mDropMetal over 165: 165 keeps it and
		// 330 doubles it.
		dungeon.mFind = (int) (dungeon.mFind * wepSt[wepSelect].itm.mDropMetal / 165.0f);
		// Data-->dungeon
		searchCnt = dungeonComp[dungeonSelect][roomSelect];
		// For example, 30 saved steps of an mComp of 60 give 50%. A room already at 100% is marked
		// done so it is not recorded or asked about again.
		perComplete = (searchCnt * 100) / dungeon.mComp;
		if (perComplete >= 100) {
			perComplete = 100;
			nowComplete = 100;
			compFlag = true;
			messageFlag = true;
		}
		String[] name = asloader.loadSentence("Data/Dungeon/Dungeon.txt");
		dunName = name[dungeonSelect];
		// load image
		home = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonRetreat.png"), 1, SCREEN_X / 2,
				SCREEN_Y - 155);
		speed = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonSpeedUp.png"), 1, 100, SCREEN_Y - 155);
		// The button images hold two frames side by side; halving the width and source shows the
		// left frame, and the touch handlers switch frames by offsetting mSrc by width.
		speed.width /= 2;
		speed.mSize /= 2;
		speed.mDst.offsetTo(0, 0);
		speed.mDst.right /= 2;
		speed.mSrc.right /= 2;
		stop = new ObjectButton(asloader.loadImage("Graphic/Button/ButtonStop.png"), 1, SCREEN_X - 100,
				SCREEN_Y - 155);
		stop.width /= 2;
		stop.mSize /= 2;
		stop.mDst.offsetTo(0, 0);
		stop.mDst.right /= 2;
		stop.mSrc.right /= 2;
		// A weapon life of 0 means a fresh visit, so the weapon's stored durability is used.
		if (_weaponLife == 0) {
			weaponLife = wepSt[wepSelect].itm.st.mLife;
		} else {
			weaponLife = _weaponLife;
		}
		itemMetal = new int[carryMetal.length];
		itemMat = new int[carryMat.length];
		moneyPlan = 0;

		// A chained visit reuses the previous room's loot arrays in place of the fresh ones.
		if (_joint) {
			getMetal = _metal;
			getMat = _mat;
			getMoney = _money;
			itemMetal = _getMetal;
			itemMat = _getMat;
			nowLife = _life;
		} else {
			getMetal = getMat = getMoney = nowLife = 0;
		}
		// Setting
		loseFlag = false;
		ATKflag = false;
		tips = new ObjectButton(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, SCREEN_X, SCREEN_Y - 26);
		tipsStr = asloader.loadSentence("Data/Talk/Tips/DungeonTips.txt");
		if (tutorialFlag[1]) {
			// A random starting tip is chosen only after tutorial step 1.
			tips.mNum = (int) (Math.random() * TIPS_MAX);
		}
		// Free quest
		int cnt = 0;
		for (; cnt < MAX_REQUEST && freeQuest[cnt].mFlag; cnt++)
			;
		requestCnt = cnt;
		resBreakFlag = resDeadFlag = false;
		wantedBoss[35] = false;
		// Last Boss
		if (dungeonSelect == 8 && roomSelect == 7) {
			searchCnt = perComplete = nowComplete = 0;
			lastBoss = true;
		}
		talkNum = 4;
	}

	@Override
	protected void changeScene() {
		// Nothing To Do
	}

	/**
	 * Runs one search step: advances progress, rolls for event points, then item and monster
	 * finds, or opens the completion dialog.
	 */
	private void searchDungeon() {
		// Search
		if (!compFlag || lastBoss) {
			// For example, 45 steps of an mComp of 60 give 75%.
			searchCnt++;
			perComplete = (searchCnt * 100) / dungeon.mComp;
			if (perComplete > 100) {
				perComplete = 100;
				lastBoss = false;
			}
			dungeonCollection();
		}
		// Check Event Point
		if ((nowComplete < perComplete && perComplete >= 10) || perComplete >= 99) {
			nowComplete = perComplete;
			// Find Monster or Area
			// Event Seed
			double prob = Math.random() * 10000 * (100 - (perComplete + 1)) / 100;
			// Entries are tested from the last index down; those already resolved are skipped, so
			// an earlier entry can still fire.
			for (int i = dungeon.eventSeed - 1; i >= 0; i--) {
				if (prob <= dungeon.mEventPer[i]) {
					// New Area
					if (dungeon.mEvent[i] < EVENT_BOSS) {
						int dun = dungeon.mEvent[i] / 10;
						int room = dungeon.mEvent[i] % 10;
						if (!dungeonRoom[dun][room]) {
							findRoom = dungeon.mEvent[i];
							dungeonRoom[dun][room] = true;
							if (dun == dungeonSelect) {
								// 0 means the found room is in this dungeon and 1 means another
								// dungeon; roomEntry uses this to pick the name shown.
								eventEntry(0);
							} else {
								eventEntry(1);
							}
							return;
						}
						// Area Boss
					} else if (dungeon.mEvent[i] < EVENT_WANTED) {
						// For example, 1052 is the boss of room 52 and fires only while that room
						// is undiscovered.
						int num = dungeon.mEvent[i] - EVENT_BOSS;
						int dun = num / 10;
						int room = num % 10;
						if (!dungeonRoom[dun][room]) {
							eventEntry(dungeon.mEvent[i]);
							return;
						}
						// Wanted Boss
					} else {
						if (!wantedBoss[dungeon.mEvent[i] - EVENT_WANTED]) {
							eventEntry(dungeon.mEvent[i]);
							return;
						}
					}
				}
			}
			// Complete dungeon
		}
		// The completion dialog opens once, when the step count first reaches mComp.
		if (!messageFlag && searchCnt >= dungeon.mComp) {
			searchCnt = dungeon.mComp;
			complete = new ObjectDialog(createWindowImage(560, 160,
					asloader.loadImage("Graphic/System/WindowMenu.png")), SCREEN_X / 2, SCREEN_Y / 2,
					asloader.loadSentence("Data/Dialog/Question/DungeonCompleted.txt"),
					asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"), (char) 0, true, true, true);
			mFlag = QUESTION_FLAG;
			messageFlag = true;
		} else {
			// Searching Effect
			message.mFrame = (int) ((Math.sin(searchCnt / 7.0f) * 5) + 20);
			// Find Item
			final double find = Math.random() * 10000;
			// mFind is a chance out of 10000 per step. The first material entry whose mMatPer
			// exceeds a 0–99 roll spawns at the right edge.
			if (find < dungeon.mFind) {
				int prob = (int) (Math.random() * 100);
				for (int cnt = 0; cnt < dungeon.matSeed; cnt++) {
					if (prob < dungeon.mMatPer[cnt]) {
						ObjectItem item = new ObjectItem(createItemImage(dungeon.mMat[cnt]), 1.0d, SCREEN_X + 30, 0,
								(int) (550 + Math.random() * 50), dungeon.mMat[cnt]);
						objItemList.add(item);
						item.findItem();
						break;
					}
				}
			}
			// Find Monster
			final double encount = Math.random() * 10000;
			if (encount < dungeon.mEncount) {
				int prob = (int) (Math.random() * 100);
				for (int cnt = 0; cnt < dungeon.mobSeed; cnt++) {
					if (prob < dungeon.mMobPer[cnt]) {
						// Check Event
						if (dungeon.mMob[cnt] >= EVENT_WANTED) {
							eventEntry(dungeon.mMob[cnt]);
						} else {
							monsterEntry(dungeon.mMob[cnt], MONSTER_SIZE, 0);
							mFlag = ENCOUNT;
							changeSearch(false);
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The battle starts when exactly two battlers, the hero and its foe, have reached flag 30.
	 * Boss fights use the smaller ATB gain.
	 */
	private void battleEncount() {
		int startFlag = 0;
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			if (battlerList.get(i).mFlag == 30) {
				startFlag++;
			}
		}
		if (startFlag == 2) {
			mFlag = BATTLE;
			cntCritical = 0;
			for (int i = 0, end = battlerList.size(); i < end; i++) {
				battlerList.get(i).mFlag = 1;
				if (eventFlag >= EVENT_BOSS) {
					battlerList.get(i).changeATBGain(BOSS_BATTLE_ATB);
				} else {
					battlerList.get(i).changeATBGain(NORMAL_BATTLE_ATB);
				}
			}
			ATKflag = false;
		}
	}

	final static int BOSS_BATTLE_ATB = 2, NORMAL_BATTLE_ATB = 4;

	/**
	 * Plays the boss banner. Wanted bosses leave after 30 counts with new BGM chosen from a fixed
	 * list of codes; other bosses leave after 50 counts. In both cases the count is reset to
	 * SCENE_CHANGE_TIME and the state moves to ENCOUNT.
	 */
	private void bossEntry() {
		mCount++;
		if (eventFlag >= EVENT_WANTED && eventFlag != 2035) {
			ef.select(mAlert.mPosX, mAlert.mPosY, ((Math.random() * 3) + 1), Math.random() * 6.28, (char) 0);
			if (mCount > 30) {
				mAlert.slide(25, -SCREEN_X / 2, mAlert.mPosY);
				mFlag = ENCOUNT;
				Audio.stopBGM(true);
				if (eventFlag == 2008 || eventFlag == 2013 || eventFlag == 2018 || eventFlag == 2022
						|| eventFlag == 2023 || eventFlag == 2024 || eventFlag == 2028 || eventFlag == 2030
						|| eventFlag == 2031 || eventFlag == 2034) {
					Audio.loadBGM("AreaBoss");
				} else {
					Audio.loadBGM("Wanted");
				}
				Audio.startBGM();
				mCount = SCENE_CHANGE_TIME;
			}
			// Red flashes mark the 5th and 25th counts of the wanted-boss banner.
			if (mCount == 5 || mCount == 25) {
				GameRun.flash_col = GameRun.COL_RED;
				GameRun.flash_pow = 150;
			}
		} else {
			ef.select(mAlert.mPosX, mAlert.mPosY, ((Math.random() * 5) + 2), Math.random() * 6.28, (char) 1);
			if (mCount > 50) {
				mAlert.slide(25, -SCREEN_X / 2, mAlert.mPosY);
				mFlag = ENCOUNT;
				mCount = SCENE_CHANGE_TIME;
				if (mCount == 5 || mCount == 12) {
					GameRun.flash_col = GameRun.COL_BLACK;
					GameRun.flash_pow = 180;
				}
			}
		}
	}

	/**
	 * Loads monster _num's data and sprite and appends it to battlerList; _boss 1 spawns it as
	 * kind MOB + 1.
	 */
	private void monsterEntry(int _num, double _scale, int _boss) {
		monster.setMonster(asloader.loadMonster("Data/Monster/Monster" + _num + ".txt"));
		ObjectBattler mob = new ObjectBattler(asloader.loadImage("Graphic/Monster/Mob" + _num + ".png"), _scale,
				(char) (MOB + _boss), monster.mFly);
		mob.guard = monster.mGuard;
		mob.setStates(monster.st);
		mob.skillList = monster.mSkill;
		mob.perSkill = monster.mSkillPer;
		battlerList.add(mob);
	}

	/**
	 * Codes from EVENT_WANTED up, except 2035, spawn the monster now and show a banner, with the
	 * fixed code list getting the boss banner and sound. Lower codes and 2035 show an emotion icon
	 * and enter EVENT for somethingEvent.
	 */
	private void eventEntry(int _num) {
		changeSearch(false);
		eventFlag = _num;
		// Boss
		if (eventFlag >= EVENT_WANTED && eventFlag != 2035) {
			monsterEntry(eventFlag, MONSTER_SIZE, 0);
			if (eventFlag == 2008 || eventFlag == 2013 || eventFlag == 2018 || eventFlag == 2022 || eventFlag == 2023
					|| eventFlag == 2024 || eventFlag == 2028 || eventFlag == 2030 || eventFlag == 2031
					|| eventFlag == 2034) {
				mFlag = ENTRY_BOSS;
				Audio.stopBGM(false);
				Audio.sound(AudioControl.SE_BOSS, 1.1f, 0.5f);
				if (mAlert != null) {
					mAlert.deleteObject();
					mAlert = null;
				}
				mAlert = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Boss.png"), 1.0d, SCREEN_X * 1.5f, 380);
				mAlert.adFlag = true;
				mAlert.mFrame = 25;
				mAlert.slide(25, SCREEN_X / 2, mAlert.mPosY);
			} else {
				mFlag = ENTRY_BOSS;
				Audio.stopBGM(false);
				Audio.sound(AudioControl.SE_ALERT, 0.9f, 1.0f);
				if (mAlert != null) {
					mAlert.deleteObject();
					mAlert = null;
				}
				mAlert = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Wanted.png"), 1.0d, SCREEN_X * 1.5f, 380);
				mAlert.adFlag = true;
				mAlert.mFrame = 25;
				mAlert.slide(25, SCREEN_X / 2, mAlert.mPosY);
			}
			if (mEmotion != null) {
				mEmotion = null;
			}
			mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON + "Emergent.png"), 1.0d, 0, battler.mPosX
					+ battler.mSize, battler.mPosY - battler.mScale, 0.5, 0.9f);
			mEmotion.mFlag = 11;
			// Fast-forward is turned off for a wanted boss not yet defeated.
			if (!wantedBoss[eventFlag - EVENT_WANTED]) {
				speed.mSub = 0;
				speed.mSrc.offsetTo(0, 0);
			}
		} // Event
		else {
			if (mEmotion != null) {
				mEmotion = null;
			}
			mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON + "Emotion.png"), 1.0d, 0, battler.mPosX
					+ battler.mSize, battler.mPosY - battler.mScale, 0.5, 0.9f);
			mEmotion.mFlag = 11;
			mFlag = EVENT;
		}
	}

	/**
	 * Builds the new-area dialog: code 0 names the room and other codes name the dungeon and set
	 * requestFlag. The state then waits at 51 for someQuestion.
	 */
	private void roomEntry() {
		// Raising the flag above 0 keeps somethingEvent from entering here again on the next
		// update.
		mIntensive.mFlag++;
		String[] findName = asloader.loadSentence("Data/Dialog/Question/DungeonFindNew" + eventFlag + ".txt");
		if (eventFlag == 0) {
			// Room
			int room = findRoom % 10;
			String[] roomName = asloader.loadSentence("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom.txt");
			findName[1] = "「 " + roomName[room] + " 」";
		} else {
			// Region
			int dun = findRoom / 10;
			String[] dungeonName = asloader.loadSentence("Data/Dungeon/Dungeon.txt");
			findName[1] = "「 " + dungeonName[dun] + " 」";
			charactorEventComing();
		}
		if (findNew != null) {
			findNew.deleteObject();
			findNew = null;
		}
		findNew = new ObjectDialog(createWindowImage(580, 160, asloader.loadImage("Graphic/System/WindowMenu.png")),
				SCREEN_X / 2, SCREEN_Y / 2 + 140, findName, asloader.loadSentence("Data/Dialog/Choices/YesNo.txt"),
				(char) 0, true, true, true);
		mFlag = 51;
	}

	/**
	 * When the emotion icon reaches flag 13, the spotlight is started. When the spotlight flag
	 * returns to 0, codes 0 and 1 open the area dialog and higher codes start an area-boss fight.
	 */
	private void somethingEvent() {
		if (mEmotion.mFlag == 13) {
			mEmotion.mFlag++;
			if (mIntensive != null) {
				mIntensive = null;
			}
			mIntensive = new ObjectRotate(asloader.loadImage("Graphic/System/Intensive.png"), 1.0d, 0, SCREEN_X + 40,
					356, 0.5, 0.5);
			mIntensive.mFlag = 10;
		}
		if (mIntensive != null) {
			// Wait
			if (mIntensive.mFlag == 0) {
				// Scene Entry
				if (eventFlag <= 1) {
					roomEntry();
					// Area Boss Entry
				} else {
					if (mEmotion != null) {
						mEmotion.deleteObject();
						mEmotion = null;
					}
					mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON + "Emergent.png"), 1.0d, 0,
							battler.mPosX + battler.mSize, battler.mPosY - battler.mScale, 0.5, 0.9f);
					mEmotion.mFlag = 11;
					if (findNew != null) {
						findNew.deleteObject();
					}
					monsterEntry(eventFlag, MONSTER_SIZE, 1);
					mFlag = ENTRY_BOSS;
					// Code 2035 keeps the current BGM, and every other area boss switches to the
					// area-boss track.
					if (eventFlag != 2035) {
						Audio.stopBGM(true);
						Audio.loadBGM("AreaBoss");
						Audio.startBGM();
					}
					Audio.sound(AudioControl.SE_BOSS, 1.1f, 0.5f);
					if (mAlert != null) {
						mAlert.deleteObject();
						mAlert = null;
					}
					mAlert = new ObjectButton(asloader.loadImage("Graphic/Dungeon/Boss.png"), 1.0d, SCREEN_X * 1.5f,
							380);
					mAlert.adFlag = true;
					mAlert.mFrame = 25;
					mAlert.slide(25, SCREEN_X / 2, mAlert.mPosY);
					if (mIntensive != null) {
						mIntensive.mFlag = 50;
					}
					speed.mSub = 0;
					speed.mSrc.offsetTo(0, 0);
				}
			}
			if (mIntensive.mFrame > 0) {
				ef.splashShine(mIntensive.mPosX, mIntensive.mPosY, 1 + Math.random() * 2, 1,
						1.67 + Math.random() * 2.94);
			}
		}
	}

	/**
	 * Dispatches each battler's pending mNum command, then forces an attack from every enemy if
	 * ATKflag is set.
	 */
	private void activeTimeBattle() {
		// action
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			action(battlerList.get(i));
		}
		if (ATKflag) {
			// all attack
			for (int i = 0, end = battlerList.size(); i < end; i++) {
				if (battlerList.get(i) != battler) {
					battlerList.get(i).mNum = 10;
					ATKflag = false;
				}
			}
		}
	}

	/**
	 * mNum codes: 9 is an escape, applied only while the battler is in the left half; 10 is an
	 * attack; 50 and 51 end the battle as a loss or victory.
	 */
	private void action(ObjectBattler _obj) {
		switch (_obj.mNum) {
		case 0:
			break;
		case 1:
			break;
		case 9:
			// Escape
			if (escapeFlag && _obj.mPosX < SCREEN_X / 2) {
				escape(_obj);
			}
			_obj.mNum = 0;
			break;
		case 10:
			// Attack
			attack(_obj);
			break;
		case 50:
			// Lose
			battleEnd(_obj);
			break;
		case 51:
			// Victory
			battleEnd(_obj);
			break;
		}
	}

	private void attack(ObjectBattler _obj) {
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			if (battlerList.get(i) != _obj) {
				// Damage ranges from atk*(1-v) to atk*(1+v) with v = speed/500; for speed 256 and
				// attack 100 that is about 48 to 151.
				double variable = _obj.st.mSpeed / 500.0;
				int damage = (int) (_obj.st.mAtk * ((2 * variable) * Math.random() + (1 - variable)));
				int fire = 0;
				// damage size
				int size = 4;
				// damage color
				int color = Color.WHITE;
				if (_obj == battler) {
					// chance to drop items on hit
					dropItem(battlerList.get(i), 10, true);
					// critical
					if (cntCritical > CHANCE_COUNT) {
						resCritical++;
						double rate = CRITICAL_RATE;
						if (cntCritical > CRITICAL_COUNT) {
							rate += 0.2f;
							GameRun.flash_col = GameRun.COL_WHITE;
							GameRun.flash_pow = 120;
							ObjectButton critical = new ObjectButton(asloader.loadImage(STR_DUNGEON
									+ "FontSPCritical.png"), 1, battlerList.get(i).mPosX, battlerList.get(i).mPosY);
							critical.mFlag = 38;
							critical.mVecY = -3.0f;
							critical.mFrame = 25;
							size = 7;
						} else {
							ObjectButton critical = new ObjectButton(asloader.loadImage(STR_DUNGEON
									+ "FontCritical.png"), 1, battlerList.get(i).mPosX, battlerList.get(i).mPosY);
							critical.mFlag = 38;
							critical.mVecY = -3.0f;
							critical.mFrame = 25;
							size = 5;
						}
						damage *= rate;
						damage -= monster.mGuard;
						ef.SetHitAttack(battlerList.get(i).mPosX, battlerList.get(i).mPosY
								+ battlerList.get(i).mScale / 2, rate, (4 * rate), 1);
						// Guard above the damage leaves a floor of 2 on a critical and 1 on a
						// normal hit; exactly zero damage is kept as 0.
						if (damage < 0) {
							damage = 2;
							Audio.sound(AudioControl.SE_METAL, 0.8f, 0.6f);
							for (int j = 0; j < 6; j++) {
								ef.sprite(battlerList.get(i).mPosX, battlerList.get(i).mPosY
										+ battlerList.get(i).mScale / 2, Math.random() * 2 + 1, 3.14 + Math.random()
										* 2.0d, 1);
							}
						} else {
							Audio.sound(AudioControl.SE_CRITICAL, 0.9f + (float) rate, 1.0f);
						}
					}
					// normal hit
					else {
						damage -= monster.mGuard;
						ef.SetHitAttack(battlerList.get(i).mPosX, battlerList.get(i).mPosY
								+ battlerList.get(i).mScale / 2, 0, 3, 0);
						if (damage < 0) {
							damage = 1;
							Audio.sound(AudioControl.SE_METAL, 0.8f, 0.6f);
							for (int j = 0; j < 6; j++) {
								ef.sprite(battlerList.get(i).mPosX, battlerList.get(i).mPosY
										+ battlerList.get(i).mScale / 2, Math.random() * 2 + 1, 3.14 + Math.random()
										* 2.0d, 1);
							}
						} else {
							Audio.sound(AudioControl.SE_HIT, 0.8f, 1.0f);
						}
					}
					// The critical window is used up by each hero hit.
					cntCritical = 0;
					weaponWear();
					// Weapon mFire above 100 adds bonus fire: mFire 150 and damage 40 give 20, cut
					// to 2 against monsters whose mFire is false.
					fire = ((wepSt[wepSelect].itm.mFire - 100) * damage) / 100;
					if (!monster.mFire) {
						fire /= 10;
					}
					if (resDamage < damage + fire) {
						resDamage = damage + fire;
					}
				} else {
					// A monster's action packs a skill seed and a level digit as seed*10+lv. rate
					// converts damage to fire: mFire 150 gives 0.5, and 200 or more gives 0.
					int seed = _obj.action / 10;
					int lv = _obj.action % 10;
					double rate = Math.max((200 - wepSt[wepSelect].itm.mFire) / 100.0f, 0.0f);
					switch (seed) {
					// SKILL_SPEED clears the action and falls through to the chain step, which
					// lowers the level digit while it is nonzero. Both then fall into the
					// plain-attack effects.
					case SKILL_SPEED:
						_obj.action = 0;
					case SKILL_CHAIN:
						if (_obj.action % 10 != 0) {
							_obj.action--;
						}
					case ATTACK:
						Audio.sound(AudioControl.SE_HIT, 0.8f, 0.7f);
						ef.SetTakeDamage(battlerList.get(i).mPosX, battlerList.get(i).mPosY, 0, 3);
						break;
					case SKILL_POWER:
						// Heavy hit
						Audio.sound(AudioControl.SE_CRITICAL, 1.0f, 0.7f);
						ef.SetTakeDamage(battlerList.get(i).mPosX, battlerList.get(i).mPosY, 1.0 + lv * 0.3,
								lv * 3 + 3);
						_obj.action = 0;
						size = 8;
						break;
					case SKILL_FIRE:
						// Fire damage only
						fire = (int) (damage * rate);
						damage = 0;
						break;
					case MAGIC_BOLT:
						ef.flare(battler.mPosX, battler.mPosY, 0.4 * lv + 2.0d, 1);
						Audio.sound(AudioControl.SE_BOMB, 0.80f, 1.4f);
						break;
					case MAGIC_FIRE:
						// Fire damage only
						ef.bomb(battler.mPosX, GROUND, 0.4 * lv + 2.0d);
						Audio.sound(AudioControl.SE_BOMB, 0.80f, 1.0f);
						fire = (int) (damage * rate);
						damage = 0;
						break;
					case MAGIC_RAY:
						GameRun.flash_pow = 100;
						GameRun.flash_col = GameRun.COL_BLACK;
						break;
					case MAGIC_JUDGE:
						GameRun.flash_pow = 200;
						GameRun.flash_col = GameRun.COL_WHITE;
						size = 8;
						break;
					default:
						break;
					}
					// Rate
					damage *= _obj.ATKrate;
					fire *= _obj.ATKrate;

					// A strong guard blocks everything and a normal guard halves it; either one
					// wears the weapon.
					if (cntGuard > CRITICAL_COUNT) {
						resGuard++;
						damage = 0;
						fire = 0;
						GameRun.flash_col = GameRun.COL_WHITE;
						GameRun.flash_pow = 120;
						Audio.sound(AudioControl.SE_METAL, 1.2f, 0.6f);
						ObjectButton guard = new ObjectButton(
								asloader.loadImage(STR_DUNGEON + "FontSPGuard.png"), 1, battler.mPosX, battler.mPosY);
						guard.mFlag = 38;
						guard.mVecY = -3.0f;
						guard.mFrame = 25;
						weaponWear();
					} else if (cntGuard > CHANCE_COUNT) {
						resGuard++;
						damage *= 0.5f;
						fire *= 0.5f;
						Audio.sound(AudioControl.SE_METAL, 0.6f, 0.6f);
						ObjectButton guard = new ObjectButton(asloader.loadImage(STR_DUNGEON + "FontGuard.png"), 1,
								battler.mPosX, battler.mPosY);
						guard.mFlag = 38;
						guard.mVecY = -3.0f;
						guard.mFrame = 25;
						weaponWear();
					}
					if (damage <= 0) {
						for (int j = 0; j < 6; j++) {
							ef.sprite(battlerList.get(i).mPosX, battlerList.get(i).mPosY, Math.random() * 2 + 1,
									(Math.random() * 2) - 2, 0);
						}
					}
				}
				if (fire < 0) {
					fire = 0;
				}
				// Plain and fire damage both accumulate into the target's mSub.
				battlerList.get(i).mSub += damage;
				battlerList.get(i).mSub += fire;

				// Pure fire pops in orange; otherwise the fire number is offset right by 12 px per
				// digit of the damage number.
				if (damage == 0 && fire > 0) {
					fn.popMessage(battlerList.get(i).STATES_X, 538, size, "" + fire, Color.rgb(255, 72, 0));
				} else {
					fn.popMessage(battlerList.get(i).STATES_X, 538, size, "" + damage, color);
					if (fire > 0) {
						fn.popMessage(battlerList.get(i).STATES_X + String.valueOf(damage).length() * 12, 550, size - 1,
								"" + fire, Color.rgb(255, 72, 0));
					}
				}
				cntGuard = 0;
			}
		}
		// Clearing the command stops the same attack from repeating on the next update.
		_obj.mNum = 0;
	}

	/**
	 * Scatters the carried loot as items that never join objItemList, so none can be caught again.
	 * It then breaks the weapon, switches the selection and records a death result.
	 */
	private void loseEvent() {
		mFlag = ESCAPE;
		battler.mFlag = 50;
		// Your stuff scatter
		int i = 0;
		while (getMetal > 0) {
			if (itemMetal[i] > 0) {
				new ObjectItem(createItemImage(i + 100), 1.0d, battler.mPosX, battler.mPosY,
						(int) (GROUND + Math.random() * 50), i);
				getMetal--;
				itemMetal[i]--;
			} else {
				i++;
			}
		}
		i = 0;
		while (getMat > 0) {
			if (itemMat[i] > 0) {
				new ObjectItem(createItemImage(i + 1000), 1.0d, battler.mPosX, battler.mPosY,
						(int) (GROUND + Math.random() * 50), i);
				getMat--;
				itemMat[i]--;
			} else {
				i++;
			}
		}

		// coin
		int cnt = 10000;
		double size = 3.0d;
		// Coins split by denomination: 23456 gives 2 of 10000 at size 3.0, 3 of 1000 at 2.5, 4 of
		// 100, 5 of 10 and 6 of 1 at size 1.0.
		while (getMoney > 0) {
			for (i = 0; i < getMoney / cnt; i++) {
				new ObjectItem(asloader.loadImage("Graphic/System/Coin.png"), size, battler.mPosX, battler.mPosY,
						(int) (GROUND + Math.random() * 50), -cnt);
			}
			getMoney %= cnt;
			cnt /= 10;
			size -= 0.5;
		}
		getMoney = 0;
		// Set Broken
		wepFlag[wepSelect] = 2;
		// Change Weapon
		for (i = 0; i < MAX_WEAPON; i++) {
			if (wepFlag[i] == 3) {
				wepSelect = (char) i;
			}
		}
		// Result data
		if (!resDeadFlag) {
			resDead++;
			resDeadFlag = true;
			// A death entry is added on the first death and on every fifth, with the random part
			// capped at 1044.
			if (resDead == 1) {
				States result = new States();
				result.mLife = RESULT_DEAD;
				result.mAtk = resDead;
				result.mSpeed = (int) (1000 + Math.random() * 15);
				resultList.add(result);
			} else if (resDead % 5 == 0) {
				States result = new States();
				result.mLife = RESULT_DEAD;
				result.mAtk = resDead;
				int prob = Math.max(15, advLv / 4);
				if (prob > 45) {
					prob = 45;
				}
				result.mSpeed = (int) (1000 + Math.random() * prob);
				if (result.mSpeed > 1000 + 44) {
					result.mSpeed = 1000 + 44;
				}
				resultList.add(result);
			}
		}
		loseFlag = true;
	}

	/**
	 * Awards drops and experience once. When a battler reports mNum 99 it is marked for removal,
	 * and the code either resumes searching or handles a defeated boss.
	 */
	private void victoryEvent() {
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			if (!dropFlag) {
				if (battlerList.get(i) != battler) {
					dropItem(battlerList.get(i), 1, true);
					if (getExperience(monster.exp, battler.mPosX, battler.mPosY)) {
						ef.SetLvUp(battler.mPosX, battler.mPosY);
					}
					dropFlag = true;
				}
			}
			// Finish
			if (battlerList.get(i).mNum == 99) {
				battlerList.get(i).mFlag = 99;
				// Boss Event
				if (eventFlag >= EVENT_BOSS) {
					// Change BGM
					Audio.stopBGM(true);
					// Restores the dungeon BGM, which is shared by pairs of dungeons: dungeon 5
					// uses Dungeon2.
					Audio.loadBGM("Dungeon" + (dungeonSelect / 2));
					Audio.startBGM();
					// Check
					findRoom = eventFlag - EVENT_BOSS;
					if (eventFlag >= EVENT_BOSS && eventFlag < EVENT_WANTED) {
						// new room
						if (!dungeonRoom[findRoom / 10][findRoom % 10]) {
							// Beating an area boss of an undiscovered room records this room as
							// complete, then reveals the room through eventEntry, which moves the
							// state to EVENT.
							searchCnt = dungeon.mComp + 1;
							perComplete = 100;
							dungeonCollection();

							mFlag = QUESTION_FLAG;
							compFlag = true;

							dungeonRoom[findRoom / 10][findRoom % 10] = true;
							if (findRoom / 10 == dungeonSelect) {
								eventEntry(0);
							} else {
								eventEntry(1);
							}
						} else {
							changeSearch(true);
							eventFlag = 0;
						}
					} else {
						// mark wanted boss as defeated
						wantedBoss[eventFlag - EVENT_WANTED] = true;
						changeSearch(true);
						eventFlag = 0;
					}
				} else {
					changeSearch(true);
				}
				dropFlag = false;
			}
		}
	}

	/**
	 * Each drop is kept when mDropPer * rate beats random*100*_per, where rate is mDropMat/175.
	 * mDropPer 30 at rate 1 is 30% on victory and 3% per hit; only a victory (_per 1) adds gold
	 * coins.
	 */
	private void dropItem(ObjectBase _obj, int _per, boolean _flag) {
		double rate = wepSt[wepSelect].itm.mDropMat / 175.0f;
		for (int i = 0; i < monster.dropSeed; i++) {
			if (monster.mDropPer[i] * rate > Math.random() * 100 * _per) {
				ObjectItem item = new ObjectItem(createItemImage(monster.mDrop[i]), 1.0d, _obj.mPosX, _obj.mPosY,
						(int) (GROUND + Math.random() * 50), monster.mDrop[i]);
				objItemList.add(item);
			}
		}
		if (_per == 1) {
			int money = monster.gold;
			int cnt = 10000;
			double size = 3.0d;
			while (money > 0) {
				for (int i = 0, end = money / cnt; i < end; i++) {
					ObjectItem item = new ObjectItem(asloader.loadImage("Graphic/System/Coin.png"), size, _obj.mPosX,
							_obj.mPosY, (int) (GROUND + Math.random() * 50), -cnt);
					objItemList.add(item);
				}
				money %= cnt;
				cnt /= 10;
				size -= 0.5;
			}
		}
	}

	/**
	 * Cuts one tile from the loaded sheets: codes below 100 are 48 px food, below 1000 are 64 px
	 * metal at column code%100, and the rest are 48 px material at code%1000. For example, 1003 is
	 * taken from x 144.
	 */
	private Bitmap createItemImage(int _num) {
		// set Source rect
		Rect src, dst;
		int type;
		final int size;
		// Food
		if (_num < 100) {
			src = new Rect(0, 0, 48, 48);
			dst = new Rect(0, 0, 48, 48);
			type = 0;
			src.offsetTo(_num * 48, 0);
			size = 48;
		}
		// Metal
		else if (_num < 1000) {
			src = new Rect(0, 0, 64, 64);
			dst = new Rect(0, 0, 64, 64);
			type = 1;
			src.offsetTo((_num % 100) * 64, 0);
			size = 64;
		}
		// Material
		else {
			src = new Rect(0, 0, 48, 48);
			dst = new Rect(0, 0, 48, 48);
			type = 2;
			src.offsetTo((_num % 1000) * 48, 0);
			size = 48;
		}
		// Create Bitmap
		Bitmap itemImg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(itemImg);
		// Copy image
		canvas.drawBitmap(asloader.bmpList.get(type), src, dst, null);
		return itemImg;
	}

	/**
	 * Items whose aniPage reaches 10 are counted and marked 99. Negative codes add coin value,
	 * codes below 100 heal 20% of life (code 2 heals full life), and metal and material fill their
	 * per-kind counts.
	 */
	private void getItem() {
		for (int i = 0, end = objItemList.size(); i < end; i++) {
			if (objItemList.get(i).aniPage == 10) {
				// Get coin
				if (objItemList.get(i).mNum < 0) {
					moneyPlan -= objItemList.get(i).mNum;
					Audio.sound(AudioControl.SE_MONEY, 0.70f, 1.0f);
					// Get Heal
				} else if (objItemList.get(i).mNum < 100) {
					if (objItemList.get(i).mNum != 2) {
						battler.mSub -= battler.st.mLife * 20 / 100.0f;
					} else {
						battler.mSub -= battler.st.mLife;
					}
					ef.SetHeal(battler.mPosX, battler.mPosY);
					Audio.sound(AudioControl.SE_HEAL, 0.5f, 1.0f);
					// Get Metal
				} else if (objItemList.get(i).mNum < 1000) {
					itemMetal[objItemList.get(i).mNum % 100]++;
					getMetal++;
					iconMetal.sizeUp(1);
					Audio.sound(AudioControl.SE_GET, 0.6f, 0.6f);

					// Get Material
				} else {
					itemMat[objItemList.get(i).mNum % 1000]++;
					getMat++;
					iconMat.sizeUp(1);
					Audio.sound(AudioControl.SE_GET, 0.6f, 0.6f);
				}
				objItemList.get(i).mFlag = 99;
			}
		}
	}

	/**
	 * The other battlers get mNum 30, and mNum 50 or 51 becomes state LOSE (10) or VICTORY (11).
	 * Kill results are added on the first kill, every 100th kill below 1000, and every 200th kill
	 * after that.
	 */
	private void battleEnd(ObjectBase _obj) {
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			if (battlerList.get(i) != _obj) {
				battlerList.get(i).mNum = 30;
			}
		}
		mFlag = (char) (_obj.mNum + 10 - 50);
		_obj.mNum = 0;
		// A lost battle is no kill.
		if (mFlag == LOSE) {
			return;
		}
		resKill++;
		if (resKill == 1) {
			States result = new States();
			result.mLife = RESULT_KILLER;
			result.mAtk = resKill;
			result.mSpeed = (int) (1000 + Math.random() * 16);
			resultList.add(result);
		} else if (resKill % 100 == 0 && resKill < 1000) {
			States result = new States();
			result.mLife = RESULT_KILLER;
			result.mAtk = resKill;
			result.mSpeed = (int) (Math.random() * 3) * 10 + 1;
			if (result.mSpeed < 10) {
				result.mSpeed += Math.random() * 2;
			}
			resultList.add(result);
		} else if (resKill % 200 == 0) {
			States result = new States();
			result.mLife = RESULT_KILLER;
			result.mAtk = resKill;
			result.mSpeed = (int) (1 + Math.random() * 5);
			resultList.add(result);
		}
	}

	/**
	 * Stops the battlers other than the one fleeing, leaving those already at flag 50 or above
	 * unchanged. The fleeing one gets flag 40 and the scene enters ESCAPE.
	 */
	private void escape(ObjectBase _obj) {
		for (int i = 0, end = battlerList.size(); i < end; i++) {
			if (battlerList.get(i) != _obj) {
				if (battlerList.get(i).mFlag < 50) {
					battlerList.get(i).mFlag = 30;
				}
				battlerList.get(i).mVecX = 0;
			}
		}
		_obj.mFlag = 40;
		mFlag = ESCAPE;
		if (mEmotion != null) {
			mEmotion.mFlag = 50;
		}
		escapeFlag = false;
	}

	/**
	 * Starts the defeat once if life ran out, and shuts down after the hero is more than 100 px
	 * past the left edge.
	 */
	private void escapeEvent() {
		if (battler.nowLife <= 0 && !loseFlag) {
			loseEvent();
		}
		if (battler.mPosX < -100) {
			mFlag = SHUT_DOWN;
			mCount = SCENE_CHANGE_TIME;
		}
	}

	@SuppressLint("DefaultLocale")
	private void drawDungeonUI(Canvas _canvas) {
		// Padded to three characters so the percentage stays aligned.
		String strComp = String.format("%3d", perComplete);
		int shadow = 2;
		fontPaint.setColor(Color.BLACK);
		Canvas numbers = new Canvas(catchNum.mImg);
		// The loot-count bitmap is cleared every frame before the counts are redrawn.
		numbers.drawColor(0, PorterDuff.Mode.CLEAR);
		// dungeon drawUI: shadow pass, then main pass
		for (int i = 0; i < 2; i++) {
			fontPaint.setTextSize(50);
			_canvas.drawText(dunName, shadow + 20, shadow + 50, fontPaint);
			fontPaint.setTextSize(30);
			_canvas.drawText(dungeon.mName, shadow + 20, shadow + 86, fontPaint);
			fontPaint.setTextSize(40);
			_canvas.drawText("探索率", shadow + 20, shadow + 720, fontPaint);
			fontPaint.setTextSize(25);
			_canvas.drawText(strComp + " / " + "100" + "%", shadow + 150, shadow + 710, fontPaint);
			fontPaint.setTextSize(30);
			numbers.drawText("" + getMetal, iconMetal.mPosX + 50 + shadow, shadow + 40, fontPaint);
			numbers.drawText("" + getMat, iconMat.mPosX + 50 + shadow, shadow + 40, fontPaint);
			numbers.drawText("" + getMoney, iconMoney.mPosX + 50 + shadow, shadow + 40, fontPaint);
			fontPaint.setColor(Color.WHITE);
			shadow = 0;
		}

		// search gauge
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// The gauge is 3.5 px per percent, so 100% spans x 160 to 510.
		_canvas.drawRect(160, 720, 3.5f * perComplete + 160, 730, paint);
		_canvas.drawBitmap(asloader.bmpList.get(3), 150, 720, null);

		if (battler.alpha == 25) {
			fontPaint.setTextSize(24);
			String str = "Lv." + advLv;
			int x = (SCREEN_X) / 4 - str.length() * 6;
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText(str, x + 2, 352, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText(str, x, 350, fontPaint);
		}
	}

	/**
	 * true starts the scroll of all three layers and marks the items on the ground with mSub 10;
	 * false stops the scroll and the items and puts the hero at flag 30.
	 */
	private void changeSearch(boolean _change) {
		if (_change) {
			mFlag = SEARCH;
			message.mFlag = 10;
			battler.mFlag = 2;
			dungeonBack[0].mVecX = MOVE_VIEW;
			dungeonBack[1].mVecX = MOVE_GROUND;
			dungeonBack[2].mVecX = MOVE_FRONT;
			dungeonBack[2].mFlag = 10;
			for (int i = 0, end = ObjectBase.objList.size(); i < end; i++) {
				if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
					ObjectBase.objList.get(i).mSub = 10;
				}
			}
		} else {
			message.mFlag = 50;
			battler.mFlag = 30;
			for (int i = 0; i < 3; i++) {
				dungeonBack[i].mVecX = 0;
			}
			dungeonBack[2].mFlag = 7;
			for (int i = 0, end = ObjectBase.objList.size(); i < end; i++) {
				if (ObjectBase.objList.get(i).getType() == ObjectBase.type.ITEM) {
					ObjectBase.objList.get(i).mSub = 0;
				}
			}
		}

	}

	private void removeCheckLocalList() {
		for (int i = 1; i < battlerList.size(); i++) {
			if (battlerList.get(i).mFlag == 99) {
				// Stepping the index back after a removal keeps the next element from being
				// skipped.
				battlerList.remove(i--);
			}
		}
		for (int i = 0; i < objItemList.size(); i++) {
			if (objItemList.get(i).mFlag == 99) {
				objItemList.remove(i--);
			}
		}
	}

	/**
	 * Each wear costs the monster's mHard. The first time durability reaches zero, the blade rows
	 * above the handle are cut into a separate sprite that flies off. The selection then switches,
	 * and a break result is recorded on the first break and every fifth.
	 */
	private void weaponWear() {
		weaponLife -= monster.mHard;
		if (weaponLife <= 0 && !battler.wepBreak) {
			wepFlag[wepSelect] = 2;
			Audio.sound(AudioControl.SE_METAL, 1.0f, 0.8f);
			battler.wepBreak = true;
			int brokenY = battler.weapon.mSrc.bottom - battler.weapon.handleH + 1;
			Bitmap sword = Bitmap.createBitmap(battler.weapon.width, brokenY, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(sword);
			canvas.drawBitmap(battler.weapon.mImg, 0, 0, null);
			int dist = -battler.weapon.mDst.top - brokenY / 2;
			int x = (int) (battler.weapon.mPosX + Math.cos(Math.toRadians(battler.weapon.mRot)) * dist);
			int y = (int) (battler.weapon.mPosY + Math.sin(Math.toRadians(battler.weapon.mRot)) * dist);
			ObjectRotate rot = new ObjectRotate(sword, 1, battler.weapon.mRot, x, y, 0.5, 0.5);
			// The remaining weapon sprite keeps only the handle rows.
			battler.weapon.mSrc.top = brokenY;
			battler.weapon.mDst.top += brokenY;
			rot.mAuto = -48;
			rot.mVecX = -15.0f;
			rot.mVecY = -15.0f;
			rot.mFrame = 25;
			rot.mFlag = 9;
			if (mEmotion != null) {
				mEmotion.deleteObject();
				mEmotion = null;
			}
			mEmotion = new ObjectRotate(asloader.loadImage(STR_DUNGEON + "Emergent.png"), 1.0d, 0, battler.mPosX
					+ battler.mSize, battler.mPosY - battler.mScale, 0.5, 0.9f);
			mEmotion.mFlag = 11;
			// Change Weapon
			for (int i = 0; i < MAX_WEAPON; i++) {
				if (wepFlag[i] == 3) {
					wepSelect = (char) i;
				}
			}
			if (!resBreakFlag) {
				resBreak++;
				resBreakFlag = true;
				if (resBreak == 1) {
					States result = new States();
					result.mLife = RESULT_BREAK;
					result.mAtk = resBreak;
					result.mSpeed = 100;
					resultList.add(result);
				} else if (resBreak % 5 == 0) {
					States result = new States();
					result.mLife = RESULT_BREAK;
					result.mAtk = resBreak;
					if (Math.random() * 100 >= 10) {
						if (resWeapon <= 50) {
							result.mSpeed = (int) (100 + Math.random() * 6);
						} else {
							result.mSpeed = (int) (100 + Math.random() * 9);
						}
					} else {
						result.mSpeed = 100 + 2;
					}
					resultList.add(result);
				}
			}
		}
	}

	/**
	 * storyFlag 7 gives storyCnt 3, so requestFlag is 0, 1 or 2; the result is capped at 4.
	 */
	private void charactorComing() {
		if (storyFlag < 3) {
			requestFlag = 0;
		} else {
			int storyCnt = (storyFlag / 3) + 1;
			storyCnt = Math.min(5, storyCnt);
			requestFlag = (char) Math.min(4.0, Math.random() * storyCnt);
		}
	}

	/**
	 * requestFlag rises by one for every 3 story steps, up to 4.
	 */
	private void charactorEventComing() {
		if (storyFlag < 3) {
			requestFlag = 0;
		} else if (storyFlag < 6) {
			requestFlag = 1;
		} else if (storyFlag < 9) {
			requestFlag = 2;
		} else if (storyFlag < 12) {
			requestFlag = 3;
		} else {
			requestFlag = 4;
		}
	}

	/**
	 * The tip slides in at 20 counts and out at 220, then resets to the right at 260 and steps to
	 * the next index modulo TIPS_MAX - 3.
	 */
	private void updateTips() {
		if (tips != null) {
			tips.mSub++;
			if (tips.mSub == 20) {
				tips.slide(0, 0.0f, tips.mPosY);
			} else if (tips.mSub == 80 + 80 + 60) {
				tips.slide(0, -SCREEN_X, tips.mPosY);
			} else if (tips.mSub == 80 + 80 + 60 + 40) {
				tips.mPosX = SCREEN_X;
				tips.mSub = 0;
				tips.mNum = (tips.mNum + 1) % (TIPS_MAX - 3);
			}
		}
	}

	private void drawTips(Canvas _canvas) {
		if (tips != null) {
			fontPaint.setTextSize(30);
			fontPaint.setColor(Color.BLACK);
			_canvas.drawText(tipsStr[tips.mNum], tips.mPosX + 2.0f, tips.mPosY + 2.0f, fontPaint);
			fontPaint.setColor(Color.WHITE);
			_canvas.drawText(tipsStr[tips.mNum], tips.mPosX, tips.mPosY, fontPaint);
		}
	}

	/**
	 * Records completion once, when the count reaches mComp. A room is counted done when its saved
	 * count reaches the number in its room file; the current room is checked through searchCnt
	 * because dungeonComp is only updated in end.
	 */
	private void dungeonCollection() {
		if (searchCnt >= dungeon.mComp && !compFlag) {
			searchCnt = dungeon.mComp;
			// Room Completed
			States roomComp = new States();
			roomComp.mLife = dungeonSelect;
			roomComp.mAtk = roomSelect;
			roomComp.mSpeed = dungeon.result;
			resultList.add(roomComp);
			lastBoss = false;
			resDungeon++;
			// Dungeon Completed
			int end = asloader.loadNumber("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom.txt");
			int cnt = 0;
			for (int i = 0; i < end; i++) {
				if (dungeonComp[dungeonSelect][i] >= asloader.loadNumber("Data/Dungeon/Dungeon" + dungeonSelect
						+ "/DungeonRoom" + i + ".txt")) {
					cnt++;
				} else if (i == roomSelect
						&& searchCnt >= asloader.loadNumber("Data/Dungeon/Dungeon" + dungeonSelect + "/DungeonRoom" + i
								+ ".txt")) {
					cnt++;
				}
			}
			if (end == cnt) {
				// DungeonComplete
				States dunComp = new States();
				dunComp.mLife = RESULT_DUNGEON;
				dunComp.mAtk = dungeonSelect;
				dunComp.mSpeed = 12;
				resultList.add(dunComp);
				// A total-completion entry is added at every tenth completion and at 66.
				if (resDungeon % 10 == 0 || resDungeon == 66) {
					// DungeonTotalComplete
					States compNum = new States();
					compNum.mLife = RESULT_COMP;
					compNum.mAtk = resDungeon;
					compNum.mSpeed = resDungeon / 10 + 1;
					resultList.add(compNum);
				}
				resDungeon++;
			}
			if (resDungeon % 10 == 0 || resDungeon == 66) {
				// DungeonTotalComplete
				States compNum = new States();
				compNum.mLife = RESULT_COMP;
				compNum.mAtk = resDungeon;
				compNum.mSpeed = resDungeon / 10 + 1;
				resultList.add(compNum);
			}
			compFlag = true;
		}
	}

	/**
	 * Taps act only in searching and battle states, while the hero is below flag 50. They handle
	 * retreat, pause and speed buttons, the critical and guard windows, and item catching; dialog
	 * taps are always passed on.
	 */
	@Override
	public void onDown(MotionEvent _event) {
		if (mFlag >= ENABLE && mFlag < QUESTION_FLAG && battler.mFlag < 50) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			// Button
			if (home.mDst.contains(x, y) && home.mFrame >= 25 && stop.mSub == 0 && battler.mFlag < 50) {
				// Retreat is allowed only from hero flags below 10 or at 30, and home.mFrame 7
				// blocks repeats until it climbs back to 25.
				if (battler.mFlag < 10 || battler.mFlag == 30) {
					escapeFlag = true;
					battler.ATB = 0;
					battler.mFlag = 39;
					home.mFrame = 7;
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				}
			} else if (stop.mDst.contains(x, y)) {
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				if (stop.mSub == 0) {
					stop.mSub = 1;
					speed.mSub = 0;
					stop.mSrc.offsetTo(stop.width, 0);
					speed.mSrc.offsetTo(0, 0);
				} else {
					stop.mSub = 0;
					stop.mSrc.offsetTo(0, 0);
					gameSpeed = 1;
				}
			} else if (speed.mDst.contains(x, y) && stop.mSub == 0) {
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				if (speed.mSub == 0) {
					speed.mSub = 1;
					speed.mSrc.offsetTo(speed.width, 0);
				} else {
					speed.mSub = 0;
					speed.mSrc.offsetTo(0, 0);
				}
			}
			// Critical
			for (int i = 1, end = battlerList.size(); i < end; i++) {
				// An enemy tap opens the critical window only when the previous one has fully run
				// out.
				if (battlerList.get(i).mDst.contains(x, y) && battlerList.get(i) != battler && cntCritical == 0) {
					cntCritical = 20;
				}
			}
			// Guard
			if (cntGuard == 0 && battler.mDst.contains(x, y)) {
				cntGuard = 20;
			}
			// Get item
			catchItem(_event);
		}
		// question
		someQuestion(_event);
	}

	@Override
	public void scroll(MotionEvent downEv, MotionEvent scrollEv, float distX, float distY) {
		if (mFlag >= ENABLE) {
			// Get item
			catchItem(scrollEv);
		}
	}

	/**
	 * In the completion dialog, Yes keeps searching and No retreats. In the new-area dialog, Yes
	 * shuts down with mNext 1 to enter the room and No resumes searching.
	 */
	private void someQuestion(MotionEvent _event) {
		// Completed
		if (mFlag == QUESTION_FLAG) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			if (complete.mChoices[0].mFlag == 0 && complete.mChoices[0].mDst.contains(x, y)) {
				mFlag = SEARCH;
				compFlag = true;
				complete.select(0);
				Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
				changeSearch(true);
			} else if (complete.mChoices[1].mFlag == 0 && complete.mChoices[1].mDst.contains(x, y)) {
				escapeFlag = true;
				battler.ATB = 0;
				battler.mFlag = 39;
				home.mFrame = 7;
				compFlag = true;
				complete.select(1);
				Audio.sound(AudioControl.SE_CANCEL, 0.8f, 1.0f);
			}
		}
		// Find
		else if (mFlag == 51) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			for (int i = 0, end = findNew.mChoices.length; i < end; i++) {
				if (findNew.mChoices[i].mDst.contains(x, y)) {
					Audio.sound(AudioControl.SE_BUTTON, 0.8f, 1.0f);
					mIntensive.mFlag = 50;
					mIntensive = null;
					switch (i) {
					// YES
					case 0:
						mFlag = SHUT_DOWN;
						mNext = 1;
						break;
					// No
					case 1:
						mFlag = SEARCH;
						changeSearch(true);
						break;
					}
					findNew.select(i);
					mEmotion.mFlag = 50;
				}
			}
		}
	}

	/**
	 * A caught item is sent toward its counter icon, or to the hero for food; items with mFlag 11
	 * are skipped.
	 */
	private void catchItem(MotionEvent _event) {
		if (objItemList.size() > 0) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			for (int i = 0; i < objItemList.size(); i++) {
				if (objItemList.get(i).mPickUp.contains(x, y) && objItemList.get(i).mFlag != 11) {
					// coin
					if (objItemList.get(i).mNum < 0) {
						objItemList.get(i).setVec(iconMoney.mPosX, iconMoney.mPosY);
						// Heal
					} else if (objItemList.get(i).mNum < 100) {
						objItemList.get(i).setVec(battler.mPosX, battler.mPosY);
						// Get Metal
					} else if (objItemList.get(i).mNum < 1000) {
						objItemList.get(i).setVec(iconMetal.mPosX, iconMetal.mPosY);
						// Get Material
					} else {
						objItemList.get(i).setVec(iconMat.mPosX, iconMat.mPosY);
					}
					Audio.sound(AudioControl.SE_CATCH, 0.6f, 1.2f);
				}
			}
		}
	}

}
