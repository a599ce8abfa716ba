/*
 * Each test starts a game through GameRunner.start with pacing limits off, then drives it with
 * frames, taps, key presses and tilt, and checks the screen id and input fields.
 */
package net.CyvoLia;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  MainActivity game;

  @Before
  public void setUp() {
    game = GameRunner.start();
    game.pacingLimited = false;
  }

  @Test
  public void startsThroughIntroAndTitleToMenuOnATap() {
    // After four updates the intro is still showing and the font vertices have been built.
    GameRunner.frames(game, 4);
    assertEquals(MainActivity.SCREEN_INTRO, game.screenId);
    assertTrue(HudRenderer.fontVertices != null);
    GameRunner.frames(game, 300);
    assertEquals(MainActivity.SCREEN_TITLE, game.screenId);
    // The title waits for a tap however long it shows.
    GameRunner.frames(game, 600);
    assertEquals(MainActivity.SCREEN_TITLE, game.screenId);
    GameRunner.tap(game, 640, 600);
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);
  }

  @Test
  public void menuIsReachedByTapsAndKeys() {
    GameRunner.frames(game, 4);
    game.show(MainActivity.SCREEN_MENU);
    GameRunner.frames(game, 1);
    GameRunner.key(game, KeyEvent.KEYCODE_DPAD_UP);
    // DPAD_UP on the first entry wraps to the last. The two DPAD_DOWN presses that follow go from
    // the last entry to 0 and then to 1.
    assertEquals(MainActivity.MENU_ENTRIES.length - 1, game.menuIndex);
    GameRunner.key(game, KeyEvent.KEYCODE_DPAD_DOWN);
    GameRunner.key(game, KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals(1, game.menuIndex);
    // A tap below the last entry selects nothing.
    GameRunner.tap(game, 640, 710);
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);
    // The point 36 + 72 * 1 + 10 = 118 lands on entry 1, which opens the car choice.
    GameRunner.tap(game, 640, 36 + 72 * 1 + 10);
    assertEquals(MainActivity.SCREEN_CAR_CHOICE, game.screenId);
    GameRunner.key(game, KeyEvent.KEYCODE_DPAD_DOWN);
    // One step down and then center starts a race on track 2 with a car whose gearMax is 2.
    GameRunner.key(game, KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals(MainActivity.SCREEN_RACE, game.screenId);
    assertEquals(2, game.track);
    assertEquals(2, game.playerCar.gearMax);
  }

  @Test
  public void touchesAreScaledToTheLayoutFromTheSurfaceSize() {
    // The surface is half the layout size, so the touch at (320, 180) scales by 2 to (640, 360).
    game.renderer.onSurfaceChanged(game.gl, 640, 360);
    GameRunner.touch(game, MotionEvent.ACTION_DOWN, 320, 180);
    assertEquals(640, game.touchX, 0.01);
    assertEquals(360, game.touchY, 0.01);
  }

  @Test
  public void tiltFollowsTheAccelerometer() {
    GameRunner.tilt(game, 0, -4.9f, 8.5f);
    // A y reading of -4.9 with z at 8.5 gives a tilt of 0.5.
    assertEquals(0.5, game.tilt, 0.01);
  }
}
