/*
 * Tests of track two, started through menu item 1. For each of the three car rows, a lap is driven
 * to check the top gear that car reaches, that the lap counts where the segment step wraps to 0,
 * and the time bonus. A four-lap race with the third car is then checked for its results screen
 * and its table position.
 */
package net.CyvoLia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackTwoTest {
  MainActivity game;

  @Before
  public void setUp() {
    game = GameRunner.atMenu();
  }

  @Test
  public void eachCarTopsOutAtItsOwnGearAndCountsALapAtTheWrap() {
    // All three rows reuse the same game, which returns to the menu at the end of each pass.
    for (int row = 0; row < 3; row++) {
      game.selectMenu(1);
      GameRunner.tap(game, 640, 40 + 72 * row);
      assertEquals(MainActivity.SCREEN_RACE, game.screenId);
      float[][] path = GameRunner.path(game);
      TrackConfig car = game.playerCar;
      int top = 0;
      int step = 0;
      // A race time of 56 × 60 limits the loop if no lap is ever counted.
      while (car.lapsDone == 0 && car.raceTime < 56 * 60) {
        // The step is read before each drive, so when the loop ends it holds the last value before
        // the lap was counted.
        step = car.segmentStep + car.segmentWrap * 256;
        GameRunner.drive(game, path, 1);
        top = Math.max(top, car.gear);
      }
      // The three blocks count 755 steps a lap; the lap counts where they wrap to 0.
      assertTrue(step > 700 && car.segmentStep + car.segmentWrap * 256 < 50);
      assertEquals(1, car.lapsDone);
      assertEquals(new int[]{1, 2, 3}[row], top);
      // The bonus is 60 minus the race time in units of 56 rounded up, plus 56. For example, a
      // race time of 2000 gives 2055 / 56 = 36, so 60 − 36 + 56 = 80.
      assertEquals(60 - (car.raceTime + 55) / 56 + 56, car.timeBonus);
      game.show(MainActivity.SCREEN_MENU);
    }
  }

  @Test
  public void fourLapsEndInResultsAndTheTrackTwoTable() {
    game.selectMenu(1);
    game.choose(MainActivity.SCREEN_CAR_CHOICE, 2);
    GameRunner.drive(game, GameRunner.path(game), 56 * 120);
    assertEquals(MainActivity.SCREEN_RESULTS, game.screenId);
    TrackConfig car = game.playerCar;
    assertEquals(4, car.lapsDone);
    int expected = 0;
    // The expected position counts the table times, 12210 + i × 93.06 truncated and at most 100 of
    // them, that are below the race time. For a race time of 12400: 12210 and 12303 are below it
    // and 12396 is too, but 12489 is not, so the position is 3.
    while (expected < 100 && (int) (12210 + expected * 93.06f) < car.raceTime) {
      expected++;
    }
    assertEquals(expected, game.board.position);
  }
}
