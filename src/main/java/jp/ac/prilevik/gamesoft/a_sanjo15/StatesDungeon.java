/*
 * Describes one dungeon room's exploration, material, monster and event tables, with a method that
 * copies another room's values.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

// ダンジョンの部屋
public class StatesDungeon {
	public String mName;
	public int mComp;		// 踏破に必要な探索数
	public int[] ground;	// 背景 (99で無し)
	public int mFind;		// 発見率 /10000
	public int matSeed;
	public int[] mMat;
	public int[] mMatPer;
	public int mEncount;	// 遭遇率 /10000
	public int mobSeed;
	public int[] mMob;
	public int[] mMobPer;
	public int eventSeed;
	public int[] mEvent;
	public int[] mEventPer;
	public int result;		// 踏破報酬

	/**
	 * The arrays are copied by reference, so this room shares ground and every table array with
	 * _dun.
	 */
	public void setDungeon(StatesDungeon _dun) {
		mName = _dun.mName;
		mComp = _dun.mComp;
		ground = _dun.ground;
		mFind = _dun.mFind;
		matSeed = _dun.matSeed;
		mMat = _dun.mMat;
		mMatPer = _dun.mMatPer;
		mEncount = _dun.mEncount;
		mobSeed = _dun.mobSeed;
		mMob = _dun.mMob;
		mMobPer = _dun.mMobPer;
		eventSeed = _dun.eventSeed;
		mEvent = _dun.mEvent;
		mEventPer = _dun.mEventPer;
		result = _dun.result;
	}
}
