/*
 * Drives the dungeon scene frame by frame, starting each test from a weapon forged from metal 0
 * with the tutorials done. enter builds the way into room 5, waits for the SceneDungeon and zeroes
 * the room's find, encounter and event chances. Each test then raises one chance to 10000 and
 * steps until that outcome shows, so only the outcome under test happens. The helpers read the
 * scene's private fields by reflection, and the tests check SceneBase's static tallies after a
 * pick-up, a win, a defeat, a weapon break or a new room.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;

public class DungeonTest extends GameTest {

	/**
	 * The scene under test. enter sets it, and it is replaced when a new room is entered.
	 */
	SceneDungeon dun;

	/** Past the tutorials, holding a weapon forged from metal 0 as SceneCompose.forge makes it, metal 0 found. */
	@Before
	public void forgeWeapon() {
		Arrays.fill(SceneBase.tutorialFlag, true);
		// Slot 0 gets weapon(0) with weapon flag 3, the same state MenuTest.own gives an owned
		// weapon.
		MenuTest.own(0, 0);
		SceneBase.flagMetal[0] = true;
		// Clears the scenes and objects the GameRun start made, so the scene built below is the
		// newest one await finds.
		SceneBase.sceneList.clear();
		ObjectBase.listAllDelete();
	}

	/** Into room 5 (the open one) as dungeon select's shutDown goes; no find, encounter or event. */
	void enter() {
		SceneBase.roomSelect = 5;
		// await steps until a SceneDungeon is the newest scene and has finished its fade in.
		new SceneJointDungeon(0, 0, 0, 0, null, null, 0, 2, -1, 0);
		dun = await(SceneDungeon.class);
		// These are zeroed after entering so that no random find, encounter or event disturbs the
		// one outcome a test forces.
		room().mFind = room().mEncount = room().eventSeed = 0;
	}

	StatesDungeon room() {
		return get(dun, "dungeon");
	}

	ObjectBattler hero() {
		return get(dun, "battler");
	}

	List<ObjectItem> items() {
		return get(dun, "objItemList");
	}

	/**
	 * Reads one of the scene's private int counters by name, such as getMetal, getMat, getMoney or
	 * moneyPlan.
	 */
	int loot(String _name) {
		return GameTest.<Integer>get(dun, _name);
	}

	/**
	 * Taps the exact centre of the object's mDst rectangle, unlike GameTest.tap(ObjectBase), which
	 * uses mPosX and mPosY.
	 */
	void tapOn(ObjectBase _obj) {
		tap(_obj.mDst.exactCenterX(), _obj.mDst.exactCenterY());
	}

	/** The next search finds item _code; returns it once it lies on the ground. */
	ObjectItem find(int _code) {
		// Every material slot holds _code, so whichever slot the search rolls yields this item.
		Arrays.fill(room().mMat, _code);
		room().mFind = 10000;
		stepUntil(() -> items().size() > 0);
		// Reset at once so that no second item is found while the first settles.
		room().mFind = 0;
		ObjectItem item = items().get(0);
		stepUntil(() -> item.mFlag == 0);
		return item;
	}

	/** Taps every item lying about, then waits until all are counted. */
	void pickAll() {
		// Iterates over a copy, because the frames each tap steps can remove picked items from the
		// live list.
		for (ObjectItem item : new ArrayList<>(items())) {
			tapOn(item);
		}
		// moneyPlan back at 0 means no coins are still being counted up.
		stepUntil(() -> items().isEmpty() && loot("moneyPlan") == 0);
	}

	/** The next search meets room 5's slime; returns it once the battle runs, unbeatable if _tough. */
	ObjectBattler fight(boolean _tough) {
		room().mEncount = 10000;
		// State 8 is the running battle. Index 0 of battlerList is not used here, and index 1
		// holds the room's enemy.
		stepUntil(() -> dun.mFlag == 8);
		room().mEncount = 0;
		ObjectBattler mob = GameTest.<List<ObjectBattler>>get(dun, "battlerList").get(1);
		if (_tough) {
			// Life and maximum life of 99999 keep the enemy alive through every hit in these
			// tests.
			mob.nowLife = mob.st.mLife = 99999;
		}
		return mob;
	}

	void retreat() {
		tapOn(GameTest.<ObjectButton>get(dun, "home"));
		await(SceneMenu.class);
	}

	@Test
	public void aFindIsPickedUpByATapAndBankedOnRetreat() {
		enter();
		// Worked codes: 101 is counted in itemMetal[1] and banked as carryMetal[1], and 1002 is
		// banked as carryMat[2].
		ObjectItem metal = find(101);
		tapOn(metal);
		stepUntil(() -> loot("getMetal") == 1);
		assertEquals(1, GameTest.<int[]>get(dun, "itemMetal")[1]);
		find(1002);
		pickAll();
		assertEquals(1, loot("getMat"));
		retreat();
		assertEquals(1, SceneBase.carryMetal[1]);
		assertEquals(1, SceneBase.carryMat[2]);
	}

	@Test
	public void twoItemsPickedUpTogetherAreCountedAndRemovedOnce() {
		enter();
		Arrays.fill(room().mMat, 1002);
		room().mFind = 10000;
		stepUntil(() -> items().size() > 1);
		room().mFind = 0;
		ObjectItem a = items().get(0), b = items().get(1);
		stepUntil(() -> a.mFlag == 0 && b.mFlag == 0);
		// b is moved onto a, so one tap covers both. The test checks that each is counted once and
		// both leave the list.
		b.mPosX = a.mPosX;
		b.mPosY = a.mPosY;
		tapOn(a);
		stepUntil(() -> loot("getMat") == 2);
		assertTrue(items().isEmpty());
	}

	@Test
	public void aWonBattleGivesItsExpAndCoinsBankedOnRetreat() {
		enter();
		ObjectBattler slime = fight(false);
		// Each hit may drop an item; coins (minus their value in mNum) spill only from the won battle.
		stepUntil(() -> items().stream().anyMatch(item -> item.mNum < 0));
		assertEquals(0, slime.nowLife);
		assertEquals(1, SceneBase.advExp);
		assertEquals(1, SceneBase.resKill);
		assertEquals(SceneBase.RESULT_KILLER, SceneBase.resultList.get(0).mLife);
		pickAll();
		assertEquals(5, loot("getMoney"));
		// The test waits for state 6 before retreating, so the battle is over when the loot is
		// banked.
		stepUntil(() -> dun.mFlag == 6);
		retreat();
		assertEquals(5, SceneBase.carryMoney);
		// The hits of the battle wore the weapon's life below 200.
		assertTrue(SceneBase.wepSt[0].itm.st.mLife < 200);
	}

	@Test
	public void aTapOnTheEnemyJustBeforeAHitCriticalsAndOnTheHeroGuards() {
		enter();
		ObjectBattler slime = fight(true);
		// An mNum of 10 on the hero is the moment the test name calls "just before a hit"; for the
		// enemy it is the same moment before its hit.
		stepUntil(() -> hero().mNum == 10);
		tapOn(slime);
		assertEquals(1, SceneBase.resCritical);
		assertEquals(120, GameRun.flash_pow);
		stepUntil(() -> slime.mNum == 10);
		int life = hero().nowLife;
		tapOn(hero());
		assertEquals(1, SceneBase.resGuard);
		// Ten frames let the enemy's hit land, and the guard keeps the hero's life unchanged.
		step(10);
		assertEquals(life, hero().nowLife);
	}

	@Test
	public void aDefeatLosesTheLootAndTheWeaponAndTellsADeathTip() {
		enter();
		find(101);
		pickAll();
		// Life 1 and an unbeatable enemy make the next battle a defeat, which costs the picked
		// metal and the weapon.
		hero().nowLife = 1;
		fight(true);
		SceneMenu menu = await(SceneMenu.class);
		assertEquals(0, SceneBase.carryMetal[1]);
		assertEquals(2, SceneBase.wepFlag[0]);
		assertEquals(1, SceneBase.resDead);
		String[] talk = get(menu, "mTalkList");
		// The tip shown must equal one of DeadTips0.txt to DeadTips3.txt.
		assertTrue(IntStream.range(0, 4).anyMatch(i -> Arrays.equals(talk,
				menu.asloader.loadSentence("Data/Talk/Tips/DeadTips/DeadTips" + i + ".txt"))));
	}

	/** Breaks the weapon on the hero's first hit after _broken earlier breaks; the break results queued. */
	long breakWeapon(int _broken) {
		SceneBase.resBreak = _broken;
		// Weapon life 1 makes the hero's first hit break the weapon.
		SceneBase.wepSt[0].itm.st.mLife = 1;
		enter();
		fight(true);
		stepUntil(() -> hero().wepBreak);
		assertEquals(2, SceneBase.wepFlag[0]);
		assertEquals(_broken + 1, SceneBase.resBreak);
		// Counts the RESULT_BREAK cards now queued. breakWeapon(4) must give 1 and breakWeapon(3)
		// must give 0.
		return SceneBase.resultList.stream().filter(r -> r.mLife == SceneBase.RESULT_BREAK).count();
	}

	@Test
	public void aFifthBrokenWeaponQueuesAResult() {
		assertEquals(1, breakWeapon(4));
	}

	@Test
	public void aFourthBrokenWeaponQueuesNone() {
		assertEquals(0, breakWeapon(3));
	}

	@Test
	public void aNewRoomFoundIsEnteredWithYesKeepingLife() {
		SceneBase.dungeonComp[0][5] = 29;
		enter();
		room().eventSeed = 1;
		// Event chance 10000 with eventSeed 1 forces the event that offers a new room, state 51
		// with the findNew dialog.
		room().mEventPer[0] = 10000;
		hero().nowLife = 77;
		stepUntil(() -> dun.mFlag == 51);
		assertTrue(SceneBase.dungeonRoom[0][1]);
		// Choice 0 is yes. It builds a new SceneDungeon for room 1, and the life of 77 set before
		// is carried into it.
		tap(GameTest.<ObjectDialog>get(dun, "findNew").mChoices[0]);
		SceneDungeon old = dun;
		dun = await(SceneDungeon.class);
		assertNotSame(old, dun);
		assertEquals(1, SceneBase.roomSelect);
		assertEquals("林间小路", room().mName);
		assertEquals(77, hero().nowLife);
	}
}
