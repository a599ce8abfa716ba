/*
 * Holds one car's mutable state: position, linear and angular velocity, gear, per-wheel tire wear,
 * pedal and steering inputs, scores and track-following values. reset zeroes motion, inputs and
 * scores and sets tire wear to 0.1, but leaves track, checkpoint, trackCode, lastTrackCode,
 * lastLane, state and the angle and step fields as they were.
 */
package net.CyvoLia;

public class CarState {
  float posX, posY, posZ;
  float velX, velZ;
  float angVelYaw, angVelPitch, angVelRoll;
  float velY;
  int gear;
  float tireWearFL, tireWearFR, tireWearRL, tireWearRR;
  short index;
  short lane;
  short track;
  short midScore;
  short passCount;
  short finalScore;
  short checkpoint;
  float steerAngle;
  float gasPedal;
  float brakePedal;
  float carHealth;
  float spawnOffset;
  float carAccelAngle;
  boolean isRacing;
  boolean nitroActive;
  boolean brakeRacing;
  short trackCode, lastTrackCode, lastLane;
  int state;
  float angleDeg, curvature, slope, height, progress, stepX, stepY, stepAngle, stepCurv, stepSlope;

  /**
   * lane and off are narrowed to short, so values outside -32768..32767 wrap. passCount starts
   * at -1.
   */
  public void reset(int initialGear, int lane, int off) {
    posX = 0;
    posY = 0;
    posZ = 0;
    velX = 0;
    velZ = 0;
    velY = 0;
    tireWearRR = 0.1F;
    tireWearRL = 0.1F;
    tireWearFR = 0.1F;
    tireWearFL = 0.1F;
    angVelYaw = 0;
    angVelPitch = 0;
    angVelRoll = 0;
    gear = initialGear;
    // The off argument is stored in index, while spawnOffset is set to 0 separately below.
    this.index = (short) off;
    this.lane = (short) lane;
    finalScore = 0;
    passCount = -1;
    midScore = 0;
    steerAngle = 0;
    gasPedal = 0;
    brakePedal = 0;
    carAccelAngle = 0;
    spawnOffset = 0;
    carHealth = 0;
    isRacing = false;
    nitroActive = false;
    brakeRacing = false;
  }
}
