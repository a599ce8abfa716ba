package net.CyvoLia;

import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives each frame on the GL thread by calling back into MainActivity.
 */
class GameRenderer implements GLSurfaceView.Renderer {
  GameRenderer(MainActivity a) {
    context = a;
  }

  final MainActivity context;

  @Override
  public void onDrawFrame(GL10 gl) {
    // Logs only when screenId changes, and unusedInt remembers the last logged id.
    if (context.screenId != context.unusedInt) {
      Log.e("GAMESTATE CHANGE", "" + context.screenId);
      context.unusedInt = context.screenId;
    }
    // Screen 26 skips the projection rebuild, the input sync and frame pacing.
    if (context.screenId != 26) {
      if (context.playerCar.screenBlockWidth > 0) {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glLoadIdentity();
        GLU.gluPerspective(gl, context.playerCar.fieldOfView, (float) context.screenWidth / (float) context.screenHeight, 0.5F, 10000.0F);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
      }

      context.playerCar.gasHeld = context.gasHeld;

      if (context.usingGamepad) {
        context.controlMode = 3;
        context.playerCar.inputMode = 3;
        context.playerCar.gamepadActive = false;
      }

      context.netData.rankingUpdates = 0;
    }

    // Frame pacing against a 60 fps budget, in milliseconds
    if (context.screenId != 12 && context.screenId != 26) {
      if (!context.frameTestOk) {
        // Elapsed time in ms since the previous frame. yAxisPos accumulates the 16.67 ms budget
        // minus that time, so a 20 ms frame lowers it by about 3.33. Beyond ±49 it resets to 0.
        context.zAxisPos = (float) (System.nanoTime() - context.frameStartMs) / 1000000.0F;
        context.yAxisPos += 16.66666603088379 - (double) context.zAxisPos;
        if (context.yAxisPos < -49.0 || context.yAxisPos > 49.0) {
          context.yAxisPos = 0.0;
        }

        // Each full frame of lag adds one extra renderState pass, at most 3 per frame. For
        // example, -40 gives two passes and leaves about -6.67.
        for (int i = 0; i < 3; ++i) {
          if (context.yAxisPos < -16.66666603088379) {
            context.yAxisPos += 16.66666603088379;
            ++context.unusedIntH;
            ++context.frameSamples;
          }
        }

        context.frameStartMs = System.nanoTime();
      } else {
        context.zAxisPos = (float) (System.nanoTime() - context.frameStartMs) / 1000000.0F;
        context.yAxisPos += 16.66666603088379 - (double) context.zAxisPos;
        if (context.yAxisPos < -49.0 || context.yAxisPos > 49.0) {
          context.yAxisPos = 0.0;
        }

        if (context.yAxisPos < 0.0) {
          for (int i = 0; i < 3; ++i) {
            if (context.yAxisPos < -16.66666603088379) {
              context.yAxisPos += 16.66666603088379;
              ++context.unusedIntH;
              ++context.frameSamples;
            }
          }
        } else if (context.yAxisPos > 25.0) {
          try {
            Thread.sleep(25L);
          } catch (InterruptedException e) {
          }

          context.yAxisPos -= 25.0;
        }

        context.frameStartMs = System.nanoTime();
      }
    }

    if (context.vibrationOn) {
      context.updateFpsCounter();
    } else {
      context.frameSamples = 0;
    }

    // renderState runs 1 + unusedIntH times and renderStateTwo once. The counter must be cleared
    // afterwards, or the extra passes repeat on the next frame.
    context.renderState(context.screenId, gl);

    for (int i = 0; i < context.unusedIntH; ++i) {
      context.renderState(context.screenId, gl);
    }

    context.unusedIntH = 0;
    context.renderStateTwo(context.screenId, gl);

    if (!context.frameTestOk && context.musicOn && context.screenId != 12) {
      context.limitFrameRate();
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    Log.i("onSurfaceChanged", "Surface changed. Width=" + width + " Height=" + height);

    gl.glViewport(0, 0, width, height);
    context.gl = gl;
    GLES11.glMatrixMode(GLES11.GL_PROJECTION);
    GLES11.glLoadIdentity();
    GLU.gluPerspective(gl, context.playerCar.fieldOfView, (float) width / (float) height, 0.5F, 10000.0F);
    GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
    context.screenWidth = width;
    context.screenHeight = height;
    // A fifth of the width, so a width of 1920 gives 384.
    context.lastSteer = (float) width / 5.0F;
    Sound.setScreenSize(width, height);
    Log.i("onSurfaceChanged", "OK");
    int rot = context.getWindow().getWindowManager().getDefaultDisplay().getRotation();
    // The row is picked by the display rotation 0–3 that getRotation returns.
    int[][] ril = new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
    context.sensorAxes[0] = ril[rot][0];
    context.sensorAxes[1] = ril[rot][1];
    context.sensorAxes[2] = ril[rot][2];
    context.sensorAxes[3] = ril[rot][3];
    // 0x1F03 is GL_EXTENSIONS.
    String extensions = gl.glGetString('\u1f03');
    Sound.pvrtcSupported = extensions.contains("GL_IMG_texture_compression_pvrtc");
    Sound.pvrtcSupported = false;
    context.hasLeftController = extensions.contains("GL_OES_framebuffer_object");
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Log.i("onSurfaceCreated", "Start");
    Log.i("onSurfaceCreated", "OK");
  }
}
