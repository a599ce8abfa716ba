/*
 * Runs clientReceiver.receiveLoop on its own thread with the activity's network data, car list and
 * socket.
 */
package net.CyvoLia;

public class SoundThread extends Thread {
  public SoundThread(MainActivity activity) {
    this.context = activity;
  }

  @Override
  public void run() {
    this.context.clientReceiver.receiveLoop(this.context.netData, this.context.cars, this.context.socket);
  }

  final MainActivity context;
}
