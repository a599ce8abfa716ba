package net.CyvoLia;

public class MusicThread extends Thread {
  public MusicThread(MainActivity activity) {
    this.context = activity;
  }

  @Override
  public void run() {
    // The thread lasts as long as receiveClientLoop keeps running.
    context.serverProtocol.receiveClientLoop(context.netData, context.socket);
  }

  final MainActivity context;
}
