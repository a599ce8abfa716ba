/*
 * Plays the game's music and sound effects through static state: one SoundPool for short samples
 * and one looping MediaPlayer for the theme. loadSounds must run before the playback methods,
 * because it creates the pool and stores the context they use. setVolumes supplies the gains that
 * later plays read. Looping sounds keep their stream id in a field, where 0 means no stream, so
 * stopAll, pauseAll and resumeAll can reach them; the crash sound uses 9999 as its ready mark
 * instead. One-shot effects use the near or far gain and keep no id.
 */
package net.CyvoLia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundManager {
    private static SoundPool soundPool;
    /**
     * Set only by setVolumes; a value of 0 makes startMusic skip the theme.
     */
    static float masterVolume;
    static float sfxVolumeNear;
    static float sfxVolumeFar;
    static int startSoundId;
    static int clickSoundId;
    static int waitSoundId;
    /**
     * Stream ids returned by SoundPool.play; 0 means nothing is tracked, which is also what play
     * returns when it fails.
     */
    static int waitStreamId;
    static int engineSoundId;
    static int engineStreamId;
    static int timeEx1SoundId;
    static int timeEx2SoundId;
    static int finalLapSoundId;
    static int gameOverSoundId;
    static int countdownSoundId;
    static int gentlemanSoundId;
    static int brakeSoundId;
    /**
     * Counted down by tickBrakeCooldown; playBrake plays only while it is 0.
     */
    static int brakeCooldown;
    static int endSoundId;
    static int wrongSoundId;
    static int boxSoundId;
    static int crashSoundId;
    /**
     * 9999 means the crash sound is armed and 0 means it is disarmed; any other value is the id of
     * the stream that is playing.
     */
    static int crashStreamId;
    static int poweredBySoundId;
    static int explosionSoundId;
    static int timeEx1FastId;
    static int timeEx2FastId;
    static int timeEx1SlowId;
    static int timeEx2SlowId;

    /**
     * Null whenever no theme has been started since the last stopAll; stopAll releases the player
     * before clearing this field.
     */
    static MediaPlayer themeMusic = null;
    static Context appContext;

    /**
     * Stops the tracked engine, crash and wait streams and releases the theme player, resetting
     * each id to 0 so that startEngine can start afresh. Setting crashStreamId to 0 also keeps
     * startCrashLoop silent until stopCrashLoop runs.
     */
    public static void stopAll(){

        if(engineStreamId!=0) {soundPool.stop(engineStreamId); engineStreamId=0;}
        if(crashStreamId!=0) {soundPool.stop(crashStreamId); crashStreamId=0;}
        if(themeMusic!=null){themeMusic.stop(); themeMusic.release(); themeMusic=null;}
        stopWaitLoop();

    }

    public static void setEngineRate(float speed){

        // The rate is offset so that speed 1.0, full power, gives 1.015, the rate startEngine
        // begins with. SoundPool accepts rates from 0.5 to 2.0, so low speeds play at 0.5.
        float rate=0.015f+speed;

        soundPool.setRate(engineStreamId, rate);
    }
    public static void loadSounds(Context pContext){

        appContext=pContext;
        // At most 8 streams play at once; when a ninth starts, SoundPool drops the lowest-priority
        // one. That is why the engine plays at priority 10, the wait loop at 2 and effects at 1 or
        // 0.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

        // SoundPool loads samples asynchronously, so a play issued before its sample has finished
        // loading may return stream 0 and stay silent.
        startSoundId = soundPool.load(pContext, R.raw.start, 0);
        clickSoundId = soundPool.load(pContext, R.raw.click, 0);
        waitSoundId = soundPool.load(pContext, R.raw.wait, 0);
         engineSoundId = soundPool.load(pContext, R.raw.engine3, 0);
        timeEx1SoundId = soundPool.load(pContext, R.raw.timeex1, 0);
        timeEx2SoundId = soundPool.load(pContext, R.raw.timeex2, 0);
        finalLapSoundId = soundPool.load(pContext, R.raw.finallap, 0);
        gameOverSoundId = soundPool.load(pContext, R.raw.sgameover, 0);
        countdownSoundId = soundPool.load(pContext, R.raw.go321, 0);
        gentlemanSoundId = soundPool.load(pContext, R.raw.gentleman, 0);
        brakeSoundId = soundPool.load(pContext, R.raw.freno, 0);
        endSoundId = soundPool.load(pContext, R.raw.ender, 0);
        wrongSoundId = soundPool.load(pContext, R.raw.wrong, 0);
        boxSoundId = soundPool.load(pContext, R.raw.box1, 0);
        crashSoundId = soundPool.load(pContext, R.raw.crash, 0);
        poweredBySoundId = soundPool.load(pContext, R.raw.powerby, 0);
        explosionSoundId = soundPool.load(pContext, R.raw.sexplocio, 0);

        // The fast and slow variants share the plain samples, so playTimeEx1Fast and
        // playTimeEx1Slow sound the same as playTimeEx1.
        timeEx1FastId=timeEx1SlowId=timeEx1SoundId;
        timeEx2FastId=timeEx2SlowId=timeEx2SoundId;

        // Arms the crash sound for the first call to startCrashLoop.
        crashStreamId=9999;
    }

    /**
     * Scales small integer settings to SoundPool gains: pMaster 5 gives masterVolume 1.0 and pNear
     * 4 gives sfxVolumeNear 1.0, the top of the 0.0–1.0 range, while pMaster 3 gives 0.6. Streams
     * already playing keep their old gain; only setWaitVolume reapplies masterVolume to a running
     * stream.
     */
    public static void setVolumes(short pMaster, short pNear,short pFar){

        masterVolume = 0.20f*pMaster;
        sfxVolumeNear = 0.25f*pNear;
        sfxVolumeFar = 0.25f*pFar;
    }

    /**
     * Resumes what pauseAll paused; the crash stream is not resumed because pauseAll stopped it.
     */
    public static void resumeAll(){
        if(engineStreamId!=0) soundPool.resume(engineStreamId);
        if(waitStreamId!=0) soundPool.resume(waitStreamId);
        if(engineStreamId!=0) soundPool.resume(engineStreamId);
        if (themeMusic!=null && !themeMusic.isPlaying())themeMusic.start();
    }

    /**
     * The crash sound is stopped rather than paused, and its id is cleared to 0.
     */
    public static void pauseAll(){

        if(engineStreamId!=0) soundPool.pause(engineStreamId);
        if(waitStreamId!=0) soundPool.pause(waitStreamId);
        if(crashStreamId!=0) {soundPool.stop(crashStreamId); crashStreamId=0;}

        if (themeMusic!=null && themeMusic.isPlaying())themeMusic.pause();
    }
    /**
     * With masterVolume at 0, themeMusic stays null, so pause, resume and stop skip it. The theme
     * plays at 30% of masterVolume, so 0.6 gives 0.18, and it loops until stopAll.
     */
    public static void startMusic(){
        if(masterVolume!=0.0f) {
            themeMusic = MediaPlayer.create(appContext, R.raw.theme2);
            themeMusic.start();
            themeMusic.setVolume(masterVolume * 0.3f, masterVolume * 0.3f);
            themeMusic.setLooping(true);
        }
    }

    public static void playClick(){
        soundPool.play(clickSoundId, sfxVolumeNear, sfxVolumeNear, 0, 0, 1.0f);
    }

    /**
     * Loops forever (loop -1) at masterVolume rather than at an effect gain, with priority 2, so
     * effects at lower priority are dropped before it.
     */
    public static void startWaitLoop(){
        waitStreamId=soundPool.play(waitSoundId, masterVolume, masterVolume, 2, -1, 1.0f);
    }

    public static void stopWaitLoop(){
        if(waitStreamId!=0) {soundPool.stop(waitStreamId); waitStreamId=0;}
    }

    public static void playBox(){

        soundPool.play(boxSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.0f);
    }

    public static void playWrong(){

        soundPool.play(wrongSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playEnd(){

        soundPool.play(endSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }
    public static void playGameOver(){
        soundPool.play(gameOverSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }
    public static void playStart(){
        soundPool.play(startSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.0f);
    }

    // 9999 marks the crash sound as ready to be played again
    public static void startCrashLoop(){
        // Plays the crash sample once (loop 0) and stores its stream id, so further calls do
        // nothing until stopCrashLoop restores 9999.
        if(crashStreamId==9999)
        crashStreamId=soundPool.play(crashSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.0f);
    }

    /**
     * setLoop(id, 0) lets the current playback end on its own instead of cutting it off; 9999 then
     * rearms startCrashLoop.
     */
    public static void stopCrashLoop(){
        soundPool.setLoop(crashStreamId,0);
        crashStreamId=9999;
    }

    /**
     * Starts the engine loop only when none is tracked. It plays at priority 10, so it outlasts
     * other sounds when all 8 streams are busy, and setEngineRate adjusts its rate afterwards.
     */
    public static void startEngine(){
        if(engineStreamId==0)
        engineStreamId=soundPool.play(engineSoundId, sfxVolumeNear, sfxVolumeNear, 10, -1, 1.015f);
    }

    /**
     * Same sample and rate as startEngine, but played once and not tracked, so stopAll and
     * pauseAll cannot reach it.
     */
    public static void playEngineOnce(){
        soundPool.play(engineSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.015f);
    }
    public static void playFinalLap() {
        soundPool.play(finalLapSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    /**
     * Allows at most one brake sound per 20 calls to tickBrakeCooldown: playing sets the counter
     * to 20, and the next play is possible once 20 ticks have brought it back to 0.
     */
    public static void playBrake() {
        if(brakeCooldown==0) {
            soundPool.play(brakeSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.0f);
            brakeCooldown=20;
        }
    }

    public static void playExplosion() {
        soundPool.play(explosionSoundId, sfxVolumeNear, sfxVolumeNear, 1, 0, 1.0f);
    }

    public static void tickBrakeCooldown() {
        if(brakeCooldown>0)brakeCooldown--;
    }

    public static void playCountdown() {
        soundPool.play(countdownSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playGentleman() {
        soundPool.play(gentlemanSoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }
    public static void playTimeEx1() {
        soundPool.play(timeEx1SoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playTimeEx2() {
        soundPool.play(timeEx2SoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playTimeEx1Fast() {
        soundPool.play(timeEx1FastId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playTimeEx2Fast() {
        soundPool.play(timeEx2FastId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playTimeEx1Slow() {
        soundPool.play(timeEx1SlowId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }

    public static void playTimeEx2Slow() {
        soundPool.play(timeEx2SlowId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);
    }
    public static void playPoweredBy(){soundPool.play(poweredBySoundId, sfxVolumeFar, sfxVolumeFar, 1, 0, 1.0f);}
    public static void placeholderE(){}
    public static void placeholderD(){}
    /**
     * Applies the current masterVolume to the running wait loop, for use after setVolumes has
     * changed it.
     */
    public static void setWaitVolume() {

        soundPool.setVolume(waitStreamId,masterVolume,masterVolume);
    }
}
