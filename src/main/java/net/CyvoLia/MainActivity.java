package net.CyvoLia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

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
  static final int SCREEN_RACE = 5;
  static final int SCREEN_RESULTS = 6;
  static final int SCREEN_TABLE = 7;
  static final int SCREEN_GAME_OVER = 8;
  static final int SCREEN_WRECKED = 9;
  static final int SCREEN_CAR_CHOICE = 10;
  static final int SCREEN_TRACK_CHOICE = 11;
  static final int SCREEN_LOADING = 12;
  static final int SCREEN_VOLUMES = 13;
  static final int SCREEN_SENSITIVITY = 14;
  static final int SCREEN_DIFFICULTY = 15;
  static final int SCREEN_CONTROLS = 16;
  static final int SCREEN_SETTINGS = 17;
  static final int SCREEN_EXIT = 18;
  static final int SCREEN_MENU = 19;
  static final int SCREEN_NET_SETTINGS = 20;
  static final int SCREEN_HOST_WAIT = 21;
  static final int SCREEN_JOIN_WAIT = 22;
  static final int SCREEN_ONLINE = 23;
  static final int SCREEN_TESTING = 25;
  /** The final ranking of a network race; GameRenderer lets netData.rankingUpdates count here. */
  static final int SCREEN_FINAL_RANKING = 26;
  static final int PORT = 43070;

  static final String[] MENU_ENTRIES = {"TRACK 1", "TRACK 2", "RACE", "LAN HOST", "LAN JOIN",
      "ONLINE", "OPTIONS", "SETTINGS", "EXIT"};
  /** Track two's cars by their gearboxes: models 11, 9 and 10 have 1, 2 and 3 gears. */
  static final String[] CAR_ENTRIES = {"1 GEAR", "2 GEARS", "3 GEARS"};
  static final int[] CAR_MODELS = {11, 9, 10};
  static final String[] TRACK_ENTRIES = {"TRACK 1", "TRACK 2"};

  int screenId = SCREEN_LOADING;
  int lastLoggedScreen = -1;
  int catchUpPasses;
  int catchUpFrames;
  int controlMode = 3;
  int screenWidth = 1280;
  int screenHeight = 720;
  int[] sensorAxes = {1, -1, 0, 1};
  boolean gasHeld;
  boolean usingGamepad;
  boolean pacingSynced;
  boolean showFps;
  boolean pacingLimited;
  boolean hasFramebufferObject;
  float frameElapsedMs;
  float sideZoneWidth;
  double frameBudgetMs;
  long frameStartNanos;
  GL10 gl;
  TrackConfig playerCar = new TrackConfig();
  NetworkState netData = new NetworkState();
  DatagramSocket socket;
  ServerSearch serverSearch = new ServerSearch();
  ServerProtocol serverProtocol = new ServerProtocol();
  RaceSlots[] raceSnapshots = new RaceSlots[25];
  ClientMessenger clientMessenger = new ClientMessenger();
  ClientReceiver clientReceiver = new ClientReceiver();
  ServerInfo[] cars = new ServerInfo[4];

  RaceTrack rt = new RaceTrack();
  Leaderboard board = new Leaderboard();
  ObjectModel carModel;
  ObjectModel wheelModel;
  ObjectModel trackOneModel;
  ObjectModel trackTwoModel;
  /** The track whose data RaceTrack holds; both tracks share its arrays. */
  int loadedTrack;
  /** The race's track, 1 or 2, and the gameState it passes each update (0 timed, 21 grid). */
  int track = 1;
  int raceMode;
  /** Counts updates from 1300: 3-2-1 from 1356, GO (the car is let go) at 1535. */
  int countdown;
  int result;
  CarState[] opponents = new CarState[0];
  int[] opponentLaps = new int[0];
  int[] opponentProgress = new int[0];
  /** The player's race position, 1 for the lead. */
  int position = 1;
  /** Steering sensitivity (applyThrottle) and the opponents' difficulty (updateOpponentLane). */
  int sensitivity = 1;
  int difficulty = 2;
  // The options' volumes (master 0..5, near and far 0..4), frame pacing (0 limited to 60 Hz,
  // 1 free, 2 synchronised) and the settings' light map, depth bits and start screen.
  int masterVolume = 5;
  int nearVolume = 4;
  int farVolume = 4;
  int pacing;
  int lightMap;
  int depthBits;
  int initScreen = SCREEN_INTRO;
  // The testing mode's frame rate: frames counted since fpsStart, and the lap's average.
  int fpsFrames;
  long fpsStart;
  float fps;
  float fpsSum;
  int fpsCount;
  int fpsLap;
  /** 0 a race on this device alone, 1 hosting a LAN race, 2 joined to a host (LAN or online). */
  int network;
  /** What the track choice is for: 2 a race against opponents, 3 hosting. */
  int choiceFor;
  /** Online: updates waiting for the server's answer, and the track of the room joined. */
  int onlineWait;
  boolean joining;
  /** The host publishes its car into slot 0 at most every PACKET DELAY ms. */
  long lastPublish;
  /** The other players' cars, from their packets, for contact and drawing. */
  TrackConfig[] others = new TrackConfig[4];
  boolean paused;
  boolean cameraHeld;
  boolean crashing;
  GLSurfaceView view;
  GameRenderer renderer;
  HudRenderer hud = new HudRenderer();
  SkyRenderer sky;
  SharedPreferences settings;
  /** Menu images: [0] the background, [1] the overlay, [2] a filled and [3] an empty slot. */
  int[] menuTextures = new int[4];
  int lightmapTexture;
  ObjectModel trackOneShadow;
  ObjectModel trackTwoShadow;
  int loadStep;
  /** The screen loading opens: the start screen, or the menu after the settings. */
  int afterLoad;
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
    masterVolume = settings.getInt("master", masterVolume);
    nearVolume = settings.getInt("near", nearVolume);
    farVolume = settings.getInt("far", farVolume);
    sensitivity = settings.getInt("sensitivity", sensitivity);
    difficulty = settings.getInt("difficulty", difficulty);
    controlMode = settings.getInt("controlMode", controlMode);
    setPacing(settings.getInt("pacing", 0));
    HudRenderer.textureFilter = settings.getInt("filter", HudRenderer.textureFilter);
    HudRenderer.mipmapSkip = settings.getInt("texQuality", HudRenderer.mipmapSkip);
    lightMap = settings.getInt("lightMap", 0);
    depthBits = settings.getInt("depth", 0);
    initScreen = settings.getInt("init", SCREEN_INTRO);
    afterLoad = initScreen;
    netData.serverName = getString(R.string.server_address);
    SoundManager.loadSounds(this);
    SoundManager.setVolumes((short) masterVolume, (short) nearVolume, (short) farVolume);
    SoundManager.startMusic();
    view = new GLSurfaceView(this);
    if (depthBits != 0) {
      view.setEGLConfigChooser(5, 6, 5, 0, depthBits, 0);
    }
    renderer = new GameRenderer(this);
    view.setRenderer(renderer);
    setContentView(view);
    frameStartNanos = System.nanoTime();
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused |= racing();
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
          selectMenu(row);
        }
      }
    } else if (id == SCREEN_TRACK_CHOICE || id == SCREEN_CAR_CHOICE) {
      int row = (int) ((touchY - 36) / 72);
      if (tapped && row >= 0 && row < entries(id).length) {
        choose(id, row);
      }
    } else if (id == SCREEN_RACE || id == SCREEN_TESTING) {
      updateRace();
    } else if (id >= SCREEN_VOLUMES && id <= SCREEN_SETTINGS) {
      if (tapped) {
        changeOption(id, touchX / 1280, touchY / 720);
      }
    } else if (id == SCREEN_NET_SETTINGS) {
      if (tapped) {
        changeNetworkSetting();
      }
    } else if (id == SCREEN_HOST_WAIT) {
      if (tapped) {
        startNetRace(netData.trackId, 0);
      }
    } else if (id == SCREEN_JOIN_WAIT) {
      updateJoin();
    } else if (id == SCREEN_ONLINE) {
      updateOnline();
    } else if (id == SCREEN_FINAL_RANKING) {
      // A joiner leaves after 200 updates here (sendUpdateLoop), the host on a tap.
      if (netData.sessionOver || tapped) {
        leaveNetwork();
      }
    } else if (id == SCREEN_EXIT) {
      if (++fadeStep == 60) {
        SoundManager.stopAll();
        finish();
      }
    } else if (id == SCREEN_RESULTS || id == SCREEN_TABLE || id == SCREEN_GAME_OVER || id == SCREEN_WRECKED) {
      fadeStep++;
      if (tapped && fadeStep > 30) {
        show(id == SCREEN_RESULTS ? SCREEN_TABLE : SCREEN_MENU);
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
    } else if (id == SCREEN_MENU || id == SCREEN_TRACK_CHOICE || id == SCREEN_CAR_CHOICE) {
      hud.drawFade(menuTextures[0], 100);
      String[] entries = entries(id);
      for (int i = 0; i < entries.length; i++) {
        if (i == menuIndex) {
          HudRenderer.drawTextCenteredFont(entries[i], 640, 40 + 72 * i, 1);
        } else {
          HudRenderer.drawTextCentered(entries[i], 640, 40 + 72 * i);
        }
      }
    } else if (id == SCREEN_RACE || id == SCREEN_TESTING) {
      drawRace();
    } else if (id == SCREEN_VOLUMES) {
      hud.drawMenuBars(menuTextures, 100, masterVolume - 1, nearVolume - 1, farVolume - 1, false);
    } else if (id == SCREEN_SENSITIVITY) {
      hud.drawSlider(menuTextures, sensitivity, 2);
    } else if (id == SCREEN_DIFFICULTY) {
      hud.drawSlider(menuTextures, difficulty, 3);
    } else if (id == SCREEN_CONTROLS) {
      hud.drawToggles(menuTextures, controlMode == 2, pacingSynced, pacingLimited);
    } else if (id == SCREEN_SETTINGS) {
      ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
      ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
      hud.drawSettingsScreen(HudRenderer.textureFilter, HudRenderer.mipmapSkip, 0, 0, pacingLimited ? 60 : 0,
          Build.VERSION.SDK_INT, (int) (memory.availMem / 1048576), 1, lightMap, depthBits, initScreen);
    } else if (id == SCREEN_EXIT) {
      HudRenderer.drawFullscreenQuad();
    } else if (id == SCREEN_NET_SETTINGS) {
      NetworkSettingsScreen.drawNetworkSettings(netData);
    } else if (id == SCREEN_HOST_WAIT) {
      StringBuilder joined = new StringBuilder();
      for (ServerInfo slot : raceSnapshots[0].slots) {
        if (slot.connected) {
          joined.append(slot.name).append(' ');
        }
      }
      BackgroundScreen.drawTextOverlay(menuTextures, joined.toString().trim(), 32, 330);
    } else if (id == SCREEN_JOIN_WAIT) {
      BackgroundScreen.drawTextOverlay(menuTextures, netData.searchState == 0 ? netData.hostText : "SEARCHING", 0, 330);
    } else if (id == SCREEN_ONLINE) {
      ServerStatusScreen.drawServerStatus(netData, onlineWait);
    } else if (id == SCREEN_FINAL_RANKING) {
      clear();
      HudRenderer.drawFinalRanking(network == 1 ? raceSnapshots[0].slots : cars, netData);
    } else if (id == SCREEN_RESULTS) {
      clear();
      HudRenderer.beginScreenOrtho();
      board.drawResults(playerCar, track, laps(), null);
      if (opponents.length > 0) {
        HudRenderer.drawTextCentered("POSITION " + position, 640, 640);
      }
      HudRenderer.endScreenOrtho();
    } else if (id == SCREEN_TABLE) {
      clear();
      HudRenderer.beginScreenOrtho();
      board.drawList(playerCar, track, 0);
      HudRenderer.endScreenOrtho();
    } else if (id == SCREEN_GAME_OVER) {
      hud.drawFade(menuTextures[0], 100);
      HudRenderer.drawTextCentered("GAME OVER", 640, 330);
    } else if (id == SCREEN_WRECKED) {
      hud.drawFade(HudRenderer.damageTexture, 100);
      HudRenderer.drawTextCentered("WRECKED", 640, 330);
    }
  }

  /** Loads one part a frame, showing the three progress images, then opens the start screen. */
  void load() {
    if (loadStep == 0) {
      hud.initFontBuffers(this);
      hud.initHudAssets(this);
      menuTextures[2] = HudRenderer.naraTexture;
      menuTextures[3] = HudRenderer.dotTexture;
      hud.drawFade(HudRenderer.progress1Texture, 100);
    } else if (loadStep == 1) {
      menuTextures[0] = HudRenderer.loadTextureFiltered(this, R.drawable.menu, 3);
      menuTextures[1] = HudRenderer.loadTextureFiltered(this, R.drawable.overlay, 3);
      hud.drawFade(HudRenderer.progress2Texture, 100);
    } else if (loadStep == 2) {
      sky = new SkyRenderer(this, 1000, Sound.pvrtcSupported ? "pvr" : "png");
      int carTexture = HudRenderer.loadTextureFiltered(this, R.drawable.car, 3);
      carModel = loadModel("assets/models/car.mdl", carTexture);
      wheelModel = loadModel("assets/models/wheel.mdl", HudRenderer.loadTextureFiltered(this, R.drawable.wheel, 3));
      int trackTexture = HudRenderer.loadTextureFiltered(this, R.drawable.track, 4);
      trackOneModel = loadModel("assets/models/track1.mdl", trackTexture);
      trackTwoModel = loadModel("assets/models/track2.mdl", trackTexture);
      // The light map's second texture rides on the same track geometry.
      lightmapTexture = HudRenderer.loadTextureFiltered(this, R.drawable.lightmap, 4);
      trackOneShadow = loadModel("assets/models/track1.mdl", lightmapTexture);
      trackTwoShadow = loadModel("assets/models/track2.mdl", lightmapTexture);
      hud.drawFade(HudRenderer.progress3Texture, 100);
    } else if (afterLoad == SCREEN_TESTING) {
      // TESTING: track one from its first grid slot, with timing only (laps count there in 103),
      // the frame rate and the debug lines.
      startRace(1, 100, false);
      raceMode = 103;
      screenId = SCREEN_TESTING;
      showFps = true;
      HudRenderer.showDebugValues = true;
    } else {
      show(afterLoad);
    }
    loadStep++;
  }

  /** A model with one texture in both slots (parts without a texture index take slot 1). */
  static ObjectModel loadModel(String name, int texture) {
    ObjectModel model = new ObjectModel(2);
    model.loadModel(name);
    model.textures[0] = texture;
    model.textures[1] = texture;
    return model;
  }

  void show(int id) {
    if (id == SCREEN_MENU && SoundManager.themeMusic == null) {
      SoundManager.startMusic();
    }
    screenId = id;
    fadeStep = 0;
    menuIndex = 0;
  }

  String[] entries(int id) {
    return id == SCREEN_CAR_CHOICE ? CAR_ENTRIES : id == SCREEN_TRACK_CHOICE ? TRACK_ENTRIES : MENU_ENTRIES;
  }

  /** Opens the screen of a main menu entry. */
  void selectMenu(int entry) {
    SoundManager.playClick();
    Log.i("MENU", MENU_ENTRIES[entry]);
    if (entry == 0) {
      startRace(1, 1, false);
    } else if (entry == 1) {
      show(SCREEN_CAR_CHOICE);
    } else if (entry == 2 || entry == 3) {
      choiceFor = entry;
      show(SCREEN_TRACK_CHOICE);
    } else if (entry == 4) {
      show(SCREEN_NET_SETTINGS);
    } else if (entry == 5) {
      startOnline();
    } else if (entry == 6) {
      show(SCREEN_VOLUMES);
    } else if (entry == 7) {
      show(SCREEN_SETTINGS);
    } else if (entry == 8) {
      show(SCREEN_EXIT);
    }
  }

  /** A row of the car or track choice. */
  void choose(int id, int row) {
    SoundManager.playClick();
    if (id == SCREEN_CAR_CHOICE) {
      startRace(2, CAR_MODELS[row], false);
    } else if (choiceFor == 3) {
      startHost(row + 1);
    } else {
      // The player starts from the last grid slot of the track, the opponents from the others.
      startRace(row + 1, row == 0 ? 107 : 200, true);
    }
  }

  /** Frame pacing: 0 limited to 60 Hz (limitFrameRate), 1 free, 2 synchronised to the budget. */
  void setPacing(int mode) {
    pacing = mode;
    pacingSynced = mode == 2;
    pacingLimited = mode == 0;
  }

  /**
   * A tap at (x, y), as fractions of the screen, on an option screen: the bars, slots and
   * segments change their value; the strip along the bottom goes on to the next screen.
   */
  void changeOption(int id, float x, float y) {
    if (id == SCREEN_SETTINGS) {
      changeSetting((int) (y * 720 / 60), x * 1280);
      return;
    }
    if (y > 0.875f) {
      SoundManager.playClick();
      saveSettings();
      show(id == SCREEN_CONTROLS ? SCREEN_MENU : id + 1);
      return;
    }
    int slot = (int) Math.floor((x - (id == SCREEN_VOLUMES ? 0.4172f : 0.22f)) / 0.112f);
    if (id == SCREEN_VOLUMES) {
      // Three bars at y 0.26, 0.449 and 0.63; a tap on a bar's k-th segment sets k + 1, left of
      // the bar 0.
      int level = Math.max(0, slot + 1);
      if (y > 0.26f && y < 0.36f) {
        masterVolume = Math.min(5, level);
      } else if (y > 0.449f && y < 0.549f) {
        nearVolume = Math.min(4, level);
      } else if (y > 0.63f && y < 0.73f) {
        farVolume = Math.min(4, level);
      } else {
        return;
      }
      SoundManager.setVolumes((short) masterVolume, (short) nearVolume, (short) farVolume);
      // The theme music follows the master volume.
      SoundManager.stopAll();
      SoundManager.startMusic();
      Log.i("OPTIONS", "volumes " + masterVolume + " " + nearVolume + " " + farVolume);
    } else if (y > 0.18f && y < 0.28f && (id == SCREEN_SENSITIVITY || id == SCREEN_DIFFICULTY)) {
      // Five slots from x 0.22; the k-th sets k (difficulty tops at 3, its last lane rule).
      if (id == SCREEN_SENSITIVITY) {
        sensitivity = Math.max(0, Math.min(4, slot));
        Log.i("OPTIONS", "sensitivity " + sensitivity);
      } else {
        difficulty = Math.max(0, Math.min(3, slot));
        Log.i("OPTIONS", "difficulty " + difficulty);
      }
    } else if (id == SCREEN_CONTROLS && y > 0.187f && y < 0.287f) {
      // Left: buttons (controlMode 2); right: tilt (3).
      controlMode = x < 0.686f ? 2 : 3;
      Log.i("OPTIONS", "controlMode " + controlMode);
    } else if (id == SCREEN_CONTROLS && y > 0.384f && y < 0.484f) {
      setPacing(x < 0.5f ? 0 : x < 0.69f ? 1 : 2);
      Log.i("OPTIONS", "pacing " + pacing);
    }
  }

  /** A tap on a row of the settings screen (rows 60 px apart). */
  void changeSetting(int row, float x) {
    if (row == 0) {
      HudRenderer.textureFilter = (HudRenderer.textureFilter + 1) % 6;
    } else if (row == 1) {
      // "- n +" is centred at x 1140.
      HudRenderer.mipmapSkip = Math.max(0, Math.min(4, HudRenderer.mipmapSkip + (x < 1140 ? -1 : 1)));
    } else if (row == 4) {
      setPacing(pacingLimited ? 1 : 0);
    } else if (row == 8) {
      lightMap = (lightMap + 1) % 4;
    } else if (row == 9) {
      depthBits = depthBits == 0 ? 16 : depthBits == 16 ? 24 : 0;
    } else if (row == 10) {
      initScreen = initScreen == SCREEN_INTRO ? SCREEN_MENU : initScreen == SCREEN_MENU ? SCREEN_TESTING : SCREEN_INTRO;
    } else if (row == 11) {
      // OK: the textures are loaded again, so the filter and quality apply to them.
      SoundManager.playClick();
      saveSettings();
      loadStep = 0;
      afterLoad = SCREEN_MENU;
      show(SCREEN_LOADING);
      return;
    } else {
      return;
    }
    Log.i("SETTINGS", "filter " + HudRenderer.textureFilter + " texQuality " + HudRenderer.mipmapSkip + " frameLimit "
        + pacingLimited + " lightMap " + lightMap + " depth " + depthBits + " init " + initScreen);
  }

  void saveSettings() {
    settings.edit().putInt("master", masterVolume).putInt("near", nearVolume).putInt("far", farVolume)
        .putInt("sensitivity", sensitivity).putInt("difficulty", difficulty).putInt("controlMode", controlMode)
        .putInt("pacing", pacing).putInt("filter", HudRenderer.textureFilter).putInt("texQuality", HudRenderer.mipmapSkip)
        .putInt("lightMap", lightMap).putInt("depth", depthBits).putInt("init", initScreen).apply();
  }

  /** Starts a network session with fresh state, keeping the network settings and the name. */
  void newSession() {
    NetworkState fresh = new NetworkState();
    fresh.showLocalIP = netData.showLocalIP;
    fresh.packetDelay = netData.packetDelay;
    fresh.playerName = netData.playerName;
    fresh.playerCountry = netData.playerCountry;
    fresh.serverName = netData.serverName;
    netData = fresh;
    for (int i = 0; i < raceSnapshots.length; i++) {
      raceSnapshots[i] = new RaceSlots();
    }
    for (int i = 0; i < cars.length; i++) {
      cars[i] = new ServerInfo();
      cars[i].reset();
      others[i] = new TrackConfig();
    }
  }

  /** LAN host: port 43070, itself in slot 0 of room 0, the status and server loops running. */
  void startHost(int hostTrack) {
    newSession();
    netData.trackId = hostTrack;
    try {
      socket = new DatagramSocket(PORT);
    } catch (SocketException e) {
      netData.hostText = "Socket Error";
      show(SCREEN_JOIN_WAIT);
      return;
    }
    ServerInfo me = raceSnapshots[0].slots[0];
    me.connected = true;
    me.name = netData.playerName;
    me.country = netData.playerCountry;
    raceSnapshots[0].index = 1;
    network = 1;
    new EffectsFadeThread(this).start();
    new MusicFadeThread(this).start();
    show(SCREEN_HOST_WAIT);
  }

  /**
   * LAN join: with LOCAL IP on, straight to this machine's own address (searchState 6), else a
   * scan of the Wi-Fi subnet (searchState 1; the loopback one when there is no Wi-Fi address).
   */
  void startJoin() {
    newSession();
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(20000);
    } catch (SocketException e) {
      netData.hostText = "Socket Error";
      show(SCREEN_JOIN_WAIT);
      return;
    }
    if (netData.showLocalIP) {
      netData.joinAddress = InetAddress.getLoopbackAddress().getHostAddress();
      netData.searchState = 6;
    } else {
      WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
      int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
      netData.subnetPrefix = ip == 0 ? "127.0.0." : (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + ".";
      netData.ownHostNumber = ip >>> 24;
      netData.searchState = 1;
    }
    network = 2;
    new EffectsThread(this).start();
    new MusicThread(this).start();
    show(SCREEN_JOIN_WAIT);
  }

  /** Waits for the search: joined (5) starts the race on the host's track, failed (0) shows why. */
  void updateJoin() {
    if (netData.searchState == 5 && netData.assignedSlot < 0) {
      netData.hostText = "FULL";
      netData.searchState = 0;
    } else if (netData.searchState == 5 && network == 2) {
      netData.serverAddress = netData.publicAddress;
      netData.room = 0;
      startNetRace(netData.trackId == 2 ? 2 : 1, netData.assignedSlot);
      new ReplayThread(this).start();
      new SoundThread(this).start();
    } else if (netData.searchState == 0 && tapped) {
      leaveNetwork();
    }
  }

  /** A tap on the network settings: LOCAL IP, PACKET DELAY's - or +, OK joins. */
  void changeNetworkSetting() {
    if (touchY < 60) {
      netData.showLocalIP = !netData.showLocalIP;
    } else if (touchY < 120) {
      netData.packetDelay = Math.max(0, Math.min(500, netData.packetDelay + (touchX < 1140 ? -10 : 10)));
    } else if (touchY > 640) {
      SoundManager.playClick();
      startJoin();
      return;
    }
    Log.i("NETWORK", "localIP " + netData.showLocalIP + " packetDelay " + netData.packetDelay);
  }

  /** Online: resolves the server's address (WAIT IP), then asks it for the rooms. */
  void startOnline() {
    newSession();
    network = 2;
    netData.serverState = 4;
    show(SCREEN_ONLINE);
    final NetworkState data = netData;
    new Thread() {
      @Override
      public void run() {
        try {
          data.serverAddress = InetAddress.getByName(data.serverName);
          socket = new DatagramSocket();
          new SoundThread(MainActivity.this).start();
          connect();
        } catch (UnknownHostException e) {
          data.serverState = 5;
        } catch (SocketException e) {
          data.hostText = "Socket Error";
          data.serverState = 0;
        }
      }
    }.start();
  }

  /** sendConnect: the server answers with its 25 rooms (ClientReceiver sets serverState 1). */
  void connect() {
    onlineWait = 0;
    netData.serverState = 2;
    ClientMessenger.sendConnect(netData, socket, PORT);
  }

  /**
   * The online screen's states: 2 waits (DOWN with RETRY/BACK, 7, after five seconds), 1 lists
   * the rooms in pages of five (JOIN, the page arrows, REFRESH), a join's answer starts the race
   * or shows FULL (3); a tap on any other state goes back.
   */
  void updateOnline() {
    int row = (int) ((touchY - 95) / 110);
    if (joining && netData.assignedSlot != -2) {
      joining = false;
      if (netData.assignedSlot < 0) {
        netData.serverState = 3;
      } else {
        netData.trackId = netData.room % 5 < 3 ? 1 : 2;
        startNetRace(netData.trackId, netData.assignedSlot);
        new ReplayThread(this).start();
      }
    } else if (netData.serverState == 2 && ++onlineWait > 300) {
      netData.serverState = 7;
    } else if (netData.serverState == 1) {
      netData.blinkTimer = (netData.blinkTimer + 1) % 240;
      if (tapped && touchY > 640) {
        if (touchX < 200) {
          netData.pageIndex = (netData.pageIndex + 4) % 5;
        } else if (touchX > 540 && touchX < 660) {
          netData.pageIndex = (netData.pageIndex + 1) % 5;
        } else if (touchX > 820 && netData.blinkTimer > 180) {
          ClientMessenger.sendConnect(netData, socket, PORT);
        }
      } else if (tapped && touchX > 900 && row >= 0 && row < 5 && touchY - 95 - row * 110 < 60) {
        netData.room = netData.pageIndex * 5 + row;
        netData.assignedSlot = -2;
        joining = true;
        ClientMessenger.sendRegister(netData, socket, PORT);
      }
    } else if (netData.serverState == 7 && tapped && touchY > 270 && touchY < 360) {
      connect();
    } else if (tapped && netData.serverState != 2 && netData.serverState != 4) {
      leaveNetwork();
    }
  }

  /** A network race from the grid slot given (one of the track's grid models), timing only. */
  void startNetRace(int netTrack, int slot) {
    int session = network;
    startRace(netTrack, (netTrack == 1 ? 100 : 200) + slot, false);
    raceMode = 103;
    network = session;
  }

  int ownSlot() {
    return network == 1 ? 0 : netData.assignedSlot;
  }

  /**
   * Each network update: the host puts its car into slot 0 (every PACKET DELAY ms); the other
   * cars are placed where their packets put them, touch the player's car, and all are ranked by
   * their progress.
   */
  void updateNetwork() {
    TrackConfig car = playerCar;
    ServerInfo[] net = network == 1 ? raceSnapshots[0].slots : cars;
    ServerInfo me = net[ownSlot()];
    long now = System.nanoTime() / 1000000L;
    if (network == 1 && now - lastPublish >= netData.packetDelay) {
      lastPublish = now;
      me.posX = car.posX;
      me.posY = car.posY;
      me.posZ = car.posZ;
    }
    // The own progress is current in the ranking, whatever the last packet carried.
    me.progress = car.progress;
    int connected = 0;
    for (int i = 0; i < 4; i++) {
      connected += net[i].connected ? 1 : 0;
      TrackConfig other = others[i];
      if (i != ownSlot() && net[i].connected) {
        // Packets carry no heading: it follows the car's movement.
        if (Math.hypot(net[i].posX - other.posX, net[i].posY - other.posY) > 0.5) {
          other.carAngle = (float) Math.atan2(net[i].posY - other.posY, other.posX - net[i].posX);
        }
        other.posX = net[i].posX;
        other.posY = net[i].posY;
        rt.checkCarCollision(other, car);
      }
      net[i].rank = 0;
      for (int j = 0; j < 4; j++) {
        if (j != i && net[j].connected && net[j].progress > net[i].progress) {
          net[i].rank++;
        }
      }
    }
    position = me.rank + 1;
    netData.joinedPlayers = connected;
  }

  /** Ends the network session: the loops stop (sessionOver) and close the socket. */
  void leaveNetwork() {
    netData.sessionOver = true;
    netData.searchState = 0;
    if (socket != null) {
      socket.close();
    }
    network = 0;
    show(SCREEN_MENU);
  }

  boolean racing() {
    return screenId == SCREEN_RACE || screenId == SCREEN_TESTING;
  }

  int laps() {
    return track == 1 ? 8 : 4;
  }

  /**
   * Sets a race up: the track's data, the player's car as configure gives it and the start values
   * that nothing else writes, and on a grid the opponents on the other slots.
   */
  void startRace(int raceTrack, int model, boolean grid) {
    track = raceTrack;
    if (loadedTrack != track) {
      if (track == 1) {
        rt.initTrackOne();
      } else {
        rt.initTrackTwo();
      }
      loadedTrack = track;
    }
    TrackConfig car = new TrackConfig();
    car.configure(track, model);
    car.posX = car.offsetZ;
    car.posY = car.offsetX;
    car.heading = car.carAngle = car.steerAngle = (float) Math.toRadians(car.headingAngle);
    car.gear = 1;
    car.maxPower = 8500;
    car.speedCap = 1.5F;
    car.maxSteer = 0.1F;
    car.tickDelta = car.tickDeltaPrev = 1;
    car.hasPower = true;
    car.manualShift = false;
    car.timeBonus = 60;
    car.brakeForce = 100;
    car.wobbleDir = 1;
    car.inputMode = controlMode;
    car.showRight = controlMode == 3;
    playerCar = car;
    raceMode = grid ? 21 : 0;
    network = 0;
    countdown = 1300;
    result = 0;
    position = 1;
    paused = false;
    braking = steerLeft = steerRight = false;
    opponents = new CarState[grid ? 7 : 0];
    opponentLaps = new int[opponents.length];
    opponentProgress = new int[opponents.length];
    rt.speed = track == 1 ? 3.0F : 0.6F;
    rt.speedIncrement = track == 1 ? 0.25F : 0.1F;
    rt.smoothing = 4;
    for (int i = 0; i < opponents.length; i++) {
      CarState o = new CarState();
      if (track == 1) {
        // Grid slots 100..106: two a row at path indices 809, 788, 767, 747; even slots on the
        // inner path (lane 1), odd ones on the main path.
        o.reset(1, i % 2 == 0 ? 1 : 0, new int[]{809, 788, 767, 747}[i / 2]);
        rt.placeOpponent(o);
      } else {
        // Three beside each other at path index 358, four at 363.
        o.reset(1, i < 3 ? i : i - 3, i < 3 ? 358 : 363);
        rt.placeOpponentTrackTwo(o);
      }
      opponents[i] = o;
    }
    rank();
    show(SCREEN_RACE);
  }

  /** One race update: the countdown, then the player's car, the opponents and the end. */
  void updateRace() {
    TrackConfig car = playerCar;
    if (paused || result != 0) {
      return;
    }
    countdown++;
    if (countdown == 1356) {
      SoundManager.playCountdown();
    }
    if (countdown < 1535) {
      rt.updateCarTilt(car, raceMode, track);
      rt.applyCarPose(car, 25);
      return;
    }
    if (countdown == 1535) {
      SoundManager.startEngine();
    }
    if (cameraHeld && car.pitStage == 0) {
      cameraHeld = false;
      car.cameraMode = car.cameraMode % 3 + 1;
    }
    car.highlightRight = braking;
    int state;
    if (track == 1) {
      // applyThrottle divides by speed, so a car that has not moved (or is held in the pit) is
      // not steered.
      if (car.speed > 0 && car.pitStage < 3) {
        rt.applyThrottle(controlMode, tilt, steerLeft, steerRight, braking, car, sensitivity);
      }
      rt.updateEngine(car);
      // Contacts with other cars are soft (a cooldown between them) when there are any.
      rt.moveCar(car, opponents.length > 0);
      rt.alignCarToGround(car);
      state = rt.updateCarPhysics(car, raceMode);
      rt.updatePitStop(car);
    } else {
      if (car.speed > 0) {
        rt.applyThrottle(controlMode, tilt, steerLeft, steerRight, braking, car, sensitivity);
      }
      state = rt.updateCarMotion(car, raceMode, opponents.length > 0);
    }
    // A new hit on a wall (a front corner off the ground, which it was not the update before)
    // adds damage by the speed.
    boolean wall = car.leftHits > 1 || car.rightHits > 1;
    if (wall && !crashing) {
      car.damage += car.speed / 10;
    }
    crashing = wall;
    car.posZ = car.groundHeight;
    updateOpponents();
    if (network != 0) {
      updateNetwork();
    }
    if (state == 18 || state == 34 || state == 35) {
      endRace(state);
    }
  }

  /** A car's progress: track one in segments from the lap line, track two in steps. */
  int playerProgress() {
    TrackConfig car = playerCar;
    if (track == 1 || car.progress != -1000) {
      return car.progress;
    }
    return car.segmentStep + car.segmentWrap * 256 - 755;
  }

  void updateOpponents() {
    for (int i = 0; i < opponents.length; i++) {
      CarState o = opponents[i];
      if (track == 1) {
        rt.advanceOpponent(o, i % 4);
        rt.updateOpponentLane(o, playerCar, difficulty);
        rt.checkOpponentCollision(o, playerCar);
      } else {
        short before = o.trackCode;
        rt.advanceOpponentTrackTwo(o, i % 4);
        rt.startOpponentOvertake(o, playerCar);
        rt.finishOpponentOvertake(o, playerCar);
        rt.checkOpponentCollision(o, playerCar);
        if (before - o.trackCode > 378) {
          opponentLaps[i]++;
        }
      }
    }
    rank();
  }

  /**
   * The opponents' progress in the player's terms (track one: segments from the lap line; track
   * two: steps, 755 a lap) and the player's position among them.
   */
  void rank() {
    int mine = playerProgress();
    int ahead = 0;
    for (int i = 0; i < opponents.length; i++) {
      CarState o = opponents[i];
      if (track == 1) {
        opponentProgress[i] = o.passCount >= 0 ? o.passCount + 1 : o.trackCode >= 64 ? o.trackCode - 253 : o.trackCode - 63;
      } else {
        // Before its first step (passCount -1) an opponent is where it was placed.
        opponentProgress[i] = opponentLaps[i] * 755 + (o.passCount == -1 ? rt.pitOrder[o.index] : o.trackCode) - 755;
      }
      if (opponentProgress[i] > mine) {
        ahead++;
      }
    }
    position = ahead + 1;
  }

  /** 18 all laps done: the results; 34 time ran out: game over; 35 damage: the explosion. */
  void endRace(int state) {
    result = state;
    showFps = false;
    SoundManager.stopAll();
    Log.i("RACE", "end " + state);
    if (network != 0) {
      show(SCREEN_FINAL_RANKING);
    } else if (state == 18) {
      board.fillThresholds(track);
      board.findPosition(playerCar, track);
      show(SCREEN_RESULTS);
    } else if (state == 34) {
      SoundManager.playGameOver();
      show(SCREEN_GAME_OVER);
    } else {
      SoundManager.playExplosion();
      show(SCREEN_WRECKED);
    }
  }

  static void clear() {
    GLES11.glClearColor(0, 0, 0, 1);
    GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
  }

  /** The scene from the race camera (GL x = posY, y = height, z = posX), then the HUD. */
  void drawRace() {
    TrackConfig car = playerCar;
    clear();
    GLES11.glEnable(GLES11.GL_TEXTURE_2D);
    GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
    GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
    GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
    GLES11.glLoadIdentity();
    // The camera sits behind the car along its heading, as applyCarPose eases the distances.
    float behindX = (float) -Math.sin(car.steerAngle + car.cameraYaw);
    float behindZ = (float) Math.cos(car.steerAngle + car.cameraYaw);
    float eyeX = car.posY + car.cameraAngleLow * behindX;
    float eyeY = car.groundHeight + car.cameraAngleHigh;
    float eyeZ = car.posX + car.cameraAngleLow * behindZ;
    GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, car.posY + car.cameraDistanceFar * behindX, car.groundHeight + car.cameraDistanceNear,
        car.posX + car.cameraDistanceFar * behindZ, 0, 1, 0);
    GLES11.glDisable(GLES11.GL_DEPTH_TEST);
    GLES11.glPushMatrix();
    GLES11.glTranslatef(eyeX, eyeY - 500, eyeZ);
    sky.draw();
    GLES11.glPopMatrix();
    GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    // LIGHT MAP: 0 colour, 1 colour and shadow, 2 shadow, 3 one large texture over the parts.
    if (track == 1 && lightMap == 0) {
      trackOneModel.draw();
    } else if (track == 1 && lightMap == 1) {
      trackOneModel.drawBlended(trackOneShadow, 0, 0, 1);
    } else if (track == 1 && lightMap == 2) {
      trackOneShadow.drawSingleTexture(0);
    } else if (track == 1) {
      trackOneModel.drawTextured(lightmapTexture);
    } else {
      trackTwoModel.drawVisibleParts(lightMap == 0 ? trackTwoModel : trackTwoShadow, car.segmentStep + car.segmentWrap * 256, lightMap == 0 ? 0 : 1);
    }
    drawCar(car.posY, car.groundHeight, car.posX, (float) Math.toDegrees(car.carAngle));
    wheelModel.draw();
    wheelModel.drawWheels(car.wheelRotation);
    GLES11.glPopMatrix();
    for (CarState o : opponents) {
      drawCar(o.posX, o.height, o.posY, o.angleDeg);
      GLES11.glPopMatrix();
    }
    ServerInfo[] net = network == 1 ? raceSnapshots[0].slots : cars;
    for (int i = 0; i < 4 && network != 0; i++) {
      if (i != ownSlot() && net[i].connected) {
        drawCar(net[i].posY, net[i].posZ, net[i].posX, (float) Math.toDegrees(others[i].carAngle));
        GLES11.glPopMatrix();
      }
    }
    int split = car.lapsDone > 0 && car.lapTicks < 300 ? (int) car.lapTicks : 0;
    if (screenId == SCREEN_TESTING) {
      HudRenderer.setDebugValues(car.speed, car.power, car.slip, car.damage);
      HudRenderer.drawHud1(car, opponents.length + 1, position, car.lapsDone, opponents.length + 1, fpsSum / Math.max(1, fpsCount));
    } else if (network != 0) {
      HudRenderer.drawHud3(car, position, netData.joinedPlayers, braking, laps(), net, split);
    } else if (opponents.length > 0) {
      HudRenderer.drawHud2(car, position, split, opponents.length + 1, braking, laps());
    } else {
      HudRenderer.drawHud4(car, split, braking, laps());
    }
    if (countdown < 1600) {
      HudRenderer.drawCountdown(countdown, 1);
    }
    if (paused) {
      HudRenderer.drawTextCenteredFont("PAUSE", 640, 330, 1);
    }
    if (raceMode == 103) {
      // Timing only (network races and TESTING): no time bonus counts.
      return;
    }
    // The time bonus in the HUD's 704x384 layout.
    GLES11.glMatrixMode(GLES11.GL_PROJECTION);
    GLES11.glPushMatrix();
    GLES11.glLoadIdentity();
    GLES11.glOrthof(0, 704, 384, 0, -1, 1);
    GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
    GLES11.glPushMatrix();
    GLES11.glLoadIdentity();
    GLES11.glEnable(GLES11.GL_BLEND);
    HudRenderer.drawLapNumber(car.timeBonus);
    GLES11.glDisable(GLES11.GL_BLEND);
    GLES11.glMatrixMode(GLES11.GL_PROJECTION);
    GLES11.glPopMatrix();
    GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
    GLES11.glPopMatrix();
  }

  /** Pushes the matrix and draws the car body turned to the heading; the caller pops. */
  void drawCar(float x, float y, float z, float headingDeg) {
    GLES11.glPushMatrix();
    GLES11.glTranslatef(x, y, z);
    GLES11.glRotatef(-headingDeg, 0, 1, 0);
    carModel.draw();
  }

  /** TESTING: frames a second, and their average over the current lap, for the HUD. */
  void updateFpsCounter() {
    long now = System.nanoTime();
    fpsFrames++;
    if (now - fpsStart >= 1000000000L) {
      fps = fpsFrames * 1e9f / (now - fpsStart);
      fpsFrames = 0;
      fpsStart = now;
      if (fpsLap != playerCar.lapsDone) {
        fpsLap = playerCar.lapsDone;
        fpsSum = 0;
        fpsCount = 0;
      }
      fpsSum += fps;
      fpsCount++;
      HudRenderer.setFpsDisplay(true, fps, catchUpFrames, fpsSum / fpsCount, 0);
    }
  }

  /** FRAME LIMIT: waits out the rest of the 60 Hz frame that began at frameStartNanos. */
  void limitFrameRate() {
    long rest = 16666666L - (System.nanoTime() - frameStartNanos);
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
    if (racing()) {
      readButtons(event);
    }
    return true;
  }

  /**
   * The race buttons under the fingers still down: a fifth of the width (sideZoneWidth) at each
   * side of the bottom steers left and right with buttons (controlMode 2); with tilt (3) the left
   * one brakes and the right one, like the camera box at the top left, steps the camera.
   */
  void readButtons(MotionEvent event) {
    int action = event.getActionMasked();
    steerLeft = steerRight = braking = false;
    for (int i = 0; i < event.getPointerCount(); i++) {
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
          || (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())) {
        continue;
      }
      boolean pressed = (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && i == event.getActionIndex();
      float x = event.getX(i);
      float y = event.getY(i) * 720 / Sound.screenHeight;
      // The camera box where the race's HUD draws it: drawHudBar's at (20, 65) of the 704x384
      // layout, drawHud3's drawHudBarAlt at (110, 12) in a network race.
      float boxX = x * 1280 / Sound.screenWidth - (network != 0 ? 90 * 1280 / 704f : 0);
      float boxY = y + (network != 0 ? 53 * 720 / 384f : 0);
      if (y > 540 && x < sideZoneWidth) {
        steerLeft = controlMode == 2;
        braking = controlMode == 3;
      } else if (y > 540 && x > Sound.screenWidth - sideZoneWidth) {
        steerRight = controlMode == 2;
        cameraHeld |= pressed && controlMode == 3;
      } else if (boxY > 110 && boxY < 190 && boxX >= 0 && boxX < 220) {
        cameraHeld |= pressed;
      }
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      steerLeft = steerRight = false;
      tilt = 0;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
      braking = false;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
      usingGamepad = true;
    }
    if (racing() && keyCode == KeyEvent.KEYCODE_BACK) {
      // BACK pauses the race and its sound, and resumes them.
      paused = !paused;
      if (paused) {
        SoundManager.pauseAll();
      } else {
        SoundManager.resumeAll();
      }
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK && screenId == SCREEN_MENU) {
      show(SCREEN_EXIT);
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK && screenId != SCREEN_EXIT && screenId != SCREEN_LOADING) {
      SoundManager.stopAll();
      saveSettings();
      if (network != 0) {
        // The network screens end the session: its loops stop and the port is free again.
        leaveNetwork();
      } else {
        show(SCREEN_MENU);
      }
      return true;
    }
    if (racing()) {
      // Keys steer like the buttons, or like a half tilt with tilt control.
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        steerLeft = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        steerRight = !steerLeft;
        tilt = steerLeft ? -0.5f : 0.5f;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
        braking = true;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_C || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
        cameraHeld = true;
        return true;
      }
    }
    // On the title and the end screens any key is a tap.
    if ((screenId == SCREEN_TITLE || (screenId >= SCREEN_RESULTS && screenId <= SCREEN_WRECKED)) && keyCode != KeyEvent.KEYCODE_BACK) {
      tapped = true;
      return true;
    }
    if (screenId == SCREEN_MENU || screenId == SCREEN_TRACK_CHOICE || screenId == SCREEN_CAR_CHOICE) {
      int count = entries(screenId).length;
      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        menuIndex = (menuIndex + count - 1) % count;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        menuIndex = (menuIndex + 1) % count;
        return true;
      }
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
        if (screenId == SCREEN_MENU) {
          selectMenu(menuIndex);
        } else {
          choose(screenId, menuIndex);
        }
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
