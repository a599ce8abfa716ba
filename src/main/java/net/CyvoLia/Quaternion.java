/*
 * Plain quaternion as a scalar part plus three vector parts, all handled by MathUtils.
 */
package net.CyvoLia;

public class Quaternion {
    float scalarPart;
    float vectorX;
    float vectorY;
    float vectorZ;
}
