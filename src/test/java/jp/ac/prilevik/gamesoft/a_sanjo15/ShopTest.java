package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The shop: delivering an owned weapon to a request and a client, and the judge's rule.
 */
public class ShopTest extends GameTest {

	/** A straight blade of metal _metal, as the forge makes one. */
	static StatesWeapon weapon(int _metal, int _atk, int _life, int _speed) {
		StatesWeapon w = weapon(_metal);
		w.itm.st.setStates(_life, _atk, _speed);
		w.maxLife = _life;
		return w;
	}

	/** Taps _b once it has stopped and is fully shown. */
	void hit(ObjectButton _b) {
		for (int i = 0; i < 200 && (_b.mFlag != 0 || _b.mFrame < 25); i++) {
			step(1);
		}
		tap(_b.mPosX, _b.mPosY);
	}

	/** Title, START, then the menu bar's shop button. */
	SceneShop toShop() {
		SceneMenu menu = startMenu();
		for (int i = 0; i < 20 && !SceneBase.resultList.isEmpty(); i++) {
			step(10);
			tap(320, 480);// a chapter's result card
		}
		tap(((ObjectButton[]) get(menu, "mMenu"))[3]);
		return await(SceneShop.class);
	}

	/** Picks the owned weapon in the choice list, says Yes, and waits until the judge has paid. */
	void deliver(SceneShop _shop) {
		hit(((ObjectDialog) get(_shop, "mSelect")).mChoices[2]);
		hit(((ObjectDialog) get(_shop, "mDecide")).mChoices[0]);
		assertEquals(ORDER_JUDGE, _shop.mFlag);
		for (int i = 0; i < 600 && (_shop.mFlag != 3 || ObjectBase.objList.stream().anyMatch(o -> o.getType() == ObjectBase.type.ITEM && o.mFlag != 99)); i++) {
			step(1);
		}
		assertEquals(3, _shop.mFlag);
	}

	static final char ORDER_JUDGE = 'F';

	@Test
	public void deliveringAnOwnedWeaponIsJudgedAndPaid() {
		SceneBase.tutorialFlag[0] = SceneBase.tutorialFlag[1] = SceneBase.tutorialFlag[2] = true;
		SceneBase.wepSt[0] = weapon(0, 150, 200, 900);
		SceneBase.wepFlag[0] = 3;
		SceneShop shop = toShop();
		assertTrue(SceneBase.freeQuest[0].mFlag);// the tutorial request the menu placed
		hit(get(shop, "mButton_List_Q"));
		hit(((ObjectDialog) get(shop, "mListQuest")).mChoices[0]);
		deliver(shop);
		assertEquals(2, SceneBase.wepFlag[0]);
		assertEquals(300, SceneBase.carryMoney);
		assertTrue(SceneBase.tutorialFlag[3]);
		assertEquals(1, SceneBase.resQuest);
		assertEquals(1, SceneBase.fame);
		assertEquals(51, SceneBase.resultList.get(0).mLife);
		assertTrue(!SceneBase.freeQuest[0].mFlag && !SceneBase.actQuest.mFlag);
	}

	@Test
	public void aClientTalksThenHerRequestIsFilled() {
		for (int i = 0; i < 4; i++) {
			SceneBase.tutorialFlag[i] = true;
		}
		SceneBase.requestFlag = 1;
		SceneBase.wepSt[1] = weapon(2, 300, 200, 900);
		SceneBase.wepFlag[1] = 3;
		SceneBase.wepSelect = 1;
		SceneShop shop = toShop();
		ObjectButton talk = get(shop, "mTalk");
		hit(talk);
		tap(320, 400);// the last page closes the talk and the request card comes in
		assertEquals(50, talk.mFlag);
		hit(get(shop, "mEpicQuest"));
		int money = SceneBase.carryMoney;
		deliver(shop);
		assertEquals(money + 720, SceneBase.carryMoney);
		assertEquals(1, SceneBase.charaFlag[1]);
		assertEquals(0, SceneBase.requestFlag);
		assertArrayEquals(ObjectBase.asloader.loadSentence("Data/Talk/Character1/Good.txt"), get(shop, "mTalkList"));
	}

	/** checkQuality's rate and failed-condition marks for request (atk, speed, life, metal) and weapon. */
	int[] judge(SceneShop _shop, int[] _req, int[] _wep) throws Exception {
		StatesRequest q = new StatesRequest();
		q.mAtk = _req[0];
		q.mSpeed = _req[1];
		q.mLife = _req[2];
		q.matNum = _req[3];
		Method m = SceneShop.class.getDeclaredMethod("checkQuality", StatesRequest.class, StatesWeapon.class);
		m.setAccessible(true);
		m.invoke(_shop, q, weapon(_wep[3], _wep[0], _wep[2], _wep[1]));
		char[] terms = get(_shop, "termsFlag");
		return new int[]{get(_shop, "rate"), terms[0], terms[1], terms[2], terms[3]};
	}

	@Test
	public void checkQualityPositiveConditions() throws Exception {
		SceneShop shop = new SceneShop(null);
		for (int k = 0; k < 3; k++) {
			int[] req = {0, 0, 0, 999};
			req[k] = 100;
			int[][] cases = {{201, 150}, {200, 125}, {181, 125}, {180, 100}, {100, 100}, {99, 0}};
			for (int[] c : cases) {
				int[] wep = {0, 0, 0, 0};
				wep[k] = c[0];
				int[] res = judge(shop, req, wep);
				assertEquals("condition " + k + " weapon " + c[0], c[1], res[0]);
				assertEquals(c[1] == 0 ? 1 : 0, res[1 + k]);
			}
		}
		assertArrayEquals(new int[]{200, 0, 0, 0, 0}, judge(shop, new int[]{100, 100, 100, 999}, new int[]{300, 300, 300, 0}));
		assertArrayEquals(new int[]{0, 1, 0, 0, 0}, judge(shop, new int[]{100, 100, 0, 999}, new int[]{50, 300, 0, 0}));
	}

	@Test
	public void checkQualityWeakSlowAndMetal() throws Exception {
		SceneShop shop = new SceneShop(null);
		assertArrayEquals(new int[]{150, 0, 0, 0, 0}, judge(shop, new int[]{-500, 0, 0, 999}, new int[]{400, 0, 0, 0}));
		assertArrayEquals(new int[]{100, 0, 0, 0, 0}, judge(shop, new int[]{-500, 0, 0, 999}, new int[]{1000, 0, 0, 0}));
		assertArrayEquals(new int[]{50, 1, 0, 0, 0}, judge(shop, new int[]{-500, 0, 0, 999}, new int[]{1200, 0, 0, 0}));
		assertArrayEquals(new int[]{150, 0, 0, 0, 0}, judge(shop, new int[]{0, -900, 0, 999}, new int[]{0, 700, 0, 0}));
		assertArrayEquals(new int[]{50, 0, 1, 0, 0}, judge(shop, new int[]{0, -900, 0, 999}, new int[]{0, 1300, 0, 0}));
		assertArrayEquals(new int[]{100, 0, 0, 0, 0}, judge(shop, new int[]{0, 0, 0, 3}, new int[]{0, 0, 0, 3}));
		assertArrayEquals(new int[]{0, 0, 0, 0, 1}, judge(shop, new int[]{0, 0, 0, 3}, new int[]{0, 0, 0, 4}));
		assertArrayEquals(new int[]{200, 0, 0, 0, 0}, judge(shop, new int[]{-500, -900, 100, 999}, new int[]{0, 0, 300, 0}));
		// a slow enough weapon earns no bonus on a failed attack condition
		assertArrayEquals(new int[]{0, 1, 0, 0, 0}, judge(shop, new int[]{500, -900, 0, 999}, new int[]{100, 700, 0, 0}));
	}
}
