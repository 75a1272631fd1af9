/*
 * Holds a monster's stats, skill and drop tables, and copies them from another monster.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

// モンスターの能力
public class StatesMonster {
	public States st = new States();
	public int mGuard;		// ダメージ軽減
	public int mHard;		// 武器の消耗
	public boolean mFire;	// false なら火が効きにくい
	public boolean mFly;
	public int exp;
	public int gold;
	public int[] mSkill;	// seed*10+lv
	public int[] mSkillPer;
	public int dropSeed;
	public int[] mDrop;
	public int[] mDropPer;

	public void setMonster(StatesMonster _mob) {
		// st and the arrays are assigned by reference, so both monsters share them afterwards.
		st = _mob.st;
		mGuard = _mob.mGuard;
		mHard = _mob.mHard;
		mFire = _mob.mFire;
		mFly = _mob.mFly;
		exp = _mob.exp;
		gold = _mob.gold;
		mSkill = _mob.mSkill;
		mSkillPer = _mob.mSkillPer;
		dropSeed = _mob.dropSeed;
		mDrop = _mob.mDrop;
		mDropPer = _mob.mDropPer;
	}
}
