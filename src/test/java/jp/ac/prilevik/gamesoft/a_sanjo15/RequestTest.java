/*
 * Tests the request board by setting SceneBase's request slots and then stepping frames or
 * resuming the game. request builds an offered request whose startTime is moved back _age minutes;
 * now() also counts whole minutes. The first two tests compare ages against the 60-minute limit.
 * The makeFreeQuest tests call the roll directly, hundreds of times, and check each result's
 * client, conditions, material and reward against the rules.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Requests made over time, expired after 60 minutes and caught up on resume; makeFreeQuest's rule.
 */
@Config(shadows = GameStart.ShadowPhoneSurface.class)
public class RequestTest extends GameTest {

	static long now() {
		return System.currentTimeMillis() / 60000;
	}

	/** An offered request made _age minutes ago. */
	static StatesRequest request(long _age) {
		StatesRequest q = new StatesRequest();
		q.mFlag = true;
		q.mLife = 300;
		q.reward = 500;
		// startTime counts minutes, so subtracting _age ages the request. A fresh request is
		// within a minute of now().
		q.startTime -= _age;
		return q;
	}

	@Test
	public void requestsComeAndExpireWhilePlaying() {
		SceneBase.fame = 10000;// a sure roll each turn
		SceneBase.flagMetal[0] = true;
		StatesRequest young = request(59);
		SceneBase.freeQuest[0] = request(61);
		SceneBase.freeQuest[1] = young;
		step(200);// requestTimeKeeper's turn
		assertTrue(SceneBase.freeQuest[0].mFlag);
		// The 61-minute request was replaced by a new one, while the 59-minute one is still the
		// same object.
		assertTrue(SceneBase.freeQuest[0].startTime >= now() - 1);
		assertSame(young, SceneBase.freeQuest[1]);
		assertFalse(SceneBase.freeQuest[2].mFlag);
		// while a request is accepted nothing expires
		SceneBase.actQuest.mFlag = true;
		// young is now 69 minutes old, yet stays because a request is accepted. Slot 2 still gets
		// filled.
		young.startTime -= 10;
		step(200);
		assertSame(young, SceneBase.freeQuest[1]);
		assertTrue(young.mFlag && SceneBase.freeQuest[2].mFlag);
	}

	@Test
	public void resumeDropsOldRequestsAndCatchesUpTheMinutesAway() throws Exception {
		SceneBase.tutorialFlag[3] = true;
		SceneBase.fame = 100;
		SceneBase.flagMetal[0] = true;
		SceneBase.freeQuest[0] = request(61);
		// the last save, when the game was paused, was 2000 minutes ago
		activity.getSharedPreferences("SaveData", 0).edit().putLong("endTime", now() - 2000).commit();
		SaveTest.resumeAndPause(game);
		for (StatesRequest q : SceneBase.freeQuest) {
			// After resuming, every slot holds a request made within the last minute.
			assertTrue(q.mFlag && q.startTime >= now() - 1);
		}
	}

	/** The Chara.txt index of a request's client. */
	int client(StatesRequest _q) {
		List<String> names = Arrays.asList(ObjectBase.asloader.loadSentence("Data/Request/Chara.txt"));
		// Drops the client label prefix and looks the name up in Chara.txt. A name not found gives
		// -1.
		return names.indexOf(_q.mClient.substring("委托人：".length()));
	}

	@Test
	public void makeFreeQuestRollsAndPaysByItsConditions() {
		SceneBase.flagMetal[6] = true;
		StatesRequest old = SceneBase.freeQuest[2];
		// A chance of 0 makes no request and leaves the slot untouched.
		assertFalse(scene().makeFreeQuest(2, 0));
		assertSame(old, SceneBase.freeQuest[2]);
		// at fame 0: one small condition from client 0, paid (value + 200) x metal x 0.7 x 1.5
		for (int n = 0; n < 100; n++) {
			assertTrue(scene().makeFreeQuest(2, 10000));
			StatesRequest q = SceneBase.freeQuest[2];
			assertNotSame(old, q);
			assertTrue(q.mFlag && q.mNum == 2 && client(q) == 0);
			int conditions = (q.mAtk != 0 ? 1 : 0) + (q.mLife != 0 ? 1 : 0) + (q.mSpeed != 0 ? 1 : 0);
			assertEquals(1, conditions);
			// Worked example: mAtk 180 gives a value of 234, so the reward is (234 + 200) x 0.7 x
			// 1.5 = 455.7 with any metal. With metal 6 it is x 1.8, which gives 820.26, within 4
			// of the reward.
			double value = q.mAtk > 0 ? q.mAtk * 1.3 : q.mAtk < 0 ? -q.mAtk * 0.7 : q.mLife > 0 ? q.mLife * 1.8
					: q.mSpeed > 0 ? (q.mSpeed - 700) * 2.3 : -(q.mSpeed + 600);
			assertTrue(q.matNum == 999 || q.matNum == 6);
			double metal = q.matNum == 999 ? 1 : 1.8;
			assertEquals((value + 200) * metal * 0.7 * 1.5, q.reward, 4);
			// At fame 0 the single condition falls in a small band: attack 175 to 199, life 185 to
			// 194, or speed 800 to 809, each either way.
			assertTrue(Math.abs(q.mAtk) >= 175 && Math.abs(q.mAtk) < 200 || q.mLife >= 185 && q.mLife < 195 || Math.abs(q.mSpeed) >= 800 && Math.abs(q.mSpeed) < 810);
		}
	}

	@Test
	public void makeFreeQuestConditionsAndClientsAtFullFame() {
		SceneBase.fame = 100;
		SceneBase.flagMetal[6] = true;
		SceneBase.flagMetal[11] = true;// never asked for
		for (int n = 0; n < 300; n++) {
			scene().makeFreeQuest(3, 10000);
			StatesRequest q = SceneBase.freeQuest[3];
			int c = client(q);
			int conditions = (q.mAtk != 0 ? 1 : 0) + (q.mLife != 0 ? 1 : 0) + (q.mSpeed != 0 ? 1 : 0);
			assertTrue(c >= 0 && conditions >= 1 && q.reward > 0 && q.mName.endsWith("武器"));
			// Clients 4, 7 and 9 always ask for metal 2. Client 2 may ask for metal 3, and the
			// others for metal 6 or any metal (999).
			if (c == 4 || c == 7 || c == 9) {
				assertEquals(2, q.matNum);
			} else {
				assertTrue(q.matNum == 999 || q.matNum == (c == 2 ? 3 : 6));
			}
			if (c == 5) {
				assertTrue(q.mAtk >= 0 && q.mSpeed <= 0);
			}
			if (c == 2) {
				assertTrue(q.mLife > 0);
			}
			assertEquals(q.mAtk < 0 ? "尽可能弱" : q.mAtk == 0 ? " " : ObjectBase.asloader.loadSentence("Data/Request/Attack.txt")[Math.min(q.mAtk / 300, 29)], q.mStrAtk);
			assertEquals(q.mSpeed < 0 ? "尽可能慢" : q.mSpeed == 0 ? " " : ObjectBase.asloader.loadSentence("Data/Request/Speed.txt")[Math.min((q.mSpeed - 700) / 100, 19)], q.mStrSpeed);
			assertEquals(q.mLife > 0 ? q.mLife + "　以上" : " ", q.mStrLife);
		}
	}
}
