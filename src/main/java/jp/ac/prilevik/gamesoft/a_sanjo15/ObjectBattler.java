package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * ダンジョンで戦う者 (ヒーロー・モンスター)。The whole bitmap is one frame, feet at GROUND+30.
 * mFlag: 10 walks in to its place, then 30 stands; 2 walks on the spot; 1 battle, the ATB gauge
 * fills by the gain up to st.mSpeed; 39 the same with a retreat waiting; 20 attacks; 40 runs off
 * to the left; 50 defeated (the hero runs off, a monster fades out, then sets mNum 99).
 * mNum: the hero sets 9 when its gauge is full and attacks once the scene has cleared it, setting
 * 10 at the hit; a monster picks its action and its effect raises SceneDungeon.ATKflag. 50 (hero)
 * or 51 (monster) when nowLife reaches 0 in battle; 30 from the scene ends the battle.
 * mSub is the pending damage (below 0 heals), taken into nowLife a quarter at a time.
 */
public class ObjectBattler extends ObjectBase {

	States st;
	int nowLife;
	boolean wepBreak;
	ObjectRotate weapon;// 手に持つ武器 (ヒーローのみ、自分で描く)
	int action;// 敵の行動 seed*10+lv
	double ATKrate;// 敵の行動の威力
	int ATB;
	int alpha;// 透明度 25で完全表示
	int guard;
	int[] skillList, perSkill;
	int STATES_X;// ゲージとダメージ表示の左端

	private char kind;
	private boolean fly, ready;
	private int gain;// ATBの増加量
	private float homeX, dx, dy;// 定位置、攻撃と揺れのずれ
	private static Paint bar = new Paint();

	ObjectBattler(Bitmap _img, double _scale, char _kind, boolean _fly) {
		super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);
		kind = _kind;
		fly = _fly;
		mPosY = SceneDungeon.GROUND + 30 - mScale - (_fly ? 120 : 0);
		if (_kind == SceneDungeon.HERO) {
			homeX = SCREEN_X / 4;
			mPosX = -mSize;
			// 柄の握りを回転の中心にする
			StatesWeapon wep = SceneBase.wepSt[SceneBase.wepSelect];
			Bitmap img = SceneBase.sceneList.get(SceneBase.sceneList.size() - 1).createWeaponImage(wep, 0.5, false);
			int[] point = asloader.loadNumbers("Data/Weapon/Handle" + wep.mHandle + ".txt");
			Bitmap handle = asloader.loadImage("Graphic/Weapon/Handle" + wep.mHandle + ".png");
			weapon = new ObjectRotate(img, 1.0, 30, mPosX, mPosY, 0.5,
					1 - (handle.getHeight() - point[1]) * 0.5 / img.getHeight());
			weapon.handleH = handle.getHeight() / 2;
			handle.recycle();
			objList.remove(weapon);
		} else {
			homeX = SCREEN_X * 3 / 4;
			mPosX = SCREEN_X + mSize;
			alpha = 25;
		}
		STATES_X = (int) homeX - 50;
		mFlag = 10;
	}

	void setStates(States _st) {
		st = new States();
		st.copyStates(_st);
		nowLife = st.mLife;
	}

	void changeATBGain(int _gain) {
		gain = _gain;
	}

	public void update() {
		mFrame++;
		// ダメージ・回復を少しずつ反映
		if (mSub != 0) {
			int d = mSub / 4 + (mSub > 0 ? 1 : -1);
			nowLife -= d;
			mSub -= d;
			if (nowLife > st.mLife) {
				nowLife = st.mLife;
				mSub = 0;
			}
			if (nowLife < 0) {
				nowLife = 0;
			}
		}
		// 戦闘終了
		if (mNum == 30 && mFlag != 50) {
			mNum = 0;
			mFlag = 30;
			ATB = 0;
			ready = false;
		}
		if (nowLife <= 0 && (mFlag == 1 || mFlag == 20 || mFlag == 39)) {
			mNum = kind == SceneDungeon.HERO ? 50 : 51;
			mFlag = 50;
		}
		dx *= 0.7f;
		dy = fly ? (float) Math.sin(mFrame / 8.0) * 10 : 0;
		switch (mFlag) {
		case 10:
			mVecX = kind == SceneDungeon.HERO ? 6 : -8;
			if (Math.abs(homeX - mPosX) <= Math.abs(mVecX)) {
				mPosX = homeX;
				mVecX = 0;
				mFlag = 30;
			}
			if (alpha < 25) {
				alpha++;
			}
			break;
		case 2:
			dy = -(float) Math.abs(Math.sin(mFrame / 3.0)) * 8;
			break;
		case 1:
		case 39:
			if (ATB < st.mSpeed) {
				ATB += gain;
			} else if (mNum == 0) {
				if (kind == SceneDungeon.HERO && !ready) {
					mNum = 9;
					ready = true;
				} else {
					ready = false;
					ATB = 0;
					mFrame = 0;
					mFlag = 20;
					if (kind != SceneDungeon.HERO) {
						choose();
					}
				}
			}
			break;
		case 20:
			if (kind == SceneDungeon.HERO) {
				dx = (float) Math.sin(mFrame * Math.PI / 12) * 80;
				if (mFrame == 6) {
					mNum = 10;
				}
				if (mFrame >= 12) {
					mFlag = 1;
				}
			} else {
				dx = (float) -Math.sin(mFrame * Math.PI / 16) * 60;
				if (mFrame == 4) {
					int seed = action / 10;
					if (seed == SceneDungeon.MAGIC_BOLT || seed == SceneDungeon.MAGIC_FIRE) {
						SceneBase.ef.enemyAttack(mDst.left, mPosY, seed);
					} else {
						SceneBase.ef.enemyAttack(SCREEN_X / 4, 450, seed > SceneDungeon.MAGIC_FIRE ? seed : 4);
					}
				}
				if (mFrame >= 16) {
					// 連撃はレベルの数だけ続ける (レベルはシーンが減らす)
					if (action / 10 == SceneDungeon.SKILL_CHAIN && action % 10 != 0) {
						mFrame = 0;
					} else {
						mFlag = 1;
					}
				}
			}
			break;
		case 40:
		case 50:
			if (kind == SceneDungeon.HERO || mFlag == 40) {
				mVecX = -8;
			}
			if (alpha > 0) {
				alpha--;
			} else if (kind != SceneDungeon.HERO) {
				mNum = 99;
			}
			break;
		}
		movePos();
		mDst.offset((int) dx, (int) dy);
		if (weapon != null) {
			weapon.mPosX = mDst.centerX() + mSize / 2;
			weapon.mPosY = mDst.centerY() + mScale / 4;
			weapon.mRot = 30 + (mFlag == 20 ? (float) Math.sin(mFrame * Math.PI / 12) * 70 : 0);
			weapon.mFrame = alpha;
		}
	}

	/**
	 * 敵の行動を選ぶ。perSkill holds rising cumulative % thresholds for a 0..99 roll; above the
	 * last one it is a plain attack. Power, fire and magic hit harder by lv, speed refills the
	 * gauge by lv tenths.
	 */
	private void choose() {
		action = 0;
		int prob = (int) (Math.random() * 100);
		for (int i = 0; i < skillList.length; i++) {
			if (prob < perSkill[i]) {
				action = skillList[i];
				break;
			}
		}
		int seed = action / 10, lv = action % 10;
		ATKrate = seed == SceneDungeon.SKILL_POWER || seed == SceneDungeon.SKILL_FIRE
				|| seed >= SceneDungeon.MAGIC_BOLT ? 1 + lv * 0.3 : 1;
		if (seed == SceneDungeon.SKILL_SPEED) {
			ATB = st.mSpeed * lv / 10;
		}
	}

	public void draw(Canvas _canvas) {
		if (alpha > 0) {
			anti.setAlpha(alpha * 255 / 25);
			_canvas.drawBitmap(mImg, mSrc, mDst, anti);
			anti.setAlpha(0xFF);
			if (weapon != null) {
				weapon.draw(_canvas);
			}
		}
		// 体力とATBのゲージ
		if (alpha == 25) {
			int y = SceneDungeon.GROUND + 40;
			bar.setColor(Color.DKGRAY);
			_canvas.drawRect(STATES_X, y, STATES_X + 100, y + 14, bar);
			bar.setColor(Color.GREEN);
			_canvas.drawRect(STATES_X, y, STATES_X + 100 * nowLife / st.mLife, y + 8, bar);
			bar.setColor(Color.YELLOW);
			_canvas.drawRect(STATES_X, y + 10, STATES_X + 100 * Math.min(ATB, st.mSpeed) / st.mSpeed, y + 14, bar);
		}
	}

	public type getType() {
		return type.BATTLER;
	}
}
