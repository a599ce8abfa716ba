/*
 * Draws one full-screen 2D frame: a background texture stretched over the whole screen, with one
 * centered line of green text on top. It clears the buffers and pushes both matrix stacks. It then
 * sets a 1280x720 orthographic projection and draws the background quad, then the text through
 * HudRenderer's font vertices. Last, it pops both stacks, so the caller's projection and modelview
 * matrices come back as they were.
 */
package net.CyvoLia;

import android.opengl.GLES11;

public class BackgroundScreen {
    public static void drawTextOverlay(int textures[], String msg, int size, int y){
	    /*
	     * Set up a 1280x720 orthographic projection for 2D drawing
	     * with alpha blending
		 */
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
        GLES11.glClearColor(0.0f, 0.63f, 0.9f, 1.0f);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        // Bottom is 720 and top is 0, so y grows downward: the y argument counts from the top
        // edge.
        GLES11.glOrthof(0.0f, 1280.0f, 720.0f, 0.0f, -1.0f, 1.0f);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

	    /* draw (blend) the bg image first */
        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, HudRenderer.texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.screenVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
        // Four vertices drawn as a triangle strip make the full-screen quad; only textures[0] of
        // the array is read.
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4 );

        GLES11.glLoadIdentity();
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font1Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.fontVertices);
        GLES11.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
        // 640 is the horizontal middle of the 1280-wide space.
        HudRenderer.drawTextAligned(msg, size, 640.0f, y);
        // Resetting to white keeps later textured draws from being tinted green.
        GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

	    /* restore blend, depth test and matrices */
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }
}
