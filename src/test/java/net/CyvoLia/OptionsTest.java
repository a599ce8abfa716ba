/*
 * Tests of the option screens. Taps at fractions of a 1280 by 720 screen set the static
 * SoundManager volumes and the game's sensitivity, difficulty, control mode and pacing flags. They
 * also set the settings for texture filter, light map and start screen. The tests then check that
 * these values reach a race or a restarted game, and that BACK pauses the race clock and the exit
 * item closes the activity.
 */
package net.CyvoLia;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
  MainActivity game;

  @Before
  public void setUp() {
    game = GameRunner.atMenu();
  }

  @Test
  public void volumeBarsSetTheSoundVolumesFromZeroToTheTop() {
    // Menu row 6 is tapped at y 36 + 72 × 6 + 10 = 478.
    GameRunner.tap(game, 640, 36 + 72 * 6 + 10);
    assertEquals(MainActivity.SCREEN_VOLUMES, game.screenId);
    // Left of the master bar: 0, and the theme music stops with it.
    GameRunner.tap(game, 300, 0.3f * 720);
    assertEquals(0, SoundManager.masterVolume, 0);
    assertEquals(null, SoundManager.themeMusic);
    // Past the last segment of the near bar: its top, 4.
    GameRunner.tap(game, 1270, 0.5f * 720);
    assertEquals(1.0f, SoundManager.sfxVolumeNear, 0.001);
    // The second segment of the far bar.
    GameRunner.tap(game, (0.4172f + 0.112f * 1.5f) * 1280, 0.68f * 720);
    assertEquals(0.5f, SoundManager.sfxVolumeFar, 0.001);
    GameRunner.tap(game, 1270, 0.3f * 720);
    assertEquals(1.0f, SoundManager.masterVolume, 0.001);
    assertTrue(SoundManager.themeMusic != null);
  }

  @Test
  public void sliderAndTogglesSetWhatTheRaceReads() {
    game.show(MainActivity.SCREEN_SENSITIVITY);
    // The point 0.22 + 0.112 × 3.5 = 0.612 of the width, about 783, lands on sensitivity step 3.
    GameRunner.tap(game, (0.22f + 0.112f * 3.5f) * 1280, 0.23f * 720);
    assertEquals(3, game.sensitivity);
    // Each tap at (700, 700) moves on one screen: from sensitivity to difficulty, then to the
    // control screen, then back to the menu.
    GameRunner.tap(game, 700, 700);
    assertEquals(MainActivity.SCREEN_DIFFICULTY, game.screenId);
    GameRunner.tap(game, 1270, 0.23f * 720);
    assertEquals(3, game.difficulty);
    GameRunner.tap(game, 700, 700);
    GameRunner.tap(game, 0.5f * 1280, 0.23f * 720);
    assertEquals(2, game.controlMode);
    GameRunner.tap(game, 0.9f * 1280, 0.43f * 720);
    assertTrue(game.pacingSynced);
    // The tap at 0.6 of the width clears both the synced and the limited pacing flags.
    GameRunner.tap(game, 0.6f * 1280, 0.43f * 720);
    assertFalse(game.pacingSynced || game.pacingLimited);
    GameRunner.tap(game, 700, 700);
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);
    // The next race steers with buttons.
    game.selectMenu(0);
    // The chosen control mode is copied into the player's car when the next race starts.
    assertEquals(2, game.playerCar.inputMode);
  }

  @Test
  public void settingsFilterWrapsAndInitOpensItsScreenAfterARestart() {
    GameRunner.tap(game, 640, 36 + 72 * 7 + 10);
    assertEquals(MainActivity.SCREEN_SETTINGS, game.screenId);
    // Setting the filter to 5 makes the next tap wrap it round to 0.
    HudRenderer.textureFilter = 5;
    GameRunner.tap(game, 790, 20);
    assertEquals(0, HudRenderer.textureFilter);
    GameRunner.tap(game, 790, 480 + 20);
    assertEquals(1, game.lightMap);
    // INIT: NORMAL, MENU, TESTING.
    GameRunner.tap(game, 790, 620);
    GameRunner.tap(game, 790, 620);
    assertEquals(MainActivity.SCREEN_TESTING, game.initScreen);
    GameRunner.tap(game, 640, 680);
    assertEquals(MainActivity.SCREEN_LOADING, game.screenId);
    GameRunner.frames(game, 4);
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);

    // A fresh start of the game opens the testing screen after 4 frames, keeps filter 0 and shows
    // the frame rate.
    MainActivity restarted = GameRunner.start();
    GameRunner.frames(restarted, 4);
    assertEquals(MainActivity.SCREEN_TESTING, restarted.screenId);
    assertEquals(0, HudRenderer.textureFilter);
    assertTrue(restarted.showFps);
    restarted.pacingLimited = false;
    // The car is driven for 56 × 30 = 1680 frames, enough to finish at least one lap.
    GameRunner.drive(restarted, GameRunner.path(restarted), 56 * 30);
    assertTrue(restarted.playerCar.lapsDone > 0);
    // A second on, the frame rate is shown and its average starts anew for the lap.
    restarted.fpsStart -= 1000000000L;
    GameRunner.frames(restarted, 1);
    assertEquals(1, restarted.fpsCount);
    assertEquals(restarted.playerCar.lapsDone, restarted.fpsLap);
    assertTrue(HudRenderer.fpsValue > 0);
  }

  @Test
  public void backPausesTheRaceTimeAndExitClosesTheGame() {
    game.selectMenu(0);
    float[][] path = GameRunner.path(game);
    // The wait lets the race clock start running first, so the pause is measured on a clock that
    // was counting.
    while (game.playerCar.raceTime == 0) {
      GameRunner.drive(game, path, 1);
    }
    GameRunner.key(game, KeyEvent.KEYCODE_BACK);
    long time = game.playerCar.raceTime;
    GameRunner.frames(game, 120);
    assertEquals(time, game.playerCar.raceTime);
    GameRunner.key(game, KeyEvent.KEYCODE_BACK);
    GameRunner.frames(game, 10);
    assertTrue(game.playerCar.raceTime > time);

    game.show(MainActivity.SCREEN_MENU);
    // Menu item 8 exits, and the activity is finishing after 60 frames.
    game.selectMenu(8);
    GameRunner.frames(game, 60);
    assertTrue(game.isFinishing());
  }
}
