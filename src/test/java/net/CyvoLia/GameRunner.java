package net.CyvoLia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner. It does the Android host's part under Robolectric and no more: it
 * builds MainActivity, gives MediaPlayer media info, calls GameRenderer's surface callbacks with a
 * stand-in GL10 (no GL renderer runs here, so nothing is drawn) and pumps frames. Commands come
 * from standard input, one a line; the game's log and a status line each second of game time
 * take the picture's place.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
  MainActivity game;
  long lastStatus;

  /** A GL10 that does nothing; glGetString answers with an empty string. */
  static GL10 stubGl() {
    return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
        (proxy, method, args) -> method.getReturnType() == String.class ? "" : null);
  }

  /** Starts the game as the host does: the activity, then the surface. */
  static MainActivity start() {
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    MainActivity game = controller.get();
    shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    controller.start().postCreate(null).resume().visible();
    GL10 gl = stubGl();
    game.renderer.onSurfaceCreated(gl, null);
    game.renderer.onSurfaceChanged(gl, 1280, 720);
    return game;
  }

  static void frames(MainActivity game, int n) {
    for (int i = 0; i < n; i++) {
      game.renderer.onDrawFrame(game.gl);
    }
  }

  static void touch(MainActivity game, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    game.dispatchTouchEvent(event);
    event.recycle();
  }

  static void key(MainActivity game, int code) {
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
  }

  static void tilt(MainActivity game, float x, float y, float z) {
    SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
  }

  static String status(MainActivity game) {
    return String.format(Locale.ROOT, "STATUS screen=%d", game.screenId);
  }

  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    game = start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null && !game.isFinishing()) {
      String[] w = line.trim().split("\\s+");
      try {
        switch (w[0].toLowerCase(Locale.ROOT)) {
          case "frames":
          case "f":
            int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
            for (int i = 0; i < n && !game.isFinishing(); i++) {
              frames(game, 1);
              if (game.updates - lastStatus >= 60) {
                lastStatus = game.updates;
                System.out.println(status(game));
              }
            }
            break;
          case "tap":
            touch(game, MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            touch(game, MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "down":
            touch(game, MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "up":
            touch(game, MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            break;
          case "key":
            key(game, w[1].matches("\\d+") ? Integer.parseInt(w[1]) : KeyEvent.keyCodeFromString(w[1].toUpperCase(Locale.ROOT)));
            break;
          case "tilt":
            tilt(game, Float.parseFloat(w[1]), Float.parseFloat(w[2]), w.length > 3 ? Float.parseFloat(w[3]) : 9.8f);
            break;
          case "status":
            System.out.println(status(game));
            break;
          case "quit":
            return;
          case "":
            break;
          default:
            System.out.println("? commands: frames N | tap X Y | down X Y | up X Y | key NAME | tilt X Y [Z] | status | quit");
        }
      } catch (RuntimeException e) {
        System.out.println("? " + line + ": " + e);
      }
    }
  }
}
