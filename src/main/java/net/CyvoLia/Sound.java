package net.CyvoLia;

/**
 * Screen size and texture support that the surface reports, and the lap-line call.
 */
class Sound {
  static int screenWidth = 1280;
  static int screenHeight = 720;
  /** Read where the sky picks its file format. */
  static boolean pvrtcSupported;

  /** Touch coordinates are scaled from this size to the 1280x720 layout. */
  static void setScreenSize(int width, int height) {
    screenWidth = width;
    screenHeight = height;
  }

  /** One of three calls when a lap is counted. */
  static void playVariant(int variant) {
    if (variant == 0) {
      SoundManager.playClick();
    } else if (variant == 1) {
      SoundManager.playStart();
    } else {
      SoundManager.playGentleman();
    }
  }
}
