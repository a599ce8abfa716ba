package net.CyvoLia;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
  MainActivity game;

  @Before
  public void setUp() {
    game = GameRunner.atMenu();
  }

  void tap() {
    GameRunner.frames(game, 40);
    GameRunner.tap(game, 640, 360);
  }

  @Test
  public void trackOneRaceCountsALapWithItsTimeAndBonus() {
    GameRunner.tap(game, 640, 40);
    assertEquals(MainActivity.SCREEN_RACE, game.screenId);
    float[][] path = GameRunner.path(game);
    TrackConfig car = game.playerCar;
    // Held until GO, then the speed and gear rise.
    GameRunner.drive(game, path, 230);
    assertEquals(0, car.speed, 0);
    GameRunner.drive(game, path, 400);
    assertTrue(car.speed > 100 && car.gear >= 2);
    while (car.lapsDone == 0) {
      GameRunner.drive(game, path, 1);
    }
    // The lap time is the race time so far; the bonus lost a second each 56 ticks and gained 18.
    assertEquals(car.raceTime, car.lapTimes[0], 1);
    assertEquals(60 - (car.raceTime + 55) / 56 + 18, car.timeBonus);
    assertEquals(0, car.damage, 0);
  }

  @Test
  public void eightLapsEndInResultsWithTheBestLapAndTheTablePosition() {
    game.selectMenu(0);
    GameRunner.drive(game, GameRunner.path(game), 8000);
    assertEquals(MainActivity.SCREEN_RESULTS, game.screenId);
    TrackConfig car = game.playerCar;
    assertEquals(8, car.lapsDone);
    long sum = 0;
    int best = 0;
    for (int i = 0; i < 8; i++) {
      sum += car.lapTimes[i];
      if (car.lapTimes[i] < car.lapTimes[best]) {
        best = i;
      }
    }
    assertEquals(car.raceTime, sum, 8);
    assertEquals(best, game.board.indexOfBest(car, 8));
    // Further updates change nothing once the race is over.
    GameRunner.frames(game, 100);
    assertEquals(sum, car.raceTime, 8);
    tap();
    assertEquals(MainActivity.SCREEN_TABLE, game.screenId);
    int expected = 0;
    while (expected < 100 && (int) (6526 + expected * 54.62f) < car.raceTime) {
      expected++;
    }
    assertEquals(expected, game.board.position);
    tap();
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);
  }

  @Test
  public void aStandingCarRunsOutOfTimeAndTheNextRaceLeavesTheLine() {
    game.selectMenu(0);
    float[][] path = GameRunner.path(game);
    TrackConfig car = game.playerCar;
    while (car.raceTime == 0) {
      GameRunner.drive(game, path, 1);
    }
    // The brake button held down, and let go only on the game-over screen.
    GameRunner.touch(game, MotionEvent.ACTION_DOWN, 100, 650);
    GameRunner.drive(game, path, 56 * 70);
    assertEquals(MainActivity.SCREEN_GAME_OVER, game.screenId);
    assertEquals(34, game.result);
    assertEquals(0, car.lapsDone);
    GameRunner.touch(game, MotionEvent.ACTION_UP, 100, 650);
    tap();
    assertEquals(MainActivity.SCREEN_MENU, game.screenId);
    game.selectMenu(0);
    GameRunner.drive(game, path, 630);
    assertTrue(game.playerCar.speed > 100);
  }

  @Test
  public void crashesAddDamageOncePerHitUntilTheCarIsWrecked() {
    game.selectMenu(0);
    TrackConfig car = game.playerCar;
    int hits = 0;
    float damage = 0;
    // No steering: the car runs into the wall at the first bend and scrapes along it.
    for (int i = 0; i < 3000 && game.screenId == MainActivity.SCREEN_RACE; i++) {
      boolean before = game.crashing;
      GameRunner.frames(game, 1);
      if (game.crashing && !before) {
        hits++;
        assertTrue(car.damage > damage);
      } else {
        assertEquals(damage, car.damage, 0);
      }
      damage = car.damage;
    }
    assertEquals(MainActivity.SCREEN_WRECKED, game.screenId);
    assertEquals(35, game.result);
    assertTrue(hits > 1 && damage > 100);
  }

  @Test
  public void thePitHoldsTheCarThenReleasesItRepaired() {
    game.selectMenu(0);
    float[][] path = GameRunner.path(game);
    TrackConfig car = game.playerCar;
    GameRunner.drive(game, path, 600);
    car.damage = 50;
    // As updateCarPhysics starts it when the car turns into the pit lane.
    car.pitStage = 1;
    int held = 0;
    while (car.pitStage != 0 && held < 1000) {
      GameRunner.frames(game, 1);
      if (car.pitStage > 2) {
        held++;
        assertEquals(0, car.speed, 0);
      } else if (held == 0) {
        // The lane before the box: the camera takes the pit view.
        assertEquals(4, car.cameraMode);
        car.pitStage = 3;
      }
    }
    assertEquals(162, held, 1);
    assertEquals(55.5, car.speed, 1);
    assertEquals(0, car.damage, 0);
    assertEquals(1, car.cameraMode);
  }
}
