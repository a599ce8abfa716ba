/*
 * Runs clientMessenger.sendUpdateLoop on its own thread, passing the activity's network data,
 * cars, socket and port.
 */
package net.CyvoLia;

class ReplayThread extends Thread {
  ReplayThread(MainActivity a) {
    context = a;
  }

  final MainActivity context;

  @Override
  public void run() {
    context.clientMessenger.sendUpdateLoop(context.netData, context.playerCar, context.cars, context.socket, MainActivity.PORT);
  }
}
