package net.CyvoLia;

public class MusicFadeThread extends Thread {
  public MusicFadeThread(MainActivity activity) {
    this.context = activity;
  }

  @Override
  public void run() {
    // The thread lasts as long as serverLoop keeps running.
    this.context.serverProtocol.serverLoop(this.context.raceSnapshots, 1, this.context.netData, this.context.socket);
  }

  final MainActivity context;
}
