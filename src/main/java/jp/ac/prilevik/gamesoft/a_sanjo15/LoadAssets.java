/*
 * Reads images and line-based text data from the app's assets: loadSentence splits a file into
 * lines, and the number and record loaders parse those lines by position into int arrays or state
 * objects. Any IOException becomes a RuntimeException carrying the path, and a malformed number
 * throws NumberFormatException from Integer.parseInt. Images added through loadListImage stay in
 * bmpList until removeListImage recycles them all.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * assets からの読み込み。データは1行に1項目 (形式は各 load* を参照)
 */
public class LoadAssets {
	public List<Bitmap> bmpList = new ArrayList<Bitmap>();// 読み込み順に保持
	private AssetManager assetManager;

	LoadAssets(Context _context) {
		assetManager = _context.getAssets();
	}

	// 画像 (等倍、密度による拡大なし)
	public Bitmap loadImage(String _path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		try {
			InputStream in = assetManager.open(_path);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			return bmp;
		} catch (IOException e) {
			throw new RuntimeException(_path, e);
		}
	}

	public void loadListImage(String _path) {
		bmpList.add(loadImage(_path));
	}

	public void removeListImage() {
		for (int i = 0; i < bmpList.size(); i++) {
			// Each listed bitmap is recycled before the list is emptied, so none of them may be
			// drawn afterwards.
			bmpList.get(i).recycle();
		}
		bmpList.clear();
	}

	// 1行1要素 (空行も残す)
	public String[] loadSentence(String _path) {
		List<String> list = new ArrayList<String>();
		try {
			// Reads as UTF-8; readLine drops line endings, so each element is one line's text and
			// a blank line becomes an empty string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(_path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(_path, e);
		}
		return list.toArray(new String[list.size()]);
	}

	// 1行1整数
	public int[] loadNumbers(String _path) {
		String[] str = loadSentence(_path);
		int[] num = new int[str.length];
		for (int i = 0; i < str.length; i++) {
			// trim also strips a trailing carriage return; a blank line makes parseInt throw
			// NumberFormatException.
			num[i] = Integer.parseInt(str[i].trim());
		}
		return num;
	}

	// 先頭行が0以上の整数ならその値、それ以外は行数
	public int loadNumber(String _path) {
		String[] str = loadSentence(_path);
		try {
			// Example: a first line of "3" returns 3, while "-1" or "abc" in a 5-line file returns
			// 5, the line count.
			int num = Integer.parseInt(str[0].trim());
			if (num >= 0) {
				return num;
			}
		} catch (NumberFormatException e) {
		}
		return str.length;
	}

	// 名前/攻撃/耐久/速度/特殊/経験値/発見率/ドロップ率/火力
	public StatesItem loadItem(String _path) {
		String[] str = loadSentence(_path);
		StatesItem item = new StatesItem();
		// The arguments go in file line order 2, 1, 3, not 1, 2, 3.
		item.st.setStates(toInt(str[2]), toInt(str[1]), toInt(str[3]));
		item.st.mName = str[0];
		item.mSpecial = str[4];
		item.mDropExp = toInt(str[5]);
		item.mDropMetal = toInt(str[6]);
		item.mDropMat = toInt(str[7]);
		item.mFire = toInt(str[8]);
		return item;
	}

	// 名前/依頼人/攻撃/文/速度/文/耐久/文/金属(999で無し)/報酬
	public StatesRequest loadRequest(String _path) {
		String[] str = loadSentence(_path);
		StatesRequest quest = new StatesRequest();
		quest.mFlag = true;
		quest.mName = str[0];
		quest.mClient = str[1];
		quest.mAtk = toInt(str[2]);
		quest.mStrAtk = str[3];
		quest.mSpeed = toInt(str[4]);
		quest.mStrSpeed = str[5];
		quest.mLife = toInt(str[6]);
		quest.mStrLife = str[7];
		// The 999 no-metal marker is stored in matNum as it stands; this loader does not interpret
		// it.
		quest.matNum = toInt(str[8]);
		quest.reward = toInt(str[9]);
		return quest;
	}

	// 名前/体力/攻撃/速度/防御/消耗/火(1,0)/飛行(1,0)/経験値/金/技/技%/ドロップ/ドロップ%
	public StatesMonster loadMonster(String _path) {
		String[] str = loadSentence(_path);
		StatesMonster mob = new StatesMonster();
		mob.st.setStates(toInt(str[1]), toInt(str[2]), toInt(str[3]));
		mob.st.mName = str[0];
		mob.mGuard = toInt(str[4]);
		mob.mHard = toInt(str[5]);
		// Only the value 1 gives true; any other number gives false.
		mob.mFire = toInt(str[6]) == 1;
		mob.mFly = toInt(str[7]) == 1;
		mob.exp = toInt(str[8]);
		mob.gold = toInt(str[9]);
		mob.mSkill = toList(str[10]);
		mob.mSkillPer = toList(str[11]);
		mob.mDrop = toList(str[12]);
		mob.mDropPer = toList(str[13]);
		// Each seed is the entry count of its list line, so a drop line of "5 8" gives dropSeed 2.
		mob.dropSeed = mob.mDrop.length;
		return mob;
	}

	// 探索数/名前/背景/発見率/アイテム/%/遭遇率/モンスター/%/イベント/%/報酬
	public StatesDungeon loadDungeon(String _path) {
		String[] str = loadSentence(_path);
		StatesDungeon dun = new StatesDungeon();
		dun.mComp = toInt(str[0]);
		dun.mName = str[1];
		dun.ground = toList(str[2]);
		dun.mFind = toInt(str[3]);
		dun.mMat = toList(str[4]);
		dun.mMatPer = toList(str[5]);
		dun.matSeed = dun.mMat.length;
		dun.mEncount = toInt(str[6]);
		dun.mMob = toList(str[7]);
		dun.mMobPer = toList(str[8]);
		dun.mobSeed = dun.mMob.length;
		dun.mEvent = toList(str[9]);
		dun.mEventPer = toList(str[10]);
		dun.eventSeed = dun.mEvent.length;
		dun.result = toInt(str[11]);
		return dun;
	}

	private int toInt(String _str) {
		return Integer.parseInt(_str.trim());
	}

	// 空白区切りの整数 (空行は0個)
	private int[] toList(String _str) {
		String str = _str.trim();
		// A whitespace-only line yields an empty array, so the matching seed is 0.
		if (str.length() == 0) {
			return new int[0];
		}
		// Splits on runs of whitespace after trimming, so " 3  12 7 " gives [3, 12, 7].
		String[] part = str.split("\\s+");
		int[] num = new int[part.length];
		for (int i = 0; i < part.length; i++) {
			num[i] = toInt(part[i]);
		}
		return num;
	}
}
