/*
 * Loads per-track byte grids from class-loader resources into three arrays and looks up values in
 * them by world position. Track 1 fills majorLineMap and lineBitmap, which getSurfaceHeight and
 * getLineValue read; track 2 fills all three arrays, which getElevation and getLineValuePista2
 * read. Both tracks share the arrays, so loading one track overwrites the other. A missing
 * resource leaves an array as it was, which is all zeros at first. Each lookup turns a position
 * into a row-major byte index and returns 0 outside the checked range.
 */
package net.CyvoLia;

import java.io.InputStream;

public class TrackMap {

    /**
     * Each array holds 4,490,000 bytes; track 1 lookups use only the first 2,800,000.
     */
    private byte[] majorLineMap = new byte[4490000];
    private byte[] minorLineMap = new byte[4490000];
    private byte[] lineBitmap = new byte[4490000];

    public void loadMapPista1() {

        int nRead= 0;
        int acum=0;

        try {

            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/pista1/linepro.map");

            if (is != null) {

                // consume the 1078-byte header; the data then overwrites it from offset 0
                is.read(majorLineMap, 0, 1078);

                // Reads in 1024-byte chunks until end of stream, with acum as the next write
                // offset. A body longer than the array is cut at the array's end.
                while (nRead != -1 && acum < majorLineMap.length) {
                    nRead = is.read(majorLineMap, acum, Math.min(1024, majorLineMap.length - acum));
                    if(nRead!=-1)acum+=nRead;
                }
                is.close();
            }

        } catch (Exception e) {
            System.out.println("Exception loading map file : "+e);
            e.printStackTrace();
        }

    }
    public void loadLineBitmapPista1() {

        int nRead= 0;
        int acum=0;

        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/pista1/linepro2.bmp");

            if (is != null) {

                is.read(lineBitmap, 0, 1078);

                while (nRead != -1 && acum < lineBitmap.length) {
                    nRead = is.read(lineBitmap, acum, Math.min(1024, lineBitmap.length - acum));
                    if(nRead!=-1)acum+=nRead;
                }
                is.close();
            }
        } catch (Exception e) {
            System.out.println("Exception loading map file : "+e);
            e.printStackTrace();
        }
    }

    /**
     * Maps a position onto track 2's grid of 1736-byte rows, one cell per unit, with y flipped so
     * a larger offsetY gives a smaller row index. For (0, 0): x = 155, y = 1007, and the address
     * is 155 + 1736·1007 = 1748307. The byte is read unsigned and lowered by 2, giving -2 to 253,
     * and an address at or below 0 or past the array gives 0. Only the flat address is checked, so
     * an x outside 0..1735 lands in a neighbouring row.
     */
    int getLineValuePista2(float offsetX, float offsetY) {

        int value=0;

        int x = (int) (offsetX + 155.28);
        int y = (int) (-offsetY + 1007.24);

        int address=x+1736*y;

        if(address>0 && address<4490000)
            value=(lineBitmap[address] & 0xFF)-2;

        return value;

    }

    /**
     * Track 1's grid has three cells per world unit in rows of 1244 bytes, and offsetY is not
     * flipped. For (0, 0): x = 300·3 = 900, y = 105·3 = 315, and the address is 900 + 1244·315 =
     * 392760. The result and range rules match getLineValuePista2, except that the upper bound is
     * 2,800,000.
     */
    int getLineValue(float offsetX, float offsetY) {

        int value=0;

        int x=(int)((offsetX+300)*3.0);
        int y=(int)((offsetY+105)*3.0);

        int address=x+1244*y;

        if(address>0 && address<2800000)
            value=(lineBitmap[address] & 0xFF)-2;

        return value;

    }

    /**
     * Combines majorLineMap as the high byte and minorLineMap as the low byte into a value from 0
     * to 65535 on the track 2 grid, then divides by 201.4. For example, major 1 and minor 0 give
     * 256 / 201.4 ≈ 1.27, and the largest value gives about 325.4.
     */
    float getElevation(float offsetX, float offsetY) {

        int value=0;

        int x=(int)(offsetX+155.28);
        int y=(int)(-offsetY+1007.24);

        int address=x+1736*y;

        if(address>0 && address<4490000) {
            value = (majorLineMap[address] & 0xFF)*256+(minorLineMap[address] & 0xFF);

            return value>0?value/201.4f:0.0f;
        }
           else return 0;

    }
    /**
     * Reads only majorLineMap on the track 1 grid and divides by 25.5, so heights run from 0 for
     * byte 0 to 10.0 for byte 255; byte 51 gives 2.0.
     */
    float getSurfaceHeight(float offsetX, float offsetY) {

        int value;

        int x=(int)((offsetX+300)*3.0);
        int y=(int)((offsetY+105)*3.0);

        int address=x+1244*y;

        if(address>0 && address<2800000) {
            value = majorLineMap[address] & 0xFF;

            return value/25.5f;

        }
        else return 0;

    }

    public void loadMajorLinesPista2() {

        int nRead= 0;
        int acum=0;

        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/pista2/linepromayor.bmp");

            if (is != null) {

                is.read(majorLineMap, 0, 1078);

                while (nRead != -1 && acum < majorLineMap.length) {
                    nRead = is.read(majorLineMap, acum, Math.min(1024, majorLineMap.length - acum));
                    if(nRead!=-1)acum+=nRead;
                }
                is.close();
            }
        } catch (Exception e) {
            System.out.println("Exception loading map file : "+e);
            e.printStackTrace();
        }
    }

    public void loadMinorLinesPista2() {

        int nRead= 0;
        int acum=0;

        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/pista2/linepromenor.bmp");

            if (is != null) {

                is.read(minorLineMap, 0, 1078);

                while (nRead != -1 && acum < minorLineMap.length) {
                    nRead = is.read(minorLineMap, acum, Math.min(1024, minorLineMap.length - acum));
                    if(nRead!=-1)acum+=nRead;
                }
                is.close();
            }
        } catch (Exception e) {
        }
    }
    public void loadLineBitmapPista2() {

        int nRead= 0;
        int acum=0;

        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream("assets/pista2/linepro2.bmp");

            if (is != null) {

                is.read(lineBitmap, 0, 1078);

                while (nRead != -1 && acum < lineBitmap.length) {
                    nRead = is.read(lineBitmap, acum, Math.min(1024, lineBitmap.length - acum));
                    if(nRead!=-1)acum+=nRead;
                }
                is.close();
            }
        } catch (Exception e) {
            System.out.println("Exception loading map file : "+e);
            e.printStackTrace();
        }
    }
}
