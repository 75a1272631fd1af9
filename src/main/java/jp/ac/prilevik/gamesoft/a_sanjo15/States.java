/*
 * Holds a name and three integer stats, which can be set together, copied from another States, or
 * raised by a weapon's item stats.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

// ステータス（名前・体力・攻撃力・速度）。成果の記録にも使う
public class States {
	public String mName = " ";
	public int mLife;
	public int mAtk;
	public int mSpeed;

	public void setStates(int _life, int _atk, int _speed) {
		mLife = _life;
		mAtk = _atk;
		mSpeed = _speed;
	}

	public void copyStates(States _st) {
		mName = _st.mName;
		setStates(_st.mLife, _st.mAtk, _st.mSpeed);
	}

	// 武器の能力を加える
	public void plusStates(StatesWeapon _wep) {
		// Adds in place, so calling it twice adds the weapon twice.
		mLife += _wep.itm.st.mLife;
		mAtk += _wep.itm.st.mAtk;
		mSpeed += _wep.itm.st.mSpeed;
	}
}
