package net.CyvoLia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.net.DatagramSocket;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game and joins its parts. GameRenderer calls renderState once per 60 Hz update and
 * renderStateTwo once per frame, both on the GL thread.
 */
public class MainActivity extends Activity implements SensorEventListener {
  // Screen ids. 3, 19 and 25 are the start screens the settings screen names; 12 is the loading
  // screen, which GameRenderer does not pace.
  static final int SCREEN_INTRO = 3;
  static final int SCREEN_TITLE = 4;
  static final int SCREEN_LOADING = 12;
  static final int SCREEN_MENU = 19;

  static final String[] MENU_ENTRIES = {"TRACK 1", "TRACK 2", "RACE", "LAN HOST", "LAN JOIN",
      "ONLINE", "OPTIONS", "SETTINGS", "EXIT"};

  int screenId = SCREEN_LOADING;
  int unusedInt = -1;
  int unusedIntH;
  int frameSamples;
  int controlMode = 3;
  int screenWidth = 1280;
  int screenHeight = 720;
  int[] sensorAxes = {1, -1, 0, 1};
  boolean gasHeld;
  boolean usingGamepad;
  boolean frameTestOk;
  boolean vibrationOn;
  boolean musicOn;
  boolean hasLeftController;
  float zAxisPos;
  float lastSteer;
  double yAxisPos;
  long frameStartMs;
  GL10 gl;
  TrackConfig playerCar = new TrackConfig();
  NetworkState netData = new NetworkState();
  DatagramSocket socket;
  ServerSearch cameraControl = new ServerSearch();
  ServerProtocol inputState = new ServerProtocol();
  RaceSlots[] raceSnapshots = new RaceSlots[25];
  ClientMessenger netHost = new ClientMessenger();
  ClientReceiver netSession = new ClientReceiver();
  ServerInfo[] cars = new ServerInfo[4];

  GLSurfaceView view;
  GameRenderer renderer;
  HudRenderer hud = new HudRenderer();
  SkyRenderer sky;
  SharedPreferences settings;
  /** Menu images: [0] the background, [1] the same image as overlay. */
  int[] menuTextures = new int[4];
  int loadStep;
  int fadeStep;
  int menuIndex;
  /** Updates since the start, 60 a second. */
  long updates;
  // Input as the events leave it; the race reads it each update.
  float tilt;
  boolean steerLeft;
  boolean steerRight;
  boolean braking;
  float touchX;
  float touchY;
  boolean tapped;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    settings = getSharedPreferences("settings", MODE_PRIVATE);
    for (int i = 0; i < raceSnapshots.length; i++) {
      raceSnapshots[i] = new RaceSlots();
    }
    for (int i = 0; i < cars.length; i++) {
      cars[i] = new ServerInfo();
      cars[i].reset();
    }
    musicOn = settings.getBoolean("frameLimit", true);
    SoundManager.loadSounds(this);
    SoundManager.setVolumes((short) settings.getInt("master", 5), (short) settings.getInt("near", 4), (short) settings.getInt("far", 4));
    view = new GLSurfaceView(this);
    renderer = new GameRenderer(this);
    view.setRenderer(renderer);
    setContentView(view);
    frameStartMs = System.nanoTime();
  }

  @Override
  protected void onPause() {
    super.onPause();
    view.onPause();
    SoundManager.pauseAll();
    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    view.onResume();
    SoundManager.resumeAll();
    SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
    Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (accelerometer != null) {
      sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  /** One update of the current screen: 60 a second, more than once a frame when frames lag. */
  void renderState(int id, GL10 gl) {
    updates++;
    if (id == SCREEN_INTRO) {
      if (fadeStep == 0) {
        SoundManager.playPoweredBy();
      }
      if (++fadeStep > 299) {
        show(SCREEN_TITLE);
      }
    } else if (id == SCREEN_TITLE) {
      // The title stays lit between fade in and fade out until a tap.
      if (++fadeStep > 249) {
        fadeStep = 50;
      }
      if (tapped) {
        SoundManager.playClick();
        show(SCREEN_MENU);
      }
    } else if (id == SCREEN_MENU) {
      if (tapped) {
        int row = (int) ((touchY - 36) / 72);
        if (row >= 0 && row < MENU_ENTRIES.length) {
          menuIndex = row;
          selectMenu(row);
        }
      }
    }
    tapped = false;
  }

  /** Draws the current screen once a frame. Loading runs here, where the GL context is. */
  void renderStateTwo(int id, GL10 gl) {
    if (id == SCREEN_LOADING) {
      load();
    } else if (id == SCREEN_INTRO) {
      hud.drawFadeWhite(new int[]{HudRenderer.naraTexture}, fadeStep);
    } else if (id == SCREEN_TITLE) {
      hud.drawFadeTexture(menuTextures, fadeStep);
    } else if (id == SCREEN_MENU) {
      hud.drawFade(menuTextures[0], 100);
      for (int i = 0; i < MENU_ENTRIES.length; i++) {
        if (i == menuIndex) {
          HudRenderer.drawTextCenteredFont(MENU_ENTRIES[i], 640, 40 + 72 * i, 1);
        } else {
          HudRenderer.drawTextCentered(MENU_ENTRIES[i], 640, 40 + 72 * i);
        }
      }
    }
  }

  /** Loads one part a frame, showing the three progress images, then opens the start screen. */
  void load() {
    if (loadStep == 0) {
      hud.initFontBuffers(this);
      hud.initHudAssets(this);
      hud.drawFade(HudRenderer.progress1Texture, 100);
    } else if (loadStep == 1) {
      menuTextures[0] = HudRenderer.loadTextureFiltered(this, R.drawable.menu, 3);
      menuTextures[1] = menuTextures[0];
      hud.drawFade(HudRenderer.progress2Texture, 100);
    } else if (loadStep == 2) {
      sky = new SkyRenderer(this, 1000, Sound.pvrtcSupported ? "pvr" : "png");
      hud.drawFade(HudRenderer.progress3Texture, 100);
    } else {
      show(settings.getInt("init", SCREEN_INTRO));
    }
    loadStep++;
  }

  void show(int id) {
    screenId = id;
    fadeStep = 0;
  }

  /** Opens the screen of a main menu entry. */
  void selectMenu(int entry) {
    SoundManager.playClick();
    Log.i("MENU", MENU_ENTRIES[entry]);
  }

  void updateFpsCounter() {
  }

  /** FRAME LIMIT: waits out the rest of the 60 Hz frame that began at frameStartMs. */
  void limitFrameRate() {
    long rest = 16666666L - (System.nanoTime() - frameStartMs);
    if (rest > 0) {
      try {
        Thread.sleep(rest / 1000000L, (int) (rest % 1000000L));
      } catch (InterruptedException e) {
      }
    }
  }

  /** Screen coordinates are kept in the 1280x720 layout that every screen draws in. */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    touchX = event.getX() * 1280 / Sound.screenWidth;
    touchY = event.getY() * 720 / Sound.screenHeight;
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      tapped = true;
    }
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
      usingGamepad = true;
    }
    if (screenId == SCREEN_TITLE && keyCode != KeyEvent.KEYCODE_BACK) {
      tapped = true;
      return true;
    }
    if (screenId == SCREEN_MENU) {
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        menuIndex = (menuIndex + MENU_ENTRIES.length - 1) % MENU_ENTRIES.length;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        menuIndex = (menuIndex + 1) % MENU_ENTRIES.length;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
        selectMenu(menuIndex);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /** A gamepad's stick steers like the tilt. */
  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
      usingGamepad = true;
      tilt = event.getAxisValue(MotionEvent.AXIS_X) / 2;
      gasHeld = event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > 0.5f;
      braking = event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > 0.5f;
      return true;
    }
    return super.onGenericMotionEvent(event);
  }

  /** The accelerometer, turned to the display rotation by sensorAxes, gives the tilt. */
  @Override
  public void onSensorChanged(SensorEvent event) {
    if (!usingGamepad) {
      tilt = sensorAxes[1] * event.values[sensorAxes[3]] / SensorManager.GRAVITY_EARTH;
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
