package net.CyvoLia;

class EffectsThread extends Thread {
  EffectsThread(MainActivity a) {
    context = a;
  }

  final MainActivity context;

  @Override
  public void run() {
    // The thread lasts as long as searchServers keeps running.
    context.serverSearch.searchServers(context.netData, context.socket);
  }
}
