/*
 * Loads the textures and builds the vertex and texture-coordinate buffers for a racing game's 2D
 * overlays, then draws them with OpenGL ES 1.1 fixed-function calls: countdown, lap tags, race
 * position, rev needle, speed and gear, lap and split timers, network ranking, bitmap text, fades
 * and menu sliders. The loaders turn bitmaps, ETC1 files and DDS-layout compressed blocks into GL
 * textures, with filtering picked from a mode argument and the static textureFilter. initHudAssets
 * and initFontBuffers fill the static buffers and texture names that the draw methods read, so
 * both have to run, with a current GL context, before any drawing. Each frame-level draw pushes
 * both matrices, sets an orthographic projection, lets helpers reset and translate the modelview,
 * then pops both and turns depth testing back on. The draw methods only set array pointers;
 * enabling the vertex and texture-coordinate client arrays is left to the caller.
 */
package net.CyvoLia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Static members hold the shared GL state and can be used without an instance; the instance
 * methods exist because initHudAssets and initFontBuffers read the per-instance float arrays
 * declared below, and because the fade and menu screens are declared non-static.
 */
public class HudRenderer
{
    /**
     * GL texture names written by initHudAssets; until then they are 0, so binding one selects
     * GL's default texture object.
     */
    static int rpmTexture;
    static int arrowTexture;
    static int boxTexture;
    static int cam3Texture;
    static int dotTexture;

    /**
     * Square glyph quad whose side is the value of charWidth when initFontBuffers runs, 51.2 by
     * default; text drawn at size 0 or through the centred helpers uses it with the per-character
     * coordinates in charVertices.
     */
    public static FloatBuffer fontVertices;
    /**
     * Quad spanning -8 to 72 across and -14 to 72 down, built by initHudAssets.
     */
    public static FloatBuffer crossVertices;
    /**
     * Font atlases: font2Texture is bound by beginScreenOrtho, drawTextCentered,
     * drawTextCenteredLowRes and the debug overlays; font1Texture by drawTextCenteredFont,
     * drawRanking and drawFinalRanking.
     */
    public static int font2Texture;
    public static int font1Texture;
    public static int font3Texture;
    /**
     * Last figures handed to setFpsDisplay; drawDebugFps prints them only while showFps is true.
     */
    static float fpsValue;
    static float fpsAverage;
    /**
     * Written by setDebugValues only while showDebugValues is true, so with the flag off each call
     * is ignored and the fields keep their last stored values.
     */
    static float debugValue1;
    static float debugValue2;
    static float debugValue3;
    static float debugValue4;

    // A raw native buffer to hold the texture coordinates
    public static FloatBuffer texCoordsQuad;
    /**
     * Private vertex buffers, each four 3-float vertices for one GL_TRIANGLE_STRIP, filled once by
     * initHudAssets. Most follow the corner order (0,h), (w,h), (0,0), (w,0), which both
     * texture-coordinate buffers are laid out to match.
     */
    private static FloatBuffer smallSquareVertices;
    private static FloatBuffer wideVertices;
    private static FloatBuffer bar1200Vertices;
    private static FloatBuffer bar100Vertices;
    private static FloatBuffer bar10Vertices;
    /**
     * Holds texture coordinates rather than vertices: 63 buffers of four s,t pairs, one per cell
     * of the font atlas, which drawText passes to glTexCoordPointer at index character code minus
     * 39.
     */
    private static FloatBuffer[] charVertices;
    private static FloatBuffer quadVertices;
    private static FloatBuffer square32Vertices;
    private static FloatBuffer digit32Vertices;
    private static FloatBuffer bar256Vertices;
    /**
     * Needle quad placed 80 to 100 units from the origin on both axes, so when drawNeedle rotates
     * about the origin the quad stays between about 113 and 141 units from the pivot, the
     * distances from (0,0) to (80,80) and to (100,100).
     */
    private static FloatBuffer needleVertices;
    private static FloatBuffer digit16Vertices;
    private static FloatBuffer digit16TallVertices;
    private static FloatBuffer bar256TallVertices;
    private static FloatBuffer square128Vertices;
    private static FloatBuffer box100Vertices;
    /**
     * texCoordsFlipped gives the vertex at y 0 the coordinate t 0, which keeps a bitmap upright
     * under the top-left, y-down projections; texCoordsQuad gives that vertex t 1, which suits the
     * y-up 0..1 projections of the fade screens.
     */
    public static FloatBuffer texCoordsFlipped;
    /**
     * unitVertices spans 0..1 and serves as the full-viewport quad under the 0..1 projections;
     * sliderVertices is a 0.112 by 0.1 segment for the menu bars; screenVertices spans 1280 by
     * 720.
     */
    public static FloatBuffer unitVertices;
    public static FloatBuffer sliderVertices;
    public static FloatBuffer thinVertices;
    public static FloatBuffer panelVertices;
    public static FloatBuffer screenVertices;

    ///////IMAGENES
    static int startTexture;
    /**
     * Screen-image texture names loaded by initHudAssets; drawCountdown uses n1Texture, n2Texture,
     * n3Texture, goTexture and rollingTexture, and the menu screens draw their segments with
     * naraTexture.
     */
    static int arriTexture;
    static int brakeTexture;
    static int cam2Texture;
    static int naraTexture;
    static int rollingTexture;
    static int goTexture;
    static int n1Texture;
    static int n2Texture;
    static int n3Texture;
    static int progress1Texture;
    static int progress2Texture;
    static int progress3Texture;
    static int exitTexture;
    static int damageTexture;

    /**
     * Tables indexed by value: lapTextures8 and lapTextures4 by zero-based lap, nuaDigits by digit
     * 0 to 9, and nuvDigits by digit plus slot 10, the image drawRacePosition draws after the
     * numbers.
     */
    static int[] lapTextures8 = new int[8];
    static int[] lapTextures4 = new int[4];
    static int[] nuaDigits = new int[10];
    static int[] nuvDigits = new int[11];
    /**
     * initHudAssets fills slots 0 to 14 of kphDigits and 0 to 12 of timeDigits. drawKph uses
     * kphDigits 0 to 9 as digits, 10 after the number and 10 + gear for the gear; timeDigits 10
     * and 11 sit between the time fields and 12 is the strip behind the split row.
     */
    static int[] kphDigits = new int[18];
    static int[] timeDigits = new int[14];

    /**
     * Horizontal advance per character in drawText. It is one shared static that drawTextAligned,
     * drawTextSized and drawTextCenteredFont overwrite and do not restore, so a later drawText
     * call uses whatever width the last sizing call left; its value when initFontBuffers runs also
     * fixes the size of fontVertices.
     */
    static float charWidth = 51.2f;  // Tamaño original de cada caracter sin escalar

    /**
     * Switches read by drawDebugFps and drawDebugValues; showFps is set through setFpsDisplay.
     */
    static boolean showFps = false;
    static boolean showDebugValues = false;

    // Texture filter mode: 0 = linear/linear, 1 = nearest/nearest, 2 = mipmap nearest,
    // 3 = linear mipmap nearest, 4 = linear mipmap linear, 5 = nearest min / linear mag
    public static int textureFilter = 2;
    // Number of leading DDS mipmap levels skipped on upload
    public static int mipmapSkip = 0;

    /**
     * Read by initHudAssets when it builds quadVertices, so a change only counts if made before
     * that call.
     */
    short quadSize = 64; // Size of the lap tag quad
    /**
     * Used by the panelQuad initializer below; Java runs instance initializers in textual order
     * and rejects forward references to fields by simple name, so these two must stay declared
     * above panelQuad.
     */
    float panelHeight = 70.4f;
    float panelWidth = 70.4f;
    /**
     * Coordinates in the shared corner order: the vertex at y h gets t 0 and the vertex at y 0
     * gets t 1.
     */
    private float[] quadTexCoords = { 0, 0,
            1, 0,
            0, 1,
            1, 1 };

    /**
     * Same corners with t mirrored, so the vertex at y 0 gets t 0.
     */
    private float[] flippedTexCoords = { 0, 1,
            1, 1,
            0, 0,
            1, 0 };

    /**
     * Unit square drawn under the 0..1 projections, so one quad fills the viewport whatever its
     * pixel size.
     */
    private float[] unitQuad = { 0, 1, 0,
            1, 1, 0,
            0, 0, 0,
            1, 0, 0 };

    /**
     * 70.4-unit square for the brake and right-hand panels of drawHudBar and drawHudBarAlt, drawn
     * in the 704 by 384 HUD space.
     */
    private float[] panelQuad = { 0, panelHeight, 0,
            panelWidth, panelHeight, 0,
            0, 0, 0,
            panelWidth, 0, 0 };

    /**
     * 0.078 by 0.14 quad in 0..1 units, copied into thinVertices.
     */
    private float[] thinQuad = { 0, 0.14f, 0,
            0.078f, 0.14f, 0,
            0, 0, 0,
            0.078f, 0, 0} ;

    /**
     * 0.2 square in 0..1 units; drawFadeTexture places it at (0.4, 0.1), so it covers x 0.4 to 0.6
     * and y 0.1 to 0.3 of the viewport.
     */
    private float[] smallSquareQuad = { 0, 0.2f, 0,
            0.2f, 0.2f, 0,
            0, 0, 0,
            0.2f, 0, 0};

    /**
     * 1200 by 112 strip for the sliding bar of drawCountdown, one and a half times the 800-unit
     * width of that method's space.
     */
    private float[] bar1200Quad = {   0, 112, 0,
            1200, 112, 0,
            0, 0, 0,
            1200, 0, 0 };

    /**
     * 270 square for the countdown images; drawCountdown places it at (315, 45), so it spans x 315
     * to 585 and y 45 to 315.
     */
    private float[] wideQuad = {   0, 270, 0,
            270, 270, 0,
            0, 0, 0,
            270, 0, 0 };

    // Charge a texture into memory, returns a pointer
    public static int loadTexture(Context context, int resource)
    {
        // glGenTextures writes new names into an array, so a one-element array carries the single
        // name back; that GL name, not a memory pointer, is what the method returns.
        final int[] textureHandle = new int[1];

        // A name of 0 means none was generated; the decode and upload are then skipped, the
        // failure is logged and 0 is returned.
        GLES11.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Without this, decodeResource scales drawables by screen density, so the texture size
            // would depend on the device.
            options.inScaled = false;   // No pre-scaling

            // Read in the resource
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);

            // Bind to the texture in OpenGL
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureHandle[0]);

            // Set filtering
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            // Setting a non-mipmap minification filter matters: GL's default minification uses
            // mipmaps, and with only level 0 uploaded the texture would be incomplete and drawn as
            // if texturing were off.
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);

            // Recycle the bitmap, since its data has been loaded into OpenGL.
            bitmap.recycle();
        }

        // The log line is written only on this failure path, tagged with the resource id; a
        // successful load logs nothing.
        if (textureHandle[0] == 0)
        {
            Log.i("TexLoad","Carga Textura="+ resource);
        }

        // Returns the GL name, or 0 when none was generated.
        return textureHandle[0];
    }

    /**
     * Same flow as loadTexture with filtering chosen by m: 0 nearest, 1 and 2 follow textureFilter
     * with clamped or mirrored wrapping, 3 and 4 follow textureFilter with GL's default wrap, 5
     * linear. Any other m leaves GL's default filters, whose minification needs mipmaps. Returns
     * the texture name, or 0 if none was generated.
     */
    public static int loadTextureFiltered(Context context, int resource,int m)
    {
        final int[] textureHandle = new int[1];

        GLES11.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No pre-scaling

            // Read in the resource
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);

            // Bind to the texture in OpenGL
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureHandle[0]);

            // The mode tests are separate ifs rather than else-if, but since m holds one value at
            // most one block runs.
            if (m == 0)  // DEFAULT
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (m == 1)  // Filtros Text2d
            {
                // Filters 0, 1 and 5 use no mipmaps; 2, 3 and 4 pick a mipmap minification filter
                // and turn on GL_GENERATE_MIPMAP so the smaller levels exist.
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                // GL_GENERATE_MIPMAP is a texture parameter in ES 1.1 that rebuilds the smaller
                // levels whenever level 0 is loaded, so it has to be set before the upload at the
                // end of the method, as it is.
                if (textureFilter == 2) // MIP NEAREST NEAREST Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                // This pairs NEAREST minification with LINEAR magnification.
                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }
                // Clamping stops linear sampling at one edge from mixing in texels from the
                // opposite edge.
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            }

            if (m == 2)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                // Mirrored repeat comes from the OES extension constants in GLES11Ext; coordinates
                // past 0..1 tile the image, flipping every other copy.
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11Ext.GL_MIRRORED_REPEAT_OES);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11Ext.GL_MIRRORED_REPEAT_OES);
            }

            // Modes 3 and 4 set the same parameters for each textureFilter value and differ only
            // in the order of the tests; neither sets wrapping, so GL's default GL_REPEAT stays.
            if (m == 3)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);  // DEFAULT
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }
            }

            if (m == 4)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);  // DEFAULT
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            // Linear both ways with no mipmaps, regardless of textureFilter.
            if (m == 5)  // LINEAR_LINEAR TEXT CENTRADO
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            // Uploaded after all parameters so a mipmap generation flag, when set, applies to this
            // upload; the bitmap is then recycled because GL keeps its own copy of the pixels.
            GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }

        if (textureHandle[0] == 0)
        {
            Log.i("TexLoad","Carga Textura="+ resource);
        }

        return textureHandle[0];
    }

    /**
     * Asset-path version of loadTextureFiltered, which also accepts m 6, linear filtering with
     * clamped edges, used by initHudAssets for the HUD images. The bitmap comes from decodeStream
     * on the opened asset stream.
     */
    public static int loadTextureAsset(Context context, String filename,int m)
    {
        final int[] textureHandle = new int[1];

        GLES11.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No pre-scaling

            // Read in the resource
            Bitmap bitmap = null;
            // try-with-resources closes the stream on both paths. If the asset cannot be opened,
            // the exception is printed and bitmap stays null, yet the texture is still generated,
            // bound and configured.
            try (InputStream in = context.getAssets().open(filename)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Bind to the texture in OpenGL
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureHandle[0]);

            // Mode 0 gives nearest filtering and leaves GL's default wrapping.
            if (m == 0)  // DEFAULT
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            // Mode 6 is fixed linear filtering, independent of textureFilter, with edges clamped
            // like mode 1.
            if (m == 6)  // Linear Linear, clamped
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            }

            // In this loader filter 5 is tested before filter 2; the order has no effect because
            // textureFilter holds one value.
            if (m == 1)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            }

            if (m == 2)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11Ext.GL_MIRRORED_REPEAT_OES);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11Ext.GL_MIRRORED_REPEAT_OES);
            }

            if (m == 3)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            if (m == 4)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            if (m == 5)  // LINEAR_LINEAR TEXT CENTRADO
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            // Without a bitmap the upload is skipped, leaving a named texture with no image, and
            // that nonzero name is still returned, so a 0 test alone does not detect a missing
            // asset here.
            if (bitmap != null)
            {
                GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
            }
        }

        if (textureHandle[0] == 0)
        {
            Log.i("TexLoad","Carga Textura="+ filename);
        }

        return textureHandle[0];
    }

    /**
     * Dispatches on the format string; the literal-first equals lets a null format fall through to
     * -1 instead of throwing. "pvr" goes to the same DDS reader, so such a file is parsed with the
     * DDS header layout. Failure values differ by path: the bitmap and ETC1 loaders return 0 when
     * no name is generated, the DDS reader returns -1 on its own failures, and an unmatched format
     * returns -1.
     */
    public static int loadTextureByFormat(Context context, String filename,int m,String format)
    {
        // Keeps -1 when no branch matches.
        int textura = -1;
        if ("png".equals(format)) {
            textura = loadTextureAsset(context, filename,m);
        }

        if ("pkm".equals(format)) {
            textura = loadEtc1Asset(context, filename,m);
        }

        if ("dds".equals(format)) {
            textura = loadDdsTexture(context, filename,m);
        }
        if ("pvr".equals(format)) {
            textura = loadDdsTexture(context, filename,m);
        }
        return textura;
    }

    /**
     * Opens a 2D pass on a 1280 by 720 virtual screen: pushes both matrices, sets the ortho,
     * enables alpha blending, disables depth testing and leaves the modelview matrix current. It
     * has to be paired with endScreenOrtho, which pops both matrices; without that pop the stacks
     * grow by one entry each time.
     */
    public static void beginScreenOrtho()
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix

        // Arguments are left, right, bottom, top: bottom 720 and top 0 put the origin at the
        // top-left with y growing downward, one unit per virtual pixel.
        GLES11.glOrthof(0, 1280, 720, 0, -1, 1);	// Select Ortho Mode

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        // Source-alpha blending lets transparent parts of the glyph cells show what is already
        // drawn, and with depth testing off the text is not hidden by the scene's depth values.
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        // Make sure correct texture and vertices are bound
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);
    }

    static void setFrameValue(float value)
    {
        // Intentionally does nothing
    }

    /**
     * Values are stored only while showDebugValues is on; otherwise the call does nothing.
     */
    public static void setDebugValues(float value1, float value2, float value3, float value4)
    {
        if (showDebugValues)
        {
            debugValue1 = value1;
            debugValue2 = value2;
            debugValue3 = value3;
            debugValue4 = value4;
        }
    }

    /**
     * Draws the start sequence in its own 800 by 450 top-left ortho: an optional sliding bar, then
     * one countdown image chosen by value. It pops both matrices and ends with blending off and
     * depth testing on, whatever the state was before.
     */
    public static void drawCountdown(float countdown,int rollingBar)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        // Bottom 450 and top 0 put the origin at the top-left, 800 units across.
        GLES11.glOrthof(0, 800, 450, 0, -1, 1);

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();

        GLES11.glLoadIdentity();
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        // The rolling bar is drawn only when rollingBar is 1 and the value is below 1500. The
        // countdown below ignores rollingBar.
        if (countdown < 1500f && rollingBar == 1) {
            GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, bar1200Vertices);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, rollingTexture);
            // The bar moves 4 units left per countdown unit and restarts every 500: at 0 its left
            // edge is at 800, at 250 at -200, and near 500 at -1200, where its right end reaches x
            // 0. The exact values 500 and 1000 fall in none of the ranges, so no bar is drawn for
            // them.
            if (countdown < 500f) { // 112 es el y
                GLES11.glTranslatef(800 - 4 * countdown, 112, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
            if (countdown > 500f && countdown < 1000f) { // 112 es el y
                GLES11.glTranslatef(800 - 4 * (countdown - 500), 112, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
            if (countdown > 1000f && countdown < 1500f) { // 112 es el y
                GLES11.glTranslatef(800 - 4 * (countdown - 1000), 112, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        // The windows overlap and later tests rebind over earlier ones, so the image shown is
        // n3Texture from just above 1355 to 1414, n2Texture up to 1474, n1Texture up to 1534 and
        // goTexture above 1534 with no upper limit. At 1355 or below nothing is drawn.
        if (countdown > 1355) { // Dibuja Cuenta atras
            if (countdown > 1355 && countdown < 1415) {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, n3Texture);
            }
            if (countdown > 1414 && countdown < 1585) {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, n2Texture);
            }
            if (countdown > 1474 && countdown < 1700) {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, n1Texture);
            }
            if (countdown > 1534) {
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, goTexture);
            }
            GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, wideVertices);
            // Reset because the bar branch may have translated the modelview; without it the image
            // would inherit that offset.
            GLES11.glLoadIdentity();
            GLES11.glTranslatef(315, 45, 0);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Draws an integer of up to three digits from nuaDigits in fixed 25-unit slots starting at
     * (314.5, 8). A missing digit leaves its slot blank rather than closing up: 42 skips the
     * hundreds slot and draws 4 and 2 in the next two. Negative values show 0, and 1000 or more
     * gives a hundreds index of 10 or more, past the ten nuaDigits entries.
     */
    static void drawLapNumber(int flag)
    {
        // The texture-coordinate pointer is set here because each digit draw below uses whatever
        // pointer is current.
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square32Vertices);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(314.5f , 8, 0);

        int b = 0;
        int t = 0;
        int u = flag;

        if (u >= 100)
        {
            b = u / 100;
            u -= b * 100;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[b]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES11.glTranslatef(25, 0, 0);

        // b != 0 forces the tens digit after a hundreds digit, so 105 shows a 0 in the middle
        // instead of a gap.
        if (u >= 10 || b != 0)
        {
            t = u / 10;
            u -= t * 10;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[t]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        // Clamping only the final digit covers negative input, which skips both branches above
        // with u still below zero.
        if (u < 0){
            u = 0;}
        GLES11.glTranslatef(25, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[u]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * totalLaps 8 or 4 picks the image set. Laps outside the set fall back to image 0. Any other
     * totalLaps keeps the current texture.
     */
    static void drawLapTag(int lap, int totalLaps)
    {
        // Lap images use the 64-unit quadVertices at (48, 8); the HUD callers pass car.lapsDone,
        // so zero completed laps selects the first image of the set.
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, quadVertices);

        if (totalLaps == 8)
        {
            if (lap < 0 || lap > 7)
                lap = 0;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, lapTextures8[lap]);
        }

        if (totalLaps == 4)
        {
            if (lap < 0 || lap > 3)
                lap = 0;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, lapTextures4[lap]);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(48 , 8, 0);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws the split-time row: a 256 by 32 strip from timeDigits[12] at (254.5, 97), then
     * 16-unit-wide digits from (279.5, 130) stepping 16: minute tens, minute units, separator 10,
     * second tens and units, separator 11, hundredths tens and units. The texture-coordinate
     * pointer is left as the caller set it. Values of 100 or more are not split and index past the
     * 14 timeDigits entries.
     */
    static void drawNumbersRow(int min, int hundredths, int sec)
    {
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(254.5f, 97, 0);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, bar256TallVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[12]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit16TallVertices);
        GLES11.glTranslatef(25, 33, 0);

        // Minute tens appear only for 10 to 99, while the 16-unit move after them happens either
        // way, so single-digit minutes leave that slot blank; seconds and hundredths always draw a
        // tens digit, so 1 minute 5 seconds 42 hundredths shows blank, 1, separator, 0, 5,
        // separator, 4, 2.
        if (min >= 10 && min < 100) // Minutos
        {
            int a = min / 10;
            min -= a * 10;
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[a]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        if(min < 0){
            min = 0;}
        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[min]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        int b = 0;
        if (sec >= 10 && sec < 100) // Segundos
        {
            b = sec / 10;
            sec -= b * 10;
        }

        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[b]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(sec < 0){
            sec = 0;}
        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[sec]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[11]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        int c = 0;
        if (hundredths >= 10 && hundredths < 100) // Centesimas
        {
            c = hundredths / 10;
            hundredths -= c * 10;
        }

        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[c]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(hundredths < 0){
            hundredths = 0;}
        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[hundredths]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws minutes, seconds and hundredths starting from the caller's modelview without resetting
     * it, so the caller positions the row. A nonzero mode first draws timeDigits[mode] 8.5 units
     * lower. The moves add up to 27 + 25 + 25 + 28 + 25 + 24 + 29 + 25 = 208 units in x, and that
     * offset is still in the modelview when the method returns.
     */
    public static void drawTimerLead(int min, int sec, int msec, int mode)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square32Vertices);
        // The vertical move is undone straight after the optional mode glyph, so only that glyph
        // sits lower.
        GLES11.glTranslatef(0, 8.5f, 0);

        if (mode != 0)
        {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[mode]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES11.glTranslatef(0, -8.5f, 0);
        GLES11.glTranslatef(27,0,0);

        int min10 = 0, sec10 = 0, msec10 = 0;

        // Minute tens are drawn only for 10 to 99, but the 25-unit move after them happens either
        // way, so single-digit minutes leave the tens slot blank instead of shifting left.
        if (min >= 10 && min < 100)
        {
            min10 = min / 10;
            min -= min10 * 10;
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[min10]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        if(min < 0){
            min = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[min]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        // Unlike minutes, seconds and hundredths always draw their tens digit, so 7 seconds shows
        // as 0 then 7.
        if (sec >= 10 && sec < 100)
        {
            sec10 = sec / 10;
            sec -= sec10 * 10;
        }

        GLES11.glTranslatef(28,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[sec10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(sec < 0){
            sec = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[sec]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(24,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[11]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if (msec >= 10 && msec < 100)
        {
            msec10 = msec / 10;
            msec -= msec10 * 10;
        }

        GLES11.glTranslatef(29,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[msec10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(msec < 0){
            msec = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[msec]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    // Split time: delta is in ticks, 56 per second and 3360 per minute
    static void drawSplit(long timer, long delta)
    {
        // The split blinks: it shows while timer / 10 is even, so ticks 2 to 9 are visible, 10 to
        // 19 hidden, 20 to 29 visible again and so on; ticks 0 and 1 draw nothing.
        if (timer > 1 && (timer / 10) % 2 == 0)
        {
            // Example with delta 3500: min = 3500 / 3360 = 1, sec = (3500 - 3360) / 56 = 2,
            // leaving 3500 - 112 - 3360 = 28 ticks.
            int min = (int)(delta / 3360);
            int sec = (int)((delta - min * 3360) / 56);

            GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);

            // The leftover ticks, 0 to 55, times 1.785 give hundredths: 28 gives (int) 49.98 = 49,
            // and the largest leftover, 55, gives 98, so this field stays below 100.
            int hundredths = (int)((delta - sec * 56 - min * 3360) * 1.785);

            drawNumbersRow(min, hundredths, sec);
        }
    }

    /**
     * Draws each character as one glyph quad and moves charWidth to the right, relying on the
     * caller to have bound a font texture and set the glyph vertex pointer and starting modelview.
     * It changes the texture-coordinate pointer per character and leaves the modelview advanced by
     * the string length times charWidth.
     */
    public static void drawText(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            // The two tests accept codes 39 to 101, the 63 atlas cells: 'A' (65) uses cell 26. Any
            // other character, including space and lowercase letters after 'e', draws nothing but
            // still advances, so it leaves a gap.
            if ((int) s.charAt(i) - 39 < 63 && (int) s.charAt(i) - 38 > 0)
            {
                GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, charVertices[(int) s.charAt(i) - 39]);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }

            // The advance sits outside the test, so every character, drawn or not, takes one
            // width.
            GLES11.glTranslatef(charWidth, 0, 0);
        }
    }

    /**
     * Draws one line of font2Texture text centred on x at height y in the 1280 by 720 top-left
     * space, with blending on and depth off, then pops both matrices and leaves depth testing on
     * and blending off. charWidth is not reset here, so spacing follows the last sizing call while
     * the quad stays fontVertices.
     */
    public static void drawTextCentered(String s, float x, float y)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1280, 720, 0, -1, 1);	// Select Ortho Mode

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();

        GLES11.glLoadIdentity();
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);

        // The left edge is x minus half the string's width: "GO" at x 640 with charWidth 51.2
        // starts at 640 - 2 * 51.2 / 2 = 588.8.
        GLES11.glTranslatef(x - ((s.length() * ( charWidth )) / 2), y, 0);
        drawText(s);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Same pass as drawTextCentered, but it binds font1Texture and sets charWidth back to 51.2
     * first.
     */
    public static void drawTextCenteredFont(String s, float x, float y,int Font)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1280, 720, 0, -1, 1);	// Select Ortho Mode

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();

        GLES11.glLoadIdentity();
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font1Texture);

        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);
        // Resetting the advance makes centring and spacing match the default glyph quad, whatever
        // a sizing call left before.
        charWidth = 51.2f;

        GLES11.glTranslatef(x - ((s.length() * ( charWidth )) / 2), y, 0);
        drawText(s);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Picks the glyph quad and advance by fontSize (128, 0, 16 or 32), resets the modelview and
     * centres the string on x at row y. Size 64 sets only the advance and keeps the current vertex
     * pointer; any other size keeps both. The caller binds the font texture and sets the
     * texture-coordinate state through drawText.
     */
    public static void drawTextAligned(String s, int fontSize, float x, float y)
    {
        if (fontSize == 128)
        {
            charWidth = 128;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square128Vertices);
        }

        if (fontSize == 0)
        {
            charWidth = 51.2f;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);
        }

        if (fontSize == 16)
        {
            charWidth = 16;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit16Vertices);
        }

        if (fontSize == 32)
        {
            charWidth = 32;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square32Vertices);
        }

        if (fontSize == 64)
        {
            charWidth = 51.2f;
        }

        // Example: "FPS: 60" at size 16 and x 624 starts at 624 - 7 * 16 / 2 = 568.
        float x1 = x - (s.length() * ( charWidth )) / 2;
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(x1, y, 0);
        drawText(s);
    }

    /**
     * Draws one HUD frame: lap tag from the 8-lap set, race position, panels, a rev needle held at
     * 8500, speed and gear, and the optional debug text. The "LAP FPS AVG" line, centred at x 352,
     * mid-screen, at y 150, appears only when totalLapsRace is above 1. Both matrices are popped
     * at the end, blending is turned off and depth testing on.
     */
    public static void drawHud1(TrackConfig car, int numJugadores, int iPosition, int totalLapsRace, int totalCars, float lapFpsAverage)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        // Bottom 384 and top 0 put every HUD position used by the helpers in a 704 by 384 top-left
        // space.
        GLES11.glOrthof(0, 704, 384, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        // Alpha testing is turned on here and not turned off again; its comparison function is not
        // set in this class, so its effect depends on glAlphaFunc elsewhere or GL's default, which
        // passes every fragment.
        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        // White vertex color, since glColor4f tints every textured draw that follows; a tint left
        // from earlier drawing would otherwise carry into the HUD.
        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        // drawTextAligned binds no texture, so the font is bound before the line it draws.
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);

        if (totalLapsRace > 1)
        {
            drawTextAligned(String.format("LAP FPS AVG: %2.0f", lapFpsAverage), 32 ,(float)352, 150);
        }

        // Each helper called here resets the modelview and sets its own pointers, so the order
        // only decides which image ends up on top.
        drawLapTag(car.lapsDone ,8);
        setFrameValue(car.frameValue);
        drawRacePosition(iPosition, totalCars);
        drawHudBar(false, true, car.inputMode, false);
        setFrameValue((float) car.frameDelta);
        // With 8500 the needle sits at 8500 / 10000 * 73 + 188 = 250.05 degrees.
        drawNeedle(8500);
        drawKph((int) car.speed, car.gear);
        drawDebugFps();
        drawDebugValues();

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Same pass as drawHud1, with the lap set picked by totalLaps, the needle driven by car.power,
     * the brake and right panels driven by the car's fields, and a blinking split for the last
     * completed lap.
     */
    public static void drawHud2(TrackConfig car, int iPosition, int timerRace, int numJugadores, boolean braking, int totalLaps)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 704, 384, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        drawLapTag(car.lapsDone, totalLaps);
        setFrameValue(car.frameValue);
        drawRacePosition(iPosition, numJugadores);
        drawHudBar(braking, car.showRight, car.inputMode, car.highlightRight);
        setFrameValue((float) car.frameDelta);

        // drawNeedle clamps car.power to 0..10000, so out-of-range values pin the needle at either
        // end.
        drawNeedle(car.power);

        // The speed is cast to int, so 87.9 shows as 87.
        drawKph((int) car.speed, car.gear);

        drawDebugFps();
        drawDebugValues();

        if (car.lapsDone > 0)
        {
            // Index lapsDone - 1 is safe only because of the guard above.
            drawSplit(timerRace, car.lapTimes[car.lapsDone -1]);
        }

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Network-race variant of drawHud2: the lap tag sits further left, the panels use the
     * alternate layout, and a ranking list plus progress dots are drawn for the four ServerInfo
     * slots. netcar must hold at least four non-null entries, as both ranking helpers index slots
     * 0 to 3.
     */
    public static void drawHud3(TrackConfig car, int iPosition, int numJugadores, boolean braking, int totalLaps, ServerInfo[] netcar,int timerRace)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 704, 384, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        // Same images as drawLapTag but drawn at x 30 instead of 48.
        drawLapTagLeft(car.lapsDone, totalLaps);

        drawRacePosition(iPosition, numJugadores);
        drawHudBarAlt(braking, car.showRight, car.inputMode, car.highlightRight);
        drawNeedle(car.power);
        drawKph((int) car.speed, car.gear);
        drawDebugFps();
        drawDebugValues();
        if (car.lapsDone > 0)
        {
            drawSplit(timerRace, car.lapTimes[car.lapsDone -1]);
        }

        // The list is drawn before the dots; both leave the color white when done.
        drawRanking(car,netcar);
        drawRankBars(netcar,totalLaps);

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Variant of drawHud2 without the race-position digits; lap tag, panels, needle, speed, debug
     * text and split are drawn the same way.
     */
    public static void drawHud4(TrackConfig car, int timerRace, boolean braking, int totalLaps)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 704, 384, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        drawLapTag(car.lapsDone, totalLaps);
        setFrameValue(car.frameValue);
        drawHudBar(braking, car.showRight, car.inputMode, car.highlightRight);
        setFrameValue((float) car.frameDelta);
        drawNeedle(car.power);
        drawKph((int) car.speed, car.gear);
        drawDebugFps();
        drawDebugValues();
        if (car.lapsDone > 0)
        {
            drawSplit(timerRace, car.lapTimes[car.lapsDone -1]);
        }

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Lists each connected slot as "place name country" in size-16 text at x 0, one row per rank,
     * 18 units apart from y 65, so rows follow rank rather than slot order. Each slot has a fixed
     * color: slot 0 yellow, 1 blue, 2 light blue, 3 white. Rank 2 puts "3 ..." at y 101, because
     * rank + 1 is evaluated as a number before the string concatenation starts.
     */
    static void drawRanking(TrackConfig car, ServerInfo[] net)
    {
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font1Texture);

        if (net[0].connected) {
            GLES11.glColor4f(1, 1, 0, 1f);
            drawTextSized(net[0].rank + 1 + " " + net[0].name + " " + net[0].country, 16, 0, net[0].rank * 18 + 65);
        }

        if (net[1].connected) {
            GLES11.glColor4f(0, 0, 1, 1f);
            drawTextSized(net[1].rank + 1 + " " + net[1].name + " " + net[1].country, 16, 0, net[1].rank * 18 + 65);
        }

        if (net[2].connected) {
            GLES11.glColor4f(0.24f, 0.73f, .93f, 1f);
            drawTextSized(net[2].rank + 1 + " " + net[2].name + " " + net[2].country, 16, 0, net[2].rank * 18 + 65);
        }

        if (net[3].connected) {
            GLES11.glColor4f(1, 1, 1, 1f);
            drawTextSized(net[3].rank + 1 + " " + net[3].name + " " + net[3].country, 16, 0, 65 + (net[3].rank * 18));
        }

        // Back to white so later draws are not tinted by the last slot's color.
        GLES11.glColor4f(1, 1, 1, 1f);
    }

    /**
     * Stores the flag and the two figures that drawDebugFps prints.
     */
    public static void setFpsDisplay(boolean show, float fps, float b, float average, float d)
    {
        showFps = show;
        fpsValue = fps;
        fpsAverage = average;
    }

    /**
     * Draws the HUD panels: with hudMode 3, the brake panel at (10, 313), red while braking, then
     * either the right panel or, when showRight is false, the box image at (571, 251). In every
     * mode it ends with the 100 by 35 cam3Texture strip at (20, 65). Color returns to white after
     * each red draw so the tint does not reach later images.
     */
    static void drawHudBar(boolean braking, boolean showRight, int hudMode, boolean highlightRight)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, panelVertices);

        if (hudMode == 3)
        {
            if (braking)
            {
                GLES11.glColor4f(1, 0, 0, 1f);
                GLES11.glLoadIdentity();
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, brakeTexture);
                GLES11.glTranslatef(10, 313, 1);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glColor4f(1, 1, 1, 1f);
            }
            else
            {
                GLES11.glLoadIdentity();
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, brakeTexture);
                GLES11.glTranslatef(10, 313, 1);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }

            // There is no glLoadIdentity before the right panel, so its 615-unit move adds to the
            // brake panel's (10, 313) and it lands at (625, 313).
            if (showRight)
            {
                if (highlightRight)
                {
                    GLES11.glColor4f(1, 0, 0, 1f);
                    GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam2Texture);
                    GLES11.glTranslatef(615, 0, 0);
                    GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                    GLES11.glColor4f(1, 1, 1, 1f);
                }
                else
                {
                    GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam2Texture);
                    GLES11.glTranslatef(615, 0, 0);
                    GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                }
            }
            else
            {
                // The box image switches to the 128 square and flipped coordinates.
                GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
                GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square128Vertices);
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, boxTexture);
                GLES11.glLoadIdentity();
                GLES11.glTranslatef(571, 251, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        // Pointers are set again here because the box branch may have changed both.
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, box100Vertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam3Texture);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(20, 65, 0);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Places one dot per connected slot on a bar starting at x 210, slot rows 10 units apart,
     * colored as in drawRanking. Negative progress is clamped to 0, then scaled to the 365-unit
     * bar by a divisor that depends on totalLaps: with 8 laps, progress 760 gives 760 / 1520 * 365
     * = 182.5, so x 392.5. Any other lap count uses the raw progress as the offset, and progress
     * past the divisor runs beyond 365.
     */
    static void drawRankBars(ServerInfo[] net, int totalLaps)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit16Vertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, dotTexture);

        for (int i = 0; i < 4; i++)
        {
            if (net[i].connected)
            {
                if (i == 0)
                {
                    GLES11.glColor4f(1, 1, 0, 1f);
                }
                if (i == 1)
                {
                    GLES11.glColor4f(0, 0, 1, 1f);
                }
                if (i == 2)
                {
                    GLES11.glColor4f(0.24f, 0.73f, .93f, 1f);
                }
                if (i == 3)
                {
                    GLES11.glColor4f(1, 1, 1, 1f);
                }

                float pos = net[i].progress;
                if (pos < 0)
                {
                    pos = 0;
                }
                // Scale track progress to the 365 pixel bar
                if (totalLaps == 8)
                {
                    pos = pos / 1520 * 365;
                }
                if (totalLaps == 4)
                {
                    pos = pos / 3020 * 365;
                }

                GLES11.glLoadIdentity();
                // Rows fall at y 0, 10, 20 and 30 for slots 0 to 3.
                GLES11.glTranslatef(pos + 210, 10 * i, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        GLES11.glColor4f(1, 1, 1, 1f);
    }

    /**
     * Ranking list in its own 704 by 384 pass: same format and colors as drawRanking, but at size
     * 32 from x 120 with rows 35 units apart from y 110, so rank 0 sits at y 110 and rank 3 at y
     * 215. It restores white color, pops both matrices, and ends with blending off and depth
     * testing on.
     */
    static void drawFinalRanking(ServerInfo[] net, NetworkState session)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 704, 384, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font1Texture);

        if (net[0].connected) {
            GLES11.glColor4f(1, 1, 0, 1f);
            drawTextSized(net[0].rank + 1 + " " + net[0].name + " " + net[0].country, 32, 120, net[0].rank * 35 + 110);
        }

        if (net[1].connected) {
            GLES11.glColor4f(0, 0, 1, 1f);
            drawTextSized(net[1].rank + 1 + " " + net[1].name + " " + net[1].country, 32, 120, net[1].rank * 35 + 110);
        }

        if (net[2].connected) {
            GLES11.glColor4f(0.24f, 0.73f, .93f, 1f);
            drawTextSized(net[2].rank + 1 + " " + net[2].name + " " + net[2].country, 32, 120, net[2].rank * 35 + 110);
        }

        if (net[3].connected) {
            GLES11.glColor4f(1, 1, 1, 1f);
            drawTextSized(net[3].rank + 1 + " " + net[3].name + " " + net[3].country, 32, 120, 110 + 35 * net[3].rank);
        }

        GLES11.glColor4f(1, 1, 1, 1f);
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Loads an ETC1 (PKM) image from a raw resource. The filter blocks match loadTextureFiltered
     * and run before the upload. ETC1Util.loadTexture uploads the compressed data where the device
     * supports ETC1 and otherwise decodes it to the given RGB 5-6-5 fallback. An IOException is
     * swallowed, leaving a named texture without an image, and the name is still returned.
     */
    public static int loadEtc1Texture(Context context, int resource,int m) // FUNCION PARA CARGAR TEXTURAS PKM
    {
        final int[] textureHandle = new int[1];

        GLES11.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureHandle[0]);

            if (m == 0)  // DEFAULT
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (m == 1)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            }

            if (m == 2)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11Ext.GL_MIRRORED_REPEAT_OES);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11Ext.GL_MIRRORED_REPEAT_OES);
            }

            if (m == 3)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }
            }

            if (m == 4)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            if (m == 5)  // LINEAR_LINEAR TEXT CENTRADO
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            // try-with-resources closes the stream whether or not the upload succeeds.
            try (InputStream in = context.getResources().openRawResource(resource)) {
                ETC1Util.loadTexture(GLES11.GL_TEXTURE_2D, 0, 0, GLES11.GL_RGB, GLES11.GL_UNSIGNED_SHORT_5_6_5, in);
            }
            catch(IOException e){}
        }

        if (textureHandle[0] == 0)
        {
            Log.i("TexLoad","Carga Textura="+ resource);
        }

        return textureHandle[0];
    }

    /**
     * Asset-path counterpart of loadEtc1Texture with the same modes and fallback;
     * loadTextureByFormat routes "pkm" here.
     */
    public static int loadEtc1Asset(Context context, String resource,int m) // FUNCION PARA CARGAR ASSETS EN FORMATO PKM
    {
        final int[] textureHandle = new int[1];

        GLES11.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0)
        {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureHandle[0]);

            if (m == 0)  // DEFAULT
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (m == 1)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
            }

            if (m == 2)  // Filtros Text2d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11Ext.GL_MIRRORED_REPEAT_OES);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11Ext.GL_MIRRORED_REPEAT_OES);
            }

            if (m == 3)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            if (m == 4)  // Filtros Text3d
            {
                if (textureFilter == 0) // Linear Linear
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 1) // Nearest Nearest
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                }

                if (textureFilter == 5) // LINEAR NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                }

                if (textureFilter == 2) // MIP NEAREST NEAREST
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }

                if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
                {
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
                    GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
                }
            }

            if (m == 5)  // LINEAR_LINEAR TEXT CENTRADO
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            // Same stream handling as the resource version: closed on every path, IOException
            // ignored.
            try (InputStream in = context.getAssets().open(resource)) {
                ETC1Util.loadTexture(GLES11.GL_TEXTURE_2D, 0, 0, GLES11.GL_RGB, GLES11.GL_UNSIGNED_SHORT_5_6_5, in);
            }
            catch(IOException e){}
        }

        if (textureHandle[0] == 0)
        {
            Log.i("TexLoad","Carga Textura="+ resource);
        }

        return textureHandle[0];
    }

    /**
     * Closes a pass opened by beginScreenOrtho: pops projection, then modelview, which stays the
     * current mode, and leaves blending off and depth testing on regardless of the state before.
     */
    public static void endScreenOrtho()
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Draws the rev dial as a 256 by 64 strip at (260, 42), then the needle rotated about (352,
     * 192), the centre of the 704 by 384 HUD space.
     */
    static void drawNeedle(float rpm)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, bar256Vertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, rpmTexture);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(260, 42, 0);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        // Map 0..10000 rpm onto 188..261 degrees
        float angle = rpm > 0 ? (rpm > 10000 ? 10000 : rpm) / 10000 * 73 + 188 : 188;

        // Worked values: 5000 gives 36.5 + 188 = 224.5 degrees; 0 or less stays at 188; anything
        // above 10000 is capped at 261.
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, needleVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, arrowTexture);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(352, 192, 0);
        // Translating first and rotating second turns the needle about the translated point; in
        // the other order it would swing around the screen origin.
        GLES11.glRotatef(angle, 0, 0, 1);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws position and total in nuvDigits with 32 by 64 quads from (559, 16), then nuvDigits[10]
     * as a 64 quad at (600, 8). Example: 3 of 12 draws 3 at 584, 1 at 634 and 2 at 659. Negative
     * values show 0.
     */
    static void drawRacePosition(int position, int total)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit32Vertices);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(559, 16, 0);

        // Position keeps a fixed tens slot at 559 and its units at 584, so a one-digit position
        // leaves the tens slot blank.
        if (position >= 10)
        {
            int tens = position / 10;
            position -= tens * 10;
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuvDigits[tens]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        if (position < 0){
            position = 0;}
        GLES11.glTranslatef(25, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuvDigits[position]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(50, 0, 0);

        // The total starts at 634 and moves its units 25 further right only when it has a tens
        // digit.
        if (total >= 10)
        {
            int tens = total / 10;
            total -= tens * 10;
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuvDigits[tens]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(25, 0, 0);
        }

        if (total < 0){
            total = 0;}
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuvDigits[total]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        // The last image is positioned from a fresh modelview, independent of how many digits came
        // before.
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(600, 8, 0);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, quadVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuvDigits[10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Same time layout as drawTimerLead, but it first draws the lap number lap + 1 with
     * timeDigits, 8.5 units lower than the time. Like drawTimerLead it starts from the caller's
     * modelview and leaves it 208 units further right.
     */
    public static void drawTimerLap(int min, int sec, int msec, int lap)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square32Vertices);
        GLES11.glTranslatef(0, 8.5f, 0);

        int lapNumber = lap + 1;
        // lap -1 gives 0 and hides the number; results above 99 are capped at 99.
        if (lapNumber != 0)
        {
            if (lapNumber > 99)
                lapNumber = 99;

            // A tens digit is drawn 25 units left of the units position, so the units digit stays
            // in place whether the number has one digit or two.
            if (lapNumber >= 10)
            {
                GLES11.glTranslatef(-25, 0, 0);
                int lap10 = lapNumber / 10;
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[lap10]);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                lapNumber -= lap10 * 10;
                GLES11.glTranslatef(25, 0, 0);
            }

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[lapNumber]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES11.glTranslatef(0, -8.5f, 0);
        GLES11.glTranslatef(27,0,0);

        int min10 = 0, sec10 = 0, msec10 = 0;

        if (min >= 10 && min < 100)
        {
            min10 = min / 10;
            min -= min10 * 10;
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[min10]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        if(min < 0){
            min = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[min]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if (sec >= 10 && sec < 100)
        {
            sec10 = sec / 10;
            sec -= sec10 * 10;
        }

        GLES11.glTranslatef(28,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[sec10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(sec < 0){
            sec = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[sec]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(24,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, timeDigits[11]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if (msec >= 10 && msec < 100)
        {
            msec10 = msec / 10;
            msec -= msec10 * 10;
        }

        GLES11.glTranslatef(29,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[msec10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if(msec < 0){
            msec = 0;}
        GLES11.glTranslatef(25,0,0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, nuaDigits[msec]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Centred font2Texture text in an 800 by 450 top-left space, with charWidth reset to 51.2
     * first. Unlike the 1280 by 720 helpers it turns on alpha testing rather than blending and
     * leaves alpha testing on; like them it ends with blending off and depth testing on.
     */
    public static void drawTextCenteredLowRes(String s, float x, float y)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 800, 450, 0, -1, 1);	// Select Ortho Mode

        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        GLES11.glEnable(GLES11.GL_ALPHA_TEST);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);
        charWidth = 51.2f;

        GLES11.glTranslatef(x - ((s.length() * ( charWidth )) / 2), y, 0);
        drawText(s);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Left-aligned text starting at (x, y) after a modelview reset; the caller binds the texture
     * and sets the color. Sizes 16 and 32 match quad and advance. Size 0 pairs fontVertices with
     * an advance of 64, so glyphs 51.2 wide at the default size leave 12.8-unit gaps. Other sizes
     * keep the current quad and advance.
     */
    public static void drawTextSized(String s, int fontSize, float x, float y)
    {
        if (fontSize == 0)
        {
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);
            charWidth = 64;
        }

        if (fontSize == 16)
        {
            charWidth = 16;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit16Vertices);
        }

        if (fontSize == 32)
        {
            charWidth = 32;
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square32Vertices);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(x, y, 0);
        drawText(s);
    }

    /**
     * Same panels as drawHudBar, but the closing cam3Texture strip goes to (110, 12).
     */
    static void drawHudBarAlt(boolean braking, boolean showRight, int hudMode, boolean highlightRight)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, panelVertices);

        if (hudMode == 3)
        {
            if (braking)
            {
                GLES11.glColor4f(1, 0, 0, 1f);
                GLES11.glLoadIdentity();
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, brakeTexture);
                GLES11.glTranslatef(10, 313, 1);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glColor4f(1, 1, 1, 1f);
            }
            else
            {
                GLES11.glLoadIdentity();
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, brakeTexture);
                GLES11.glTranslatef(10, 313, 1);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }

            if (showRight)
            {
                if (highlightRight)
                {
                    GLES11.glColor4f(1, 0, 0, 1f);
                    GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam2Texture);
                    GLES11.glTranslatef(615, 0, 0);
                    GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                    GLES11.glColor4f(1, 1, 1, 1f);
                }
                else
                {
                    GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam2Texture);
                    GLES11.glTranslatef(615, 0, 0);
                    GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                }
            }
            else
            {
                GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
                GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, square128Vertices);
                GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, boxTexture);
                GLES11.glLoadIdentity();
                GLES11.glTranslatef(571, 251, 0);
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, box100Vertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, cam3Texture);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(110, 12, 0);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Reads a DDS-layout file from assets and uploads each stored mip level with
     * glCompressedTexImage2D. Filters are set before any data; because the levels come from the
     * file, no mipmap generation is requested. Returns the texture name, or -1 for an unlisted
     * format, a short level or any exception, so -1 rather than 0 marks failure here.
     */
    public static int loadDdsTexture(Context context, String filename ,int m )
    {
        int[] texture = new int[1];

        GLES11.glGenTextures(1, texture, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture[0]); // VITAL

        // Parameters apply to the texture bound at the time, which is why the bind comes first.
        if (m == 0)  // DEFAULT
        {
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
        }

        if (m == 6)  // Linear Linear
        {
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        }

        // Applied whatever the mode
        if (textureFilter == 5)
        {
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        }

        // The mipmap filters in modes 1 to 4 need the file to supply every level down to 1 by 1;
        // without a full chain the texture is incomplete.
        if (m == 1)  // Filtros Text2d
        {
            if (textureFilter == 0) // Linear Linear
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 1) // Nearest Nearest
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 5) // LINEAR NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 2) // MIP NEAREST NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
        }

        if (m == 2)  // Filtros Text2d
        {
            if (textureFilter == 0) // Linear Linear
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 1) // Nearest Nearest
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 5) // LINEAR NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 2) // MIP NEAREST NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11Ext.GL_MIRRORED_REPEAT_OES);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11Ext.GL_MIRRORED_REPEAT_OES);
        }

        if (m == 3)  // Filtros Text3d
        {
            if (textureFilter == 0) // Linear Linear
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 1) // Nearest Nearest
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 5) // LINEAR NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 2) // MIP NEAREST NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }
        }

        if (m == 4)  // Filtros Text3d
        {
            if (textureFilter == 0) // Linear Linear
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 1) // Nearest Nearest
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 5) // LINEAR NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 2) // MIP NEAREST NEAREST
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_NEAREST_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_NEAREST);
            }

            if (textureFilter == 3) // MIP LINEAR NEAREST LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_NEAREST);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }

            if (textureFilter == 4) // MIP LINEAR LINEAR LINEAR
            {
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
                GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
            }
        }

        // Mode 7 exists only in this loader: trilinear minification with linear magnification,
        // regardless of textureFilter.
        if (m == 7)  // Mip linear linear
        {
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
            GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        }

        try {
            InputStream ddsImage = context.getAssets().open(filename);
            byte[] ddsHeader = new byte[124];

            // Skip the 4 byte magic, then read the 124 byte header
            ddsImage.read(ddsHeader, 0, 4);
            // Both reads start at index 0, so the magic is overwritten and the offsets below count
            // from the start of the 124-byte header, not the file.
            ddsImage.read(ddsHeader, 0, 124);

            // wrap shares the header array; the byte order matches the little-endian layout DDS
            // files use.
            ByteBuffer bbuf= ByteBuffer.wrap(ddsHeader);
            bbuf.order(ByteOrder.LITTLE_ENDIAN);

            // Header offsets used: height 8, width 12, mip count 24, FourCC 80.
            int height = bbuf.getInt(8);
            int width = bbuf.getInt(12);
            bbuf.getInt(16); // pitch or linear size, not used
            int mipMapCount = bbuf.getInt(24);
            int fourCC = bbuf.getInt(80);

            Log.v("TEXTURECOMPRESSION", "TEXTURECOMPRESSION: DDS file width=" + width + " height=" + height + " fourCC=" + fourCC);

            int format;
            int blockSize;

            // The FourCC selects the GL compressed format and the bytes per 4x4 block; an unlisted
            // code logs, closes the stream and returns -1.
            switch(fourCC)
            {
                case 0x31545844: // DXT1
                    format = 33777; // GL_COMPRESSED_RGBA_S3TC_DXT1_EXT
                    blockSize = 8;
                    break;
                case 0x33545844: // DXT3
                    format = 33778; // GL_COMPRESSED_RGBA_S3TC_DXT3_EXT
                    blockSize = 16;
                    break;
                case 0x34435450: // PTC4
                    format = 35842; // GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG
                    blockSize = 8;
                    break;
                case 0x35545844: // DXT5
                    format = 33779; // GL_COMPRESSED_RGBA_S3TC_DXT5_EXT
                    blockSize = 16;
                    break;
                case 0x41435441: // ATCA
                    format = 35987; // GL_ATC_RGBA_EXPLICIT_ALPHA_AMD
                    blockSize = 16;
                    break;
                default:
                    Log.e("TEXTURECOMPRESSION", "TEXTURECOMPRESSION: Unsupported FourCC type");
                    ddsImage.close();
                    return -1;
            }

            // Sized for level 0, the largest level, so every later level fits. A 256 by 256 file
            // with 8-byte blocks needs 8 * 64 * 64 = 32768 bytes.
            byte[] ddsData = new byte[blockSize * ( width / 4 ) * ( height / 4 ) ];

            Log.v("TEXTURECOMPRESSION", "BlockSize"+blockSize+ " mipMapCuont="+mipMapCount+" fourCC="+fourCC);
            Log.v("TexLoad","Carga Textura: "+filename+ " whidth: "+width+ " height: "+height);

            // Level data follows the 4-byte magic and 124-byte header, 128 bytes in, which is
            // where the stream already stands.
            int mip = 0;
            int bufferPos = 128;
            // Stops at the header's mip count or once halving takes a side to 0: a 256 by 64 image
            // stops after 7 levels even if the header lists 9. A header count of 0 uploads nothing
            // and still returns the texture name.
            while((mip < mipMapCount) && (width > 0) && (height > 0) )
            {
                // Sides under 4 still take a whole block, so a level never has a size of 0.
                int size = blockSize * ((width + 3) / 4) * ((height + 3) / 4);

                // For the format labelled PTC4, levels 4, 2 or 1 wide take a fixed 32 bytes
                // instead of the block formula.
                if (fourCC == 0x34435450 && ( width == 4 || width == 2 || width == 1) )
                {
                    size = 32;
                }

                Log.v("TEXTURECOMPRESSION", "Load level: " + mip +" tam:" + width);

                // Each level is read into the start of the shared buffer and uploaded before the
                // next read overwrites it; a short read ends the load with -1.
                int readedBytes = ddsImage.read(ddsData, 0, size);
                if(readedBytes != size)
                {
                    Log.e("TEXTURECOMPRESSION", "TEXTURECOMPRESSION: DDS file too short for texture data");
                    ddsImage.close();
                    return -1;
                }

                // Levels below mipmapSkip are read only to move past them; later ones go in
                // mipmapSkip levels lower. With a skip of 2 on a 512 file, the 128 level becomes
                // GL level 0.
                if (mipmapSkip != 0)
                {
                    if (mip > mipmapSkip -1)
                    {
                        GLES11.glCompressedTexImage2D(GLES11.GL_TEXTURE_2D, mip-mipmapSkip, format, width, height, 0, size,
                                ByteBuffer.wrap(ddsData));
                    }
                }
                else
                {
                    // With no skip, file level n becomes GL level n.
                    GLES11.glCompressedTexImage2D(GLES11.GL_TEXTURE_2D, mip, format, width, height, 0, size,
                            ByteBuffer.wrap(ddsData));
                }

                bufferPos += size + 4;
                // Integer halving: 5 becomes 2 and 1 becomes 0, which ends the loop.
                width /= 2;
                height /= 2;
                mip++;
            }

            // On the normal path the stream is closed here; the early returns above close it
            // before returning.
            ddsImage.close();
            return texture[0];
        } catch (Exception e)
        {
            // Any exception, such as a missing asset, is printed and turns into -1.
            System.out.println("Exception loading map file : " + e);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Prints FPS and average as size-16 text centred at x 624 on rows 66 and 82, only while
     * showFps is on; %2.0f rounds, so 59.6 prints as 60.
     */
    static void drawDebugFps()
    {
        if (showFps)
        {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
            drawTextAligned(String.format("FPS: %2.0f", fpsValue), 16 ,624,66);
            drawTextAligned(String.format("AVG: %2.0f", fpsAverage), 16 ,624,82);
        }
    }

    /**
     * Draws speed and gear with 16-unit quads from (309, 73): hundreds, tens and units slots 16
     * apart, kphDigits[10] after them and the gear image 20 further on. Example: 87 in gear 3
     * leaves 309 blank, draws 8 at 325, 7 at 341, slot 10 at 357 and kphDigits[13] at 377. As in
     * drawLapNumber, a hundreds digit forces the tens digit, so 105 gives 1, 0, 5, and negatives
     * show 0.
     */
    static void drawKph(int kph, int gear)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, digit16Vertices);
        GLES11.glLoadIdentity();
        GLES11.glTranslatef(309, 73, 0);

        int a = 0;
        int b = 0;
        int d = kph;

        if (d >= 100)
        {
            a = d / 100;
            d -= a * 100;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, kphDigits[a]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        GLES11.glTranslatef(16, 0, 0);

        if (d >= 10 || a != 0)
        {
            b = d / 10;
            d -= b * 10;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, kphDigits[b]);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        }

        if (d < 0){
            d = 0;}
        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, kphDigits[d]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(16, 0, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, kphDigits[10]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTranslatef(20, 0, 0);
        // The gear selects slot 10 + gear, so gear 0 binds slot 10, the same image drawn just
        // before.
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, kphDigits[10 + gear]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Prints the four debug values to two decimals on rows 98 to 146, 16 apart, centred at x 624,
     * only while showDebugValues is on.
     */
    static void drawDebugValues()
    {
        if (showDebugValues)
        {
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
            drawTextAligned(String.format("1:  %3.2f", debugValue1), 16 ,624,98);
            drawTextAligned(String.format("2:  %3.2f", debugValue2), 16 ,624,114);
            drawTextAligned(String.format("3:  %3.2f", debugValue3), 16 ,624,130);
            drawTextAligned(String.format("4:  %3.2f", debugValue4), 16 ,624,146);
        }
    }

    static void drawLapTagLeft(int lap, int totalLaps)
    {
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, quadVertices);

        if (totalLaps == 8)
        {
            if (lap < 0 || lap > 7)
                lap = 0;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, lapTextures8[lap]);
        }

        if (totalLaps == 4)
        {
            if (lap < 0 || lap > 3)
                lap = 0;

            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, lapTextures4[lap]);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(30 , 8, 0);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws exitTexture over the whole viewport: the y-up 0..1 ortho with unitVertices lets one
     * quad cover the view whatever its pixel size, and texCoordsQuad keeps the image upright in
     * that orientation. Afterwards blending is off and depth testing on.
     */
    public static void drawFullscreenQuad()
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 0, 1, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, exitTexture);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
    }

    /**
     * Draws a full-viewport texture darkened by a fade step running 0 to 299. Above 250 the gray
     * level is 0.02 * (300 - fadeStep), so 275 gives 0.5 and 299 gives 0.02. From 50 to 250 the
     * color is not set, so the last tint stays in effect. Blending and depth state are left
     * untouched.
     */
    public void drawFade(int texture, float fadeStep)
    {
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 0, 1, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPushMatrix();
        GLES11.glLoadIdentity();

        if (fadeStep < 50)
        {
            // 50 - (50 - fadeStep) reduces to fadeStep, so the level rises from black: step 25
            // gives 0.5.
            float fade = 0.02f * (50 - (50 - fadeStep));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        if (fadeStep > 250)
        {
            float fade = 0.02f * (50 - (fadeStep - 250));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        // After the final step the color returns to white so later draws are not darkened.
        if (fadeStep == 299)
        {
            GLES11.glColor4f(1, 1, 1, 1);
        }

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Draws the settings screen in 1280 by 720 top-left units: each row has a label at x 0 drawn
     * with drawText, and a value centred at x 790 (1140 for texture quality) at size 0. Rows sit
     * 60 apart from y 0. A value with no matching label, such as filter 6 or depthBits 32, leaves
     * that row's value blank.
     */
    public void drawSettingsScreen(int filter, int texQuality, int spareOption1, int spareOption2, int frameLimit, int androidVersion, int availableMemory, int overcharge, int lightMap, int depthBits, int startScreen)
    {
        // Clears the depth and color buffers.
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        // The clear color set here applies to the next glClear; this frame was already cleared
        // with the previous one.
        GLES11.glClearColor(0, 0.63f, 0.9f, 1);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1280, 720, 0, -1, 1);	// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, font2Texture);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, fontVertices);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0, 0, 0);
        // drawText uses the current modelview and charWidth, hence the reset and translate before
        // each label; the first label uses whatever charWidth a previous call left, the later ones
        // the 51.2 set by drawTextAligned at size 0.
        drawText("FILTER");

        if (filter == 0){
            drawTextAligned("LINEAR LINEAR", 0,790,0);}
        if (filter == 1){
            drawTextAligned("NEAR NEAR", 0,790,0);}
        if (filter == 2){
            drawTextAligned("MIP NEA NEA NEA", 0,790,0);}
        if (filter == 3){
            drawTextAligned("MIP LIN NEA LIN", 0,790,0);}
        if (filter == 4){
            drawTextAligned("MIP LIN LIN LIN", 0,790,0);}
        if (filter == 5){
            drawTextAligned("LINEAR NEAR", 0 ,790,0);}

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,60, 0);
        drawText("TEXQUALITY");
        // %d puts the quality between the minus and plus marks, so 2 prints as "- 2 +".
        drawTextAligned(String.format("- %d +",texQuality), 0,1140,60);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,240, 0);
        drawText("FRAME LIMIT");
        drawTextAligned(String.format("%d",frameLimit), 0,790,240);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,300, 0);
        drawText("ANDROID VER");
        drawTextAligned(String.format("%d",androidVersion), 0,790,300);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,360, 0);
        drawText("AVA MEM");
        // availableMemory is printed as given with " MB" appended.
        drawTextAligned(String.format("%d MB",availableMemory), 0,790,360);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,420, 0);
        drawText("SOBRECHARGE");
        // overcharge 0 shows "ON" and 1 shows "OFF".
        if (overcharge == 0){
            drawTextAligned("ON", 0,790,420);}
        if (overcharge == 1){
            drawTextAligned("OFF", 0,790,420);}

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,480, 0);
        drawText("LIGHT MAP");
        if (lightMap == 0){
            drawTextAligned("COLOR", 0,790,480);}
        if (lightMap == 1){
            drawTextAligned("COLOR SHADOW", 0,790,480);}
        if (lightMap == 2){
            drawTextAligned("SHADOW", 0,790,480);}
        if (lightMap == 3){
            drawTextAligned("MEGATEX", 0,790,480);}

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,540, 0);
        drawText("DEPTH");
        if (depthBits == 0){
            drawTextAligned("AUTO", 0,790,540);}
        if (depthBits == 16){
            drawTextAligned("16", 0,790,540);}
        if (depthBits == 24){
            drawTextAligned("24", 0,790,540);}

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0,600, 0);
        drawText("INIT");
        // Only the three start screens show a label. Other values leave the row's value blank.
        if (startScreen == MainActivity.SCREEN_INTRO){
            drawTextAligned("NORMAL", 0,790,600);}
        if (startScreen == MainActivity.SCREEN_MENU){
            drawTextAligned("MENU", 0,790,600);}
        if (startScreen == MainActivity.SCREEN_TESTING){
            drawTextAligned("TESTING", 0,790,600);}

        // The confirm label is centred at x 640, mid-screen, on the bottom row at y 660.
        drawTextAligned("OK", 0,640,660);

        // Ends with blending off and depth testing on whatever the state on entry, then pops both
        // matrices.
        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Builds fontVertices at the current charWidth and the 63 per-character texture-coordinate
     * buffers that drawText uses. Cell index is row * 9 + column, matching drawText's code minus
     * 39. The nine columns cover 9 * 0.10546875 = 0.949 of the texture width and the seven rows 7
     * * 0.080078125 = 0.561 of its height.
     */
    public void initFontBuffers(Context context)
    {
        float vFontVertices[] = { 0, charWidth, 0,
                charWidth, charWidth, 0,
                0, 0, 0,
                charWidth, 0, 0 };

        // Direct buffers in native byte order, because GL reads client arrays from native memory
        // and Android's GL pointer calls reject non-direct buffers.
        ByteBuffer fBuffer = ByteBuffer.allocateDirect(vFontVertices.length * 4);
        fBuffer.order(ByteOrder.nativeOrder());
        fontVertices = fBuffer.asFloatBuffer();
        fontVertices.put(vFontVertices);
        // flip sets the limit to the floats written and the position back to 0, where GL starts
        // reading.
        fontVertices.flip();

        float vQuadVertices[] = new float[8];

        // Font atlas: 9 columns x 7 rows, cell size in texture coordinates
        short mapFontX = 9;
        short mapFontY = 7;
        float multX = 0.10546875f;
        float multY = 0.080078125f;
        // 9 * 7 = 63 cells, exactly the 0..62 index range drawText accepts.
        charVertices = new FloatBuffer[63];

        for (int yInc = 0; yInc < mapFontY; yInc++)
        {
            for (int xInc = 0; xInc < mapFontX; xInc++)
            {
                // Example: 'A', cell 26, is row 2, column 8: s runs from 0.84375 to 0.94921875 and
                // t from 0.759765625 to 0.83984375.
                float xStart = multX * xInc;
                float yStart = multY * yInc;

                // Row 0 sits at the t = 1 edge and rows step toward 0. Entries 4 to 7 belong to
                // the vertices at y 0, which take the higher t, following the corner order of
                // fontVertices.
                vQuadVertices[4] = xStart;
                vQuadVertices[5] = 1 - yStart;
                vQuadVertices[6] = xStart + multX;
                vQuadVertices[7] = 1 - yStart;
                vQuadVertices[0] = xStart;
                vQuadVertices[1] = 1 - yStart - multY;
                vQuadVertices[2] = xStart + multX;
                vQuadVertices[3] = 1 - yStart - multY;

                // 48 bytes hold 12 floats, but only the 8 coordinates are written and flip limits
                // the buffer to them. The scratch array can be reused because put copies its
                // values into the buffer.
                ByteBuffer mBuffer = ByteBuffer.allocateDirect(48);
                mBuffer.order(ByteOrder.nativeOrder());
                charVertices[yInc * mapFontX + xInc] = mBuffer.asFloatBuffer();
                charVertices[yInc * mapFontX + xInc].put(vQuadVertices);
                charVertices[yInc * mapFontX + xInc].flip();
            }
        }
    }

    /**
     * Title screen: clears to black, draws MenuTextures[0] over the y-up unit viewport with the
     * same fade ramp as drawFade, and blinks the start image on top. Depth testing is off during
     * the draw and on again afterwards.
     */
    public void drawFadeTexture(int[] MenuTextures, float fadeStep)
    {
        // The clear color is set before the clear, so this frame clears to black.
        GLES11.glClearColor(0, 0, 0, 1f);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 0, 1, -1, 1);		// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);

        if (fadeStep < 50)
        {
            float fade = 0.02f * (50 - (50 - fadeStep));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        if (fadeStep > 250)
        {
            float fade = 0.02f * (50 - (fadeStep - 250));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        // The cast applies to fadeStep before the division, so the start image shows for steps 0
        // to 9, 20 to 29 and so on; blending is enabled only around it.
        if ((int) fadeStep / 10 % 2 == 0)
        {
            GLES11.glEnable(GLES11.GL_BLEND);
            GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            // Translation is in viewport units of the 0..1 ortho, so (0.4, 0.1) places the image
            // relative to the lower-left corner.
            GLES11.glTranslatef(0.4f, 0.1f, 0);
            GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, smallSquareVertices);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, startTexture);
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glDisable(GLES11.GL_BLEND);
        }

        if (fadeStep == 299)
        {
            GLES11.glColor4f(1, 1, 1, 1);
        }
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Menu screen with three level bars in a y-down unit viewport: background MenuTextures[0],
     * segments of naraTexture in rows at y 0.26, 0.449 and 0.630 starting from x 0.4172, then
     * MenuTextures[1] blended over the whole screen. A negative level draws no segments for its
     * row.
     */
    public void drawMenuBars(int[] MenuTextures, float fadeStep, int masterLevel,int nearLevel,int farLevel,boolean elapsed)
    {
        // Clears the depth and color buffers.
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        GLES11.glClearColor(0, 0.63f, 0.9f, 1);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        // Bottom 1 and top 0 flip y, so (0,0) is the top-left corner and the row heights grow
        // downward.
        GLES11.glOrthof(0, 1, 1, 0, -1, 1);			// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, sliderVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, naraTexture);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.4172f, 0.26f, 0);

        // Draws masterLevel + 1 segments. The 0.112 step equals the slider width, so the segments
        // touch. Example: masterLevel 2 ends at x 0.7532.
        for( int i = 0; i <= masterLevel; i++)
        {
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(0.1120f, 0, 0);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.4172f, 0.449f, 0);

        for( int i = 0; i <= nearLevel; i++)
        {
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(0.1120f, 0, 0);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.4172f, 0.630f, 0);

        for( int i = 0; i <= farLevel; i++)
        {
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(0.1120f, 0, 0);
        }

        // The overlay is drawn last, over the segments, from a fresh modelview.
        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[1]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Single slider screen: the background is picked by type (2 uses MenuTextures[1], 3 uses
     * MenuTextures[0], any other type draws with whatever texture is bound), then five empty slots
     * from MenuTextures[3] starting at (0.22, 0.18), then level + 1 filled slots from
     * MenuTextures[2] drawn over them from the same start. MenuTextures needs at least four
     * entries.
     */
    public void drawSlider(int[] MenuTextures, int level,int type)
    {
        // Clears the color buffer.
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        // The clear color applies to the next clear, not the one just made.
        GLES11.glClearColor(0, 0.63f, 0.9f, 1);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 1, 0, -1, 1);			// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);

        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        if (type ==2){
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[1]);}
        if (type ==3){
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[0]);}
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, sliderVertices);

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.22f, 0.18f, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[3]);

        // Five empty slots, each 0.112 wide and placed 0.112 apart, so they touch.
        for( int i = 0; i <= 4; i++)
        {
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(0.1120f, 0, 0);
        }

        GLES11.glLoadIdentity();
        GLES11.glTranslatef(0.22f, 0.18f, 0);

        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[2]);
        // level + 1 filled slots. Values above 4 run past the five empty slots.
        for( int i = 0; i <= level; i++)
        {
            GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
            GLES11.glTranslatef(0.1120f, 0, 0);
        }

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Options screen with two rows of toggle markers built from naraTexture segments, drawn
     * between the background MenuTextures[0] and the overlay MenuTextures[1].
     */
    public void drawToggles(int[] MenuTextures, boolean buttonControls, boolean pacingSynced,boolean pacingLimited)
    {
        // Clears the depth and color buffers.
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

        GLES11.glClearColor(0, 0.63f, 0.9f, 1);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 1, 0, -1, 1);			// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix
        GLES11.glDisable(GLES11.GL_DEPTH_TEST);
        GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, sliderVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, naraTexture);

        GLES11.glLoadIdentity();

        // Top row: without button controls three segments run right from x 0.686 to 0.854; with
        // them three run left from 0.574 to 0.406.
        if (!buttonControls)
        {
            GLES11.glTranslatef(0.686f, 0.187f, 0);

            for( int i = 0; i <= 2; i++)
            {
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glTranslatef(0.084f, 0, 0);
            }
        }

        else
        {
            GLES11.glTranslatef(0.574f, 0.187f, 0);

            for( int i = 0; i <= 2; i++)
            {
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glTranslatef(-0.084f, 0, 0);
            }
        }

        GLES11.glLoadIdentity();

        // Picks one of three two-segment spots in the second row. When pacingSynced is true,
        // pacingLimited is ignored.
        if (!pacingSynced && pacingLimited)
        {
            // The three spots start at x 0.408, 0.5946 and 0.781, each made of two segments 0.074
            // apart.
            GLES11.glTranslatef(0.408f, 0.384f, 0);

            for( int i = 0; i <= 1; i++)
            {
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glTranslatef(0.074f, 0, 0);
            }
        }

        if (!pacingSynced && !pacingLimited)
        {
            GLES11.glTranslatef(0.5946f, 0.384f, 0);

            for( int i = 0; i <= 1; i++)
            {
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glTranslatef(0.074f, 0, 0);
            }
        }

        if (pacingSynced)
        {
            GLES11.glTranslatef(0.781f, 0.384f, 0);

            for( int i = 0; i <= 1; i++)
            {
                GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
                GLES11.glTranslatef(0.074f, 0, 0);
            }
        }

        // Fresh modelview and flipped coordinates for the full-screen overlay drawn over the
        // markers.
        GLES11.glLoadIdentity();
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsFlipped);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, MenuTextures[1]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        GLES11.glDisable(GLES11.GL_BLEND);
        GLES11.glEnable(GLES11.GL_DEPTH_TEST);
        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }

    /**
     * Builds every vertex and texture-coordinate buffer from the instance arrays and local
     * literals, then loads every HUD texture. It issues GL calls, so it has to run on the thread
     * that owns the GL context, and before any draw method, which would otherwise find null
     * buffers and zero texture names. Drawable resources load through loadTextureFiltered, mostly
     * with nearest filtering, asset images through loadTextureAsset in mode 6, and naraTexture as
     * ETC1.
     */
    public void initHudAssets(Context context)
    {
        // Every buffer below follows the same steps: allocate 4 bytes per float directly, set
        // native order, put the values, flip.
        ByteBuffer aBuffer = ByteBuffer.allocateDirect(unitQuad.length * 4);
        aBuffer.order(ByteOrder.nativeOrder());
        unitVertices = aBuffer.asFloatBuffer();
        unitVertices.put(unitQuad);
        unitVertices.flip();

        ByteBuffer cBuffer = ByteBuffer.allocateDirect(quadTexCoords.length * 4);
        cBuffer.order(ByteOrder.nativeOrder());
        texCoordsQuad = cBuffer.asFloatBuffer();
        texCoordsQuad.put(quadTexCoords);
        texCoordsQuad.flip();

        ByteBuffer bBuffer = ByteBuffer.allocateDirect(flippedTexCoords.length * 4);
        bBuffer.order(ByteOrder.nativeOrder());
        texCoordsFlipped = bBuffer.asFloatBuffer();
        texCoordsFlipped.put(flippedTexCoords);
        texCoordsFlipped.flip();

        ByteBuffer auBuffer = ByteBuffer.allocateDirect(thinQuad.length * 4);
        auBuffer.order(ByteOrder.nativeOrder());
        thinVertices = auBuffer.asFloatBuffer();
        thinVertices.put(thinQuad);
        thinVertices.flip();

        ByteBuffer dBuffer = ByteBuffer.allocateDirect(panelQuad.length * 4);
        dBuffer.order(ByteOrder.nativeOrder());
        panelVertices = dBuffer.asFloatBuffer();
        panelVertices.put(panelQuad);
        panelVertices.flip();

        ByteBuffer fyBuffer = ByteBuffer.allocateDirect(bar1200Quad.length * 4);
        fyBuffer.order(ByteOrder.nativeOrder());
        bar1200Vertices = fyBuffer.asFloatBuffer();
        bar1200Vertices.put(bar1200Quad);
        bar1200Vertices.flip();

        ByteBuffer eBuffer = ByteBuffer.allocateDirect(smallSquareQuad.length * 4);
        eBuffer.order(ByteOrder.nativeOrder());
        smallSquareVertices = eBuffer.asFloatBuffer();
        smallSquareVertices.put(smallSquareQuad);
        smallSquareVertices.flip();

        ByteBuffer f2Buffer = ByteBuffer.allocateDirect(wideQuad.length * 4);
        f2Buffer.order(ByteOrder.nativeOrder());
        wideVertices = f2Buffer.asFloatBuffer();
        wideVertices.put(wideQuad);
        wideVertices.flip();

        // 100 by 17.5 and 10 by 17.5 strips for bar100Vertices and bar10Vertices.
        float[] bVertices100 =   {  0,  17.5f, 0,
                100,  17.5f,  0,
                0,  0,  0,
                100,  0,  0 };

        ByteBuffer bBuffer100 = ByteBuffer.allocateDirect(bVertices100.length * 4);
        bBuffer100.order(ByteOrder.nativeOrder());
        bar100Vertices = bBuffer100.asFloatBuffer();
        bar100Vertices.put(bVertices100);
        bar100Vertices.flip();

        float[] bVertices10 =   {  0,  17.5f, 0,
                10,  17.5f,  0,
                0,  0,  0,
                10,  0,  0 };

        ByteBuffer bBuffer10 = ByteBuffer.allocateDirect(bVertices10.length * 4);
        bBuffer10.order(ByteOrder.nativeOrder());
        bar10Vertices = bBuffer10.asFloatBuffer();
        bar10Vertices.put(bVertices10);
        bar10Vertices.flip();

        float[] bVertices1 =   {  0,  0.1f, 0,
                0.112f,  0.1f,  0,
                0,  0,  0,
                0.112f,  0,  0 };

        ByteBuffer bBuffer1 = ByteBuffer.allocateDirect(bVertices1.length * 4);
        bBuffer1.order(ByteOrder.nativeOrder());
        sliderVertices = bBuffer1.asFloatBuffer();
        sliderVertices.put(bVertices1);
        sliderVertices.flip();

        // 32-unit square used for the timer digits, the lap number digits and size-32 text.
        float[] bVerticesLap =   {  0,  32, 0,
                32,  32, 0,
                0,  0,  0,
                32,  0,  0};

        ByteBuffer eBufferLap = ByteBuffer.allocateDirect(bVerticesLap.length * 4);
        eBufferLap.order(ByteOrder.nativeOrder());
        square32Vertices = eBufferLap.asFloatBuffer();
        square32Vertices.put(bVerticesLap);
        square32Vertices.flip();

        // Built from the quadSize field, 64, giving the 64x64 quad for lap tags.
        float[] cVerticesQuad = { 0, quadSize, 0,
                quadSize, quadSize, 0,
                0, 0, 0,
                quadSize, 0, 0 };

        ByteBuffer cBufferQuad = ByteBuffer.allocateDirect(cVerticesQuad.length * 4);
        cBufferQuad.order(ByteOrder.nativeOrder());
        quadVertices = cBufferQuad.asFloatBuffer();
        quadVertices.put(cVerticesQuad);
        quadVertices.flip();

        // 32 wide by 64 tall, the race-position digit quad.
        float[] cVertices32 =   {  0,  64, 0,
                32,  64, 0,
                0,  0,  0,
                32,  0,  0};

        ByteBuffer cBuffer32 = ByteBuffer.allocateDirect(cVertices32.length * 4);
        cBuffer32.order(ByteOrder.nativeOrder());
        digit32Vertices = cBuffer32.asFloatBuffer();
        digit32Vertices.put(cVertices32);
        digit32Vertices.flip();

        // 256 by 64, the rev dial strip drawn by drawNeedle.
        float[] dVertices256 =   {  0,  64, 0,
                256,  64, 0,
                0,  0,  0,
                256,  0,  0};

        ByteBuffer dBuffer256 = ByteBuffer.allocateDirect(dVertices256.length * 4);
        dBuffer256.order(ByteOrder.nativeOrder());
        bar256Vertices = dBuffer256.asFloatBuffer();
        bar256Vertices.put(dVertices256);
        bar256Vertices.flip();

        float[] eVerticesRpm =  {  80,  80, 0,
                100,  80, 0,
                80,  100,  0,
                100,  100,  0 };

        ByteBuffer eBufferRpm = ByteBuffer.allocateDirect(eVerticesRpm.length * 4);
        eBufferRpm.order(ByteOrder.nativeOrder());
        needleVertices = eBufferRpm.asFloatBuffer();
        needleVertices.put(eVerticesRpm);
        needleVertices.flip();

        // 16-unit square for speed digits, ranking dots and size-16 text.
        float[] oVertices16 =   {  0,  16, 0,
                16,  16, 0,
                0,  0,  0,
                16,  0,  0};

        ByteBuffer oBuffer = ByteBuffer.allocateDirect(oVertices16.length * 4);
        oBuffer.order(ByteOrder.nativeOrder());
        digit16Vertices = oBuffer.asFloatBuffer();
        digit16Vertices.put(oVertices16);
        digit16Vertices.flip();

        // 16 by 32 digits of the split row; the 256 by 32 quad after it is the strip behind them.
        float[] oVertices16Tall =  {  0,  32, 0,
                16,  32, 0,
                0,  0,  0,
                16,  0,  0};

        ByteBuffer oBuffer16Tall = ByteBuffer.allocateDirect(oVertices16Tall.length * 4);
        oBuffer16Tall.order(ByteOrder.nativeOrder());
        digit16TallVertices = oBuffer16Tall.asFloatBuffer();
        digit16TallVertices.put(oVertices16Tall);
        digit16TallVertices.flip();

        float[] cVertices16Tall =  {  0,  32, 0,
                256,  32, 0,
                0,  0,  0,
                256,  0,  0};

        ByteBuffer cBuffer16Tall = ByteBuffer.allocateDirect(cVertices16Tall.length * 4);
        cBuffer16Tall.order(ByteOrder.nativeOrder());
        bar256TallVertices = cBuffer16Tall.asFloatBuffer();
        bar256TallVertices.put(cVertices16Tall);
        bar256TallVertices.flip();

        // 128 square for the box image and size-128 text.
        float[] bVertices128 =  {  0,  128, 0,
                128,  128, 0,
                0,  0,  0,
                128,  0,  0};

        ByteBuffer bBuffer128 = ByteBuffer.allocateDirect(bVertices128.length * 4);
        bBuffer128.order(ByteOrder.nativeOrder());
        square128Vertices = bBuffer128.asFloatBuffer();
        square128Vertices.put(bVertices128);
        square128Vertices.flip();

        // 100 by 35 strip for cam3Texture in both panel layouts.
        float[] aVertices100 =  {  0,  35, 0,
                100,  35, 0,
                0,  0,  0,
                100,  0,  0};

        ByteBuffer aBuffer100 = ByteBuffer.allocateDirect(aVertices100.length * 4);
        aBuffer100.order(ByteOrder.nativeOrder());
        box100Vertices = aBuffer100.asFloatBuffer();
        box100Vertices.put(aVertices100);
        box100Vertices.flip();

        float vCrossVertices[] = {  -8,  72 , 0,
                72,  72, 0,
                -8,  -14,  0,
                72,  -14,  0 };

        ByteBuffer cBufferCross = ByteBuffer.allocateDirect(vCrossVertices.length * 4);
        cBufferCross.order(ByteOrder.nativeOrder());
        crossVertices = cBufferCross.asFloatBuffer();
        crossVertices.put(vCrossVertices);
        crossVertices.flip();

        // Full 1280 by 720 quad listed from (0,0) first, unlike the other quads, so each texture
        // coordinate lands on the vertically opposite corner compared with them.
        float sVertices[] = {  0,     0,0,
                1280,    0, 0,
                0 , 720 , 0,
                1280 , 720,0 };

        ByteBuffer sBuffer = ByteBuffer.allocateDirect(sVertices.length * 4);
        sBuffer.order(ByteOrder.nativeOrder());
        screenVertices = sBuffer.asFloatBuffer();
        screenVertices.put(sVertices);
        screenVertices.flip();

        // The only ETC1 load here, in mode 5, linear both ways.
        naraTexture = loadEtc1Texture(context,R.drawable.nara,5);
        startTexture = loadTextureFiltered(context,R.drawable.imgstart,0);
        arriTexture = loadTextureFiltered(context,R.drawable.arri,0);
        brakeTexture = loadTextureFiltered(context,R.drawable.imgfreno,0);
        cam2Texture = loadTextureFiltered(context,R.drawable.cam2,0);
        cam3Texture = loadTextureFiltered(context,R.drawable.cam3,0);
        rollingTexture = loadTextureFiltered(context,R.drawable.rolling,0);

        goTexture = loadTextureFiltered(context,R.drawable.go,0);
        n1Texture = loadTextureFiltered(context,R.drawable.n1,0);
        n2Texture = loadTextureFiltered(context,R.drawable.n2,0);
        n3Texture = loadTextureFiltered(context,R.drawable.n3,0);

        progress1Texture = loadTextureFiltered(context,R.drawable.progre,0);
        progress2Texture = loadTextureFiltered(context,R.drawable.progre2,0);
        progress3Texture = loadTextureFiltered(context,R.drawable.progre3,0);

        // The three font atlases use nearest filtering, mode 0.
        font2Texture = loadTextureFiltered(context,R.drawable.font2,0);
        font1Texture = loadTextureFiltered(context,R.drawable.font1,0);
        font3Texture = loadTextureFiltered(context,R.drawable.font3,0);

        // exitTexture and dotTexture use mode 3, so they follow textureFilter at load time, with
        // generated mipmaps for filters 2 to 4.
        exitTexture = loadTextureFiltered(context,R.drawable.exit,3);
        damageTexture = loadTextureFiltered(context,R.drawable.damage,0);

        // Mode 6 gives each asset image linear filtering and clamped edges; the array position
        // written here is the value each draw method indexes by.
        lapTextures8[0] = loadTextureAsset(context,"comon/8lap1.png",6);
        lapTextures8[1] = loadTextureAsset(context,"comon/8lap2.png",6);
        lapTextures8[2] = loadTextureAsset(context,"comon/8lap3.png",6);
        lapTextures8[3] = loadTextureAsset(context,"comon/8lap4.png",6);
        lapTextures8[4] = loadTextureAsset(context,"comon/8lap5.png",6);
        lapTextures8[5] = loadTextureAsset(context,"comon/8lap6.png",6);
        lapTextures8[6] = loadTextureAsset(context,"comon/8lap7.png",6);
        lapTextures8[7] = loadTextureAsset(context,"comon/8lap8.png",6);

        lapTextures4[0] = loadTextureAsset(context,"comon/4lap1.png",6);
        lapTextures4[1] = loadTextureAsset(context,"comon/4lap2.png",6);
        lapTextures4[2] = loadTextureAsset(context,"comon/4lap3.png",6);
        lapTextures4[3] = loadTextureAsset(context,"comon/4lap4.png",6);

        nuaDigits[0] = loadTextureAsset(context,"comon/nua0.png",6);
        nuaDigits[1] = loadTextureAsset(context,"comon/nua1.png",6);
        nuaDigits[2] = loadTextureAsset(context,"comon/nua2.png",6);
        nuaDigits[3] = loadTextureAsset(context,"comon/nua3.png",6);
        nuaDigits[4] = loadTextureAsset(context,"comon/nua4.png",6);
        nuaDigits[5] = loadTextureAsset(context,"comon/nua5.png",6);
        nuaDigits[6] = loadTextureAsset(context,"comon/nua6.png",6);
        nuaDigits[7] = loadTextureAsset(context,"comon/nua7.png",6);
        nuaDigits[8] = loadTextureAsset(context,"comon/nua8.png",6);
        nuaDigits[9] = loadTextureAsset(context,"comon/nua9.png",6);

        // nuvDigits slot 10 takes its own image, drawn after the position digits.
        nuvDigits[0] = loadTextureAsset(context,"comon/nuv0.png",6);
        nuvDigits[1] = loadTextureAsset(context,"comon/nuv1.png",6);
        nuvDigits[2] = loadTextureAsset(context,"comon/nuv2.png",6);
        nuvDigits[3] = loadTextureAsset(context,"comon/nuv3.png",6);
        nuvDigits[4] = loadTextureAsset(context,"comon/nuv4.png",6);
        nuvDigits[5] = loadTextureAsset(context,"comon/nuv5.png",6);
        nuvDigits[6] = loadTextureAsset(context,"comon/nuv6.png",6);
        nuvDigits[7] = loadTextureAsset(context,"comon/nuv7.png",6);
        nuvDigits[8] = loadTextureAsset(context,"comon/nuv8.png",6);
        nuvDigits[9] = loadTextureAsset(context,"comon/nuv9.png",6);
        nuvDigits[10] = loadTextureAsset(context,"comon/posito.png",6);

        rpmTexture = loadTextureAsset(context,"comon/rpm.png",6);
        arrowTexture = loadTextureAsset(context,"comon/flechi.png",6);

        kphDigits[0] = loadTextureAsset(context,"comon/kph0.png",6);
        kphDigits[1] = loadTextureAsset(context,"comon/kph1.png",6);
        kphDigits[2] = loadTextureAsset(context,"comon/kph2.png",6);
        kphDigits[3] = loadTextureAsset(context,"comon/kph3.png",6);
        kphDigits[4] = loadTextureAsset(context,"comon/kph4.png",6);
        kphDigits[5] = loadTextureAsset(context,"comon/kph5.png",6);
        kphDigits[6] = loadTextureAsset(context,"comon/kph6.png",6);
        kphDigits[7] = loadTextureAsset(context,"comon/kph7.png",6);
        kphDigits[8] = loadTextureAsset(context,"comon/kph8.png",6);
        kphDigits[9] = loadTextureAsset(context,"comon/kph9.png",6);
        kphDigits[10] = loadTextureAsset(context,"comon/kph10.png",6);
        kphDigits[11] = loadTextureAsset(context,"comon/kph11.png",6);
        kphDigits[12] = loadTextureAsset(context,"comon/kph12.png",6);
        kphDigits[13] = loadTextureAsset(context,"comon/kph13.png",6);
        kphDigits[14] = loadTextureAsset(context,"comon/kph14.png",6);

        timeDigits[0] = loadTextureAsset(context,"comon/te0.png",6);
        timeDigits[1] = loadTextureAsset(context,"comon/te1.png",6);
        timeDigits[2] = loadTextureAsset(context,"comon/te2.png",6);
        timeDigits[3] = loadTextureAsset(context,"comon/te3.png",6);
        timeDigits[4] = loadTextureAsset(context,"comon/te4.png",6);
        timeDigits[5] = loadTextureAsset(context,"comon/te5.png",6);
        timeDigits[6] = loadTextureAsset(context,"comon/te6.png",6);
        timeDigits[7] = loadTextureAsset(context,"comon/te7.png",6);
        timeDigits[8] = loadTextureAsset(context,"comon/te8.png",6);
        timeDigits[9] = loadTextureAsset(context,"comon/te9.png",6);
        timeDigits[10] = loadTextureAsset(context,"comon/te10.png",6);
        timeDigits[11] = loadTextureAsset(context,"comon/te11.png",6);
        timeDigits[12] = loadTextureAsset(context,"comon/te12.png",6);

        boxTexture = loadTextureAsset(context,"comon/caja.png",6);

        // The rank-bar dot also follows textureFilter through mode 3.
        dotTexture = loadTextureFiltered(context,R.drawable.punto,3);
    }

    /**
     * Same fade ramp as drawFade over textures[0], after clearing color and depth to white.
     * Blending and depth testing are left as they were.
     */
    public void drawFadeWhite(int[] textures, float fadeStep)
    {
        // The clear color is set before both clears, so this frame clears to white, and it stays
        // the clear color for later clears.
        GLES11.glClearColor(1, 1, 1, 1f);
        GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
        GLES11.glClear(GLES11.GL_DEPTH_BUFFER_BIT);

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);	// Select Projection
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();					// Reset The Matrix
        GLES11.glOrthof(0, 1, 0, 1, -1, 1);		// Select Ortho Mode
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);	// Select Modelview Matrix
        GLES11.glPushMatrix();						// Push The Matrix
        GLES11.glLoadIdentity();	 				// Reset The Matrix

        if (fadeStep < 50)
        {
            float fade = 0.02f * (50 - (50 - fadeStep));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        if (fadeStep > 250)
        {
            float fade = 0.02f * (50 - (fadeStep - 250));
            GLES11.glColor4f(fade, fade, fade, 1);
        }

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, texCoordsQuad);
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, unitVertices);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textures[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);

        if (fadeStep == 299)
        {
            GLES11.glColor4f(1, 1, 1, 1);
        }

        GLES11.glMatrixMode(GLES11.GL_PROJECTION);
        GLES11.glPopMatrix();
        GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
        GLES11.glPopMatrix();
    }
}
