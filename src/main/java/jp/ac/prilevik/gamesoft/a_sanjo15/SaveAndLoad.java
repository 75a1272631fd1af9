/*
 * Persists the game's static progress held in SceneBase to a private SharedPreferences file named
 * "SaveData", with one key per value. saveData walks a fixed order of sections (player, results,
 * weapons, belongings, flags, requests, dungeons) and writes each value under a key built from a
 * prefix plus a field suffix. loadData reads the same keys in the same order back into the same
 * fields. putStates/getStates and putRequest/getRequest each keep the suffix set for one record
 * type, so a suffix added to a put method needs its twin in the matching get method. loadTime
 * reads only the save minute, apart from loadData.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * 進行状況のセーブとロード (SharedPreferences に1項目1キー)
 */
public class SaveAndLoad {
	/**
	 * Opened once in the constructor and shared by every read; each save takes a new Editor from
	 * it.
	 */
	private SharedPreferences pref;

	SaveAndLoad(Context _context) {
		pref = _context.getSharedPreferences("SaveData", Context.MODE_PRIVATE);
	}

	// 現在の分
	private static long nowTime() {
		// Whole minutes since the epoch, by integer division of milliseconds by 60,000; for
		// example 125,000 ms gives 2.
		return Calendar.getInstance().getTimeInMillis() / (1000 * 60);
	}

	public void saveData() {
		// Every put goes to this one Editor and is committed together when apply runs at the end.
		SharedPreferences.Editor ed = pref.edit();
		// The minute of this save, read back only by loadTime and not by loadData.
		ed.putLong("endTime", nowTime());
		ed.putInt("advLv", SceneBase.advLv);
		ed.putInt("advExp", SceneBase.advExp);
		// Writes plySt under plyStName, plyStLife, plyStAtk and plyStSpeed.
		putStates(ed, "plySt", SceneBase.plySt);
		ed.putInt("fame", SceneBase.fame);
		ed.putInt("plusHp", SceneBase.plusHp);
		ed.putInt("plusAt", SceneBase.plusAt);
		ed.putInt("plusSp", SceneBase.plusSp);
		ed.putInt("resQuest", SceneBase.resQuest);
		ed.putInt("resWeapon", SceneBase.resWeapon);
		ed.putInt("resBreak", SceneBase.resBreak);
		ed.putInt("resDead", SceneBase.resDead);
		ed.putInt("resKill", SceneBase.resKill);
		ed.putInt("lucky", SceneBase.lucky);
		ed.putInt("resultNum", SceneBase.resultNum);
		ed.putInt("resGuard", SceneBase.resGuard);
		ed.putInt("resCritical", SceneBase.resCritical);
		ed.putInt("resDamage", SceneBase.resDamage);
		ed.putInt("resultMoney", SceneBase.resultMoney);
		ed.putInt("resDungeon", SceneBase.resDungeon);
		ed.putInt("chapterAdvFlag", SceneBase.chapterAdvFlag);
		ed.putInt("chapterWepFlag", SceneBase.chapterWepFlag);
		ed.putInt("storyFlag", SceneBase.storyFlag);
		// loadData casts these two values back to char when reading them.
		ed.putInt("newWepFlag", SceneBase.newWepFlag);
		ed.putInt("newAdvFlag", SceneBase.newAdvFlag);
		// 成果
		ed.putInt("resultList", SceneBase.resultList.size());
		for (int i = 0; i < SceneBase.resultList.size(); i++) {
			putStates(ed, "result" + i, SceneBase.resultList.get(i));
		}
		// 武器
		ed.putInt("wepSelect", SceneBase.wepSelect);
		// Every slot up to MAX_WEAPON is written whatever its wepFlag, and its fields are read
		// directly, so each wepSt entry must be non-null here.
		for (int i = 0; i < SceneBase.MAX_WEAPON; i++) {
			StatesWeapon wep = SceneBase.wepSt[i];
			String key = "wep" + i;
			ed.putInt(key + "Flag", SceneBase.wepFlag[i]);
			// The weapon's own stats sit under wep{i}Name, wep{i}Life, wep{i}Atk and wep{i}Speed,
			// beside its other wep{i} keys such as wep{i}MaxLife, which stay distinct.
			putStates(ed, key, wep.itm.st);
			ed.putString(key + "Special", wep.itm.mSpecial);
			ed.putInt(key + "DropExp", wep.itm.mDropExp);
			ed.putInt(key + "DropMetal", wep.itm.mDropMetal);
			ed.putInt(key + "DropMat", wep.itm.mDropMat);
			ed.putInt(key + "Fire", wep.itm.mFire);
			ed.putInt(key + "MaxLife", wep.maxLife);
			ed.putInt(key + "Mat", wep.mMat);
			ed.putInt(key + "Handle", wep.mHandle);
			ed.putInt(key + "Width", wep.width);
			ed.putInt(key + "Height", wep.height);
			// One float key per entry, from wep{i}Verts0 upward; a newly made StatesWeapon has 44
			// entries, so that gives 44 keys per weapon.
			for (int j = 0; j < wep.verts.length; j++) {
				ed.putFloat(key + "Verts" + j, wep.verts[j]);
			}
		}
		// 所持品
		ed.putInt("carryMoney", SceneBase.carryMoney);
		for (int i = 0; i < SceneBase.MAX_METAL; i++) {
			ed.putInt("carryMetal" + i, SceneBase.carryMetal[i]);
			ed.putBoolean("flagMetal" + i, SceneBase.flagMetal[i]);
		}
		for (int i = 0; i < SceneBase.MAX_MATERIAL; i++) {
			ed.putInt("carryMat" + i, SceneBase.carryMat[i]);
			ed.putBoolean("flagMat" + i, SceneBase.flagMat[i]);
		}
		// フラグ
		ed.putInt("requestFlag", SceneBase.requestFlag);
		for (int i = 0; i < SceneBase.MAX_TUTORIAL; i++) {
			ed.putBoolean("tutorialFlag" + i, SceneBase.tutorialFlag[i]);
		}
		// lockChoice is bounded by its own length, so the number of lockChoice keys follows the
		// array's size.
		for (int i = 0; i < SceneBase.lockChoice.length; i++) {
			ed.putBoolean("lockChoice" + i, SceneBase.lockChoice[i]);
		}
		for (int i = 0; i < SceneBase.LIMIT_MAX_CHARA; i++) {
			ed.putInt("charaFlag" + i, SceneBase.charaFlag[i]);
		}
		// 依頼
		for (int i = 0; i < SceneBase.MAX_REQUEST; i++) {
			// Each of the MAX_REQUEST free requests is stored under freeQuest{i} plus the request
			// suffixes, and the active one under actQuest.
			putRequest(ed, "freeQuest" + i, SceneBase.freeQuest[i]);
		}
		putRequest(ed, "actQuest", SceneBase.actQuest);
		// ダンジョン
		for (int i = 0; i < SceneBase.MAX_DUNGEON_SEED; i++) {
			for (int j = 0; j < SceneBase.MAX_DUNGEON_ROOM; j++) {
				// The two indices are joined by an underscore, e.g. room 3 of seed 1 becomes
				// dungeonRoom1_3, so 1_12 and 11_2 stay distinct.
				ed.putBoolean("dungeonRoom" + i + "_" + j, SceneBase.dungeonRoom[i][j]);
				ed.putInt("dungeonComp" + i + "_" + j, SceneBase.dungeonComp[i][j]);
			}
		}
		ed.putInt("dungeonSelect", SceneBase.dungeonSelect);
		ed.putInt("roomSelect", SceneBase.roomSelect);
		for (int i = 0; i < SceneBase.MAX_BOSS; i++) {
			ed.putBoolean("wantedBoss" + i, SceneBase.wantedBoss[i]);
		}
		// apply commits to the in-memory preferences at once and writes the file in the background
		// without reporting errors.
		ed.apply();
	}

	/**
	 * clearStaticField の値を既定値として上書きする (セーブが無ければ新しいゲーム)
	 */
	public void loadData() {
		// Each read passes the field's current value as the default, so any key absent from the
		// save leaves that field as it was before the call.
		SceneBase.advLv = pref.getInt("advLv", SceneBase.advLv);
		SceneBase.advExp = pref.getInt("advExp", SceneBase.advExp);
		getStates("plySt", SceneBase.plySt);
		SceneBase.fame = pref.getInt("fame", SceneBase.fame);
		SceneBase.plusHp = pref.getInt("plusHp", SceneBase.plusHp);
		SceneBase.plusAt = pref.getInt("plusAt", SceneBase.plusAt);
		SceneBase.plusSp = pref.getInt("plusSp", SceneBase.plusSp);
		SceneBase.resQuest = pref.getInt("resQuest", SceneBase.resQuest);
		SceneBase.resWeapon = pref.getInt("resWeapon", SceneBase.resWeapon);
		SceneBase.resBreak = pref.getInt("resBreak", SceneBase.resBreak);
		SceneBase.resDead = pref.getInt("resDead", SceneBase.resDead);
		SceneBase.resKill = pref.getInt("resKill", SceneBase.resKill);
		SceneBase.lucky = pref.getInt("lucky", SceneBase.lucky);
		SceneBase.resultNum = pref.getInt("resultNum", SceneBase.resultNum);
		SceneBase.resGuard = pref.getInt("resGuard", SceneBase.resGuard);
		SceneBase.resCritical = pref.getInt("resCritical", SceneBase.resCritical);
		SceneBase.resDamage = pref.getInt("resDamage", SceneBase.resDamage);
		SceneBase.resultMoney = pref.getInt("resultMoney", SceneBase.resultMoney);
		SceneBase.resDungeon = pref.getInt("resDungeon", SceneBase.resDungeon);
		SceneBase.chapterAdvFlag = pref.getInt("chapterAdvFlag", SceneBase.chapterAdvFlag);
		SceneBase.chapterWepFlag = pref.getInt("chapterWepFlag", SceneBase.chapterWepFlag);
		SceneBase.storyFlag = pref.getInt("storyFlag", SceneBase.storyFlag);
		// Stored as int; the cast keeps the low 16 bits as a char.
		SceneBase.newWepFlag = (char) pref.getInt("newWepFlag", SceneBase.newWepFlag);
		SceneBase.newAdvFlag = (char) pref.getInt("newAdvFlag", SceneBase.newAdvFlag);
		// 成果
		for (int i = 0, end = pref.getInt("resultList", 0); i < end; i++) {
			States result = new States();
			getStates("result" + i, result);
			SceneBase.resultList.add(result);
		}
		// 武器
		SceneBase.wepSelect = (char) pref.getInt("wepSelect", SceneBase.wepSelect);
		for (int i = 0; i < SceneBase.MAX_WEAPON; i++) {
			// Values are written into the existing wepSt object in place, so every slot must
			// already hold a StatesWeapon before loading.
			StatesWeapon wep = SceneBase.wepSt[i];
			String key = "wep" + i;
			SceneBase.wepFlag[i] = (char) pref.getInt(key + "Flag", SceneBase.wepFlag[i]);
			getStates(key, wep.itm.st);
			wep.itm.mSpecial = pref.getString(key + "Special", wep.itm.mSpecial);
			wep.itm.mDropExp = pref.getInt(key + "DropExp", wep.itm.mDropExp);
			wep.itm.mDropMetal = pref.getInt(key + "DropMetal", wep.itm.mDropMetal);
			wep.itm.mDropMat = pref.getInt(key + "DropMat", wep.itm.mDropMat);
			wep.itm.mFire = pref.getInt(key + "Fire", wep.itm.mFire);
			wep.maxLife = pref.getInt(key + "MaxLife", wep.maxLife);
			wep.mMat = pref.getInt(key + "Mat", wep.mMat);
			wep.mHandle = pref.getInt(key + "Handle", wep.mHandle);
			wep.width = pref.getInt(key + "Width", wep.width);
			wep.height = pref.getInt(key + "Height", wep.height);
			for (int j = 0; j < wep.verts.length; j++) {
				// Reads as many vertex keys as this array has entries; any entry without a saved
				// key keeps its value.
				wep.verts[j] = pref.getFloat(key + "Verts" + j, wep.verts[j]);
			}
		}
		// 所持品
		SceneBase.carryMoney = pref.getInt("carryMoney", SceneBase.carryMoney);
		for (int i = 0; i < SceneBase.MAX_METAL; i++) {
			// Counts come back as char, like the other cast fields above.
			SceneBase.carryMetal[i] = (char) pref.getInt("carryMetal" + i, SceneBase.carryMetal[i]);
			SceneBase.flagMetal[i] = pref.getBoolean("flagMetal" + i, SceneBase.flagMetal[i]);
		}
		for (int i = 0; i < SceneBase.MAX_MATERIAL; i++) {
			SceneBase.carryMat[i] = (char) pref.getInt("carryMat" + i, SceneBase.carryMat[i]);
			SceneBase.flagMat[i] = pref.getBoolean("flagMat" + i, SceneBase.flagMat[i]);
		}
		// フラグ
		SceneBase.requestFlag = (char) pref.getInt("requestFlag", SceneBase.requestFlag);
		for (int i = 0; i < SceneBase.MAX_TUTORIAL; i++) {
			SceneBase.tutorialFlag[i] = pref.getBoolean("tutorialFlag" + i, SceneBase.tutorialFlag[i]);
		}
		for (int i = 0; i < SceneBase.lockChoice.length; i++) {
			SceneBase.lockChoice[i] = pref.getBoolean("lockChoice" + i, SceneBase.lockChoice[i]);
		}
		for (int i = 0; i < SceneBase.LIMIT_MAX_CHARA; i++) {
			SceneBase.charaFlag[i] = (char) pref.getInt("charaFlag" + i, SceneBase.charaFlag[i]);
		}
		// 依頼
		for (int i = 0; i < SceneBase.MAX_REQUEST; i++) {
			// Fills the existing StatesRequest objects in place, in the same order that saveData
			// wrote them.
			getRequest("freeQuest" + i, SceneBase.freeQuest[i]);
		}
		getRequest("actQuest", SceneBase.actQuest);
		// ダンジョン
		for (int i = 0; i < SceneBase.MAX_DUNGEON_SEED; i++) {
			for (int j = 0; j < SceneBase.MAX_DUNGEON_ROOM; j++) {
				SceneBase.dungeonRoom[i][j] = pref.getBoolean("dungeonRoom" + i + "_" + j, SceneBase.dungeonRoom[i][j]);
				SceneBase.dungeonComp[i][j] = pref.getInt("dungeonComp" + i + "_" + j, SceneBase.dungeonComp[i][j]);
			}
		}
		SceneBase.dungeonSelect = pref.getInt("dungeonSelect", SceneBase.dungeonSelect);
		SceneBase.roomSelect = pref.getInt("roomSelect", SceneBase.roomSelect);
		for (int i = 0; i < SceneBase.MAX_BOSS; i++) {
			SceneBase.wantedBoss[i] = pref.getBoolean("wantedBoss" + i, SceneBase.wantedBoss[i]);
		}
	}

	// 最後にセーブした分 (セーブが無ければ現在)
	public void loadTime() {
		// With no save the default is the current minute, so endTime then equals now.
		SceneBase.endTime = pref.getLong("endTime", nowTime());
	}

	/**
	 * Appends Name, Life, Atk and Speed to _key; getStates reads exactly these four suffixes back.
	 */
	private void putStates(SharedPreferences.Editor _ed, String _key, States _st) {
		_ed.putString(_key + "Name", _st.mName);
		_ed.putInt(_key + "Life", _st.mLife);
		_ed.putInt(_key + "Atk", _st.mAtk);
		_ed.putInt(_key + "Speed", _st.mSpeed);
	}

	private void getStates(String _key, States _st) {
		_st.mName = pref.getString(_key + "Name", _st.mName);
		_st.mLife = pref.getInt(_key + "Life", _st.mLife);
		_st.mAtk = pref.getInt(_key + "Atk", _st.mAtk);
		_st.mSpeed = pref.getInt(_key + "Speed", _st.mSpeed);
	}

	/**
	 * Thirteen values per request; the start time is the only long, under the suffix Time.
	 */
	private void putRequest(SharedPreferences.Editor _ed, String _key, StatesRequest _q) {
		_ed.putBoolean(_key + "Flag", _q.mFlag);
		_ed.putString(_key + "Name", _q.mName);
		_ed.putString(_key + "Client", _q.mClient);
		_ed.putString(_key + "StrLife", _q.mStrLife);
		_ed.putString(_key + "StrAtk", _q.mStrAtk);
		_ed.putString(_key + "StrSpeed", _q.mStrSpeed);
		_ed.putLong(_key + "Time", _q.startTime);
		_ed.putInt(_key + "Life", _q.mLife);
		_ed.putInt(_key + "Atk", _q.mAtk);
		_ed.putInt(_key + "Speed", _q.mSpeed);
		_ed.putInt(_key + "MatNum", _q.matNum);
		_ed.putInt(_key + "Reward", _q.reward);
		_ed.putInt(_key + "Num", _q.mNum);
	}

	/**
	 * Mirrors putRequest suffix for suffix, each read defaulting to the request's current value.
	 */
	private void getRequest(String _key, StatesRequest _q) {
		_q.mFlag = pref.getBoolean(_key + "Flag", _q.mFlag);
		_q.mName = pref.getString(_key + "Name", _q.mName);
		_q.mClient = pref.getString(_key + "Client", _q.mClient);
		_q.mStrLife = pref.getString(_key + "StrLife", _q.mStrLife);
		_q.mStrAtk = pref.getString(_key + "StrAtk", _q.mStrAtk);
		_q.mStrSpeed = pref.getString(_key + "StrSpeed", _q.mStrSpeed);
		_q.startTime = pref.getLong(_key + "Time", _q.startTime);
		_q.mLife = pref.getInt(_key + "Life", _q.mLife);
		_q.mAtk = pref.getInt(_key + "Atk", _q.mAtk);
		_q.mSpeed = pref.getInt(_key + "Speed", _q.mSpeed);
		_q.matNum = pref.getInt(_key + "MatNum", _q.matNum);
		_q.reward = pref.getInt(_key + "Reward", _q.reward);
		_q.mNum = pref.getInt(_key + "Num", _q.mNum);
	}
}
