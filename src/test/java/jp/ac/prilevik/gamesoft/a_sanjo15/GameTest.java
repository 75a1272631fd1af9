package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the game as MainActivity joins it (new GameRun(activity)), stepping frames by hand the way
 * GameRun.gameUpdate and gameDraw do, and touching through SceneBase's list handlers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	Activity activity;
	GameRun game;
	final Canvas canvas = new Canvas(Bitmap.createBitmap(GameRun.SCREEN_X, GameRun.SCREEN_Y, Bitmap.Config.ARGB_8888));

	@Before
	public void startGame() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainActivity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		game = new GameRun(activity);
	}

	/** n frames: what gameUpdate runs per step, then what gameDraw draws. */
	void step(int n) {
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < SceneBase.gameSpeed; j++) {
				SceneBase.listUpdate();
				ObjectBase.listUpdate();
				FontObject.listUpdateFont();
			}
			SceneBase.listDraw(canvas);
			ObjectBase.listDrawUI(canvas);
		}
	}

	/** The newest scene. */
	SceneBase scene() {
		return SceneBase.sceneList.get(SceneBase.sceneList.size() - 1);
	}

	/** Steps until the newest scene is a _type that has finished its fade in. */
	@SuppressWarnings("unchecked")
	<T extends SceneBase> T await(Class<T> _type) {
		for (int i = 0; i < 600; i++) {
			if (_type.isInstance(scene()) && scene().mFlag == SceneBase.ENABLE) {
				step(5);
				return (T) scene();
			}
			step(1);
		}
		fail("no " + _type.getSimpleName() + ", the scene is " + scene());
		return null;
	}

	static MotionEvent event(int _action, float _x, float _y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, _action, _x, _y, 0);
	}

	/** A tap: onDown then onSingleTapUp, as the gesture detector delivers them, then a few frames. */
	void tap(float _x, float _y) {
		SceneBase.listGetOnDown(event(MotionEvent.ACTION_DOWN, _x, _y));
		SceneBase.listGetSingleTap(event(MotionEvent.ACTION_UP, _x, _y));
		step(3);
	}

	/** A tap on an object's centre, once it is fully shown. */
	void tap(ObjectBase _obj) {
		for (int i = 0; i < 100 && _obj.mFrame < 25; i++) {
			step(1);
		}
		tap(_obj.mPosX, _obj.mPosY);
	}

	/** A horizontal fling from _x1 to _x2 at height _y. */
	void fling(float _x1, float _x2, float _y) {
		MotionEvent down = event(MotionEvent.ACTION_DOWN, _x1, _y);
		SceneBase.listGetOnDown(down);
		SceneBase.listGetScroll(down, event(MotionEvent.ACTION_MOVE, _x2, _y), _x1 - _x2, 0);
		SceneBase.listGetFling(down, event(MotionEvent.ACTION_UP, _x2, _y), (_x2 - _x1) * 10, 0);
		step(3);
	}

	void stepUntil(BooleanSupplier _done) {
		for (int i = 0; i < 600 && !_done.getAsBoolean(); i++) {
			step(1);
		}
		assertTrue(_done.getAsBoolean());
	}

	/** From the title: skip the intro, START, and wait for the menu. */
	SceneMenu startMenu() {
		for (int i = 0; i < 60 && scene().mFlag < SceneBase.ENABLE; i++) {
			step(1);
		}
		tap(320, 480);
		step(2);
		tap(320, 780);
		return await(SceneMenu.class);
	}

	/** A private field of _obj (or of its class's parents). */
	@SuppressWarnings("unchecked")
	static <T> T get(Object _obj, String _name) {
		try {
			for (Class<?> c = _obj.getClass(); ; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(_name);
					f.setAccessible(true);
					return (T) f.get(_obj);
				} catch (NoSuchFieldException e) {
					if (c.getSuperclass() == null) throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A weapon of metal _metal as SceneCompose.forge makes it: a straight blade the size of the metal's image. */
	static StatesWeapon weapon(int _metal) {
		StatesWeapon w = new StatesWeapon();
		w.itm = ObjectBase.asloader.loadItem("Data/Metal/Metal" + _metal + ".txt");
		w.maxLife = w.itm.st.mLife;
		w.mMat = _metal;
		Bitmap metal = ObjectBase.asloader.loadImage("Graphic/Metal/Metal" + _metal + ".png");
		w.width = metal.getWidth();
		w.height = metal.getHeight();
		for (int i = 0; i <= 10; i++) {
			w.verts[i * 4 + 1] = w.verts[i * 4 + 3] = w.height * i / 10f;
			w.verts[i * 4 + 2] = w.width;
		}
		return w;
	}
}
