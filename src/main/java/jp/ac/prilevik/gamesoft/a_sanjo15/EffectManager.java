package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * エフェクトの生成。Each sheet holds 4 pages per row, the row is mNum: Spark.png (32px cells;
 * rows 0 white, 1 blue, 2 green, 3 orange, 4 gold) and Battle.png (64px cells; rows 0 hit,
 * 1 critical, 2 claw, 3 bolt, 4 fire, 5 ray, 6 judge). mFrame is the life that EffectBase counts
 * down; 0 given here means one pass of the animation.
 */
public class EffectManager {

	static final int PAGE = 4;
	static final String PATH = "Graphic/Effect/";
	private LoadAssets asloader;
	private Bitmap spark, battle;

	EffectManager(Context _context) {
		asloader = new LoadAssets(_context);
	}

	// 画像の解放 (シーンの生成時、オブジェクトは消去済み)
	void removeImage() {
		if (spark != null) {
			spark.recycle();
			spark = null;
		}
		if (battle != null) {
			battle.recycle();
			battle = null;
		}
	}

	void loadTitleEffect() {
		if (spark == null) {
			spark = asloader.loadImage(PATH + "Spark.png");
		}
	}

	// 精錬効果
	void loadForgeEffect() {
		loadTitleEffect();
	}

	void loadBattleEffect() {
		loadTitleEffect();
		if (battle == null) {
			battle = asloader.loadImage(PATH + "Battle.png");
		}
	}

	private EffectBase make(Bitmap _img, float _x, float _y, double _scale, int _speed, int _row, int _life) {
		int size = _img.getWidth() / PAGE;
		EffectBase ef = new EffectBase(size, size, PAGE, _img, _x, _y, _scale, _speed);
		ef.mNum = _row;
		ef.mFrame = _life > 0 ? _life : ef.aniFrame;
		return ef;
	}

	private EffectBase move(EffectBase _ef, double _speed, double _rad) {
		_ef.mVecX = (float) (Math.cos(_rad) * _speed);
		_ef.mVecY = (float) (Math.sin(_rad) * _speed);
		return _ef;
	}

	// 光の粒 (_kind は色の行)
	void select(float _x, float _y, double _speed, double _rad, char _kind) {
		move(make(spark, _x, _y, 0.6, 2, _kind, 0), _speed, _rad);
	}

	// 鎚を打った時の火花。上へ散って落ちる
	void forge(float _x, float _y, double _size) {
		for (int i = 0; i < 12; i++) {
			move(make(spark, _x, _y, _size / 4, 1, 4, 0), Math.random() * _size * 3 + 2,
					Math.PI + Math.random() * Math.PI).mFlag = EffectBase.SWEAT;
		}
	}

	// 武器枠の解放
	void setUnlock(float _x, float _y) {
		for (int i = 0; i < 16; i++) {
			move(make(spark, _x, _y, 1.0, 1, 4, 0), 6, i * Math.PI / 8);
		}
	}

	// 敵への命中 (_kind 1 でクリティカル)
	void SetHitAttack(float _x, float _y, double _rate, double _size, int _kind) {
		make(battle, _x, _y, _size / 3, 2, _kind, 0);
		for (int i = 0; i < 4 + _rate * 5; i++) {
			select(_x, _y, Math.random() * 6 + 2, Math.random() * 6.28, (char) 0);
		}
	}

	// 弾かれた火花 (_kind 1 で橙)。重力で落ちる
	void sprite(float _x, float _y, double _speed, double _rad, int _kind) {
		move(make(spark, _x, _y, 0.5, 1, _kind * 3, 0), _speed * 3, _rad).mFlag = EffectBase.SWEAT;
	}

	// ヒーローへの命中。_rate で大きく、_num 個の火花、画面が揺れる
	void SetTakeDamage(float _x, float _y, double _rate, int _num) {
		make(battle, _x, _y, 1.5 + _rate, 2, 2, 0);
		for (int i = 0; i < _num; i++) {
			sprite(_x, _y, Math.random() * 2 + 1, Math.random() * 2 - 2, 1);
		}
		GameRun.shake = (float) (6 + _rate * 6);
	}

	// 雷の着弾
	void flare(float _x, float _y, double _size, int _kind) {
		make(battle, _x, _y, _size, 2, 3, 0);
		for (int i = 0; i < 8; i++) {
			select(_x, _y, Math.random() * 8 + 2, Math.random() * 6.28, (char) _kind);
		}
	}

	// 地面での爆発
	void bomb(float _x, float _y, double _size) {
		make(battle, _x, (float) (_y - 16 * _size), _size, 2, 4, 0);
		for (int i = 0; i < 10; i++) {
			sprite(_x, _y, Math.random() * 3 + 1, Math.PI + Math.random() * Math.PI, 1);
		}
		GameRun.shake = 12;
	}

	private void rise(float _x, float _y, int _row) {
		for (int i = 0; i < 16; i++) {
			make(spark, (float) (_x + Math.random() * 80 - 40), (float) (_y + Math.random() * 80), 1.0, 1, _row,
					24).mVecY = (float) -(Math.random() * 4 + 3);
		}
	}

	void SetLvUp(float _x, float _y) {
		rise(_x, _y, 4);
	}

	void SetHeal(float _x, float _y) {
		rise(_x, _y, 2);
	}

	// 集中線から飛び散る光
	void splashShine(float _x, float _y, double _speed, int _kind, double _rad) {
		move(make(spark, _x, _y, 0.8, 1, _kind, 0), _speed * 4, _rad);
	}

	/**
	 * 敵の攻撃。_flag 4 (a claw at the hero, hit at frame 6), 20 bolt and 21 fireball from (_x,_y),
	 * 22 ray and 23 judge at the hero; EffectBase raises SceneDungeon.ATKflag at the hit.
	 */
	void enemyAttack(float _x, float _y, int _flag) {
		EffectBase ef;
		switch (_flag) {
		case SceneDungeon.MAGIC_BOLT:
			ef = make(battle, _x, _y, 1.5, 2, 3, 60);
			break;
		case SceneDungeon.MAGIC_FIRE:
			ef = make(battle, _x, _y - 100, 1.0, 2, 4, 30);
			break;
		case SceneDungeon.MAGIC_RAY:
			ef = make(battle, _x, _y, 3.0, 2, 5, 16);
			break;
		case SceneDungeon.MAGIC_JUDGE:
			ef = make(battle, _x, _y, 3.0, 2, 6, 12);
			break;
		default:
			ef = make(battle, _x + 30, _y, 2.0, 2, 2, 12);
			ef.mVecX = -4;
		}
		ef.mFlag = (char) _flag;
	}
}
