package jp.ac.prilevik.gamesoft.a_sanjo15;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: does the host's part for MainActivity under Robolectric and plays the script in the
 * system property "play" (w<ms> waits, t<x>,<y> taps, d<x1>,<y1>,<x2>,<y2> drags, in the game's
 * 640x960 coordinates), writing the last posted frame to target/screens/NNN.png after each step.
 * Display and media are stand-ins: a phone-sized surface drawn into a Bitmap, and media info for
 * any source (nothing is decoded).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameStart.ShadowPhoneSurface.class)
public class GameStart {

	static final int DEVICE_X = 720, DEVICE_Y = 1280;
	static Bitmap posted;
	static Throwable crash;

	/** Stand-in display: a valid surface of a phone's size whose canvas is a Bitmap. */
	static class PhoneHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Surface surface = new Surface() {
			@Override public boolean isValid() { return true; }
		};
		final Bitmap frame = Bitmap.createBitmap(DEVICE_X, DEVICE_Y, Bitmap.Config.ARGB_8888);

		@Override public Surface getSurface() { return surface; }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, DEVICE_X, DEVICE_Y); }
		@Override public Canvas lockCanvas() { return new Canvas(frame); }
		@Override public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (GameStart.class) {
				posted = frame.copy(Bitmap.Config.ARGB_8888, false);
			}
		}
	}

	@Implements(SurfaceView.class)
	public static class ShadowPhoneSurface extends ShadowSurfaceView {
		private PhoneHolder holder;

		@Implementation
		protected SurfaceHolder getHolder() {
			if (holder == null) { holder = new PhoneHolder(); }
			return holder;
		}
	}

	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// As on a device, a call in the wrong state puts the player in its error state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); crash = e; });
		File dir = new File("target/screens");
		dir.mkdirs();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		String script = System.getProperty("play", "").trim();
		if (script.isEmpty()) { script = "w4000"; }
		int n = 0;
		for (String step : script.split("\\s+")) {
			String[] v = step.substring(1).split(",");
			if (step.charAt(0) == 'w') {
				waitFor(Integer.parseInt(v[0]));
			} else if (step.charAt(0) == 't') {
				touch(controller.get().running, v[0], v[1], v[0], v[1], 1);
			} else {
				touch(controller.get().running, v[0], v[1], v[2], v[3], 10);
			}
			waitFor(100);
			assertNull(crash);
			n++;
			File screen = new File(dir, String.format("%03d.png", n));
			synchronized (GameStart.class) {
				try (FileOutputStream out = new FileOutputStream(screen)) {
					posted.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			assertTrue(screen.length() > 0);
		}
		controller.pause().stop().destroy();
		assertNull(crash);
	}

	static void waitFor(int ms) throws InterruptedException {
		for (int t = 0; t < ms || (posted == null && crash == null && t < 3000); t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Down, moves and up through GameRun.onTouchEvent, placed as GameRun.setBufferSize places the picture. */
	static void touch(GameRun view, String x1, String y1, String x2, String y2, int moves) {
		double rate = Math.min(DEVICE_X / 640.0, DEVICE_Y / 960.0);
		float left = (float) (DEVICE_X - 640 * rate) / 2, top = (float) (DEVICE_Y - 960 * rate) / 2;
		float ax = left + (float) (Float.parseFloat(x1) * rate), ay = top + (float) (Float.parseFloat(y1) * rate);
		float bx = left + (float) (Float.parseFloat(x2) * rate), by = top + (float) (Float.parseFloat(y2) * rate);
		long down = SystemClock.uptimeMillis();
		send(view, down, down, MotionEvent.ACTION_DOWN, ax, ay);
		for (int i = 1; i <= moves && moves > 1; i++) {
			send(view, down, down + i * 10, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / moves, ay + (by - ay) * i / moves);
		}
		send(view, down, down + (moves > 1 ? moves * 10 : 50), MotionEvent.ACTION_UP, bx, by);
	}

	static void send(GameRun view, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
