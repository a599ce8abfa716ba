/*
 * Builds a textured box with four walls and a lid but no floor around the origin, and draws it
 * with OpenGL ES 1.1 fixed-function calls. The constructor loads one texture per face through
 * HudRenderer. It then copies each face's four corners into its own direct float buffer, and the
 * texture coordinates into one buffer that all faces share. draw() points GL at each face buffer
 * in turn, binds that face's texture and draws a four-vertex triangle strip. draw() enables no
 * client state, so the caller must already have vertex arrays, texture-coordinate arrays and 2D
 * texturing enabled.
 */
package net.CyvoLia;

import android.content.Context;
import android.opengl.GLES11;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SkyRenderer {

    /**
     * Per-vertex (s, t) pairs in strip order: vertices 0 and 1, the lower edge of each wall, take
     * t = 1, and vertices 2 and 3, the upper edge, take t = 0. Every face lists its corners in
     * this same order, so one array serves all five.
     */
    private float[] texCoords = {
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

    /**
     * One buffer per face, indexed like skyVertices; each holds 12 floats and is flipped so GL
     * reads from position 0.
     */
    private FloatBuffer[] skyVertexBuffers;
    /**
     * Kept after the constructor copies it into skyVertexBuffers; draw() reads only the buffers.
     */
    private float[][] skyVertices;
    private FloatBuffer texCoordBuffer;

    /**
     * Texture names from the loader for sky11 to sky15; draw() pairs them with faces as 12 to face
     * 0, 13 to face 1, 11 to face 2 (the lid), 14 to face 3 and 15 to face 4.
     */
    int sky11TextureId;
    int sky12TextureId;
    int sky13TextureId;
    int sky14TextureId;
    int sky15TextureId;

     /**
      * halfSize is the half-size of the box. fileExtension is both the file extension of each sky
      * image and the format passed to the loader.
      */
     SkyRenderer(Context context, float halfSize, String fileExtension){

        // With fileExtension "png", for example, this reads p1/sky11.png; the other four faces
        // follow the same pattern.
        String fna11="p1/sky11."+ fileExtension;
        sky11TextureId = (HudRenderer.loadTextureByFormat(context, fna11, 1, fileExtension));

        String fna12="p1/sky12."+ fileExtension;
        sky12TextureId = (HudRenderer.loadTextureByFormat(context, fna12, 1, fileExtension));

        String fna13="p1/sky13."+ fileExtension;
        sky13TextureId = (HudRenderer.loadTextureByFormat(context, fna13, 1, fileExtension));

        String fna14="p1/sky14."+ fileExtension;
        sky14TextureId = (HudRenderer.loadTextureByFormat(context, fna14, 1, fileExtension));

        String fna15="p1/sky15."+ fileExtension;
        sky15TextureId = (HudRenderer.loadTextureByFormat(context, fna15, 1, fileExtension));

        ByteBuffer byteBuffer;
        ByteBuffer vbb;

        // five sky faces, each a triangle strip of four (x, y, z) vertices
        skyVertices = new float[5][12];
        skyVertexBuffers = new FloatBuffer[5];

        // Alias for halfSize: every coordinate below is plus or minus this value, or half of it.
        float RACETRACK_WIDTH=halfSize;

        // Entry k of a face is vertex k/3, axis k%3 (x, y, z). Sides span heights halfSize/2 to
        // halfSize at x or z = ±halfSize. Face 2 lies flat at height halfSize.
        skyVertices[0][0] = -RACETRACK_WIDTH;
        skyVertices[1][0] = RACETRACK_WIDTH;
        skyVertices[2][0] = -RACETRACK_WIDTH;
        skyVertices[3][0] = RACETRACK_WIDTH;
        skyVertices[4][0] = -RACETRACK_WIDTH;

        skyVertices[0][1] = RACETRACK_WIDTH/2;
        skyVertices[1][1] = RACETRACK_WIDTH/2;
        skyVertices[2][1] = RACETRACK_WIDTH;
        skyVertices[3][1] = RACETRACK_WIDTH/2;
        skyVertices[4][1] = RACETRACK_WIDTH/2;

        skyVertices[0][2] = RACETRACK_WIDTH;
        skyVertices[1][2] = -RACETRACK_WIDTH;
        skyVertices[2][2] = RACETRACK_WIDTH;
        skyVertices[3][2] = RACETRACK_WIDTH;
        skyVertices[4][2] = -RACETRACK_WIDTH;

        skyVertices[0][3] = RACETRACK_WIDTH;
        skyVertices[1][3] = -RACETRACK_WIDTH;
        skyVertices[2][3] = RACETRACK_WIDTH;
        skyVertices[3][3] = RACETRACK_WIDTH;
        skyVertices[4][3] = -RACETRACK_WIDTH;

        skyVertices[0][4] = RACETRACK_WIDTH/2;
        skyVertices[1][4] = RACETRACK_WIDTH/2;
        skyVertices[2][4] = RACETRACK_WIDTH;
        skyVertices[3][4] = RACETRACK_WIDTH/2;
        skyVertices[4][4] = RACETRACK_WIDTH/2;

        skyVertices[0][5] = RACETRACK_WIDTH;
        skyVertices[1][5] = -RACETRACK_WIDTH;
        skyVertices[2][5] = RACETRACK_WIDTH;
        skyVertices[3][5] = -RACETRACK_WIDTH;
        skyVertices[4][5] = RACETRACK_WIDTH;



        skyVertices[0][6] = -RACETRACK_WIDTH;
        skyVertices[1][6] = RACETRACK_WIDTH;
        skyVertices[2][6] = -RACETRACK_WIDTH;
        skyVertices[3][6] = RACETRACK_WIDTH;
        skyVertices[4][6] = -RACETRACK_WIDTH;

        skyVertices[0][7] = RACETRACK_WIDTH;
        skyVertices[1][7] = RACETRACK_WIDTH;
        skyVertices[2][7] = RACETRACK_WIDTH;
        skyVertices[3][7] = RACETRACK_WIDTH;
        skyVertices[4][7] = RACETRACK_WIDTH;

        skyVertices[0][8] = RACETRACK_WIDTH;
        skyVertices[1][8] = -RACETRACK_WIDTH;
        skyVertices[2][8] = -RACETRACK_WIDTH;
        skyVertices[3][8] = RACETRACK_WIDTH;
        skyVertices[4][8] = -RACETRACK_WIDTH;

        skyVertices[0][9] = RACETRACK_WIDTH;
        skyVertices[1][9] = -RACETRACK_WIDTH;
        skyVertices[2][9] = RACETRACK_WIDTH;
        skyVertices[3][9] = RACETRACK_WIDTH;
        skyVertices[4][9] = -RACETRACK_WIDTH;

        skyVertices[0][10] = RACETRACK_WIDTH;
        skyVertices[1][10] = RACETRACK_WIDTH;
        skyVertices[2][10] = RACETRACK_WIDTH;
        skyVertices[3][10] = RACETRACK_WIDTH;
        skyVertices[4][10] = RACETRACK_WIDTH;

        // After this last block, with h = halfSize, the faces are: face 0 in the plane z = h, face
        // 1 in z = -h, face 2 the lid in y = h running from z = h to z = -h, face 3 in x = h, and
        // face 4 in x = -h. In each strip v0 and v3 are opposite corners.
        skyVertices[0][11] = RACETRACK_WIDTH;
        skyVertices[1][11] = -RACETRACK_WIDTH;
        skyVertices[2][11] = -RACETRACK_WIDTH;
        skyVertices[3][11] = -RACETRACK_WIDTH;
        skyVertices[4][11] = RACETRACK_WIDTH;

        // 4 * 12 bytes holds the 12 four-byte floats of one face. The byte order is native because
        // GL reads the raw memory, and the buffer is direct because the Android GL pointer calls
        // reject heap-backed buffers.
        vbb = ByteBuffer.allocateDirect(4 * 12);
        vbb.order(ByteOrder.nativeOrder());
        skyVertexBuffers[0] = vbb.asFloatBuffer();

        // After put() the position is 12; flip() sets the limit to 12 and returns the position to
        // 0, since the GL pointer call starts reading at the buffer's current position.
        skyVertexBuffers[0].put(skyVertices[0]);
        ((Buffer) skyVertexBuffers[0]).flip();

        vbb = ByteBuffer.allocateDirect(4 * 12);
        vbb.order(ByteOrder.nativeOrder());
        skyVertexBuffers[1] = vbb.asFloatBuffer();

        skyVertexBuffers[1].put(skyVertices[1]);
        ((Buffer) skyVertexBuffers[1]).flip();

        vbb = ByteBuffer.allocateDirect(4 * 12);
        vbb.order(ByteOrder.nativeOrder());
        skyVertexBuffers[2] = vbb.asFloatBuffer();

        skyVertexBuffers[2].put(skyVertices[2]);
        ((Buffer) skyVertexBuffers[2]).flip();

        vbb = ByteBuffer.allocateDirect(4 * 12);
        vbb.order(ByteOrder.nativeOrder());
        skyVertexBuffers[3] = vbb.asFloatBuffer();

        skyVertexBuffers[3].put(skyVertices[3]);
        ((Buffer) skyVertexBuffers[3]).flip();

        vbb = ByteBuffer.allocateDirect(4 * 12);
        vbb.order(ByteOrder.nativeOrder());
        skyVertexBuffers[4] = vbb.asFloatBuffer();

        skyVertexBuffers[4].put(skyVertices[4]);
        ((Buffer) skyVertexBuffers[4]).flip();

        // 4 vertices × 2 coordinates × 4 bytes = 32 bytes, exactly the eight floats of texCoords.
        byteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).flip();
    }

    /**
     * Each face costs one glVertexPointer, one texture bind and one glDrawArrays of 4 vertices,
     * which a triangle strip turns into the triangles (v0, v1, v2) and (v2, v1, v3). The
     * texture-coordinate pointer is set once at the top because every face uses the same corner
     * order. Depth, culling and blending are left as the caller set them.
     */
    public void draw() {

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordBuffer);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, skyVertexBuffers[0]);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, sky12TextureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, skyVertexBuffers[1]);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, sky13TextureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, skyVertexBuffers[2]);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, sky11TextureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, skyVertexBuffers[3]);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, sky14TextureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, skyVertexBuffers[4]);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, sky15TextureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

    }
}
