/*
 * Implements the GLSurfaceView renderer callbacks for the given activity, reading and writing its
 * fields directly. onSurfaceChanged sets the viewport, perspective projection, stored screen size,
 * a sensor axis mapping chosen by display rotation, and extension flags. onDrawFrame logs screen
 * changes, applies camera and input settings, and paces frames against a 60 fps budget that can
 * add extra renderState passes or a 25 ms sleep. It then draws through renderState and
 * renderStateTwo.
 */
package net.CyvoLia;

import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
  GameRenderer(MainActivity a) {
    context = a;
  }

  final MainActivity context;

  @Override
  public void onDrawFrame(GL10 gl) {
    // Logs only when screenId changes, and lastLoggedScreen remembers the last logged id.
    if (context.screenId != context.lastLoggedScreen) {
      Log.e("GAMESTATE CHANGE", "" + context.screenId);
      context.lastLoggedScreen = context.screenId;
    }
    if (context.screenId != MainActivity.SCREEN_FINAL_RANKING) {
      // The projection is rebuilt only while cameraEaseFrames is positive, so a changed
      // fieldOfView is applied only during that window; the aspect ratio uses the sizes stored by
      // onSurfaceChanged.
      if (context.playerCar.cameraEaseFrames > 0) {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glLoadIdentity();
        GLU.gluPerspective(gl, context.playerCar.fieldOfView, (float) context.screenWidth / (float) context.screenHeight, 0.5F, 10000.0F);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
      }

      context.playerCar.gasHeld = context.gasHeld;

      // While a gamepad is in use, the activity and the player car are both put in input mode 3 on
      // every frame, and gamepadActive is cleared.
      if (context.usingGamepad) {
        context.controlMode = 3;
        context.playerCar.inputMode = 3;
        context.playerCar.gamepadActive = false;
      }

      context.netData.rankingUpdates = 0;
    }

    // Frame pacing against a 60 fps budget, in milliseconds
    if (context.screenId != MainActivity.SCREEN_LOADING && context.screenId != MainActivity.SCREEN_FINAL_RANKING) {
      if (!context.pacingSynced) {
        // Elapsed time in ms since the previous frame. frameBudgetMs accumulates the 16.67 ms
        // budget minus that time, so a 20 ms frame lowers it by about 3.33. Beyond ±49 it
        // resets to 0.
        context.frameElapsedMs = (float) (System.nanoTime() - context.frameStartNanos) / 1000000.0F;
        context.frameBudgetMs += 16.66666603088379 - context.frameElapsedMs;
        if (context.frameBudgetMs < -49.0 || context.frameBudgetMs > 49.0) {
          context.frameBudgetMs = 0.0;
        }

        // Each of the three checks can take one 16.67 ms step, so at most three catch-up passes
        // are added per frame; for example, a budget of -40 gives two passes and leaves about
        // -6.67.
        for (int i = 0; i < 3; ++i) {
          if (context.frameBudgetMs < -16.66666603088379) {
            context.frameBudgetMs += 16.66666603088379;
            ++context.catchUpPasses;
            ++context.catchUpFrames;
          }
        }

        // frameStartNanos is taken after the budget math, so the time spent rendering below counts
        // toward the next frame's elapsed time.
        context.frameStartNanos = System.nanoTime();
      } else {
        context.frameElapsedMs = (float) (System.nanoTime() - context.frameStartNanos) / 1000000.0F;
        context.frameBudgetMs += 16.66666603088379 - context.frameElapsedMs;
        if (context.frameBudgetMs < -49.0 || context.frameBudgetMs > 49.0) {
          context.frameBudgetMs = 0.0;
        }

        // In synced mode, a negative budget is worked off with catch-up passes as above, while a
        // surplus above 25 ms is spent in one 25 ms sleep; for example, a budget of 30 becomes 5.
        if (context.frameBudgetMs < 0.0) {
          for (int i = 0; i < 3; ++i) {
            if (context.frameBudgetMs < -16.66666603088379) {
              context.frameBudgetMs += 16.66666603088379;
              ++context.catchUpPasses;
              ++context.catchUpFrames;
            }
          }
        } else if (context.frameBudgetMs > 25.0) {
          try {
            Thread.sleep(25L);
          } catch (InterruptedException e) {
          }

          // The full 25 ms is subtracted even if an interrupt cut the sleep short, because the
          // catch block ignores it.
          context.frameBudgetMs -= 25.0;
        }

        context.frameStartNanos = System.nanoTime();
      }
    }

    if (context.showFps) {
      context.updateFpsCounter();
    } else {
      // Without the FPS display, catchUpFrames is zeroed on every frame, so it only accumulates
      // while showFps is set.
      context.catchUpFrames = 0;
    }

    // renderState runs 1 + catchUpPasses times and renderStateTwo once. The counter must be cleared
    // afterwards, or the extra passes repeat on the next frame.
    context.renderState(context.screenId, gl);

    for (int i = 0; i < context.catchUpPasses; ++i) {
      context.renderState(context.screenId, gl);
    }

    context.catchUpPasses = 0;
    context.renderStateTwo(context.screenId, gl);

    // limitFrameRate runs only when pacing is unsynced and limited, and never on the loading
    // screen.
    if (!context.pacingSynced && context.pacingLimited && context.screenId != MainActivity.SCREEN_LOADING) {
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
    context.sideZoneWidth = (float) width / 5.0F;
    Sound.setScreenSize(width, height);
    Log.i("onSurfaceChanged", "OK");
    // The display rotation (0–3) picks a row of axesByRotation, which is copied into sensorAxes;
    // the rows differ in the signs of their first two entries and in the order of their last two.
    int rot = context.getWindow().getWindowManager().getDefaultDisplay().getRotation();
    int[][] axesByRotation = new int[][]{{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
    context.sensorAxes[0] = axesByRotation[rot][0];
    context.sensorAxes[1] = axesByRotation[rot][1];
    context.sensorAxes[2] = axesByRotation[rot][2];
    context.sensorAxes[3] = axesByRotation[rot][3];
    String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
    Sound.pvrtcSupported = extensions.contains("GL_IMG_texture_compression_pvrtc");
    Sound.pvrtcSupported = false;
    context.hasFramebufferObject = extensions.contains("GL_OES_framebuffer_object");
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Log.i("onSurfaceCreated", "Start");
    Log.i("onSurfaceCreated", "OK");
  }
}
