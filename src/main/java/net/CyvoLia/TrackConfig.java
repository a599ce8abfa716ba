/*
 * Holds one car's configuration and running state: physics tuning, start placement, camera values,
 * lap timing and many per-frame fields. configure clears the lap, physics and input state and
 * applies shared defaults. It then picks a start layout from carModel: model 1, models 9–11, the
 * 100–199 range and the 200–299 range each set their own track length, gear limit, speed divisor,
 * heading and offsets. trackVersion is only stored, as slot.
 */
package net.CyvoLia;

public class TrackConfig {
  /**
   * The constructor sets nothing; field initialisers below give lapTimes its 10 slots and the
   * camera fields their starting values, and configure fills in the rest.
   */
  TrackConfig() {
  }

  /**
   * Clears the state, applies shared defaults, then lets the carModel branches override them. An
   * unmatched carModel keeps the defaults. segmentStep, segmentWrap, hitCount and other fields not
   * named here keep their previous values, so segmentStep and segmentWrap are only refreshed for
   * models 9, 10, 11 and 200–299.
   */
  public void configure(int trackVersion, int carModel) {
    // Several fields zeroed here (gripScale, speedScale, damping, maxSpeedValue, trackLength,
    // physicsLimit, barrierDistance) are overwritten with defaults a little further down, so only
    // that later value counts.
    this.trackProgress = 0.0F;
    this.offsetX = 0.0F;
    this.offsetZ = 0.0F;
    this.gripScale = 0.0F;
    this.speedScale = 0.0F;
    this.accelValue = 0.0F;
    this.damping = 0.0F;
    this.turnRate = 0.0F;
    this.maxSpeedValue = 0.0F;
    this.trackLength = 0.0F;
    this.physicsLimit = 0.0F;
    this.speedDivisor = 0.0F;
    this.barrierDistance = 0.0F;
    this.leftBound = 0.0F;
    this.rightBound = 0.0F;
    this.edgeSpan = 0.0F;
    this.edgeBias = 0.0F;
    this.headingAngle = 0.0F;
    this.sideSpacing = 0.0F;
    this.heightOffset = 0.0F;
    this.trackRatio = 0.0F;
    this.sideBias = 0.0F;
    this.tiltAngle = 0.0F;
    this.lapTicks = 0L;
    this.bestLapTicks = 0L;
    this.raceTime = 0L;
    this.lapsDone = 0;
    this.previousPosition = 0;
    // Only indices 0–9 are cleared, which matches the fixed length of 10 set where lapTimes is
    // declared.
    this.lapTimes[0] = 0L;
    this.lapTimes[1] = 0L;
    this.lapTimes[2] = 0L;
    this.lapTimes[3] = 0L;
    this.lapTimes[4] = 0L;
    this.lapTimes[5] = 0L;
    this.lapTimes[6] = 0L;
    this.lapTimes[7] = 0L;
    this.lapTimes[8] = 0L;
    this.lapTimes[9] = 0L;
    this.trackPosition = 0;
    this.progress = 0;
    this.gearIndex = 0;
    this.steerAngle = 0.0F;
    this.wheelRotation = 0.0F;
    this.ghostIndex = 0;
    this.slipFactor = 0.0F;
    this.grabFactor = 0.0F;
    this.brakeAssist = 0.0F;
    this.turnAssist = 0.0F;
    this.steerLimit = 0.0F;
    this.steerBias = 0.0F;
    // Among the indices cleared here, variantIndex alone starts at 1.
    this.variantIndex = 1;
    this.stageIndex = 0;
    this.tireBias = 0.0F;
    this.nodeIndex = 0;
    this.surfaceGrip = 0.0F;
    // The six tireRatio fields, like smoothingValue below, start at 0.1 rather than 0.
    this.tireRatio1 = 0.1F;
    this.tireRatio2 = 0.1F;
    this.tireRatio3 = 0.1F;
    this.tireRatio4 = 0.1F;
    this.tireRatio5 = 0.1F;
    this.tireRatio6 = 0.1F;
    this.rotationSpeed = 0.0F;
    this.isCarLoaded = false;
    this.isRacing = false;
    this.isTrackLoaded = false;
    this.hitMidLeft = false;
    this.hitMidRight = false;
    this.needsRedraw = false;
    this.spawnCount = 0;
    // Shared defaults are trackLength 400, gearMax 3, speedScale 1, damping 0.08, maxSpeedValue
    // 60, physicsLimit 8000 and barrierDistance 320; a model no branch matches also ends with
    // speedDivisor 0, zero offsets and trackPosition and progress at 0.
    this.pieceSpan = 4;
    this.smoothingValue = 0.1F;
    this.gripScale = 1.0F;
    this.gearMax = 3;
    this.speedScale = 1.0F;
    this.damping = 0.08F;
    this.maxSpeedValue = 60.0F;
    this.trackLength = 400.0F;
    this.physicsLimit = 8000.0F;
    this.barrierDistance = 320.0F;
    // trackVersion is stored here only and chooses nothing inside configure.
    this.slot = trackVersion;
    this.selectedTrack = 0;
    this.selectedCar = 0;
    // Model 1 is the only one with trackLength 8000 and gearMax 4.
    if (carModel == 1) {
      this.trackLength = 8000.0F;
      this.offsetX = -168.5F;
      this.offsetZ = 158.0F;
      this.trackPosition = 60;
      // Model 1 keeps speedScale 1.0, unlike 9–11 and 200–299, which use 1.01; it starts at
      // trackPosition 60 with progress -189.
      this.progress = -189;
      this.gearMax = 4;
      this.speedDivisor = 264.0F;
      this.headingAngle = 180.0F;
      this.tiltAngle = 180.0F;
    }

    // Models 11, 9 and 10 differ only in gearMax and speedDivisor: 1/50, 2/183 and 3/264.
    if (carModel == 11) {
      this.trackLength = 6000.0F;
      this.gearMax = 1;
      this.speedDivisor = 50.0F;
      this.speedScale = 1.01F;
      this.headingAngle = 180.0F;
      this.tiltAngle = 180.0F;
      this.offsetX = 0.0F;
      this.offsetZ = 50.0F;
      this.trackPosition = 176;
      // In every branch that sets them, segmentStep equals trackPosition (176) and segmentWrap is
      // 2.
      this.segmentStep = 176;
      this.progress = -1000;
      this.segmentWrap = 2;
    }

    // The carModel checks are separate ifs, not else-ifs, but their values and ranges do not
    // overlap, so at most one branch applies.
    if (carModel == 9) {
      this.trackLength = 6000.0F;
      this.gearMax = 2;
      this.speedDivisor = 183.0F;
      this.speedScale = 1.01F;
      this.headingAngle = 180.0F;
      this.tiltAngle = 180.0F;
      this.offsetX = 0.0F;
      this.offsetZ = 50.0F;
      this.trackPosition = 176;
      this.segmentStep = 176;
      this.progress = -1000;
      this.segmentWrap = 2;
    }

    if (carModel == 10) {
      this.trackLength = 6000.0F;
      this.gearMax = 3;
      this.speedDivisor = 264.0F;
      this.speedScale = 1.01F;
      this.headingAngle = 180.0F;
      this.tiltAngle = 180.0F;
      this.offsetX = 0.0F;
      this.offsetZ = 50.0F;
      this.trackPosition = 176;
      this.segmentStep = 176;
      this.progress = -1000;
      this.segmentWrap = 2;
    }

    // In 100–107, even ids use offsetX 72.5 and odd ids use 92.5. Each following pair adds 20 to
    // offsetZ and subtracts 2 from trackPosition and progress: 100 gives 350/155/-98, and
    // 106 gives 410/149/-104. Ids 108–199 keep the zero offsets from the reset.
    if (carModel >= 100 && carModel < 200) {
      // The whole range shares trackLength 2000, gearMax 1, speedDivisor 50 and heading and tilt
      // 0, and keeps the default speedScale of 1.0.
      this.trackLength = 2000.0F;
      this.gearMax = 1;
      this.speedDivisor = 50.0F;
      this.headingAngle = 0.0F;
      this.tiltAngle = 0.0F;
      if (carModel == 100) {
        this.trackPosition = 155;
        this.progress = -98;
        this.offsetX = 72.5F;
        this.offsetZ = 350.0F;
      }

      if (carModel == 101) {
        this.trackPosition = 155;
        this.progress = -98;
        this.offsetX = 92.5F;
        this.offsetZ = 350.0F;
      }

      if (carModel == 102) {
        this.trackPosition = 153;
        this.progress = -100;
        this.offsetX = 72.5F;
        this.offsetZ = 370.0F;
      }

      if (carModel == 103) {
        this.trackPosition = 153;
        this.progress = -100;
        this.offsetX = 92.5F;
        this.offsetZ = 370.0F;
      }

      if (carModel == 104) {
        this.trackPosition = 151;
        this.progress = -102;
        this.offsetX = 72.5F;
        this.offsetZ = 390.0F;
      }

      if (carModel == 105) {
        this.trackPosition = 151;
        this.progress = -102;
        this.offsetX = 92.5F;
        this.offsetZ = 390.0F;
      }

      if (carModel == 106) {
        this.trackPosition = 149;
        this.progress = -104;
        this.offsetX = 72.5F;
        this.offsetZ = 410.0F;
      }

      if (carModel == 107) {
        this.trackPosition = 149;
        this.progress = -104;
        this.offsetX = 92.5F;
        this.offsetZ = 410.0F;
      }
    }

    // Unlike 100–199, this range also sets trackProgress to 0.5 and the segmentStep and
    // segmentWrap pair, and it uses trackPosition 176 and progress -1000 for every id.
    if (carModel >= 200 && carModel < 300) {
      this.trackLength = 1000.0F;
      this.gearMax = 1;
      this.speedDivisor = 50.0F;
      this.speedScale = 1.01F;
      this.headingAngle = 0.0F;
      this.tiltAngle = 0.0F;
      this.trackPosition = 176;
      this.segmentStep = 176;
      this.progress = -1000;
      this.segmentWrap = 2;
      this.trackProgress = 0.5F;
      // Ids 200–207 form a grid of four by two: offsetX steps by 20 from -45 to 15 within each
      // group of four, and offsetZ is 50 for 200–203 and 80 for 204–207, so 205 gives -25/80. Ids
      // 208–299 keep offsets of 0/0.
      if (carModel == 200) {
        this.offsetX = -45.0F;
        this.offsetZ = 50.0F;
      }

      if (carModel == 201) {
        this.offsetX = -25.0F;
        this.offsetZ = 50.0F;
      }

      if (carModel == 202) {
        this.offsetX = -5.0F;
        this.offsetZ = 50.0F;
      }

      if (carModel == 203) {
        this.offsetX = 15.0F;
        this.offsetZ = 50.0F;
      }

      if (carModel == 204) {
        this.offsetX = -45.0F;
        this.offsetZ = 80.0F;
      }

      if (carModel == 205) {
        this.offsetX = -25.0F;
        this.offsetZ = 80.0F;
      }

      if (carModel == 206) {
        this.offsetX = -5.0F;
        this.offsetZ = 80.0F;
      }

      if (carModel == 207) {
        this.offsetX = 15.0F;
        this.offsetZ = 80.0F;
      }
    }

    // These assignments run after the model branches, so no branch can change them; cameraMode
    // ends at 1, and every other field here ends at 0 or false.
    this.gripRating = 0;
    this.enginePower = 0;
    this.brakeWear = 0;
    this.tireWidth = 0;
    this.tireGrade = 0;
    this.ratingSum = 0;
    this.cameraMode = 1;
    this.throttleBias = 0.0F;
    this.lapIndex = 0;
    this.sectionIndex = 0;
    this.renderLevel = 0;
    this.colorIndex = 0;
    this.skinIndex = 0;
    this.speedBias = 0.0F;
    this.cameraEaseFrames = 0;
    this.driftOffset = 0.0F;
    this.isPlayerControlled = false;
    this.shadowLevel = 0;
  }

  /**
   * Only lapTimes, crashSoundTimer and the camera fields near the end have initialisers; every
   * other field starts at the Java default until configure or other code assigns it.
   */
  long lapTicks;
  long bestLapTicks;
  long raceTime;
  /**
   * configure never touches hitCount or gridRow, so they carry over between calls.
   */
  int hitCount;
  int gridRow;
  int lapsDone;
  int previousPosition;
  int trackPosition;
  int progress;
  int gearIndex;
  float steerAngle;
  float wheelRotation;
  /**
   * configure does not reset rpm, brakeForce, accel, maxSpeed or rollAngle.
   */
  float rpm;
  float brakeForce;
  float accel;
  float maxSpeed;
  float rollAngle;
  int cameraEaseFrames;
  int ghostIndex;
  float trackProgress;
  boolean isRacing;
  boolean hitMidRight;
  float yawAngle;
  float trackTilt;
  float slipValue;
  float localZ;
  float verticalLoad;
  float crashTimer;
  float fuelLevel;
  float speedTarget;
  float yawRate;
  float pitchRate;
  float bodyTilt;
  float pitchAngle;
  float bodyRoll;
  float wheelSpin;
  float rightBound;
  float surfaceGrip;
  int tireGrade;
  int tireWidth;
  int brakeWear;
  int enginePower;
  int gripRating;
  int ratingSum;
  int cameraMode;
  float throttleBias;
  int stageIndex;
  float steerBias;
  float steerLimit;
  float turnAssist;
  float brakeAssist;
  float grabFactor;
  float slipFactor;
  int slot;
  int variantIndex;
  float tireRatio6;
  float tireRatio5;
  float tireRatio4;
  float tireRatio3;
  float tireRatio2;
  float tireRatio1;
  float tireBias;
  int nodeIndex;
  int spawnIndex;
  float rotationSpeed;
  int inputMode;
  int selectedTrack;
  int selectedCar;
  boolean needsRedraw;
  boolean hitMidLeft;
  boolean isTrackLoaded;
  boolean isCarLoaded;
  float offsetX;
  float boostLevel;
  int boostTimer;
  int shadowLevel;
  boolean isPlayerControlled;
  int lapIndex;
  int sectionIndex;
  int segmentStep;
  int segmentWrap;
  int renderLevel;
  float speedBias;
  float lateralOffset;
  float lateralSpeed;
  float targetSpeed;
  int colorIndex;
  int skinIndex;
  boolean headlightsOn;
  boolean brakeLightsOn;
  boolean gamepadActive;
  boolean showHud;
  boolean showMirror;
  float steerInput;
  float gasInput;
  int spawnCount;
  int crashCount;
  boolean isCollided;
  boolean gasHeld;
  int finishPosition;
  float driftOffset;
  int segmentIndex;
  float offsetZ;
  float gripScale;
  float speedScale;
  float accelValue;
  float damping;
  float turnRate;
  float maxSpeedValue;
  int gearMax;
  int pieceSpan;
  float trackLength;
  float physicsLimit;
  float speedDivisor;
  float barrierDistance;
  float leftBound;
  float edgeOffset;
  float smoothingValue;
  float edgeSpan;
  float edgeBias;
  float headingAngle;
  float sideSpacing;
  float heightOffset;
  float trackRatio;
  float sideBias;
  float tiltAngle;
  /**
   * The array is created once with the object, so configure clears the same ten slots on every
   * call.
   */
  long[] lapTimes = new long[10];
  /**
   * crashSoundTimer starts at 1, and configure does not reset it.
   */
  int crashSoundTimer = 1;
  /**
   * The camera distances and angles, fieldOfView and cameraYaw get their starting values only
   * here; configure leaves them and their Target counterparts unchanged.
   */
  float cameraDistanceNear = 2.247F;
  float cameraDistanceFar = -2.033F;
  float cameraAngleHigh = 2.619F;
  float cameraAngleLow = -0.674F;
  float fieldOfView = 90.0F;
  float cameraYaw = 0.0F;
  /**
   * None of the grouped fields from here to the end has an initialiser, and configure sets none of
   * them, so each holds the Java default or whatever value it was last given.
   */
  float posX, posY, posZ, heading, carAngle, speed, power, accelFactor, speedCap, maxPower;
  float tickDelta, tickDeltaPrev, maxSteer, steerSpeed, steerValue, slip, hitStop, leftHits;
  float rightHits, wobble, brakeLight, midLeftX, midLeftY, midRightX, midRightY, frontLeftX;
  float frontLeftY, frontRightX, frontRightY, rearLeftX, rearLeftY, rearRightX, rearRightY;
  float rearLeftHeight, rearRightHeight, groundHeight, sideLeftFront, sideLeftBack, sideRightFront;
  float sideRightBack, dirX, dirY, velX, velY, cameraDistanceNearTarget, cameraDistanceFarTarget;
  float cameraAngleHighTarget, cameraAngleLowTarget, cameraYawTarget, fieldOfViewTarget, lapPhase;
  float damage, frameValue;
  double frameDelta;
  int gear, gearStep, lastStage, cooldown, slideLeft, slideRight, spinLeft, spinRight, contactMask;
  int offTrack, wobbleDir, lastCameraMode, pitStage, raceStage, lapCounter, timeBonus, stuckCount;
  int sideSign;
  boolean hasPower, manualShift, hitFrontLeft, hitFrontRight, hitSideLeft, hitSideRight;
  boolean showRight, highlightRight;
}
