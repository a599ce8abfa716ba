/*
 * Tests of the computer-driven opponents on grids started from menu item 2. Two tests drive the
 * player along GameRunner.path and check opponent progress, the race position and contact between
 * cars. The third sets trackCode values directly and calls updateOpponents to step an opponent
 * through its lane and state changes.
 */
package net.CyvoLia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpponentsTest {
  MainActivity game;

  @Before
  public void setUp() {
    game = GameRunner.atMenu();
  }

  void startGrid(int row) {
    game.selectMenu(2);
    // Grid rows are 72 pixels apart starting at y 40, so row 0 is tapped at 40 and row 1 at 112.
    GameRunner.tap(game, 640, 40 + 72 * row);
  }

  @Test
  public void opponentsGoRoundAndThePositionChangesWhenOneIsPassed() {
    startGrid(0);
    assertEquals(MainActivity.SCREEN_RACE, game.screenId);
    assertEquals(7, game.opponents.length);
    float[][] path = GameRunner.path(game);
    GameRunner.drive(game, path, 240);
    // After 240 frames the player is eighth, last behind all seven opponents.
    assertEquals(8, game.position);
    int[] start = game.opponentProgress.clone();
    int best = 8;
    // The 9000-step cap stops the loop if the race never reaches the results screen.
    for (int i = 0; i < 9000 && game.screenId == MainActivity.SCREEN_RACE; i++) {
      GameRunner.drive(game, path, 1);
      best = Math.min(best, game.position);
    }
    for (int i = 0; i < 7; i++) {
      assertTrue(game.opponentProgress[i] > start[i] + 190);
    }
    assertTrue(best < 8);
    assertEquals(MainActivity.SCREEN_RESULTS, game.screenId);
    // The final position is checked as one plus the number of opponents whose progress is beyond
    // the player's.
    int ahead = 0;
    for (int progress : game.opponentProgress) {
      ahead += progress > game.playerProgress() ? 1 : 0;
    }
    assertEquals(ahead + 1, game.position);
  }

  @Test
  public void trackTwoOpponentsOvertakeInTheirStates() {
    startGrid(1);
    assertEquals(2, game.track);
    GameRunner.frames(game, 240);
    game.rt.speed = 0;
    CarState o = game.opponents[0];
    TrackConfig car = game.playerCar;
    // The player sits at position 1, so trackCode 754 is three behind across the wrap, 3 is two
    // ahead and 26 is 25 ahead.
    car.trackPosition = 1;
    car.sideSign = 2;
    // Three behind the player (wrapped over 756 positions): it moves to the far lane.
    o.trackCode = 754;
    game.updateOpponents();
    assertEquals(1, o.state);
    assertEquals(2, o.lane);
    // Two ahead: passed; 25 ahead: back on its own lane.
    o.trackCode = 3;
    game.updateOpponents();
    assertEquals(2, o.state);
    o.trackCode = 26;
    game.updateOpponents();
    assertEquals(0, o.state);
    assertEquals(0, o.lane);
    // Dropping eight behind gives the pass up.
    o.trackCode = 754;
    // The call at 754 first puts the opponent back into the passing state, so the call at 749,
    // eight behind position 1, tests giving the pass up.
    game.updateOpponents();
    o.trackCode = 749;
    game.updateOpponents();
    assertEquals(0, o.state);
    assertEquals(0, o.lane);
  }

  @Test
  public void contactWithAnOpponentReachesThePlayersCar() {
    startGrid(0);
    GameRunner.frames(game, 300);
    TrackConfig car = game.playerCar;
    // No crash sound is running before the contact, so a positive timer afterwards can only come
    // from touching opponent 6.
    assertTrue(car.crashSoundTimer <= 0);
    CarState o = game.opponents[6];
    // The player's car is placed two units off opponent 6, with the opponent's coordinates swapped
    // between the axes.
    car.posX = o.posY + 2;
    car.posY = o.posX;
    GameRunner.frames(game, 2);
    assertTrue(car.crashSoundTimer > 0);
    assertTrue(car.spinLeft + car.spinRight + car.slideLeft + car.slideRight > 0);
    // Contacts with cars are no wall hits: no damage.
    assertEquals(0, car.damage, 0);
  }
}
