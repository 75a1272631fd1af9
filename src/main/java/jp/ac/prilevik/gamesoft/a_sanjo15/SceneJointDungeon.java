/*
 * A short pass-through scene that starts already shutting down and, once the base countdown
 * reaches zero, opens the next scene. The constructor's _next picks it: 0 opens the menu with its
 * music, 1 reopens the dungeon with the carried-over state, and any other value starts a fresh
 * dungeon. Only with 1 are the carried values stored.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

public class SceneJointDungeon extends SceneBase {

	
	/**
	 * 共通処理をまとめたシーン
	 * 初期化→メニューシーンに戻る際に使用
	 */
	
	int mNow;
	int mLife;
	int getMetal;
	int getMat;
	int[] mMetal;
	int[] mMat;
	int mMoney;
	int weaponLife;
	int talk;

	SceneJointDungeon(int _now, int _life,int _metal, int _mat ,int[] _metalList, int[] _matList, int _money, int _next, int _talk, int _weaponLife){
		mFrame = 6;
		mFlag = SHUT_DOWN;
		mNext = (char)_next;
		if(mNext == 1){
			mNow = _now;
			mLife = _life;
			getMetal = _metal;
			getMat = _mat;
			mMetal = _metalList;
			mMat = _matList;
			mMoney = _money;
			this.weaponLife = _weaponLife;
		}
		talk = _talk;
		gameSpeed = 1;
	}
	
	@Override
	public void init() {
	}

	
	@Override
	public void shutDown(){
		super.shutDown();
		if(mCount <= 0){
			if(mNext == 0){
				new SceneMenu(talk);
				Audio.stopBGM(true);
				Audio.loadBGM("Menu");
				Audio.startBGM();
			} else if(mNext == 1){
				if(dungeonSelect == 8 && roomSelect == 7){
					Audio.stopBGM(true);
					Audio.loadBGM("LastBoss");
					Audio.startBGM();
				} else if(dungeonSelect/2 != mNow/2){
					Audio.stopBGM(true);
					Audio.loadBGM("Dungeon" + dungeonSelect/2);
					Audio.startBGM();
				}
				new SceneDungeon(true, mLife, getMetal, getMat, mMetal, mMat, mMoney, talk, weaponLife);
			} else {
				new SceneDungeon(false, 0, 0, 0,  null, null, 0, talk, 0);
			}
		}
	}

	@Override
	public scene getScene() {
		return scene.DUNGEON;
	}

	
	@Override
	protected void changeScene() {
		
	}

}
