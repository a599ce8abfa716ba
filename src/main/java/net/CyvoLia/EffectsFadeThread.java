package net.CyvoLia;

class EffectsFadeThread extends Thread {
  EffectsFadeThread(MainActivity a) {
    context = a;
  }

  final MainActivity context;

  @Override
  public void run() {
    // The thread lasts as long as sendStatusLoop keeps running.
    context.serverSearch.sendStatusLoop(context.raceSnapshots, 1, context.netData, context.socket);
  }
}
