/*
 * Checks that a game paused through onPause comes back when a new GameRun is built on the same
 * activity. The test fills many static SceneBase fields, runs resumeAndPause so the running game
 * saves, builds a new GameRun, and then reads the same fields back. The second test checks
 * LoadAssets.loadNumber on nine dungeon directories. On a room list file it must match the line
 * count from loadSentence, and on each room file it must match the mComp of loadDungeon.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Saving on pause and loading on the next start; loadNumber's two uses.
 */
@Config(shadows = GameStart.ShadowPhoneSurface.class)
public class SaveTest extends GameTest {

	/** onResume, the game's own thread until the resume is handled, then onPause. */
	static void resumeAndPause(GameRun _game) throws InterruptedException {
		_game.resume();
		// Polls every 20 ms, at most 150 times (about 3 seconds), until the game's thread clears
		// resumeFlag; the assertFalse after pause fails if it never does.
		for (int i = 0; i < 150 && SceneBase.resumeFlag; i++) {
			Thread.sleep(20);
		}
		// Gives the game thread a further 100 ms after the flag clears before pause is sent.
		Thread.sleep(100);
		_game.pause();
		assertFalse(SceneBase.resumeFlag);
	}

	@Test
	public void aPausedGameComesBackOnTheNextStart() throws Exception {
		SceneBase.carryMoney = 12345;
		SceneBase.carryMetal[3] = 4;
		SceneBase.flagMetal[3] = true;
		SceneBase.carryMat[7] = 2;
		SceneBase.flagMat[7] = true;
		SceneBase.wepSt[1] = ShopTest.weapon(3, 777, 555, 1111);
		SceneBase.wepSt[1].verts[5] = 12.5f;
		SceneBase.wepFlag[1] = 3;
		SceneBase.wepSelect = 1;
		// A weapon with life 0 saved as flag 3 is expected back with flag 2, as checked further
		// down.
		SceneBase.wepSt[2] = ShopTest.weapon(1, 100, 0, 100);// worn out
		SceneBase.wepFlag[2] = 3;
		SceneBase.advLv = 7;
		SceneBase.fame = 40;
		SceneBase.storyFlag = 6;
		SceneBase.requestFlag = 2;
		SceneBase.charaFlag[2] = 3;
		SceneBase.tutorialFlag[2] = true;
		SceneBase.lockChoice[3] = true;
		SceneBase.freeQuest[2] = RequestTest.request(30);
		SceneBase.actQuest.copyRequest(RequestTest.request(10));
		SceneBase.actQuest.mNum = 21;
		SceneBase.dungeonRoom[1][2] = true;
		SceneBase.dungeonComp[1][2] = 5;
		SceneBase.dungeonSelect = 1;
		States result = new States();
		// The third argument is read back as mSpeed, so a negative value like -500 must survive
		// the save.
		result.setStates(51, 1, -500);
		SceneBase.resultList.add(result);
		// Keeps the saved request so its startTime can be compared with the one that is loaded.
		StatesRequest quest = SceneBase.freeQuest[2];
		resumeAndPause(game);

		// Building a new GameRun is what loads the saved state; the SceneBase fields are not reset
		// here first.
		game = new GameRun(activity);
		assertEquals(12345, SceneBase.carryMoney);
		assertTrue(SceneBase.carryMetal[3] == 4 && SceneBase.flagMetal[3] && SceneBase.carryMat[7] == 2 && SceneBase.flagMat[7]);
		assertFalse(SceneBase.flagMetal[4]);
		StatesWeapon w = SceneBase.wepSt[1];
		// A fresh weapon(3) is the reference for width and height; maxLife must equal the saved
		// life, 555.
		assertArrayEquals(new int[]{3, 1, 777, 555, 1111, 555, 3, weapon(3).width, weapon(3).height}, new int[]{SceneBase.wepFlag[1], SceneBase.wepSelect,
				w.itm.st.mAtk, w.itm.st.mLife, w.itm.st.mSpeed, w.maxLife, w.mMat, w.width, w.height});
		assertEquals(weapon(3).itm.st.mName, w.itm.st.mName);
		assertEquals(12.5f, w.verts[5], 0);
		assertEquals(2, SceneBase.wepFlag[2]);
		assertArrayEquals(new int[]{7, 40, 6, 2, 3}, new int[]{SceneBase.advLv, SceneBase.fame, SceneBase.storyFlag, SceneBase.requestFlag, SceneBase.charaFlag[2]});
		assertTrue(SceneBase.tutorialFlag[2] && !SceneBase.tutorialFlag[3] && SceneBase.lockChoice[3]);
		StatesRequest q = SceneBase.freeQuest[2];
		assertTrue(q.mFlag && !SceneBase.freeQuest[0].mFlag && SceneBase.actQuest.mFlag);
		assertArrayEquals(new long[]{quest.startTime, 300, 500, 21}, new long[]{q.startTime, q.mLife, q.reward, SceneBase.actQuest.mNum});
		// Room 5 of dungeon 0 reads true after loading even though this test never set it; room 3
		// of dungeon 1 must stay closed.
		assertTrue(SceneBase.dungeonRoom[1][2] && SceneBase.dungeonRoom[0][5] && !SceneBase.dungeonRoom[1][3]);
		assertEquals(5, SceneBase.dungeonComp[1][2]);
		assertEquals(1, SceneBase.dungeonSelect);
		assertEquals(1, SceneBase.resultList.size());
		assertEquals(-500, SceneBase.resultList.get(0).mSpeed);
	}

	@Test
	public void loadNumberCountsTheRoomsOrReadsARoomsSearchCount() {
		LoadAssets as = ObjectBase.asloader;
		for (int d = 0; d < 9; d++) {
			String dir = "Data/Dungeon/Dungeon" + d + "/DungeonRoom";
			int rooms = as.loadNumber(dir + ".txt");
			// The room count must equal the number of lines loadSentence returns for the same
			// file.
			assertEquals(as.loadSentence(dir + ".txt").length, rooms);
			for (int i = 0; i < rooms; i++) {
				// Room files add the index to the list's name, for example DungeonRoom0.txt for
				// room 0.
				int comp = as.loadNumber(dir + i + ".txt");
				assertTrue(comp > 0);
				assertEquals(as.loadDungeon(dir + i + ".txt").mComp, comp);
			}
		}
	}
}
