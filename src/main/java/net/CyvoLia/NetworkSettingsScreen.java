/*
 * Draws the network settings screen over a cleared frame. It shows the local-IP flag as ON or OFF,
 * the packet delay value and an OK label, read from the NetworkState it is given. The 2D setup
 * matches the other screens: both matrix stacks are pushed, a 1280x720 top-down orthographic view
 * is drawn in, and both stacks are popped at the end.
 */
package net.CyvoLia;

import android.opengl.GLES11;

public class NetworkSettingsScreen {
    public static void drawNetworkSettings(NetworkState data){
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
        GLES11.glClearColor(0.0f, 0.63f, 0.9f, 1.0f);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glOrthof(0.0f, 1280.0f, 720.0f, 0.0f, -1.0f, 1.0f);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.fontVertices);

        GLES11.glLoadIdentity();
        // A zero offset puts the first row at the top.
        GLES11.glTranslatef(0.0f, 0.0f, 0.0f);
        HudRenderer.drawText("LOCAL IP");
        // The two tests are complements, so exactly one of ON or OFF is drawn.
        if(data.showLocalIP)
            HudRenderer.drawTextAligned("ON", 0, 790, 0.0f);
        if(!data.showLocalIP)
            HudRenderer.drawTextAligned("OFF", 0, 790, 0.0f);

        GLES11.glLoadIdentity();
        // The second row sits 60 units lower.
        GLES11.glTranslatef(0.0f, 60.0f, 0.0f);
        HudRenderer.drawText("PACKET DELAY");
        // The padding spaces widen the centered number string.
        HudRenderer.drawTextAligned(String.format("  %d  ", data.packetDelay), 0, 1140.0f, 60.0f);
        // The OK label is centered near the bottom edge, at y 660 of 720.
        HudRenderer.drawTextAligned("OK", 0, 640, 660.0f);

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }
}
