/*
 * Runs the game as a console program: start() brings up MainActivity and its renderer, play()
 * reads commands from standard input and turns them into touches, key presses, accelerometer
 * readings and frames, and status() prints one line that sums up the game's state. run() copies a
 * kept settings file into the app's data directory before playing and copies it back out
 * afterwards, so settings last from one run to the next. The same static helpers (frames, tap,
 * key, tilt, path, drive) are used by the other tests to drive a game.
 */
package net.CyvoLia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner. It does the Android host's part under Robolectric and no more: it
 * builds MainActivity, gives MediaPlayer media info, calls GameRenderer's surface callbacks with a
 * stand-in GL10 (no GL renderer runs here, so nothing is drawn) and pumps frames at the display's
 * 60 Hz. Commands come from standard input, one a line; the game's log and a status line each
 * second of game time take the picture's place.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
  MainActivity game;
  /**
   * The value of game.updates when the last status line was printed; play prints again once the
   * game has run 60 more updates.
   */
  long lastStatus;
  long lastFrame;

  /** A GL10 that does nothing; glGetString answers with an empty string. */
  static GL10 stubGl() {
    // Every GL10 call goes to this handler: methods that return a String get "", and all others
    // get null, so a GL10 method with a primitive return type would throw NullPointerException
    // when the null is unboxed.
    return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
        (proxy, method, args) -> method.getReturnType() == String.class ? "" : null);
  }

  /** Starts the game as the host does: the activity, then the surface. */
  static MainActivity start() {
    // Every MediaPlayer data source gets a default MediaInfo, so ShadowMediaPlayer has info for
    // each sound the game loads.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    MainActivity game = controller.get();
    // The accelerometer is added after create() but before start() and resume(), so any sensor
    // lookups in those steps, and tilt's getDefaultSensor, find it.
    shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    controller.start().postCreate(null).resume().visible();
    GL10 gl = stubGl();
    game.renderer.onSurfaceCreated(gl, null);
    // The surface is given the 1280x720 layout size, so touches pass through at scale 1.
    game.renderer.onSurfaceChanged(gl, 1280, 720);
    return game;
  }

  /** A started game, loaded and on the main menu, its frames unpaced. */
  static MainActivity atMenu() {
    MainActivity game = start();
    game.pacingLimited = false;
    // The test below shows four updates leave the intro running with the font built; the menu is
    // then shown directly, without waiting for the intro and the title tap.
    frames(game, 4);
    game.show(MainActivity.SCREEN_MENU);
    return game;
  }

  static void frames(MainActivity game, int n) {
    for (int i = 0; i < n; i++) {
      game.renderer.onDrawFrame(game.gl);
    }
  }

  static void touch(MainActivity game, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // A single-pointer event with meta state 0 whose down time and event time are both now; obtain
    // draws it from a pool, so it is recycled after dispatch.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    game.dispatchTouchEvent(event);
    event.recycle();
  }

  /** A finger put down at (x, y), and the update that reads it. */
  static void tap(MainActivity game, float x, float y) {
    // No ACTION_UP follows, so the finger stays down; play's tap command sends down and up
    // instead, with no frame between them.
    touch(game, MotionEvent.ACTION_DOWN, x, y);
    frames(game, 1);
  }

  static void key(MainActivity game, int code) {
    // A down then an up, dispatched one after the other, make a single press.
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
  }

  static void tilt(MainActivity game, float x, float y, float z) {
    SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // One reading in the order x, y, z, delivered to every registered listener of the sensor.
    shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
  }

  /** The main path of the loaded track as player positions {posX, posY}, read through placeOpponent. */
  static float[][] path(MainActivity game) {
    int n = game.track == 1 ? 1641 : 797;
    float[][] points = new float[n][];
    CarState o = new CarState();
    for (int i = 0; i < n; i++) {
      // Places the car at index i of the path, so o then holds that point's position.
      o.reset(1, 0, i);
      if (game.track == 1) {
        game.rt.placeOpponent(o);
      } else {
        game.rt.placeOpponentTrackTwo(o);
      }
      // The opponent's posY and posX are stored in that order, so in drive point[0] is compared
      // with the player's posX and point[1] with the player's posY.
      points[i] = new float[]{o.posY, o.posX};
    }
    return points;
  }

  /** Runs n updates tilting toward the path a few points ahead of the nearest one, as a driver. */
  static void drive(MainActivity game, float[][] path, int n) {
    // Stops early as soon as the race ends, so n is an upper bound.
    for (int u = 0; u < n && game.racing(); u++) {
      TrackConfig car = game.playerCar;
      int best = 0;
      // A linear search for the nearest point by straight-line distance; on ties the earliest
      // index wins.
      for (int i = 1; i < path.length; i++) {
        if (Math.hypot(path[i][0] - car.posX, path[i][1] - car.posY) < Math.hypot(path[best][0] - car.posX, path[best][1] - car.posY)) {
          best = i;
        }
      }
      // The target is path.length / 60 points ahead: 27 points for 1641, 13 points for 797. The
      // modulo wraps past the end of the lap back to the start.
      float[] target = path[(best + path.length / 60) % path.length];
      double error = Math.atan2(target[1] - car.posY, -(target[0] - car.posX)) - car.heading;
      // Wraps the error into [-π, π]; for example, 3π/2 becomes -π/2, so the car turns the short
      // way.
      error = Math.atan2(Math.sin(error), Math.cos(error));
      // Gain 3, clamped to ±0.6, then scaled by -9.81 into the y reading with z held at 8. For
      // example, an error of 0.1 gives 0.3 and y = -2.943, while an error of 0.5 clamps to 0.6 and
      // gives y = -5.886.
      tilt(game, 0, (float) (-9.81 * Math.max(-0.6, Math.min(0.6, 3 * error))), 8);
      frames(game, 1);
    }
  }

  static String status(MainActivity game) {
    // Always starts with the screen id. The settings, race and network sections are then added
    // only when their conditions hold.
    StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "STATUS screen=%d", game.screenId));
    TrackConfig car = game.playerCar;
    if (game.screenId >= MainActivity.SCREEN_VOLUMES && game.screenId <= MainActivity.SCREEN_SETTINGS) {
      line.append(String.format(Locale.ROOT,
          " volumes=%d/%d/%d sensitivity=%d difficulty=%d controlMode=%d pacing=%d filter=%d texQuality=%d lightMap=%d depth=%d init=%d",
          game.masterVolume, game.nearVolume, game.farVolume, game.sensitivity, game.difficulty, game.controlMode,
          game.pacing, HudRenderer.textureFilter, HudRenderer.mipmapSkip, game.lightMap, game.depthBits, game.initScreen));
    }
    if (game.racing() || (game.screenId >= MainActivity.SCREEN_RESULTS && game.screenId <= MainActivity.SCREEN_WRECKED)) {
      if (game.paused) {
        line.append(" PAUSED");
      }
      line.append(String.format(Locale.ROOT,
          " track=%d lap=%d lapTime=%.2f raceTime=%.2f speed=%.1f gear=%d position=%d/%d timeBonus=%d damage=%.0f progress=%d x=%.1f y=%.1f heading=%.3f",
          game.track, car.lapsDone, car.lapTicks / 56.0, car.raceTime / 56.0, car.speed, car.gear,
          game.position, game.network != 0 ? game.netData.joinedPlayers : game.opponents.length + 1, car.timeBonus, car.damage, game.playerProgress(),
          car.posX, car.posY, car.heading));
      // lapTimes is read at lapsDone - 1, so it is printed only after the first lap is done.
      if (car.lapsDone > 0) {
        line.append(String.format(Locale.ROOT, " lastLap=%.2f", car.lapTimes[car.lapsDone - 1] / 56.0));
      }
      if (game.opponents.length > 0) {
        // The spaces are removed so the whole array stays one whitespace-separated token on the
        // line.
        line.append(" opponents=").append(java.util.Arrays.toString(game.opponentProgress).replace(" ", ""));
      }
      if (game.screenId == MainActivity.SCREEN_TABLE) {
        // board.position is zero-based, so it is printed one-based.
        line.append(" tablePosition=").append(game.board.position + 1);
      }
    }
    if (game.network != 0 || (game.screenId >= MainActivity.SCREEN_NET_SETTINGS && game.screenId <= MainActivity.SCREEN_ONLINE)
        || game.screenId == MainActivity.SCREEN_FINAL_RANKING) {
      NetworkState net = game.netData;
      line.append(String.format(Locale.ROOT, " serverState=%d searchState=%d hostText=\"%s\" slot=%d room=%d page=%d localIP=%b packetDelay=%d received=%d",
          net.serverState, net.searchState, net.hostText, game.ownSlot(), net.room, net.pageIndex, net.showLocalIP, net.packetDelay,
          net.rankingUpdates));
      if (net.serverState == 1) {
        line.append(" rooms=").append(java.util.Arrays.toString(net.playerData).replace(" ", ""));
      }
      // When network == 1 the slots come from raceSnapshots[0], otherwise from cars. The loop
      // reads four entries, so the chosen array must hold at least four.
      ServerInfo[] slots = game.network == 1 ? game.raceSnapshots[0].slots : game.cars;
      line.append(" players=[");
      for (int i = 0; i < 4; i++) {
        if (slots[i].connected) {
          line.append(String.format(Locale.ROOT, " %d:%s:progress=%d:rank=%d:x=%.1f", i, slots[i].name, slots[i].progress, slots[i].rank + 1, slots[i].posX));
        }
      }
      line.append(" ]");
    }
    return line.toString();
  }

  /** The app's settings file, kept between starts as a device keeps it. */
  static final File KEPT = new File("target/runner-data/settings.xml");

  static File prefs() {
    // The file Android keeps for SharedPreferences named "settings" inside the app's data
    // directory.
    return new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/settings.xml");
  }

  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    // Copied in before play starts, so the activity reads the previous run's settings.
    if (KEPT.exists()) {
      prefs().getParentFile().mkdirs();
      Files.copy(KEPT.toPath(), prefs().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    try {
      play();
    } finally {
      // Runs even when play throws. The data-directory file is copied out only if it exists.
      game.settings.edit().commit();
      if (prefs().exists()) {
        KEPT.getParentFile().mkdirs();
        Files.copy(prefs().toPath(), KEPT.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  void play() throws Exception {
    game = start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    // Reading stops at end of input or once the activity is finishing.
    while ((line = in.readLine()) != null && !game.isFinishing()) {
      // An empty or blank line splits into [""] and is handled by the "" case.
      String[] w = line.trim().split("\\s+");
      try {
        switch (w[0].toLowerCase(Locale.ROOT)) {
          case "frames":
          case "f":
            int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
            for (int i = 0; i < n && !game.isFinishing(); i++) {
              // The display's pace: a frame each 1/60 s at the most, as vsync gives it.
              long wait = lastFrame + 16666667L - System.nanoTime();
              if (wait > 0) {
                // The wait in nanoseconds is split into milliseconds plus the remaining
                // nanoseconds, the form Thread.sleep takes.
                Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
              }
              lastFrame = System.nanoTime();
              frames(game, 1);
              // Status is counted in game updates rather than wall time, so one line is printed
              // every 60 updates, about once a second at the 60 Hz pace.
              if (game.updates - lastStatus >= 60) {
                lastStatus = game.updates;
                System.out.println(status(game));
              }
            }
            break;
          case "tap":
            touch(game, MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            // Down and up are sent with no frame between them. The game sees both only at the next
            // frames command.
            touch(game, MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "down":
            touch(game, MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "up":
            touch(game, MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "key":
            // Digits are taken as a raw key code. Anything else is upper-cased and looked up by
            // name through KeyEvent.keyCodeFromString.
            key(game, w[1].matches("\\d+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString(w[1].toUpperCase(Locale.ROOT)));
            break;
          case "tilt":
            // Z defaults to 9.8 when only X and Y are given.
            tilt(game, Float.parseFloat(w[1]), Float.parseFloat(w[2]), w.length > 3 ? Float.parseFloat(w[3]) : 9.8f);
            break;
          case "status":
            System.out.println(status(game));
            break;
          case "quit":
            // Returning still runs run's finally block, so the settings are saved.
            return;
          case "":
            break;
          default:
            System.out.println("? commands: frames N | tap X Y | down X Y | up X Y | key NAME | tilt X Y [Z] | status | quit");
        }
      } catch (RuntimeException e) {
        // A missing argument or a bad number throws a RuntimeException; it is reported with the
        // line, and reading continues.
        System.out.println("? " + line + ": " + e);
      }
    }
  }
}
