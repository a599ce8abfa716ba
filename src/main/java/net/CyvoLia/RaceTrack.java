/*
 * Runs the per-update car logic of a two-track racing game. It loads opponent path tables from
 * bundled resources and steps the player car's engine, movement, contacts, ground tilt, segment
 * counting and lap counting. It also moves opponent cars along their paths and between lanes.
 * initTrackOne or initTrackTwo must run first, because the per-update methods read trackMap and
 * the path arrays those calls fill. The track-one set (updateCarPhysics, moveCar, alignCarToGround
 * and the placeOpponent, advanceOpponent and updateOpponentLane methods) samples ground with
 * getSurfaceHeight and counts a 190-segment lap. The track-two set (updateCarMotion and the
 * TrackTwo and overtake methods) uses getElevation and a 756-position lap. Player state lives in a
 * TrackConfig and each opponent's in a CarState, both changed in place; the collision methods only
 * set hit flags, which moveCar and updateCarMotion consume.
 */
package net.CyvoLia;

import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Random;

public class RaceTrack {

    /**
     * Path rate shared by every opponent. advanceOpponent adds it to CarState.progress each call
     * and moves one point per 2.0 of progress on track one; advanceOpponentTrackTwo moves one
     * point per 1.0. Example: 0.5 on track one passes a point every 4 calls.
     */
    public float speed;
    /**
     * Divisor for the opponents' easing toward their path point and ground height. Each call
     * closes 1/smoothing of the gap, so 4 closes a quarter of it. It must not be 0.
     */
    public float smoothing;
    /**
     * Extra progress per unit of boost, added to speed by both advance methods. On track one it
     * applies only while the opponent's passCount is below 1520.
     */
    public float speedIncrement;
    /**
     * Holds cameraMode while updatePitStop forces camera mode 4; restored when the car is released.
     */
    public int savedCameraMode;
    /**
     * Result of the latest line-map lookup in updateCarPhysics or updateCarMotion. Both methods
     * treat -1, no segment found, as being off track.
     */
    public int currentSegment;

    /**
     * Float just below Math.PI, used for every radians/degrees conversion in this class. It is a
     * mutable static, so a change affects every instance.
     */
    static float PI = 3.1415925F;
    /**
     * Picks the lap sound variant (0..2) and one of six lap announcements.
     */
    private Random random = new Random();

    /**
     * Ground and segment lookups for the loaded track. Player-car calls pass the car's (posY,
     * posX); opponent calls pass a CarState's (posX, posY), whose axes are swapped relative to the
     * player car.
     */
    private TrackMap trackMap = new TrackMap();
    /**
     * Main-lane path, lane 0 in the opponent methods. It is sized 1650 to hold the 1641 points of
     * track one, and track two fills the first 797. Path X is compared with the player car's posY
     * and negated path Y with its posX, which is why the opponent methods store -trackY in posY.
     */
    private float[] trackX = new float[1650];
    private float[] trackY = new float[1650];
    /**
     * Lane-1 path: 1637 points on track one and 797 on track two, with the same axis convention as
     * trackX and trackY.
     */
    private float[] innerX = new float[1650];
    private float[] innerY = new float[1650];
    /**
     * Inverse of trackOrder on track two. Indexed by trackPosition 0..755, it gives the path point
     * whose trackOrder entry is that position. It is filled at the end of loadAiPathsTrackTwo.
     */
    private int[] pieceOrder = new int[800];
    /**
     * One byte per track-one path point. The opponent methods read it as an unsigned 0..255
     * trackCode, which updateOpponentLane compares with the player's segment number.
     */
    private byte[] trackFlag = new byte[1650];
    private byte[] innerFlag = new byte[1650];
    /**
     * Angles are read in radians and stored in degrees. The opponent methods negate them into
     * angleDeg.
     */
    private float[] trackAngle = new float[1650];
    private float[] innerAngle = new float[1650];
    /**
     * Both converted to degrees on load. The opponent methods copy curvature into
     * CarState.curvature and the heading arrays into CarState.slope.
     */
    private float[] trackCurvature = new float[1650];
    private float[] trackHeading = new float[1650];
    private float[] innerCurvature = new float[1650];
    private float[] innerHeading = new float[1650];

    /**
     * Track-two slope values, stored as read with no degree conversion.
     */
    private float[] trackSlope = new float[1650];
    private float[] innerSlope = new float[1650];
    private int[] innerOrder = new int[1650];
    /**
     * Lane-2 path of track two: 797 points from the third file.
     */
    private float[] pitX = new float[800];
    private float[] pitY = new float[800];
    private byte[] pitFlag = new byte[800];
    private float[] pitAngle = new float[800];
    private float[] pitCurvature = new float[800];
    private float[] pitHeading = new float[800];
    /**
     * Package-visible. advanceOpponentTrackTwo uses the entry at an opponent's index as its
     * trackCode. startOpponentOvertake and finishOpponentOvertake compare that code with the
     * player's trackPosition on the 0..755 scale.
     */
    int[] pitOrder = new int[800];
    private float[] pitSlope = new float[800];
    /**
     * Lane-3 path of track two, from the fourth file. updateCarMotion compares the car's distance
     * to this lane and to the main lane to set sideSign.
     */
    private float[] bridgeX = new float[800];
    private float[] bridgeY = new float[800];
    private byte[] bridgeFlag = new byte[800];
    private float[] bridgeAngle = new float[800];
    private float[] bridgeCurvature = new float[800];
    private float[] bridgeHeading = new float[800];
    private int[] bridgeOrder = new int[800];
    private float[] bridgeSlope = new float[800];

    // AI path files store little-endian values: each one is read byte by byte and reversed before decoding
    private void loadAiPathsTrackOne() {
        // Reads two resource streams in a fixed order: the first fills the main-lane arrays with
        // 1641 points, the second the lane-1 arrays with 1637. Each stream stores X, Y, angle, a
        // raw byte block of flags, curvature and heading, each field for all points before the
        // next. The loop order must therefore match the file layout exactly. Any exception ends
        // loading, and whatever arrays were filled so far keep their values. A resource that
        // cannot be found gives a null stream, and the first read then throws.
        InputStream inputStream;
        // bytes holds the four file bytes in file order and swapped holds them reversed, since
        // ByteBuffer reads big-endian by default. Example: file bytes 00 00 80 3F become 3F 80 00
        // 00, which getFloat decodes as 1.0.
        byte[] bytes = new byte[4];
        byte[] swapped = new byte[4];
        try {
            inputStream = this.getClass().getClassLoader().getResourceAsStream("res/raw/ia2.mt");
            // Each loop consumes exactly 4 × 1641 bytes, and the next field starts where it stops.
            // A different count in the file would shift every later field.
            for (int i = 0; i < 1641; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                trackX[i] = buffer.getFloat();
            }
            for (int i = 0; i < 1641; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                trackY[i] = buffer.getFloat();
            }
            for (int i = 0; i < 1641; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                trackAngle[i] = buffer.getFloat();
                // Example: a stored 1.5707964 rad becomes about 90.0 degrees. The same conversion
                // is applied to curvature and heading below.
                trackAngle[i] = trackAngle[i] * 180.0F / PI;
            }
            // Flags are one byte each, read in blocks of at most 256 until 1641 bytes arrive or
            // the stream ends. A read may return fewer bytes than asked for, so offset advances by
            // the actual count. Example with full reads: six reads reach 1536, the chunk shrinks
            // to 105, and the seventh read ends the loop.
            int offset = 0;
            int chunk = 256;
            while (true) {
                int count = inputStream.read(trackFlag, offset, chunk);
                offset += count;
                chunk = 1641 - offset;
                if (chunk >= 256) {
                    chunk = 256;
                }
                if (offset == 1641 || count == -1) {
                    break;
                }
            }
            // Logs the number of flag bytes read against the expected 1641. A smaller number means
            // the stream ended before the block was complete.
            Log.e("ia1", offset + " 1641");
            for (int i = 0; i < 1641; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                trackCurvature[i] = buffer.getFloat();
                trackCurvature[i] = trackCurvature[i] * 180.0F / PI;
            }
            for (int i = 0; i < 1641; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                trackHeading[i] = buffer.getFloat();
                trackHeading[i] = trackHeading[i] * 180.0F / PI;
            }
            inputStream.close();
            // The first stream is closed before the second opens. The second fills the lane-1
            // arrays with 1637 points in the same field order.
            inputStream = this.getClass().getClassLoader().getResourceAsStream("res/raw/ia1.mt");
            for (int i = 0; i < 1637; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                innerX[i] = buffer.getFloat();
            }
            for (int i = 0; i < 1637; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                innerY[i] = buffer.getFloat();
            }
            for (int i = 0; i < 1637; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                innerAngle[i] = buffer.getFloat();
                innerAngle[i] = innerAngle[i] * 180.0F / PI;
            }
            // Same block read as for trackFlag, capped at 1637 bytes.
            int innerOffset = 0;
            int innerChunk = 256;
            while (true) {
                int count = inputStream.read(innerFlag, innerOffset, innerChunk);
                innerOffset += count;
                innerChunk = 1637 - innerOffset;
                if (innerChunk >= 256) {
                    innerChunk = 256;
                }
                if (innerOffset == 1637 || count == -1) {
                    break;
                }
            }
            Log.e("ia2", innerOffset + " 1637");
            for (int i = 0; i < 1637; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                innerCurvature[i] = buffer.getFloat();
                innerCurvature[i] = innerCurvature[i] * 180.0F / PI;
            }
            for (int i = 0; i < 1637; i++) {
                inputStream.read(bytes, 0, 1);
                inputStream.read(bytes, 1, 1);
                inputStream.read(bytes, 2, 1);
                inputStream.read(bytes, 3, 1);
                ByteBuffer.wrap(bytes);
                swapped[3] = bytes[0];
                swapped[2] = bytes[1];
                swapped[1] = bytes[2];
                swapped[0] = bytes[3];
                ByteBuffer buffer = ByteBuffer.wrap(swapped);
                innerHeading[i] = buffer.getFloat();
                innerHeading[i] = innerHeading[i] * 180.0F / PI;
            }
            inputStream.close();
        } catch (Exception ex) {
            // Failures are printed, not rethrown, so a caller cannot tell a partial load from a
            // full one.
            System.out.println("Exception loading map file : " + ex);
            ex.printStackTrace();
        }

    }

    private void loadAiPathsTrackTwo() {
        // Reads four resources, each holding 797 points for one lane: main, lane 1, pit (lane 2)
        // and bridge (lane 3). Each file stores X, Y, angle, an int order table, curvature,
        // heading and slope as little-endian 4-byte fields, each field for all points before the
        // next. Unlike track one there is no flag block, the order field is decoded as an int, and
        // slope is kept as read.
        byte[] tA = new byte[4];
        byte[] tB = new byte[4];

        try {
            // The first file fills the main-lane arrays, including trackOrder, which later becomes
            // pieceOrder.
            InputStream ins = this.getClass().getClassLoader().getResourceAsStream("assets/pista2/ia1.mt");

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                trackX[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                trackY[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                trackAngle[i] = buffer.getFloat();
                trackAngle[i] = trackAngle[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                // getInt on the reversed bytes decodes a little-endian int. Example: file bytes 05
                // 00 00 00 give 5.
                trackOrder[i] = buffer.getInt();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                trackCurvature[i] = buffer.getFloat();
                trackCurvature[i] = trackCurvature[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                trackHeading[i] = buffer.getFloat();
                trackHeading[i] = trackHeading[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                // Slope is the only field stored without conversion.
                trackSlope[i] = buffer.getFloat();
            }

            ins.close();
            // Second file: the lane-1 arrays, in the same field order.
            ins = this.getClass().getClassLoader().getResourceAsStream("assets/pista2/ia2.mt");
            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerX[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerY[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerAngle[i] = buffer.getFloat();
                innerAngle[i] = innerAngle[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerOrder[i] = buffer.getInt();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerCurvature[i] = buffer.getFloat();
                innerCurvature[i] = innerCurvature[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerHeading[i] = buffer.getFloat();
                innerHeading[i] = innerHeading[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                innerSlope[i] = buffer.getFloat();
            }

            ins.close();
            // Third file: the pit arrays. pitOrder from this file supplies the opponents'
            // track-two codes.
            ins = this.getClass().getClassLoader().getResourceAsStream("assets/pista2/ia3.mt");

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitX[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitY[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitAngle[i] = buffer.getFloat();
                pitAngle[i] = pitAngle[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitOrder[i] = buffer.getInt();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitCurvature[i] = buffer.getFloat();
                pitCurvature[i] = pitCurvature[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitHeading[i] = buffer.getFloat();
                pitHeading[i] = pitHeading[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                pitSlope[i] = buffer.getFloat();
            }

            ins.close();
            // Fourth file: the bridge arrays, lane 3, which updateCarMotion measures against for
            // sideSign.
            ins = this.getClass().getClassLoader().getResourceAsStream("assets/pista2/ia4.mt");

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeX[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeY[i] = buffer.getFloat();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeAngle[i] = buffer.getFloat();
                bridgeAngle[i] = bridgeAngle[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeOrder[i] = buffer.getInt();
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeCurvature[i] = buffer.getFloat();
                bridgeCurvature[i] = bridgeCurvature[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeHeading[i] = buffer.getFloat();
                bridgeHeading[i] = bridgeHeading[i] * 180.0F / PI;
            }

            for (int i = 0; i < 797; i++) {
                ins.read(tA, 0, 1);
                ins.read(tA, 1, 1);
                ins.read(tA, 2, 1);
                ins.read(tA, 3, 1);
                ByteBuffer.wrap(tA);
                tB[3] = tA[0];
                tB[2] = tA[1];
                tB[1] = tA[2];
                tB[0] = tA[3];
                ByteBuffer buffer = ByteBuffer.wrap(tB);
                bridgeSlope[i] = buffer.getFloat();
            }

            ins.close();
        } catch (Exception ex) {
            System.out.println("Exception loading map file : " + ex);
            ex.printStackTrace();
        }

        // inverse table: track piece number -> path point index
        for (int i = 0; i < 797; ++i) {
            // This runs even after a load failure. Each trackOrder value must lie in 0..799 to
            // index pieceOrder, and if two points share a value the later index wins. Example:
            // trackOrder[5] = 12 sets pieceOrder[12] = 5.
            this.pieceOrder[this.trackOrder[i]] = i;
        }

    }

    /**
     * Track-one bookkeeping for the player car each update: contact flags, crash and engine
     * sounds, segment lookup, progress, lap counting, timers, the camera pose and the corner and
     * side sample points. It neither moves the car nor runs the engine model; moveCar and
     * updateEngine do those. It returns gameState, set to 18 when the race ends, or to 34 or 35 in
     * gameState 0 or 21 for negative speed or damage above 100.
     */
    public int updateCarPhysics(TrackConfig vehicle, int gameState) {
        // contactMask bits are slideRight 1, slideLeft 2, spinLeft 4 and spinRight 8. Example:
        // slideLeft and spinRight give 10.
        vehicle.contactMask = 0;
        if (vehicle.slideRight == 1) {
            ++vehicle.contactMask;
        }
        if (vehicle.slideLeft == 1) {
            vehicle.contactMask = vehicle.contactMask + 2;
        }
        if (vehicle.spinLeft == 1) {
            vehicle.contactMask = vehicle.contactMask + 4;
        }
        if (vehicle.spinRight == 1) {
            vehicle.contactMask = vehicle.contactMask + 8;
        }
        // offTrack is set when three or more of the four contact flags are 1, and the segment
        // lookup below can also set it. Example: spinRight and slideLeft alone sum to 2 and leave
        // it 0.
        vehicle.offTrack = 0;
        if (vehicle.slideRight + vehicle.slideLeft + vehicle.spinLeft + vehicle.spinRight > 2) {
            vehicle.offTrack = 1;
        }
        // A contact sets crashSoundTimer to 65000, and it drops 1000 per update. The loop starts
        // only on the update that reads exactly 65000. It stops on the update that reads 49000, 16
        // updates later, and stopCrashLoop is called again on every later update.
        if (vehicle.crashSoundTimer == 65000) {
            SoundManager.startCrashLoop();
        }
        if (vehicle.crashSoundTimer < 50000) {
            SoundManager.stopCrashLoop();
        }
        // From 65000 the timer reaches 0 after 65 updates and then stays there.
        if (vehicle.crashSoundTimer > 0) {
            vehicle.crashSoundTimer = vehicle.crashSoundTimer - 1000;
        }
        // The cast applies to power before the integer division. Example: power 8600 gives
        // gearStep 34 and engine rate 1.0; power 9500 gives 38 and about 1.12.
        vehicle.gearStep = (int) vehicle.power / 250;
        SoundManager.setEngineRate(vehicle.gearStep / 34.0F);
        SoundManager.tickBrakeCooldown();
        // brakeLight is 0 by default, 1 while slip is positive, and 2 when the lookup below finds
        // no segment.
        vehicle.brakeLight = 0f;
        if (vehicle.slip > 0f) {
            SoundManager.playBrake();
            vehicle.brakeLight = 1f;
        }
        // Fires on the single update where lapTicks is 82 while lapsDone is 0.
        if ((vehicle.lapsDone == 0) && (vehicle.lapTicks == 82L)) {
            SoundManager.playEnd();
        }
        // Uses whatever midLeftX and midLeftY hold on entry. This method rewrites them at its end
        // as a side point 1.68 from the centre, while alignCarToGround sets them to the point 3.5
        // ahead. The lookup gives segments 0..189, or -1 for none.
        this.currentSegment = this.trackMap.getLineValue(vehicle.midLeftY, vehicle.midLeftX);
        if (this.currentSegment == -1) {
            vehicle.brakeLight = 2f;
            vehicle.offTrack = 1;
            // Off the map, speed above 112 costs 50 power per update; at or below 112 there is no
            // penalty.
            if (vehicle.speed > 112f) {
                vehicle.power = vehicle.power - 50f;
            }
        }
        // While off track, wobble swings between about ±1.5, turning back once it passes either
        // bound. Example with accelFactor 1 and wobbleDir 1: 0, 0.76, 1.52, then back to 0.76.
        if (vehicle.offTrack == 1) {
            if (vehicle.wobble > 1.5f) {
                vehicle.wobbleDir = -1;
            }
            if (vehicle.wobble < -1.5f) {
                vehicle.wobbleDir = 1;
            }
            vehicle.wobble = vehicle.wobble + 0.76f * vehicle.wobbleDir * vehicle.accelFactor;
        }
        // A segment change moves trackPosition to the new segment and adds the same delta to
        // progress. Crossing from 189 to 0 first adds 190, so the net change is +1; crossing from
        // 0 to 189 subtracts 190, for a net -1.
        if (this.currentSegment > -1 && vehicle.trackPosition != this.currentSegment) {
            int segmentDelta = this.currentSegment - vehicle.trackPosition;
            if (this.currentSegment == 0 && vehicle.trackPosition == 189) {
                vehicle.progress = vehicle.progress + 190;
            }
            if (this.currentSegment == 189 && vehicle.trackPosition == 0) {
                vehicle.progress = vehicle.progress - 190;
            }
            // Adding the raw delta makes trackPosition equal currentSegment. progress gets the
            // same delta on top of any wrap correction made above.
            vehicle.trackPosition = vehicle.trackPosition + segmentDelta;
            vehicle.progress = vehicle.progress + segmentDelta;
            // Backward moves raise stuckCount and any forward move clears it. After the warning
            // the count restarts at 3, so eight more backward moves repeat the warning.
            if (segmentDelta < 0) {
                ++vehicle.stuckCount;
            }

            if (segmentDelta > 0) {
                vehicle.stuckCount = 0;
            }

            if (vehicle.stuckCount > 10) {
                SoundManager.playWrong();
                vehicle.stuckCount = 3;
            }
        }
        // These tests each fire on one segment transition, with previousPosition holding the
        // previous segment. 74 to 78 starts the pit sequence, only while lapsDone is below 7. 97
        // to 100 in stage 2 moves it to stage 3. updatePitStop acts on these stages.
        if (vehicle.pitStage == 0 && vehicle.trackPosition == 78 && vehicle.previousPosition == 74 && vehicle.lapsDone < 7) {
            vehicle.pitStage = 1;
        }
        if (vehicle.pitStage == 2 && vehicle.trackPosition == 100 && vehicle.previousPosition == 97) {
            SoundManager.playBox();
            vehicle.pitStage = 3;
        }
        // previousPosition holds the previous update's trackPosition (stored at the end of this
        // method). So this tests the crossing from 62 to 63.
        if (vehicle.trackPosition == 63 && vehicle.previousPosition == 62) {
            if (vehicle.lapTicks != 0L) {
                // progress must be exactly 190 times (laps already done plus one). Crossing
                // 189 to 0 gives +190 - 189 = +1, so driving forward keeps it equal to the
                // segments covered. After reversing or skipping segments it no longer matches, and
                // the lap is not counted.
                if (vehicle.progress == (vehicle.lapsDone + 1) * 190) {
                    // A bestLapTicks of 0 means no lap has been counted yet. Otherwise the field
                    // keeps the smallest lapTicks seen. Example: laps of 3000 and 2900 leave 2900.
                    if (vehicle.bestLapTicks == 0L) {
                        vehicle.bestLapTicks = vehicle.lapTicks;
                    }
                    if (vehicle.bestLapTicks > vehicle.lapTicks) {
                        vehicle.bestLapTicks = vehicle.lapTicks;
                    }
                    // raceStage counts whole blocks of 56 ticks. lapCounter is the remainder
                    // scaled by 1.785 into 0..99. Example: lapTicks 3000 gives raceStage 53 and
                    // lapCounter (3000 - 2968) * 1.785 = 57.
                    vehicle.raceStage = (int) (vehicle.lapTicks / 56L);
                    vehicle.lapCounter = (int) ((vehicle.lapTicks - vehicle.raceStage * 56) * 1.785);
                    // lapTimes is indexed by the number of laps done before this one, 0..7 here,
                    // so it needs at least 8 entries.
                    vehicle.lapTimes[vehicle.lapsDone] = vehicle.lapTicks;
                    ++vehicle.lapsDone;
                    // One of three sound variants is chosen at random for each counted lap.
                    Sound.playVariant(this.random.nextInt(3));
                    // lapTicks restarts at 1, not 0, because 0 means timing has not started and
                    // would stop the tick counting below.
                    vehicle.lapTicks = 1L;
                    // Eight counted laps end the race with gameState 18. Earlier laps add 18 to
                    // timeBonus, and the seventh plays the final-lap sound instead of a random
                    // announcement.
                    if (vehicle.lapsDone > 7) {
                        gameState = 18;
                    } else {
                        vehicle.timeBonus = vehicle.timeBonus + 18;
                        if (vehicle.lapsDone == 7) {
                            SoundManager.playFinalLap();
                        } else {
                            // nextInt(6) picks each of the six announcements with equal chance.
                            int announcement = this.random.nextInt(6);
                            if (announcement == 0) {
                                SoundManager.playTimeEx1();
                            }
                            if (announcement == 1) {
                                SoundManager.playTimeEx2();
                            }
                            if (announcement == 2) {
                                SoundManager.playTimeEx1Fast();
                            }
                            if (announcement == 3) {
                                SoundManager.playTimeEx2Fast();
                            }
                            if (announcement == 4) {
                                SoundManager.playTimeEx1Slow();
                            }
                            if (announcement == 5) {
                                SoundManager.playTimeEx2Slow();
                            }
                        }
                    }
                }
            } else {
                // The first crossing starts timing. In gameState 0, progress is also reset so
                // lap distance counts from the line.
                if (gameState == 0) {
                    vehicle.progress = 0;
                }
                vehicle.lapTicks = vehicle.lapTicks + 1L;
            }
        }
        // In gameState 103 the timers run without the timeBonus countdown or the end-state checks
        // below.
        if ((gameState == 103) && (vehicle.lapTicks != 0L)) {
            ++vehicle.lapTicks;
            ++vehicle.raceTime;
        }
        if ((gameState == 0 || gameState == 21) && vehicle.lapTicks != 0L) {
            ++vehicle.lapTicks;
            ++vehicle.raceTime;
            // timeBonus drops by one every 56 ticks of raceTime (at 1, 57, 113, ...). When it
            // reaches -1 it is held at 0 and tickDelta is set to 0. In updateEngine that stops
            // power gains and costs 25 power per update.
            if (vehicle.raceTime % 56L == 1L) {
                vehicle.timeBonus -= 1;
                if (vehicle.timeBonus == -1) {
                    vehicle.timeBonus = 0;
                    vehicle.tickDelta = 0.0f;
                } else {
                    vehicle.tickDelta = vehicle.tickDeltaPrev;
                }
            }
            // These checks can replace the state passed in: speed below 0 gives 34, and
            // damage above 100 gives 35.
            if (vehicle.speed < 0f) {
                gameState = 34;
            }
            if (vehicle.damage > 100f) {
                gameState = 35;
            }
        }
        // Stored after all crossing checks, so on the next update previousPosition is the previous
        // segment.
        vehicle.previousPosition = vehicle.trackPosition;
        // wheelRotation wraps like an angle in 0..360. Example: 355 plus 15 at accelFactor 1 gives
        // 10.
        vehicle.wheelRotation = vehicle.wheelRotation + vehicle.accelFactor * 15.0f;
        if (vehicle.wheelRotation > 360f) {
            vehicle.wheelRotation = vehicle.wheelRotation - 360f;
        }
        // Eases the camera toward the current cameraMode's targets, closing 1/25 of each gap per
        // update.
        this.applyCarPose(vehicle, 25f);
        // lapPhase cycles through 0..1 in steps of 0.006, one full cycle in about 167 updates.
        vehicle.lapPhase = (float) ((double) vehicle.lapPhase + 0.006);
        if (vehicle.lapPhase > 1f) {
            vehicle.lapPhase = vehicle.lapPhase - 1f;
        }
        // Corner points for the next contact checks, read by checkCarCollision and
        // checkOpponentCollision. Front corners sit 4.8 ahead of the centre at 0.35 rad (about
        // 20°) either side of the heading line, and rear corners mirror them behind. Ahead is the
        // direction moveCar moves the car: minus cos of the angle on X and plus sin on Y.
        vehicle.frontRightX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle + 0.35f) * 4.8f);
        vehicle.frontRightY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle + 0.35f) * 4.8f);
        vehicle.frontLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle - 0.35f) * 4.8f);
        vehicle.frontLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle - 0.35f) * 4.8f);
        vehicle.rearLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 0.35) * 4.8f);
        vehicle.rearLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 0.35) * 4.8f);
        vehicle.rearLeftHeight = this.trackMap.getSurfaceHeight(vehicle.rearLeftY, vehicle.rearLeftX);
        vehicle.rearRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 0.35) * 4.8f);
        vehicle.rearRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 0.35) * 4.8f);
        vehicle.rearRightHeight = this.trackMap.getSurfaceHeight(vehicle.rearRightY, vehicle.rearRightX);

        // Side points 1.68 from the centre at ±1.57 rad, about a right angle to the heading.
        // midLeft feeds the next segment lookup.
        vehicle.midLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 1.57) * 1.68f);
        vehicle.midLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 1.57) * 1.68f);
        vehicle.midRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 1.57) * 1.68f);
        vehicle.midRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 1.57) * 1.68f);

        return gameState;
    }

    /**
     * Samples the ground under the two front corners and the front and rear centre points, then
     * eases the tilt values toward them. surfaceMode 1 uses getSurfaceHeight; any other value uses
     * getElevation. groundHeight keeps its old value when the centre has no ground. Tilt changes
     * only when all four samples are non-zero.
     */
    public int updateCarTilt(TrackConfig vehicle, int gameState, int surfaceMode) {
        float groundHeight;
        if (surfaceMode == 1) {
            groundHeight = this.trackMap.getSurfaceHeight(vehicle.posY, vehicle.posX);
        } else {
            groundHeight = this.trackMap.getElevation(vehicle.posY, vehicle.posX);
        }
        if (groundHeight != 0.0F) {
            vehicle.groundHeight = groundHeight;
        }
        // Front corners are sampled 4.0 from the centre at ±0.57 rad; the front and rear centre
        // points lie 3.5 straight ahead and behind.
        float frontRightX = (float) (vehicle.posX - Math.cos(-vehicle.carAngle + 0.57F) * 4.0);
        float frontRightY = (float) (vehicle.posY - Math.sin(-vehicle.carAngle + 0.57F) * 4.0);
        float frontLeftX = (float) (vehicle.posX - Math.cos(-vehicle.carAngle - 0.57F) * 4.0);
        float frontLeftY = (float) (vehicle.posY - Math.sin(-vehicle.carAngle - 0.57F) * 4.0);
        float frontCenterX = (float) (vehicle.posX - Math.cos(-vehicle.carAngle) * 3.5);
        float frontCenterY = (float) (vehicle.posY - Math.sin(-vehicle.carAngle) * 3.5);
        float rearCenterX = (float) (vehicle.posX + Math.cos(-vehicle.carAngle) * 3.5);
        float rearCenterY = (float) (vehicle.posY + Math.sin(-vehicle.carAngle) * 3.5);
        float frontRightHeight;
        float frontLeftHeight;
        float frontCenterHeight;
        float rearCenterHeight;
        if (surfaceMode == 1) {
            frontRightHeight = this.trackMap.getSurfaceHeight(frontRightY, frontRightX);
            frontLeftHeight = this.trackMap.getSurfaceHeight(frontLeftY, frontLeftX);
            frontCenterHeight = this.trackMap.getSurfaceHeight(frontCenterY, frontCenterX);
            rearCenterHeight = this.trackMap.getSurfaceHeight(rearCenterY, rearCenterX);
        } else {
            frontRightHeight = this.trackMap.getElevation(frontRightY, frontRightX);
            frontLeftHeight = this.trackMap.getElevation(frontLeftY, frontLeftX);
            frontCenterHeight = this.trackMap.getElevation(frontCenterY, frontCenterX);
            rearCenterHeight = this.trackMap.getElevation(rearCenterY, rearCenterX);
        }
        if (rearCenterHeight != 0.0F && frontCenterHeight != 0.0F && frontRightHeight != 0.0F && frontLeftHeight != 0.0F) {
            // Each tilt value closes 1/50 of its gap per update, so about 36% of a sudden height
            // change is still unapplied after 50 updates (0.98^50). sideRightFront follows the
            // rear centre and sideLeftFront the front centre. sideLeftBack follows the front-right
            // corner and sideRightBack the front-left corner.
            vehicle.sideRightFront -= (vehicle.sideRightFront - rearCenterHeight) / 50.0F;
            vehicle.sideLeftFront -= (vehicle.sideLeftFront - frontCenterHeight) / 50.0F;
            vehicle.sideLeftBack -= (vehicle.sideLeftBack - frontRightHeight) / 50.0F;
            vehicle.sideRightBack -= (vehicle.sideRightBack - frontLeftHeight) / 50.0F;
            // dirX and dirY add two terms. The lengthwise term is 0.1 × (rear minus front centre
            // height), projected with the sin and cos of carAngle. The crosswise term is 0.2 ×
            // (front-right minus front-left height), projected with the cos and sin of -carAngle.
            // Example: level sides with a rear centre 1.0 higher give (0.1 sin carAngle, 0.1 cos
            // carAngle) once fully eased.
            vehicle.dirX = (float) (Math.sin(vehicle.carAngle) * (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612);
            vehicle.dirY = (float) (Math.cos(vehicle.carAngle) * (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612);
            vehicle.dirX = (float) (vehicle.dirX + Math.cos(-vehicle.carAngle) * (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224);
            vehicle.dirY = (float) (vehicle.dirY + Math.sin(-vehicle.carAngle) * (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224);
        }
        // gameState is returned unchanged; it is kept only to match the other per-update methods.
        return gameState;
    }

    /**
     * Track-two step for the player car each update. It runs the engine, moves the car in up to
     * eight substeps with ground and contact checks, and applies soft contact penalties. It then
     * updates the tilt and does the same sound, segment, lap and timer bookkeeping as
     * updateCarPhysics on the 0..755 position scale. softCollisions chooses between hard car
     * contacts, which end the substeps, and soft ones, handled after the loop with a cooldown. The
     * race ends after four laps instead of eight.
     */
    public int updateCarMotion(TrackConfig vehicle, int gameState, boolean softCollisions) {
        // Runs first, so accelFactor and slip used for this update's movement come from this
        // update.
        this.updateEngine(vehicle);

        // The heading turns once per update, by 0.437 of steerSpeed plus a slip term; every
        // substep below moves along it.
        vehicle.heading = (float) (vehicle.heading + (vehicle.steerSpeed * 0.437 + vehicle.slip * vehicle.turnRate * vehicle.steerSpeed));
        int steps = 0;

        float frontRightHeight;
        float frontLeftHeight;
        // Each substep moves accelFactor/3 along the heading, so an update without contacts moves
        // 8/3 × accelFactor. Example: accelFactor 1.5 gives 0.5 per substep and 4.0 in all. A
        // contact sets hitStop and ends the loop early.
        do {
            ++steps;
            // carAngle, the body angle, is the heading plus a sway of slip × 180 × turnRate ×
            // steerSpeed. The sway does not change the direction of travel.
            vehicle.carAngle = vehicle.heading + vehicle.slip * swayFactor * vehicle.turnRate * vehicle.steerSpeed;
            double cos = Math.cos(vehicle.heading);
            // posX moves by minus cos and posY by plus sin of the heading. This is the same
            // forward direction the front sample points use.
            double sin = Math.sin(vehicle.heading);
            double oldX = vehicle.posX;
            vehicle.posX = (float) (-cos * vehicle.accelFactor / 3.0 + oldX);
            vehicle.posY = (float) (vehicle.posY + sin * vehicle.accelFactor / 3.0);
            // Here midLeft is the point 3.5 ahead of the centre. It is used for the segment lookup
            // after the loop and then rewritten as a side point at the end.
            vehicle.midLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle) * 3.5);
            vehicle.midLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle) * 3.5);
            // groundHeight eases 1/5 toward the ground under the centre each substep; a 0 sample
            // is skipped.
            float groundHeight = this.trackMap.getElevation(vehicle.posY, vehicle.posX);
            if (groundHeight != 0.0f) {
                vehicle.groundHeight = vehicle.groundHeight - (vehicle.groundHeight - groundHeight) / 5.0f;
            }
            vehicle.frontRightX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle + 0.57f) * 4.0);
            vehicle.frontRightY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle + 0.57f) * 4.0);
            vehicle.frontLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle - 0.57f) * 4.0);
            vehicle.frontLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle - 0.57f) * 4.0);
            frontRightHeight = this.trackMap.getElevation(vehicle.frontRightY, vehicle.frontRightX);
            frontLeftHeight = this.trackMap.getElevation(vehicle.frontLeftY, vehicle.frontLeftX);
            // leftHits counts consecutive substeps, across updates too, in which the front-right
            // corner samples 0; rightHits does the same for the front-left corner. Two in a row
            // are needed, so a single 0 sample does nothing.
            if (frontRightHeight == 0.0f) {
                ++vehicle.leftHits;
            } else {
                vehicle.leftHits = 0.0f;
            }

            if (frontLeftHeight == 0.0f) {
                ++vehicle.rightHits;
            } else {
                vehicle.rightHits = 0.0f;
            }

            // Cleared each substep, so only a contact in the current substep stops the loop.
            vehicle.hitStop = 0.0f;
            // Two zero samples on the front-right turn the heading +0.08 rad and set spinRight.
            // Otherwise two on the front-left turn it -0.08 and set spinLeft. The front-right case
            // wins when both qualify.
            if (vehicle.leftHits > 1.0f) {
                vehicle.slip = 0.0f;
                vehicle.heading = (float) ((double) vehicle.heading + 0.08);
                vehicle.steerSpeed = 0.0f;
                vehicle.hitStop = 1.0f;
                vehicle.crashSoundTimer = 65000;
                // Each such contact keeps 95% of power, so three in a row leave about 86%.
                vehicle.power = (float) ((double) vehicle.power * 0.95);
                vehicle.spinRight = 1;
            } else if (vehicle.rightHits > 1.0f) {
                vehicle.slip = 0.0f;
                vehicle.heading = (float) ((double) vehicle.heading - 0.08);
                vehicle.steerSpeed = 0.0f;
                vehicle.hitStop = 1.0f;
                vehicle.crashSoundTimer = 65000;
                vehicle.power = (float) ((double) vehicle.power * 0.95);
                vehicle.spinLeft = 1;
            }

            // Hard contacts are handled inside the loop. Each flag is consumed and ends the
            // substeps. It zeroes slip and steering, cuts power by 5% and turns heading 0.08 rad.
            // hitMidRight and hitMidLeft (the midRight and midLeft hits) do not turn the heading.
            if (!softCollisions) {
                if (vehicle.hitFrontRight) {
                    vehicle.hitFrontRight = false;
                    vehicle.slip = 0.0f;
                    vehicle.heading = (float) ((double) vehicle.heading + 0.08);
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                    vehicle.spinRight = 1;
                }

                if (vehicle.hitFrontLeft) {
                    vehicle.hitFrontLeft = false;
                    vehicle.slip = 0.0f;
                    vehicle.heading = (float) ((double) vehicle.heading - 0.08);
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                    vehicle.spinLeft = 1;
                }

                if (vehicle.hitSideLeft) {
                    vehicle.hitSideLeft = false;
                    vehicle.slip = 0.0f;
                    vehicle.heading = (float) ((double) vehicle.heading - 0.08);
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                    vehicle.slideLeft = 1;
                }

                if (vehicle.hitSideRight) {
                    vehicle.hitSideRight = false;
                    vehicle.slip = 0.0f;
                    vehicle.heading = (float) ((double) vehicle.heading + 0.08);
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                    vehicle.slideRight = 1;
                }

                if (vehicle.hitMidRight) {
                    vehicle.hitMidRight = false;
                    vehicle.slip = 0.0f;
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                }

                if (vehicle.hitMidLeft) {
                    vehicle.hitMidLeft = false;
                    vehicle.slip = 0.0f;
                    vehicle.steerSpeed = 0.0f;
                    vehicle.hitStop = 1.0f;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95);
                }
            }
        } while (steps < 8 && vehicle.hitStop == 0.0f);

        // Soft contacts are applied after the substeps, so the substeps continue through car
        // contacts. The first flag handled while cooldown is 0 multiplies power by 0.75 (when
        // above slowThreshold) and turns the heading 0.005 rad, then sets cooldown to 10. Later
        // flags in the same update, and flags during the cooldown, only clear themselves, zero
        // steering and set the contact flags. Front contacts keep slip; side and mid contacts zero
        // it.
        if (softCollisions) {
            if (vehicle.hitFrontRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitFrontRight = false;
                vehicle.spinRight = 1;
            }

            if (vehicle.hitFrontLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitFrontLeft = false;
                vehicle.spinLeft = 1;
            }

            if (vehicle.hitSideLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitSideLeft = false;
                vehicle.slideLeft = 1;
            }

            if (vehicle.hitSideRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitSideRight = false;
                vehicle.slideRight = 1;
            }

            if (vehicle.hitMidRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitMidRight = false;
            }

            if (vehicle.hitMidLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitMidLeft = false;
            }

            // Counted down once per call, so a penalty given at cooldown 10 can repeat on the
            // tenth call after it.
            if (vehicle.cooldown > 0) {
                --vehicle.cooldown;
            }
        }

        // Same mask and offTrack rule as updateCarPhysics, recomputed after this update's
        // contacts. In this class the four contact flags are cleared only when updatePitStop
        // finishes.
        vehicle.contactMask = 0;
        if (vehicle.slideRight == 1) {
            ++vehicle.contactMask;
        }

        if (vehicle.slideLeft == 1) {
            vehicle.contactMask += 2;
        }

        if (vehicle.spinLeft == 1) {
            vehicle.contactMask += 4;
        }

        if (vehicle.spinRight == 1) {
            vehicle.contactMask += 8;
        }

        vehicle.offTrack = 0;
        if (vehicle.slideRight + vehicle.slideLeft + vehicle.spinLeft + vehicle.spinRight > 2) {
            vehicle.offTrack = 1;
        }

        // Rear corners and the rear centre point (midRight, 3.5 behind) complete the samples.
        // Together with the front centre in midLeft and the last substep's front corners, they
        // drive the tilt below.
        vehicle.rearLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.rearLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.rearRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 0.57F) * 4.0D);
        vehicle.rearRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 0.57F) * 4.0D);
        vehicle.midRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle) * 3.5D);
        vehicle.midRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle) * 3.5D);
        float midLeftHeight = this.trackMap.getElevation(vehicle.midLeftY, vehicle.midLeftX);
        float midRightHeight = this.trackMap.getElevation(vehicle.midRightY, vehicle.midRightX);
        // All four samples must be non-zero, or the steering angle and tilt keep their values.
        // velX and velY get the same values as dirX and dirY here.
        if (midRightHeight != 0.0F && midLeftHeight != 0.0F && frontRightHeight != 0.0F && frontLeftHeight != 0.0F) {
            float targetAngle = vehicle.heading + vehicle.slip * vehicle.turnRate * vehicle.steerSpeed * 1.2F;
            // steerAngle eases 1/12 toward heading plus 1.2 times the slip turn. With cameraMode 0
            // or 1 it takes carAngle directly.
            vehicle.steerAngle -= (vehicle.steerAngle - targetAngle) / 12.0F;
            if (vehicle.cameraMode == 0 || vehicle.cameraMode == 1) {
                vehicle.steerAngle = vehicle.carAngle;
            }

            // sideRightFront follows the rear centre and sideLeftFront the front centre, each
            // closing 1/50 of the gap per update as in updateCarTilt.
            vehicle.sideRightFront -= (vehicle.sideRightFront - midRightHeight) / 50.0F;
            vehicle.sideLeftFront -= (vehicle.sideLeftFront - midLeftHeight) / 50.0F;
            vehicle.sideLeftBack -= (vehicle.sideLeftBack - frontRightHeight) / 50.0F;
            vehicle.sideRightBack -= (vehicle.sideRightBack - frontLeftHeight) / 50.0F;
            vehicle.velX = (float) (Math.sin(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.velY = (float) (Math.cos(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.velX = (float) ((double) vehicle.velX + Math.cos(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
            vehicle.velY = (float) ((double) vehicle.velY + Math.sin(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
            vehicle.dirX = (float) (Math.sin(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.dirY = (float) (Math.cos(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.dirX = (float) ((double) vehicle.dirX + Math.cos(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
            vehicle.dirY = (float) ((double) vehicle.dirY + Math.sin(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
        }

        // Same crash sound, engine rate and brake-light handling as updateCarPhysics.
        if (vehicle.crashSoundTimer == 65000) {
            SoundManager.startCrashLoop();
        }

        if (vehicle.crashSoundTimer < 50000) {
            SoundManager.stopCrashLoop();
        }

        if (vehicle.crashSoundTimer > 0) {
            vehicle.crashSoundTimer -= 1000;
        }

        vehicle.gearStep = (int) vehicle.power / 250;
        SoundManager.setEngineRate(vehicle.gearStep / 34.0F);
        SoundManager.tickBrakeCooldown();
        vehicle.brakeLight = 0.0F;
        if (vehicle.slip > 0.0F) {
            SoundManager.playBrake();
            vehicle.brakeLight = 1.0F;
        }

        if (vehicle.lapsDone == 0 && vehicle.lapTicks == 82L) {
            SoundManager.playEnd();
        }

        // Looks up the front-centre point set in the substeps; -1 means no segment.
        this.currentSegment = this.trackMap.getLineValuePista2(vehicle.midLeftY, vehicle.midLeftX);
        if (this.currentSegment == -1) {
            vehicle.brakeLight = 2.0F;
            vehicle.offTrack = 1;
            if (vehicle.speed > 112.0F) {
                vehicle.power -= 50.0F;
            }
        }

        if (vehicle.offTrack == 1) {
            if (vehicle.wobble > 1.5F) {
                vehicle.wobbleDir = -1;
            }

            if (vehicle.wobble < -1.5F) {
                vehicle.wobbleDir = 1;
            }

            vehicle.wobble += 0.76F * vehicle.wobbleDir * vehicle.accelFactor;
        }

        // Track two lookups return a step inside a block of 256. trackPosition is segmentStep
        // + segmentWrap * 256, so positions run 0..252, 256..508 and 512..755. Example: step 10 in
        // wrap 1 is position 266.
        if (this.currentSegment > -1 && vehicle.segmentStep != this.currentSegment) {
            int segmentDelta;
            // Step 243 to 0 closes the lap, taking position 755 back to 0. progress is not
            // advanced here. A value of -1000 is replaced by 0, so distance counting starts at the
            // line.
            if (vehicle.segmentStep == 243 && this.currentSegment == 0) {
                if (vehicle.progress == -1000) {
                    vehicle.progress = 0;
                }

                vehicle.segmentWrap = 0;
                segmentDelta = this.currentSegment - vehicle.segmentStep;
                vehicle.segmentStep += segmentDelta;
                vehicle.trackPosition = vehicle.segmentStep + vehicle.segmentWrap * 256;
            } else if (vehicle.segmentStep == 0 && this.currentSegment == 243) {
                // Reversing over the line, step 0 to 243 puts trackPosition at 755 (243 + 2 ×
                // 256). progress is left unchanged, as in the forward case.
                vehicle.segmentWrap = 2;
                segmentDelta = this.currentSegment - vehicle.segmentStep;
                vehicle.segmentStep += segmentDelta;
                vehicle.trackPosition = vehicle.segmentStep + vehicle.segmentWrap * 256;
            } else if (vehicle.segmentStep == 252 && this.currentSegment == 0) {
                ++vehicle.segmentWrap;
                // A forward block jump from step 252 adds 4 to progress, the rise in
                // trackPosition. Example: step 252 in block 0 is position 252, and step 0 in block
                // 1 is 256.
                vehicle.progress += 4;
                segmentDelta = this.currentSegment - vehicle.segmentStep;
                vehicle.segmentStep += segmentDelta;
                vehicle.trackPosition = vehicle.segmentStep + vehicle.segmentWrap * 256;
            } else if (vehicle.segmentStep == 0 && this.currentSegment == 252) {
                // The reverse block jump takes one block back and subtracts the same 4, keeping
                // progress matched to position.
                --vehicle.segmentWrap;
                vehicle.progress -= 4;
                segmentDelta = this.currentSegment - vehicle.segmentStep;
                vehicle.segmentStep += segmentDelta;
                vehicle.trackPosition = vehicle.segmentStep + vehicle.segmentWrap * 256;
            } else {
                segmentDelta = this.currentSegment - vehicle.segmentStep;
                vehicle.segmentStep += segmentDelta;
                vehicle.trackPosition = vehicle.segmentStep + vehicle.segmentWrap * 256;
                // While progress is -1000 it does not count. Only the lap-closing branch above
                // turns it back into 0.
                if (vehicle.progress != -1000) {
                    vehicle.progress += segmentDelta;
                }
            }

            // Same stuckCount rule as on track one, using the raw step delta.
            if (segmentDelta < 0) {
                ++vehicle.stuckCount;
            }

            if (segmentDelta > 0) {
                vehicle.stuckCount = 0;
            }

            if (vehicle.stuckCount > 10) {
                SoundManager.playWrong();
                vehicle.stuckCount = 3;
            }
        }

        // previousPosition still holds the previous update's trackPosition here. So this fires
        // only on the update that crosses from 755 to 0.
        if (vehicle.trackPosition == 0 && vehicle.previousPosition == 755) {
            if (vehicle.lapTicks != 0L) {
                // A lap counts only when progress equals 755 times (laps done plus one).
                // Example: starting at 0, it gains 1 per step and 4 at each block jump, so it
                // reaches 755 at position 755. The crossing to 0 adds nothing.
                if (vehicle.progress == (vehicle.lapsDone + 1) * 755) {
                    if (vehicle.bestLapTicks == 0L) {
                        vehicle.bestLapTicks = vehicle.lapTicks;
                    }

                    if (vehicle.bestLapTicks > vehicle.lapTicks) {
                        vehicle.bestLapTicks = vehicle.lapTicks;
                    }

                    vehicle.raceStage = (int) (vehicle.lapTicks / 56L);
                    vehicle.lapCounter = (int) ((vehicle.lapTicks - vehicle.raceStage * 56) * 1.785);
                    // lapsDone runs 0..3 at this point, so lapTimes needs at least 4 entries here.
                    vehicle.lapTimes[vehicle.lapsDone] = vehicle.lapTicks;
                    ++vehicle.lapsDone;
                    Sound.playVariant(this.random.nextInt(3));
                    // Restarts at 1 for the same reason as on track one: 0 would stop the timers.
                    vehicle.lapTicks = 1L;
                    // Four counted laps end the race with gameState 18. Earlier laps add 56 to
                    // timeBonus, and the third plays the final-lap sound.
                    if (vehicle.lapsDone > 3) {
                        gameState = 18;
                    } else {
                        vehicle.timeBonus += 56;
                        if (vehicle.lapsDone == 3) {
                            SoundManager.playFinalLap();
                        } else {
                            int announcement = this.random.nextInt(6);
                            if (announcement == 0) {
                                SoundManager.playTimeEx1();
                            }

                            if (announcement == 1) {
                                SoundManager.playTimeEx2();
                            }

                            if (announcement == 2) {
                                SoundManager.playTimeEx1Fast();
                            }

                            if (announcement == 3) {
                                SoundManager.playTimeEx2Fast();
                            }

                            if (announcement == 4) {
                                SoundManager.playTimeEx1Slow();
                            }

                            if (announcement == 5) {
                                SoundManager.playTimeEx2Slow();
                            }
                        }
                    }
                }
            } else {
                // The first crossing starts timing in every gameState. On track one it starts only
                // in gameState 0, along with the progress reset.
                vehicle.lapTicks = 1L;
            }
        }

        if (gameState == 103 && vehicle.lapTicks != 0L) {
            ++vehicle.lapTicks;
            ++vehicle.raceTime;
        }

        if ((gameState == 0 || gameState == 21) && vehicle.lapTicks != 0L) {
            ++vehicle.lapTicks;
            ++vehicle.raceTime;
            if (vehicle.raceTime % 56L == 1L) {
                --vehicle.timeBonus;
                if (vehicle.timeBonus == -1) {
                    vehicle.timeBonus = 0;
                    vehicle.tickDelta = 0.0F;
                } else {
                    vehicle.tickDelta = vehicle.tickDeltaPrev;
                }
            }

            if (vehicle.speed < 0.0F) {
                gameState = 34;
            }

            if (vehicle.damage > 100.0F) {
                gameState = 35;
            }
        }

        vehicle.previousPosition = vehicle.trackPosition;
        vehicle.wheelRotation += vehicle.accelFactor * 15.0F;
        if (vehicle.wheelRotation > 360.0F) {
            vehicle.wheelRotation -= 360.0F;
        }

        this.applyCarPose(vehicle, 25.0F);
        vehicle.lapPhase = (float) ((double) vehicle.lapPhase + 0.006D);
        if (vehicle.lapPhase > 1.0F) {
            vehicle.lapPhase -= 1.0F;
        }

        vehicle.frontRightX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle + 0.35F) * 4.800000190734863D);
        vehicle.frontRightY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle + 0.35F) * 4.800000190734863D);
        vehicle.frontLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle - 0.35F) * 4.800000190734863D);
        vehicle.frontLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle - 0.35F) * 4.800000190734863D);
        vehicle.rearLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 0.35D) * 4.800000190734863D);
        vehicle.rearLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 0.35D) * 4.800000190734863D);
        vehicle.rearLeftHeight = this.trackMap.getElevation(vehicle.rearLeftY, vehicle.rearLeftX);
        vehicle.rearRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 0.35D) * 4.800000190734863D);
        vehicle.rearRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 0.35D) * 4.800000190734863D);
        vehicle.rearRightHeight = this.trackMap.getElevation(vehicle.rearRightY, vehicle.rearRightX);
        // Side points here sit 2.1 from the centre, wider than the 1.68 used on track one.
        vehicle.midLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 1.57D) * 2.0999999046325684D);
        vehicle.midLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 1.57D) * 2.0999999046325684D);
        vehicle.midRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 1.57D) * 2.0999999046325684D);
        vehicle.midRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 1.57D) * 2.0999999046325684D);
        // pieceOrder maps this position to a path point. The car's distance to that point on the
        // main lane and on the bridge lane sets sideSign: 3 when the car is nearer the main lane,
        // otherwise 0. startOpponentOvertake copies it into an opponent's lane, so the opponent
        // moves to the lane the car is farther from.
        int pointIndex = this.pieceOrder[vehicle.trackPosition];
        // Path X is compared with posY and negated path Y with posX, the same axis swap the
        // opponent methods use.
        float mainDistance = (float) Math.sqrt(Math.pow((double) (this.trackX[pointIndex] - vehicle.posY), 2.0D) + Math.pow((double) (-this.trackY[pointIndex] - vehicle.posX), 2.0D));
        float bridgeDistance = (float) Math.sqrt(Math.pow((double) (this.bridgeX[pointIndex] - vehicle.posY), 2.0D) + Math.pow((double) (-this.bridgeY[pointIndex] - vehicle.posX), 2.0D));
        vehicle.sideSign = 0;
        if (bridgeDistance > mainDistance) {
            vehicle.sideSign = 3;
        }

        return gameState;
    }

    /**
     * Fills trackMap with track one's map and line bitmap, then loads its two opponent lanes. The
     * track-one per-update methods read all of these.
     */
    public void initTrackOne() {
        trackMap.loadMapPista1();

        trackMap.loadLineBitmapPista1();
        loadAiPathsTrackOne();
    }

    /**
     * Fills trackMap in three calls, then loads track two's four opponent lanes and pieceOrder,
     * which updateCarMotion reads every update.
     */
    public void initTrackTwo() {
        this.trackMap.loadMajorLinesPista2();
        this.trackMap.loadLineBitmapPista2();
        this.trackMap.loadMinorLinesPista2();
        this.loadAiPathsTrackTwo();
    }

    /**
     * Soft-contact tuning shared by moveCar and updateCarMotion. Power is multiplied by
     * slowdownFactor only when above slowThreshold, the heading turns by turnStep rad, and
     * cooldownFrames calls must pass before the next penalty.
     */
    int slowThreshold = 0;
    float slowdownFactor = 0.75f;
    float turnStep = 0.005f;
    int cooldownFrames = 10;
    /**
     * Scales the slip sway added to carAngle in the movement substeps.
     */
    float swayFactor = 180f;

    /**
     * Track-two main-lane segment numbers, one per path point, read as ints. pieceOrder holds
     * their inverse.
     */
    private int[] trackOrder = new int[1650];

    /**
     * Turns control input into steerSpeed, the rate the movement methods add to the heading.
     * controlMode 3 reads a tilt value and can brake; controlMode 2 reads left and right buttons;
     * other modes change nothing. In both modes, a car with hasPower and manualShift is put in
     * gear 1 on every call.
     */
    public void applyThrottle(int controlMode, float tilt, boolean steerLeft, boolean steerRight, boolean braking, TrackConfig vehicle, int sensitivity) {
        if (controlMode == 3) {
            if (vehicle.hasPower && vehicle.manualShift) {
                vehicle.gear = 1;
            }
            // Sensitivity scales the tilt before the band and clamp. Example: tilt 0.1 with
            // sensitivity 1 gives 0.2, then 0.16875 after the band, well inside ±1.1.
            float steer = (sensitivity + 1) * tilt;

            // small dead zone around the neutral position
            if (steer > 0.03125f) {
                steer -= 0.03125f;
            }

            if (steer < -0.03125f) {
                steer += 0.03125f;
            }

            if (steer > 1.1D) {
                steer = 1.1f;
            }

            if (steer < -1.1D) {
                steer = -1.1f;
            }

            // wheel is 1.5 × tilt clamped to ±1.1, with no sensitivity or band. steerInput eases
            // 1/10 toward it per call and does not feed steerSpeed.
            float wheel = 1.5f * tilt;
            if (wheel > 1.1D) {
                wheel = 1.1f;
            }

            float wheelClamped = wheel < -1.1D ? -1.1f : wheel;
            vehicle.steerInput = (float) (vehicle.steerInput - (vehicle.steerInput - wheelClamped) / 10.0D);
            float target;
            // While slipping, the target is divided by lastStage, the gear latched when slip
            // began, and steerSpeed closes only 1/10 of the gap per call. Otherwise steerSpeed
            // jumps straight to a target scaled by 0.5 + 50/speed: 1.0 at speed 100, 0.75 at 200,
            // 0.625 at 400. At speed 0 that factor is infinite: a non-zero steer is then clamped
            // to ±maxSteer, while a steer of exactly 0 gives NaN.
            if (vehicle.slip != 0.0F) {
                target = steer / 1.0F * vehicle.maxSteer * (1.0F / vehicle.lastStage);
                vehicle.steerSpeed -= (vehicle.steerSpeed - target) / 10.0F;
            } else {
                target = steer / 1.0F * vehicle.maxSteer * (0.5F + 400.0F / vehicle.speed * 0.125F);
                vehicle.steerSpeed -= (vehicle.steerSpeed - target) / 1.0F;
            }

            if (vehicle.steerSpeed > vehicle.maxSteer) {
                vehicle.steerSpeed = vehicle.maxSteer;
            }

            if (vehicle.steerSpeed < -vehicle.maxSteer) {
                vehicle.steerSpeed = -vehicle.maxSteer;
            }

            // Braking exists only in tilt mode: each call removes brakeForce from power, never
            // going below 0.
            if (braking) {
                vehicle.power -= vehicle.brakeForce;
                if (vehicle.power < 0.0F) {
                    vehicle.power = 0.0F;
                }
            }
        }

        if (controlMode == 2) {
            if (vehicle.hasPower && vehicle.manualShift) {
                vehicle.gear = 1;
            }
            // Button mode leaves steerInput at 0.
            vehicle.steerInput = 0.0F;
            // Left wins when both buttons are pressed. Each held call moves steerValue by 0.15 ×
            // (sensitivity + 1), and with neither pressed it keeps 12% per call. Example:
            // sensitivity 1 gives 0.3, 0.6, 0.9, then 1.2, clamped to 1.1 on the fourth call.
            if (steerLeft) {
                vehicle.steerValue -= 0.15F * (sensitivity + 1);
            } else if (steerRight) {
                vehicle.steerValue += 0.15F * (sensitivity + 1);
            } else {
                vehicle.steerValue *= 0.12F;
            }

            if (vehicle.steerValue > 1.1D) {
                vehicle.steerValue = 1.1F;
            }

            if (vehicle.steerValue < -1.1D) {
                vehicle.steerValue = -1.1F;
            }
            float steer = vehicle.steerValue;
            float target;
            // Same target rule as tilt mode, with the button value as steer.
            if (vehicle.slip != 0.0F) {
                target = steer / 1.0F * vehicle.maxSteer * (1.0F / vehicle.lastStage);
                vehicle.steerSpeed -= (vehicle.steerSpeed - target) / 10.0F;
            } else {
                target = steer / 1.0F * vehicle.maxSteer * (0.5F + 400.0F / vehicle.speed * 0.125F);
                vehicle.steerSpeed -= (vehicle.steerSpeed - target) / 1.0F;
            }

            if (vehicle.steerSpeed > vehicle.maxSteer) {
                vehicle.steerSpeed = vehicle.maxSteer;
            }

            if (vehicle.steerSpeed < -vehicle.maxSteer) {
                vehicle.steerSpeed = -vehicle.maxSteer;
            }
        }

    }

    /**
     * Turns power into speed for the current gear, then sets accelFactor, shifts gears and updates
     * slip. Gears 1..4 have top speeds 112, 183, 264 and 320 times speedScale. Above the top speed
     * the car sheds 0.4 speed and power is reset near 9500. When speed is below what power
     * implies, power drops. Otherwise power grows by tickDelta times 40, 15, 5 or 2, up to
     * maxPower, and speed is set to top × power / maxPower. Other gear values skip this part.
     */
    public void updateEngine(TrackConfig vehicle) {
        if (vehicle.gear == 1) {
            // Example with speedScale 1, maxPower 10000 and power 5000. At speed 40, below 111 ×
            // 0.5 = 55.5, power drops to 4990 and speed is kept. At speed 56, power grows by 40 ×
            // tickDelta and speed becomes 112 × power / 10000.
            if (vehicle.speed > 112.0F * vehicle.speedScale) {
                // Overspeed always forces power to 9500 plus the tickDelta gain, whatever it was
                // before.
                vehicle.speed = (float) ((double) vehicle.speed - 0.4D);
                vehicle.power = 9500.0F;
                vehicle.power += vehicle.tickDelta * 40.0F;
            } else if (vehicle.speed < vehicle.speedScale * 111.0F * vehicle.power / vehicle.maxPower && vehicle.power > 60.0F) {
                vehicle.power = vehicle.power - 10.0F;
            } else {
                vehicle.power += vehicle.tickDelta * 40.0F;
                if (vehicle.power > vehicle.maxPower) {
                    vehicle.power = vehicle.maxPower;
                }

                vehicle.speed = 112.0F * vehicle.speedScale * vehicle.power / vehicle.maxPower;
            }
        }

        if (vehicle.gear == 2) {
            if (vehicle.speed > 183.0F * vehicle.speedScale) {
                vehicle.speed = (float) ((double) vehicle.speed - 0.4D);
                vehicle.power = 9500.0F;
                vehicle.power += vehicle.tickDelta * 15.0F;
            } else if (vehicle.speed < vehicle.speedScale * 182.0F * vehicle.power / vehicle.maxPower && vehicle.power > 27.0F) {
                vehicle.power = vehicle.power - 100.0F;
            } else {
                vehicle.power += vehicle.tickDelta * 15.0F;
                if (vehicle.power > vehicle.maxPower) {
                    vehicle.power = vehicle.maxPower;
                }

                vehicle.speed = vehicle.speedScale * 183.0F * vehicle.power / vehicle.maxPower;
            }
        }

        if (vehicle.gear == 3) {
            if (vehicle.speed > 264.0F * vehicle.speedScale) {
                vehicle.speed = (float) ((double) vehicle.speed - 0.4D);
                vehicle.power = 9500.0F;
                vehicle.power += vehicle.tickDelta * 5.0F;
            } else if (vehicle.speed < 263.0F * vehicle.speedScale * vehicle.power / vehicle.maxPower && vehicle.power > 27.0F) {
                vehicle.power = vehicle.power - 100.0F;
            } else {
                vehicle.power += vehicle.tickDelta * 5.0F;
                if (vehicle.power > vehicle.maxPower) {
                    vehicle.power = vehicle.maxPower;
                }

                vehicle.speed = vehicle.speedScale * 264.0F * vehicle.power / vehicle.maxPower;
            }
        }

        // Gear 4 has no overspeed branch and applies the maxPower cap after both branches.
        if (vehicle.gear == 4) {
            if (vehicle.speed < vehicle.speedScale * 319.0F * vehicle.power / vehicle.maxPower && vehicle.power > 27.0F) {
                vehicle.power = vehicle.power - 100.0F;
            } else {
                vehicle.power += vehicle.tickDelta * 2.0F;
                vehicle.speed = vehicle.speedScale * 320.0F * vehicle.power / vehicle.maxPower;
            }

            if (vehicle.power > vehicle.maxPower) {
                vehicle.power = vehicle.maxPower;
            }
        }

        // accelFactor, the distance scale of each movement substep, rises with speed and is capped
        // at speedCap. Example: speedCap 2 and speedDivisor 300 give 1.0 at speed 150; at 450 the
        // result 3 is capped to 2.
        vehicle.accelFactor = vehicle.speedCap * vehicle.speed / vehicle.speedDivisor;
        if (vehicle.accelFactor > vehicle.speedCap) {
            vehicle.accelFactor = vehicle.speedCap;
        }

        // Downshifts cascade in one call, since each check sees the gear the previous one left, so
        // speed 100 takes gear 4 straight to 1.
        if (vehicle.hasPower) {
            if (vehicle.gear == 4 && vehicle.speed < 240f * vehicle.speedScale) {
                --vehicle.gear;
            }

            if (vehicle.gear == 3 && vehicle.speed < 181.0F * vehicle.speedScale) {
                --vehicle.gear;
            }

            if (vehicle.gear == 2 && vehicle.speed < 111.0F * vehicle.speedScale) {
                --vehicle.gear;
            }

            // Automatic upshifts start only from gear 1 and jump to the highest gear whose
            // threshold is exceeded; speed 200 gives gear 3. These thresholds sit above the
            // downshift speeds, so the gear does not toggle at a single speed.
            if (!vehicle.manualShift && vehicle.gear == 1) {
                if (vehicle.speed > 120.0F * vehicle.speedScale) {
                    vehicle.gear = 2;
                }

                if (vehicle.speed > 190.0F * vehicle.speedScale) {
                    vehicle.gear = 3;
                }

                if (vehicle.speed > 275.0F * vehicle.speedScale) {
                    vehicle.gear = 4;
                }
            }

            // With tickDelta 0, which updateCarPhysics and updateCarMotion set when timeBonus runs
            // out, power loses 25 per call whether or not hasPower is set.
            if (vehicle.tickDelta == 0.0F) {
                vehicle.power = vehicle.power - 25.0F;
            }

            // The cap above sets power to exactly maxPower, so this equality holds on the call
            // that reaches the cap. The upshift then restarts power at 6000.
            if (vehicle.power == vehicle.maxPower && vehicle.gear < vehicle.gearMax) {
                ++vehicle.gear;
                vehicle.power = 6000.0F;
            }
        } else if (vehicle.tickDelta == 0.0F) {
            vehicle.power = vehicle.power - 25.0F;
        }

        // Slip builds only while power is above 8500 and no contact has stopped the substeps,
        // closing 1/10 of the gap to (power - 8500)/1000. Example: from 0 at power 9500 it becomes
        // 0.1 and approaches 1.0. Because the overspeed branches put power at 9500 or more,
        // overspeeding also builds slip. Below 8500 slip decays 10% per call and snaps to 0 under
        // 0.01, which takes 44 calls from 1.0; the snap also clears lastStage.
        if (vehicle.hitStop == 0.0F) {
            if (vehicle.power > 8500.0F) {
                vehicle.slip -= (vehicle.slip - (vehicle.power - 8500.0F) / 1000.0F) / 10.0F;
                if (vehicle.lastStage == 0) {
                    vehicle.lastStage = vehicle.gear;
                }
            } else {
                vehicle.slip -= (vehicle.slip - 0.0F) / 10.0F;
                if (vehicle.slip < 0.01D) {
                    vehicle.slip = 0.0F;
                    vehicle.lastStage = 0;
                }
            }
        }
    }

    /**
     * Camera easing runs for 120 updates after cameraMode changes, each update closing 1/damping of
     * the gap. With damping 25, about 0.75% of the gap is left at the end (0.96^120), and the
     * camera then holds. cameraMode outside 0..4 keeps the previous targets. damping must not be 0.
     */
    public void applyCarPose(TrackConfig vehicle, float damping) {
        // A mode change restarts the 120-update easing window. Without a change, the window keeps
        // running down from its last start.
        if (vehicle.lastCameraMode != vehicle.cameraMode) {
            vehicle.lastCameraMode = vehicle.cameraMode;
            vehicle.cameraEaseFrames = 120;
        }

        if (vehicle.cameraEaseFrames > 0) {
            // Targets are reassigned on every eased update from constants per mode. Only mode 4
            // has a non-zero yaw target, -1.57, and zero distance targets.
            switch (vehicle.cameraMode) {
                case 0:
                    vehicle.cameraDistanceNearTarget = 2.247F;
                    vehicle.cameraDistanceFarTarget = -1.042F;
                    vehicle.cameraAngleHighTarget = 2.489F;
                    vehicle.cameraAngleLowTarget = -3.373F;
                    vehicle.fieldOfViewTarget = 90.0F;
                    vehicle.cameraYawTarget = 0.0F;
                    break;
                case 1:
                    vehicle.cameraDistanceNearTarget = 2.247F;
                    vehicle.cameraDistanceFarTarget = -2.033F;
                    vehicle.cameraAngleHighTarget = 2.619F;
                    vehicle.cameraAngleLowTarget = -0.674F;
                    vehicle.fieldOfViewTarget = 90.0F;
                    vehicle.cameraYawTarget = 0.0F;
                    break;
                case 2:
                    vehicle.cameraDistanceNearTarget = 1.946F;
                    vehicle.cameraDistanceFarTarget = 3.734F;
                    vehicle.cameraAngleHighTarget = 3.629F;
                    vehicle.cameraAngleLowTarget = 8.266F;
                    vehicle.fieldOfViewTarget = 90.274F;
                    vehicle.cameraYawTarget = 0.0F;
                    break;
                case 3:
                    vehicle.cameraDistanceNearTarget = 5.992F;
                    vehicle.cameraDistanceFarTarget = 11.5F;
                    vehicle.cameraAngleHighTarget = 6.309F;
                    vehicle.cameraAngleLowTarget = 14.646F;
                    vehicle.fieldOfViewTarget = 75.774F;
                    vehicle.cameraYawTarget = 0.0F;
                    break;
                case 4:
                    vehicle.cameraDistanceNearTarget = 0.0F;
                    vehicle.cameraDistanceFarTarget = 0.0F;
                    vehicle.cameraAngleHighTarget = 4.0F;
                    vehicle.cameraAngleLowTarget = 15.646F;
                    vehicle.fieldOfViewTarget = 90.0F;
                    vehicle.cameraYawTarget = -1.57F;
                    break;
                default:
                    break;
            }

            // Example with damping 25: cameraDistanceNear moving from mode 1's 2.247 toward mode
            // 3's 5.992 gains 3.745 / 25 ≈ 0.15 on the first update.
            vehicle.cameraDistanceNear -= (vehicle.cameraDistanceNear - vehicle.cameraDistanceNearTarget) / damping;
            vehicle.cameraDistanceFar -= (vehicle.cameraDistanceFar - vehicle.cameraDistanceFarTarget) / damping;
            vehicle.cameraAngleLow -= (vehicle.cameraAngleLow - vehicle.cameraAngleLowTarget) / damping;
            vehicle.cameraAngleHigh -= (vehicle.cameraAngleHigh - vehicle.cameraAngleHighTarget) / damping;
            vehicle.cameraYaw -= (vehicle.cameraYaw - vehicle.cameraYawTarget) / damping;
            vehicle.fieldOfView -= (vehicle.fieldOfView - vehicle.fieldOfViewTarget) / damping;
            --vehicle.cameraEaseFrames;
        }
    }

    /**
     * Tests whether vehicle2's front-left or front-right point falls in either of two triangles
     * built from vehicle's four corners. If so, it sets vehicle2's hitFrontLeft or hitFrontRight.
     * Only vehicle2's flags change, and at most one per call, because the tests stop at the first
     * hit; the movement methods consume the flag.
     */
    public void checkCarCollision(TrackConfig vehicle, TrackConfig vehicle2) {
        Vec3[] triangleA = new Vec3[3];
        Vec3[] triangleB = new Vec3[3];
        Vec3[] ray = new Vec3[2];
        Vec3 hit = new Vec3();
        triangleA[0] = new Vec3();
        triangleA[1] = new Vec3();
        triangleA[2] = new Vec3();
        triangleB[0] = new Vec3();
        triangleB[1] = new Vec3();
        triangleB[2] = new Vec3();
        ray[0] = new Vec3();
        ray[1] = new Vec3();
        // vehicle's corners use the same 4.8 radius and ±0.35 rad offsets as updateCarPhysics.
        // Triangle A is front-left, rear-right, rear-left; triangle B is front-right, front-left,
        // rear-left.
        float angle = -vehicle.carAngle;
        float frontRightX = (float) (vehicle.posX - Math.cos(0.35F + angle) * 4.800000190734863D);
        float frontRightY = (float) (vehicle.posY - Math.sin(0.35F + angle) * 4.800000190734863D);
        float frontLeftX = (float) (vehicle.posX - Math.cos(angle - 0.35F) * 4.800000190734863D);
        float frontLeftY = (float) (vehicle.posY - Math.sin(angle - 0.35F) * 4.800000190734863D);
        float rearLeftX = (float) (vehicle.posX + Math.cos(angle + 0.35D) * 4.800000190734863D);
        float rearLeftY = (float) (vehicle.posY + Math.sin(angle + 0.35D) * 4.800000190734863D);
        float rearRightX = (float) (vehicle.posX + Math.cos(angle - 0.35D) * 4.800000190734863D);
        float rearRightY = (float) (vehicle.posY + Math.sin(angle - 0.35D) * 4.800000190734863D);
        // The triangles lie in the plane y = 0, with the car's Y in the vector's x and its X in z,
        // the same swap as the TrackMap calls.
        triangleA[0].coordX = frontLeftY;
        triangleA[0].coordY = 0.0F;
        triangleA[0].coordZ = frontLeftX;
        triangleA[1].coordX = rearRightY;
        triangleA[1].coordY = 0.0F;
        triangleA[1].coordZ = rearRightX;
        triangleA[2].coordX = rearLeftY;
        triangleA[2].coordY = 0.0F;
        triangleA[2].coordZ = rearLeftX;
        triangleB[0].coordX = frontRightY;
        triangleB[0].coordY = 0.0F;
        triangleB[0].coordZ = frontRightX;
        triangleB[1].coordX = frontLeftY;
        triangleB[1].coordY = 0.0F;
        triangleB[1].coordZ = frontLeftX;
        triangleB[2].coordX = rearLeftY;
        triangleB[2].coordY = 0.0F;
        triangleB[2].coordZ = rearLeftX;
        // Each probe is a vertical segment from y -2 to 2 through one of vehicle2's points. The
        // code treats a returned coordY of 999 as a miss.
        ray[0].coordX = vehicle2.frontLeftY;
        ray[0].coordY = -2.0F;
        ray[0].coordZ = vehicle2.frontLeftX;
        ray[1].coordX = vehicle2.frontLeftY;
        ray[1].coordY = 2.0F;
        ray[1].coordZ = vehicle2.frontLeftX;
        hit = MathUtils.raycastTriangle(triangleA, ray);
        if (hit.coordY != 999.0F) {
            vehicle2.hitFrontLeft = true;
        } else {
            hit = MathUtils.raycastTriangle(triangleB, ray);
            if (hit.coordY != 999.0F) {
                vehicle2.hitFrontLeft = true;
            } else {
                ray[0].coordX = vehicle2.frontRightY;
                ray[0].coordY = -2.0F;
                ray[0].coordZ = vehicle2.frontRightX;
                ray[1].coordX = vehicle2.frontRightY;
                ray[1].coordY = 2.0F;
                ray[1].coordZ = vehicle2.frontRightX;
                hit = MathUtils.raycastTriangle(triangleA, ray);
                if (hit.coordY != 999.0F) {
                    vehicle2.hitFrontRight = true;
                } else {
                    hit = MathUtils.raycastTriangle(triangleB, ray);
                    if (hit.coordY != 999.0F) {
                        vehicle2.hitFrontRight = true;
                    }
                }
            }
        }

    }

    /**
     * Track-one counterpart of the substep loop in updateCarMotion. It turns by 0.5 of steerSpeed
     * plus the slip term and makes up to eight substeps of accelFactor/4 each, with ground checks
     * through getSurfaceHeight. Hard and soft contacts are handled the same way. It does not run
     * updateEngine or update groundHeight or the tilt; alignCarToGround does those with the same
     * surface lookups.
     */
    public void moveCar(TrackConfig vehicle, boolean softCollisions) {
        vehicle.heading = (float) ((double) vehicle.heading + ((double) vehicle.steerSpeed * 0.5D + (double) (vehicle.slip * vehicle.turnRate * vehicle.steerSpeed)));
        int steps = 0;

        do {
            ++steps;
            vehicle.carAngle = vehicle.heading + vehicle.slip * this.swayFactor * vehicle.turnRate * vehicle.steerSpeed;
            double cos = Math.cos(vehicle.heading);
            double sin = Math.sin(vehicle.heading);
            double oldX = vehicle.posX;
            // Example: accelFactor 2 gives 0.5 per substep and at most 4.0 per call.
            vehicle.posX = (float) (-cos * vehicle.accelFactor / 4.0D + oldX);
            vehicle.posY = (float) ((double) vehicle.posY + sin * vehicle.accelFactor / 4.0D);
            vehicle.frontRightX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle + 0.57F) * 4.0D);
            vehicle.frontRightY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle + 0.57F) * 4.0D);
            vehicle.frontLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle - 0.57F) * 4.0D);
            vehicle.frontLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle - 0.57F) * 4.0D);
            float frontRightHeight = this.trackMap.getSurfaceHeight(vehicle.frontRightY, vehicle.frontRightX);
            float frontLeftHeight = this.trackMap.getSurfaceHeight(vehicle.frontLeftY, vehicle.frontLeftX);
            // Same two-in-a-row rule as updateCarMotion: leftHits tracks the front-right corner
            // and rightHits the front-left.
            if (frontRightHeight == 0.0F) {
                ++vehicle.leftHits;
            } else {
                vehicle.leftHits = 0.0F;
            }

            if (frontLeftHeight == 0.0F) {
                ++vehicle.rightHits;
            } else {
                vehicle.rightHits = 0.0F;
            }

            vehicle.hitStop = 0.0F;
            if (vehicle.leftHits > 1.0F) {
                vehicle.slip = 0.0F;
                vehicle.heading = (float) ((double) vehicle.heading + 0.08D);
                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.power = (float) ((double) vehicle.power * 0.95D);
                vehicle.spinRight = 1;
            } else if (vehicle.rightHits > 1.0F) {
                vehicle.slip = 0.0F;
                vehicle.heading = (float) ((double) vehicle.heading - 0.08D);
                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.power = (float) ((double) vehicle.power * 0.95D);
                vehicle.spinLeft = 1;
            }

            // Hard car contacts are consumed here exactly as in updateCarMotion, each one ending
            // the substeps.
            if (!softCollisions) {
                if (vehicle.hitFrontRight) {
                    vehicle.hitFrontRight = false;
                    vehicle.slip = 0.0F;
                    vehicle.heading = (float) ((double) vehicle.heading + 0.08D);
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                    vehicle.spinRight = 1;
                }

                if (vehicle.hitFrontLeft) {
                    vehicle.hitFrontLeft = false;
                    vehicle.slip = 0.0F;
                    vehicle.heading = (float) ((double) vehicle.heading - 0.08D);
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                    vehicle.spinLeft = 1;
                }

                if (vehicle.hitSideLeft) {
                    vehicle.hitSideLeft = false;
                    vehicle.slip = 0.0F;
                    vehicle.heading = (float) ((double) vehicle.heading - 0.08D);
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                    vehicle.slideLeft = 1;
                }

                if (vehicle.hitSideRight) {
                    vehicle.hitSideRight = false;
                    vehicle.slip = 0.0F;
                    vehicle.heading = (float) ((double) vehicle.heading + 0.08D);
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                    vehicle.slideRight = 1;
                }

                if (vehicle.hitMidRight) {
                    vehicle.hitMidRight = false;
                    vehicle.slip = 0.0F;
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                }

                if (vehicle.hitMidLeft) {
                    vehicle.hitMidLeft = false;
                    vehicle.slip = 0.0F;
                    vehicle.steerSpeed = 0.0F;
                    vehicle.hitStop = 1.0F;
                    vehicle.crashSoundTimer = 65000;
                    vehicle.power = (float) ((double) vehicle.power * 0.95D);
                }
            }
        } while (steps < 8 && vehicle.hitStop == 0.0F);

        // Same soft handling as updateCarMotion: at most one penalty per cooldown window, and the
        // flags are always cleared.
        if (softCollisions) {
            if (vehicle.hitFrontRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitFrontRight = false;
                vehicle.spinRight = 1;
            }

            if (vehicle.hitFrontLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitFrontLeft = false;
                vehicle.spinLeft = 1;
            }

            if (vehicle.hitSideLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitSideLeft = false;
                vehicle.slideLeft = 1;
            }

            if (vehicle.hitSideRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitSideRight = false;
                vehicle.slideRight = 1;
            }

            if (vehicle.hitMidRight) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading += this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitMidRight = false;
            }

            if (vehicle.hitMidLeft) {
                if (vehicle.cooldown == 0) {
                    if (vehicle.power > this.slowThreshold) {
                        vehicle.power = vehicle.power * this.slowdownFactor;
                    }

                    vehicle.heading -= this.turnStep;
                    vehicle.cooldown = this.cooldownFrames;
                }

                vehicle.steerSpeed = 0.0F;
                vehicle.slip = 0.0F;
                vehicle.hitStop = 1.0F;
                vehicle.crashSoundTimer = 65000;
                vehicle.hitMidLeft = false;
            }

            if (vehicle.cooldown > 0) {
                --vehicle.cooldown;
            }
        }

    }

    /**
     * Snaps an opponent onto its current track-one path point and copies the point's code, angle,
     * curvature and heading. Lane 0 uses the main path and any other lane value uses lane 1.
     * Height is set directly, with no easing; advanceOpponent eases both position and height
     * later.
     */
    public void placeOpponent(CarState cA) {
        if (cA.lane == 0) {
            cA.posX = this.trackX[cA.index];
            // Negating path Y and the angle puts the point in the opponent's frame, matching the
            // distance formulas in updateCarMotion and updateOpponentLane.
            cA.posY = -this.trackY[cA.index];
            // & 255 reads the flag byte as 0..255 instead of Java's signed -128..127.
            cA.trackCode = (short) (this.trackFlag[cA.index] & 255);
            cA.angleDeg = -this.trackAngle[cA.index];
            cA.curvature = this.trackCurvature[cA.index];
            cA.slope = this.trackHeading[cA.index];
        } else {
            cA.posX = this.innerX[cA.index];
            cA.posY = -this.innerY[cA.index];
            cA.trackCode = (short) (this.innerFlag[cA.index] & 255);
            cA.angleDeg = -this.innerAngle[cA.index];
            cA.curvature = this.innerCurvature[cA.index];
            cA.slope = this.innerHeading[cA.index];
        }

        cA.height = this.trackMap.getSurfaceHeight(cA.posX, cA.posY);
    }

    /**
     * Moves an opponent along its track-one path. progress accumulates the rate, and each 2.0
     * advances one path point. Position then eases 1/smoothing toward that point, while code,
     * angle, curvature and slope jump to it. passCount counts code changes. The boost applies only
     * below 1520, which equals 8 × 190 on the 190-segment scale updateOpponentLane uses.
     */
    public void advanceOpponent(CarState cA, int boost) {
        if (cA.passCount < 1520) {
            cA.progress += this.speed + boost * this.speedIncrement;
        } else {
            cA.progress += this.speed;
        }

        // The test is repeated, so a call passes at most two points and any surplus stays in
        // progress for later calls. Example: progress 4.5 passes two points and keeps 0.5, and 6.5
        // passes two and keeps 2.5.
        if (cA.progress > 2.0F) {
            ++cA.index;
            // The index runs 0..1636 in either lane and wraps to 0.
            if (cA.index > 1636) {
                cA.index = 0;
            }
            cA.progress -= 2.0F;
        }

        if (cA.progress > 2.0F) {
            ++cA.index;
            if (cA.index > 1636) {
                cA.index = 0;
            }
            cA.progress -= 2.0F;
        }

        if (cA.lane == 0) {
            // The opponent keeps easing after the point changes. With smoothing 4 it closes 25% of
            // the remaining gap each call.
            cA.posX -= (cA.posX - this.trackX[cA.index]) / this.smoothing;
            cA.posY -= (cA.posY - -this.trackY[cA.index]) / this.smoothing;
            cA.trackCode = (short) (this.trackFlag[cA.index] & 0xFF);
            cA.angleDeg = -this.trackAngle[cA.index];
            cA.curvature = this.trackCurvature[cA.index];
            cA.slope = this.trackHeading[cA.index];
        } else {
            cA.posX -= (cA.posX - this.innerX[cA.index]) / this.smoothing;
            cA.posY -= (cA.posY - -this.innerY[cA.index]) / this.smoothing;
            cA.trackCode = (short) (this.innerFlag[cA.index] & 0xFF);
            cA.angleDeg = -this.innerAngle[cA.index];
            cA.curvature = this.innerCurvature[cA.index];
            cA.slope = this.innerHeading[cA.index];
        }

        // passCount -1 marks an opponent that has not started counting. It becomes 0 on the first
        // change from code 63 to 64, and from then on every code change, in either direction, adds
        // 1.
        if (cA.passCount == -1) {
            if (cA.trackCode == 64 && cA.lastTrackCode == 63) {
                ++cA.passCount;
            }
        } else if (cA.trackCode != cA.lastTrackCode) {
            ++cA.passCount;
        }

        cA.lastTrackCode = cA.trackCode;
        // Height eases like position, and a 0 sample is skipped.
        float groundHeight = this.trackMap.getSurfaceHeight(cA.posX, cA.posY);
        if (groundHeight != 0.0F) {
            cA.height -= (cA.height - groundHeight) / this.smoothing;
        }

    }

    /**
     * Same ray-against-triangles test as checkCarCollision, with an opponent as the obstacle and
     * six points of the player car as probes. It runs only in lane states 0 and 2, so an opponent
     * in state 1 sets no contacts.
     */
    public void checkOpponentCollision(CarState cA, TrackConfig vehicle) {
        if (cA.state == 0 || cA.state == 2) {
            Vec3[] triangleA = new Vec3[3];
            Vec3[] triangleB = new Vec3[3];
            Vec3[] ray = new Vec3[2];
            Vec3 hit = new Vec3();
            triangleA[0] = new Vec3();
            triangleA[1] = new Vec3();
            triangleA[2] = new Vec3();
            triangleB[0] = new Vec3();
            triangleB[1] = new Vec3();
            triangleB[2] = new Vec3();
            ray[0] = new Vec3();
            ray[1] = new Vec3();
            // angleDeg is in degrees, so it is converted to radians with the class PI. The corners
            // take posY and posX in swapped roles, which puts the opponent's footprint in the
            // player car's axes.
            float angle = -cA.angleDeg * PI / 180.0F;
            float frontRightX = (float) (cA.posY - Math.cos(0.35F + angle) * 4.800000190734863D);
            float frontRightY = (float) (cA.posX - Math.sin(0.35F + angle) * 4.800000190734863D);
            float frontLeftX = (float) (cA.posY - Math.cos(angle - 0.35F) * 4.800000190734863D);
            float frontLeftY = (float) (cA.posX - Math.sin(angle - 0.35F) * 4.800000190734863D);
            float rearLeftX = (float) (cA.posY + Math.cos(angle + 0.35D) * 4.800000190734863D);
            float rearLeftY = (float) (cA.posX + Math.sin(angle + 0.35D) * 4.800000190734863D);
            float rearRightX = (float) (cA.posY + Math.cos(angle - 0.35D) * 4.800000190734863D);
            float rearRightY = (float) (cA.posX + Math.sin(angle - 0.35D) * 4.800000190734863D);
            triangleA[0].coordX = frontLeftY;
            triangleA[0].coordY = 0.0F;
            triangleA[0].coordZ = frontLeftX;
            triangleA[1].coordX = rearRightY;
            triangleA[1].coordY = 0.0F;
            triangleA[1].coordZ = rearRightX;
            triangleA[2].coordX = rearLeftY;
            triangleA[2].coordY = 0.0F;
            triangleA[2].coordZ = rearLeftX;
            triangleB[0].coordX = frontRightY;
            triangleB[0].coordY = 0.0F;
            triangleB[0].coordZ = frontRightX;
            triangleB[1].coordX = frontLeftY;
            triangleB[1].coordY = 0.0F;
            triangleB[1].coordZ = frontLeftX;
            triangleB[2].coordX = rearLeftY;
            triangleB[2].coordY = 0.0F;
            triangleB[2].coordZ = rearLeftX;
            // Probes start at the player's front-left point. Each miss moves both ray ends to the
            // next point before the two triangles are tested again.
            ray[0].coordX = vehicle.frontLeftY;
            ray[0].coordY = -2.0F;
            ray[0].coordZ = vehicle.frontLeftX;
            ray[1].coordX = vehicle.frontLeftY;
            ray[1].coordY = 2.0F;
            ray[1].coordZ = vehicle.frontLeftX;
            // Checks run in a fixed order and stop at the first hit: front-left, front-right,
            // rear-left (hitSideLeft), rear-right (hitSideRight), midLeft (hitMidLeft), midRight
            // (hitMidRight).
            hit = MathUtils.raycastTriangle(triangleA, ray);
            if (hit.coordY != 999.0F) {
                vehicle.hitFrontLeft = true;
            } else {
                hit = MathUtils.raycastTriangle(triangleB, ray);
                if (hit.coordY != 999.0F) {
                    vehicle.hitFrontLeft = true;
                } else {
                    ray[0].coordX = vehicle.frontRightY;
                    ray[0].coordY = -2.0F;
                    ray[0].coordZ = vehicle.frontRightX;
                    ray[1].coordX = vehicle.frontRightY;
                    ray[1].coordY = 2.0F;
                    ray[1].coordZ = vehicle.frontRightX;
                    hit = MathUtils.raycastTriangle(triangleA, ray);
                    if (hit.coordY != 999.0F) {
                        vehicle.hitFrontRight = true;
                    } else {
                        hit = MathUtils.raycastTriangle(triangleB, ray);
                        if (hit.coordY != 999.0F) {
                            vehicle.hitFrontRight = true;
                        } else {
                            ray[0].coordX = vehicle.rearLeftY;
                            ray[0].coordY = -2.0F;
                            ray[0].coordZ = vehicle.rearLeftX;
                            ray[1].coordX = vehicle.rearLeftY;
                            ray[1].coordY = 2.0F;
                            ray[1].coordZ = vehicle.rearLeftX;
                            hit = MathUtils.raycastTriangle(triangleA, ray);
                            if (hit.coordY != 999.0F) {
                                vehicle.hitSideLeft = true;
                            } else {
                                hit = MathUtils.raycastTriangle(triangleB, ray);
                                if (hit.coordY != 999.0F) {
                                    vehicle.hitSideLeft = true;
                                } else {
                                    ray[0].coordX = vehicle.rearRightY;
                                    ray[0].coordY = -2.0F;
                                    ray[0].coordZ = vehicle.rearRightX;
                                    ray[1].coordX = vehicle.rearRightY;
                                    ray[1].coordY = 2.0F;
                                    ray[1].coordZ = vehicle.rearRightX;
                                    hit = MathUtils.raycastTriangle(triangleA, ray);
                                    if (hit.coordY != 999.0F) {
                                        vehicle.hitSideRight = true;
                                    } else {
                                        hit = MathUtils.raycastTriangle(triangleB, ray);
                                        if (hit.coordY != 999.0F) {
                                            vehicle.hitSideRight = true;
                                        } else {
                                            ray[0].coordX = vehicle.midLeftY;
                                            ray[0].coordY = -2.0F;
                                            ray[0].coordZ = vehicle.midLeftX;
                                            ray[1].coordX = vehicle.midLeftY;
                                            ray[1].coordY = 2.0F;
                                            ray[1].coordZ = vehicle.midLeftX;
                                            hit = MathUtils.raycastTriangle(triangleA, ray);
                                            if (hit.coordY != 999.0F) {
                                                vehicle.hitMidLeft = true;
                                            } else {
                                                hit = MathUtils.raycastTriangle(triangleB, ray);
                                                if (hit.coordY != 999.0F) {
                                                    vehicle.hitMidLeft = true;
                                                } else {
                                                    ray[0].coordX = vehicle.midRightY;
                                                    ray[0].coordY = -2.0F;
                                                    ray[0].coordZ = vehicle.midRightX;
                                                    ray[1].coordX = vehicle.midRightY;
                                                    ray[1].coordY = 2.0F;
                                                    ray[1].coordZ = vehicle.midRightX;
                                                    hit = MathUtils.raycastTriangle(triangleA, ray);
                                                    if (hit.coordY != 999.0F) {
                                                        vehicle.hitMidRight = true;
                                                    } else {
                                                        hit = MathUtils.raycastTriangle(triangleB, ray);
                                                        if (hit.coordY != 999.0F) {
                                                            vehicle.hitMidRight = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Track-one lane changes for one opponent, driven by its state. State 0 can start a change,
     * state 1 has switched lanes, and state 2 waits to switch back. Its trackCode is compared with
     * the player's trackPosition on the 0..189 scale, wrapping at 190.
     */
    public void updateOpponentLane(CarState cA, TrackConfig vehicle, int difficulty) {
        if (cA.state == 0) {
            // A change starts only while the player is slower than this limit: 263 at difficulty 2
            // or 3, 145.6 at 1, and 0 otherwise, which blocks it unless speed is negative.
            float speedLimit = difficulty == 3 ? 263.0F : difficulty == 2 ? 263.0F : difficulty == 1 ? 145.6F : 0.0F;

            if (vehicle.speed < speedLimit) {
                // Example: the player at segment 1 gives -1, read as 189. The test matches an
                // opponent whose code is two segment numbers below the player's.
                float behind = vehicle.trackPosition - 2;

                if ((behind < 0.0F ? behind + 190.0F : behind) == cA.trackCode) {
                    float innerDistance = (float) Math.sqrt(Math.pow((double) (this.innerX[cA.index] - vehicle.posY), 2.0D) + Math.pow((double) (-this.innerY[cA.index] - vehicle.posX), 2.0D));
                    float mainDistance = (float) Math.sqrt(Math.pow((double) (this.trackX[cA.index] - vehicle.posY), 2.0D) + Math.pow((double) (-this.trackY[cA.index] - vehicle.posX), 2.0D));
                    // The opponent takes the lane the player is farther from. When the player is
                    // nearer the lane-1 point it moves to lane 0; otherwise it moves to lane 1. It
                    // is placed on its old lane's point first, and advanceOpponent then eases it
                    // across.
                    if (innerDistance < mainDistance) {
                        if (cA.lane == 1) {
                            cA.lane = 0;
                            cA.state = 1;
                            cA.posX = this.innerX[cA.index];
                            cA.posY = -this.innerY[cA.index];
                        }
                    } else if (cA.lane == 0) {
                        cA.lane = 1;
                        cA.state = 1;
                        cA.posX = this.trackX[cA.index];
                        cA.posY = -this.trackY[cA.index];
                    }
                }
            }
        } else if (cA.state == 1) {
            // State 1 becomes 2 once the opponent's code reaches two above the player's segment.
            // If the code falls to four below instead, the lane flips back and state returns to 0.
            int segment = vehicle.trackPosition + 2;
            if (segment > 189) {
                segment -= 190;
            }

            if (cA.trackCode == segment) {
                cA.state = 2;
            } else {
                segment = vehicle.trackPosition - 4;
                if (segment < 0) {
                    segment += 190;
                }

                if (cA.trackCode == segment) {
                    cA.lane = (short) (1 - cA.lane);
                    cA.state = 0;
                }
            }
        } else if (cA.state == 2) {
            // State 2 flips the lane back and returns to 0 when the code reaches 20 above the
            // player's segment or falls to four below. Example: the player at 180 gives 200 - 190
            // = 10.
            int segment = vehicle.trackPosition + 20;
            if (segment > 189) {
                segment -= 190;
            }

            if (cA.trackCode == segment) {
                cA.lane = (short) (1 - cA.lane);
                cA.state = 0;
            } else {
                segment = vehicle.trackPosition - 4;
                if (segment < 0) {
                    segment += 190;
                }

                if (cA.trackCode == segment) {
                    cA.lane = (short) (1 - cA.lane);
                    cA.state = 0;
                }
            }
        }

    }

    /**
     * Track one ground and tilt pass, like the end of updateCarMotion but using getSurfaceHeight.
     * groundHeight eases 1/5 toward the ground under the centre.
     */
    public void alignCarToGround(TrackConfig vehicle) {
        float groundHeight = this.trackMap.getSurfaceHeight(vehicle.posY, vehicle.posX);
        if (groundHeight != 0.0F) {
            vehicle.groundHeight = vehicle.groundHeight - (vehicle.groundHeight - groundHeight) / 5.0F;
        }

        vehicle.frontRightX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.frontRightY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.frontLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle - 0.57F) * 4.0D);
        vehicle.frontLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle - 0.57F) * 4.0D);
        // Here midLeft and midRight are the points 3.5 ahead of and behind the centre, replacing
        // the side points updateCarPhysics stores. A segment lookup made before updateCarPhysics
        // rewrites them uses the front point.
        vehicle.midLeftX = (float) ((double) vehicle.posX - Math.cos(-vehicle.carAngle) * 3.5D);
        vehicle.midLeftY = (float) ((double) vehicle.posY - Math.sin(-vehicle.carAngle) * 3.5D);
        vehicle.rearLeftX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.rearLeftY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle + 0.57F) * 4.0D);
        vehicle.rearRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle - 0.57F) * 4.0D);
        vehicle.rearRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle - 0.57F) * 4.0D);
        vehicle.midRightX = (float) ((double) vehicle.posX + Math.cos(-vehicle.carAngle) * 3.5D);
        vehicle.midRightY = (float) ((double) vehicle.posY + Math.sin(-vehicle.carAngle) * 3.5D);
        float frontRightHeight = this.trackMap.getSurfaceHeight(vehicle.frontRightY, vehicle.frontRightX);
        float frontLeftHeight = this.trackMap.getSurfaceHeight(vehicle.frontLeftY, vehicle.frontLeftX);
        float midLeftHeight = this.trackMap.getSurfaceHeight(vehicle.midLeftY, vehicle.midLeftX);
        float midRightHeight = this.trackMap.getSurfaceHeight(vehicle.midRightY, vehicle.midRightX);
        // Same steering-angle and tilt easing as updateCarMotion, but with getSurfaceHeight
        // samples.
        if (midRightHeight != 0.0F && midLeftHeight != 0.0F && frontRightHeight != 0.0F && frontLeftHeight != 0.0F) {
            float targetAngle = vehicle.heading + vehicle.slip * vehicle.turnRate * vehicle.steerSpeed * 1.2F;
            vehicle.steerAngle -= (vehicle.steerAngle - targetAngle) / 12.0F;
            if (vehicle.cameraMode == 0 || vehicle.cameraMode == 1) {
                vehicle.steerAngle = vehicle.carAngle;
            }

            vehicle.sideRightFront -= (vehicle.sideRightFront - midRightHeight) / 50.0F;
            vehicle.sideLeftFront -= (vehicle.sideLeftFront - midLeftHeight) / 50.0F;
            vehicle.sideLeftBack -= (vehicle.sideLeftBack - frontRightHeight) / 50.0F;
            vehicle.sideRightBack -= (vehicle.sideRightBack - frontLeftHeight) / 50.0F;
            // Only cameraMode 0 and 1 keep velX and velY; other modes zero them. dirX and dirY are
            // always set.
            if (vehicle.cameraMode != 0 && vehicle.cameraMode != 1) {
                vehicle.velY = 0.0F;
                vehicle.velX = 0.0F;
            } else {
                vehicle.velX = (float) (Math.sin(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
                vehicle.velY = (float) (Math.cos(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
                vehicle.velX = (float) ((double) vehicle.velX + Math.cos(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
                vehicle.velY = (float) ((double) vehicle.velY + Math.sin(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
            }

            vehicle.dirX = (float) (Math.sin(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.dirY = (float) (Math.cos(vehicle.carAngle) * (double) (vehicle.sideRightFront - vehicle.sideLeftFront) * 0.10000000149011612D);
            vehicle.dirX = (float) ((double) vehicle.dirX + Math.cos(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
            vehicle.dirY = (float) ((double) vehicle.dirY + Math.sin(-vehicle.carAngle) * (double) (vehicle.sideLeftBack - vehicle.sideRightBack) * 0.20000000298023224D);
        }

    }

    /**
     * Snaps an opponent onto its current track-two path point in one of four lanes: 0 main, 1
     * inner, 2 pit, 3 bridge. Any other lane leaves position, angle, curvature and slope
     * unchanged, though height is still sampled with getElevation at the current position.
     */
    public void placeOpponentTrackTwo(CarState cA) {
        if (cA.lane == 0) {
            cA.posX = this.trackX[cA.index];
            cA.posY = -this.trackY[cA.index];
            cA.angleDeg = -this.trackAngle[cA.index];
            cA.curvature = this.trackCurvature[cA.index];
            cA.slope = this.trackHeading[cA.index];
        }

        if (cA.lane == 1) {
            cA.posX = this.innerX[cA.index];
            cA.posY = -this.innerY[cA.index];
            cA.angleDeg = -this.innerAngle[cA.index];
            cA.curvature = this.innerCurvature[cA.index];
            cA.slope = this.innerHeading[cA.index];
        }

        if (cA.lane == 2) {
            cA.posX = this.pitX[cA.index];
            cA.posY = -this.pitY[cA.index];
            cA.angleDeg = -this.pitAngle[cA.index];
            cA.curvature = this.pitCurvature[cA.index];
            cA.slope = this.pitHeading[cA.index];
        }

        if (cA.lane == 3) {
            cA.posX = this.bridgeX[cA.index];
            cA.posY = -this.bridgeY[cA.index];
            cA.angleDeg = -this.bridgeAngle[cA.index];
            cA.curvature = this.bridgeCurvature[cA.index];
            cA.slope = this.bridgeHeading[cA.index];
        }

        cA.height = this.trackMap.getElevation(cA.posX, cA.posY);
    }

    /**
     * Moves an opponent along its track-two path at a constant rate. Each 1.0 of progress moves
     * the target to the next point and computes per-call steps that reach it in framesPerPoint
     * calls. Every call adds those steps, so motion between points is linear rather than eased as
     * on track one.
     */
    public void advanceOpponentTrackTwo(CarState cA, int boost) {
        cA.progress += this.speed + boost * this.speedIncrement;
        if (cA.progress > 1.0F) {
            // number of frames until the next path point, used to spread the movement evenly
            float framesPerPoint = 1.0F / (this.speed + boost * this.speedIncrement);
            // trackCode takes the pitOrder entry of the point being left, before the index
            // advances.
            cA.trackCode = (short) this.pitOrder[cA.index];
            ++cA.index;
            // The index runs 0..796. On the wrap, angleDeg is set to point 0's negated main-lane
            // angle, so for lane 0 the angle step toward point 0 is 0.
            if (cA.index > 796) {
                cA.index = 0;
                cA.angleDeg = -this.trackAngle[0];
            }

            cA.progress -= 1.0F;
            if (cA.lane == 0) {
                cA.stepX = (this.trackX[cA.index] - cA.posX) / framesPerPoint;
                cA.stepY = (-this.trackY[cA.index] - cA.posY) / framesPerPoint;
                cA.stepAngle = (-this.trackAngle[cA.index] - cA.angleDeg) / framesPerPoint;
                cA.stepCurv = (this.trackCurvature[cA.index] - cA.curvature) / framesPerPoint;
                cA.stepSlope = (this.trackHeading[cA.index] - cA.slope) / framesPerPoint;
            }

            if (cA.lane == 1) {
                cA.stepX = (this.innerX[cA.index] - cA.posX) / framesPerPoint;
                cA.stepY = (-this.innerY[cA.index] - cA.posY) / framesPerPoint;
                cA.stepAngle = (-this.innerAngle[cA.index] - cA.angleDeg) / framesPerPoint;
                cA.stepCurv = (this.innerCurvature[cA.index] - cA.curvature) / framesPerPoint;
                cA.stepSlope = (this.innerHeading[cA.index] - cA.slope) / framesPerPoint;
            }

            if (cA.lane == 2) {
                cA.stepX = (this.pitX[cA.index] - cA.posX) / framesPerPoint;
                cA.stepY = (-this.pitY[cA.index] - cA.posY) / framesPerPoint;
                cA.stepAngle = (-this.pitAngle[cA.index] - cA.angleDeg) / framesPerPoint;
                cA.stepCurv = (this.pitCurvature[cA.index] - cA.curvature) / framesPerPoint;
                cA.stepSlope = (this.pitHeading[cA.index] - cA.slope) / framesPerPoint;
            }

            if (cA.lane == 3) {
                cA.stepX = (this.bridgeX[cA.index] - cA.posX) / framesPerPoint;
                cA.stepY = (-this.bridgeY[cA.index] - cA.posY) / framesPerPoint;
                cA.stepAngle = (-this.bridgeAngle[cA.index] - cA.angleDeg) / framesPerPoint;
                cA.stepCurv = (this.bridgeCurvature[cA.index] - cA.curvature) / framesPerPoint;
                cA.stepSlope = (this.bridgeHeading[cA.index] - cA.slope) / framesPerPoint;
            }
        }

        // Steps are added on every call, including calls that pass no point, so the opponent keeps
        // moving at the last computed rate.
        cA.posX += cA.stepX;
        cA.posY += cA.stepY;
        cA.angleDeg += cA.stepAngle;
        cA.curvature += cA.stepCurv;
        cA.slope += cA.stepSlope;
        float groundHeight = this.trackMap.getElevation(cA.posX, cA.posY);
        if (groundHeight != 0.0F) {
            cA.height -= (cA.height - groundHeight) / this.smoothing;
        }

        // On a call that finds passCount at -1, passCount, trackCode and lastTrackCode all start
        // at the current point's pitOrder entry. Example: an entry of 120 starts passCount at 120,
        // and each later code change adds 1.
        if (cA.passCount == -1) {
            short code = (short) this.pitOrder[cA.index];
            cA.lastTrackCode = code;
            cA.passCount = code;
            cA.trackCode = code;
        } else if (cA.trackCode != cA.lastTrackCode) {
            ++cA.passCount;
            cA.lastTrackCode = cA.trackCode;
        }

    }

    /**
     * In state 0, an opponent whose code equals the player's position minus 3, wrapping at 756
     * (position 1 gives 754), starts an overtake. It saves its lane and takes sideSign as its new
     * lane: 3 (bridge) when the player is nearer the main lane, otherwise 0.
     * finishOpponentOvertake restores the saved lane.
     */
    public void startOpponentOvertake(CarState cA, TrackConfig vehicle) {
        if (cA.state == 0) {
            int segment = vehicle.trackPosition - 3;
            if ((segment < 0 ? segment + 756 : segment) == cA.trackCode) {
                cA.state = 1;
                cA.lastLane = cA.lane;
                cA.lane = (short) vehicle.sideSign;
            }
        }

    }

    /**
     * Scripted pit sequence driven by pitStage. Stage 1 puts the car at a fixed spot and
     * heading, saves cameraMode and switches to camera mode 4. Stage 2 drives straight 1 unit per
     * update (4.0 / 4.0) until updateCarPhysics sees 97 to 100 and sets stage 3.
     */
    public void updatePitStop(TrackConfig vehicle) {
        // Stage 1 falls straight into stage 2 in the same call, so the car already moves one unit
        // from the fixed spot on that call.
        if (vehicle.pitStage == 1) {
            vehicle.posX = 319.747F;
            vehicle.posY = -129.52F;
            vehicle.heading = -3.256F;
            vehicle.steerAngle = vehicle.heading;
            vehicle.pitStage = 2;
            this.savedCameraMode = vehicle.cameraMode;
            vehicle.cameraMode = 4;
        }

        if (vehicle.pitStage == 2) {
            vehicle.steerSpeed = 0.0F;
            vehicle.speed = 112.0F;
            // With steerSpeed zeroed, carAngle equals the heading and the car goes straight.
            vehicle.carAngle = vehicle.heading + vehicle.slip * vehicle.turnRate * vehicle.steerSpeed;
            double cos = Math.cos(vehicle.heading);
            double sin = Math.sin(vehicle.heading);
            vehicle.posX = (float) (-cos * 4.0 / 4.0 + vehicle.posX);
            vehicle.posY = (float) (vehicle.posY + sin * 4.0 / 4.0);
        }

        // From stage 3 the car is held still and the stage counts up each call. At 165, 162 calls
        // later, control returns with speed 55.5, power 4250, the saved cameraMode and all contact
        // flags cleared.
        if (vehicle.pitStage > 2) {
            // During the hold, speed and accelFactor are 0, power 1000 and gear 1 on every call,
            // whatever else has set them since.
            vehicle.speed = 0.0F;
            vehicle.accelFactor = 0.0F;
            ++vehicle.pitStage;
            vehicle.power = 1000.0F;
            vehicle.gear = 1;
            if (vehicle.pitStage == 165) {
                vehicle.speed = 55.5F;
                vehicle.power = 4250.0F;
                vehicle.accelFactor = 1.0F;
                vehicle.steerSpeed = 0.0F;
                vehicle.cameraMode = this.savedCameraMode;
                vehicle.pitStage = 0;
                vehicle.spinRight = 0;
                vehicle.spinLeft = 0;
                vehicle.slideLeft = 0;
                vehicle.slideRight = 0;
                vehicle.damage = 0.0F;
            }
        }

    }

    /**
     * Ends a track-two lane change on the 0..755 scale, wrapping at 756. State 1 becomes 2 when
     * the opponent's code reaches two above the player's position. At eight below, it returns to
     * its saved lane and state 0 instead. State 2 returns to the saved lane at 25 above or four
     * below. Example: position 750 plus 25 gives 775 - 756 = 19.
     */
    public void finishOpponentOvertake(CarState cA, TrackConfig vehicle) {
        int segment;
        if (cA.state == 1) {
            segment = vehicle.trackPosition + 2;
            if (segment > 755) {
                segment -= 756;
            }

            if (cA.trackCode == segment) {
                cA.state = 2;
            } else {
                segment = vehicle.trackPosition - 8;
                if (segment < 0) {
                    segment += 756;
                }

                if (cA.trackCode == segment) {
                    cA.lane = cA.lastLane;
                    cA.state = 0;
                }
            }
        } else if (cA.state == 2) {
            segment = vehicle.trackPosition + 25;
            if (segment > 755) {
                segment -= 756;
            }

            if (cA.trackCode == segment) {
                cA.lane = cA.lastLane;
                cA.state = 0;
            } else {
                segment = vehicle.trackPosition - 4;
                if (segment < 0) {
                    segment += 756;
                }

                if (cA.trackCode == segment) {
                    cA.lane = cA.lastLane;
                    cA.state = 0;
                }
            }
        }

    }
}
