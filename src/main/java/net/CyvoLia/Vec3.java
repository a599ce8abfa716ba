/*
 * Holds three float coordinates as a mutable value with no behaviour.
 */
package net.CyvoLia;

public class Vec3{
    float coordX;
    float coordY;
    float coordZ;
}
