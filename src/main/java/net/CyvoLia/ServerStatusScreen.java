/*
 * Draws the server status screen, picking one layout from data.serverState. Value 1 shows a page
 * of five numbered entries with boxes, a page number and a blinking REFRESH label. Values 0, 2, 3,
 * 4, 5 and 6 show a single status message, and 7 shows DOWN with RETRY and BACK boxes. Any other
 * value leaves only the cleared background. The 2D setup and the teardown match the other screens,
 * and each branch switches texture, vertex array and color as it goes.
 */
package net.CyvoLia;

import android.opengl.GLES11;

public class ServerStatusScreen {
    public static void drawServerStatus(NetworkState data, int count){
        // The clear color is set before the clears, so this frame's clear already uses it.
        GLES11.glClearColor(0.0f, 0.63f, 0.9f, 1.0f);
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glOrthof(0.0f, 1280.0f, 720.0f, 0.0f, -1.0f, 1.0f);
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glLoadIdentity();
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.fontVertices);

        int i;
        // State 1 draws the boxes first with font3Texture and crossVertices, then the text on top.
        if(data.serverState==1){
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font3Texture);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.crossVertices);

            // index starts one below the first entry number on the page. For example, pageIndex 1
            // starts at 5, so the rows are 6 to 10.
            int index = data.pageIndex*5;
            // i takes the values 0, 2, 4, 6 and 8, giving five rows at y = 55·i + 95: 95, 205,
            // 315, 425 and 535, the same y values as the text rows below.
            for(i = 0; i<9; i=i+2){
                index++;
                // Two-digit entry numbers get one more leading space in the centered box string,
                // keeping the box in line with the longer label.
                if(index<10){
                    HudRenderer.drawTextAligned("                  BCCCD", 64, 640.0f, 55*i+95);
                }
                else{
                    HudRenderer.drawTextAligned("                   BCCCD", 64, 640.0f, 55*i+95);
                }
            }
            // Above 180 the wider bottom box is drawn as well; the REFRESH text below uses the
            // same test.
            if(data.blinkTimer>180){
                HudRenderer.drawTextAligned("BCCCD     BCCCD  BCCCCCD", 64, 640.0f, 645);
            }
            else{
                HudRenderer.drawTextAligned("BCCCD     BCCCD         ", 64, 640.0f, 645);
            }

            // The text draws need the font texture and fontVertices back, or they would use the
            // box geometry.
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font2Texture);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.fontVertices);

            // The title has trailing spaces and ONLINE has leading spaces, so the two centered
            // strings share one line in different colors.
            HudRenderer.drawTextAligned("SERVER STATUS       ", 64, 640.0f, 5.0f);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font1Texture);
            GLES11.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
            HudRenderer.drawTextAligned("              ONLINE", 69, 640.0f, 5.0f);
            GLES11.glColor4f(1.0f, 1.0f, 0.0f, 1.0f);

            // playerData is read at pageIndex·5 + 0 through + 4, so pageIndex must stay between 0
            // and 4 for the 25-entry array.
            HudRenderer.drawTextAligned((data.pageIndex*5+1)+"-  TRACK 1  "+data.playerData[data.pageIndex*5+0]+"d4  JOIN", 64, 640.0f, 95);
            HudRenderer.drawTextAligned((data.pageIndex*5+2)+"-  TRACK 1  "+data.playerData[data.pageIndex*5+1]+"d4  JOIN", 64, 640.0f, 205);
            HudRenderer.drawTextAligned((data.pageIndex*5+3)+"-  TRACK 1  "+data.playerData[data.pageIndex*5+2]+"d4  JOIN", 64, 640.0f, 315);
            HudRenderer.drawTextAligned((data.pageIndex*5+4)+"-  TRACK 2  "+data.playerData[data.pageIndex*5+3]+"d4  JOIN", 64, 640.0f, 425);
            HudRenderer.drawTextAligned((data.pageIndex*5+5)+"-  TRACK 2  "+data.playerData[data.pageIndex*5+4]+"d4  JOIN", 64, 640.0f, 535);

            if(data.blinkTimer>180){
                // Shows the page number pageIndex + 1, centered at x 700.
                HudRenderer.drawTextAligned("_   "+(data.pageIndex+1)+"d5   `    REFRESH", 64, 700.0f, 645);
            }
            else{
                HudRenderer.drawTextAligned("_   "+(data.pageIndex+1)+"d5   `           ", 64, 700.0f, 645);
            }
            // Resets the color to white so later draws are not tinted yellow.
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if(data.serverState==4){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            HudRenderer.drawTextAligned("WAIT IP...", 69, 640.0f, 100.0f);
        }

        if(data.serverState==2){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            // Integer division: a count of 150 shows 2.
            HudRenderer.drawTextAligned("WAIT SERVER "+(count/60)+" ...", 69, 640.0f, 100.0f);
        }

        if(data.serverState==0){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            HudRenderer.drawTextAligned("DOWN", 69, 640.0f, 100.0f);
        }

        if(data.serverState==3){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            HudRenderer.drawTextAligned("FULL", 69, 640.0f, 100.0f);
        }

        if(data.serverState==5){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            // Red text needs font1Texture, since the later draws in this branch use that texture
            // with a color.
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font1Texture);
            GLES11.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
            HudRenderer.drawTextAligned("GET IP ERROR", 69, 640.0f, 100.0f);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if(data.serverState==6){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            HudRenderer.drawTextAligned("UPDATED THE GAME", 69, 640.0f, 100.0f);
        }

        if(data.serverState==7){
            HudRenderer.drawTextAligned("SERVER STATUS", 64, 640.0f, 5.0f);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font1Texture);
            GLES11.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
            HudRenderer.drawTextAligned("DOWN", 69, 640.0f, 100.0f);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            // The RETRY and BACK boxes use the box texture and geometry, and the labels are drawn
            // over them at the same y values.
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font3Texture);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.crossVertices);
            HudRenderer.drawTextAligned("BCCCCD", 64, 640.0f, 300.0f);
            HudRenderer.drawTextAligned("BCCCCD", 64, 640.0f, 420.0f);

            // The vertex array is set back to the font quads before the labels are drawn.
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, HudRenderer.fontVertices);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, HudRenderer.font1Texture);
            GLES11.glColor4f(1.0f, 1.0f, 0.0f, 1.0f);
            HudRenderer.drawTextAligned("RETRY", 69, 640.0f, 300.0f);
            HudRenderer.drawTextAligned("BACK", 69, 640.0f, 420.0f);
            GLES11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Depth testing is turned on here after being turned off above.
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }
}
