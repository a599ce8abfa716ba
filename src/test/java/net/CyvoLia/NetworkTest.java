package net.CyvoLia;

import android.view.KeyEvent;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
  MainActivity host;
  MainActivity joiner;
  String hostName = "UNKNOWN";
  String joinerName = "UNKNOWN";

  /** Takes the host's other three slots as if players were in them. */
  static void fillRoom(MainActivity host) {
    for (int i = 1; i < 4; i++) {
      host.raceSnapshots[0].slots[i].connected = true;
      host.raceSnapshots[0].slots[i].address = java.net.InetAddress.getLoopbackAddress();
      host.raceSnapshots[0].slots[i].port = 9;
    }
  }

  @After
  public void tearDown() {
    for (MainActivity game : new MainActivity[]{host, joiner}) {
      if (game != null && game.network != 0) {
        game.leaveNetwork();
      }
    }
  }

  /** Frames on the games, in real time, until the condition holds (or 15 seconds pass). */
  static void until(BooleanSupplier done, MainActivity... games) throws Exception {
    for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
      for (MainActivity game : games) {
        GameRunner.frames(game, 1);
      }
      Thread.sleep(10);
    }
    assertTrue(done.getAsBoolean());
  }

  void hostOnTrackOne() {
    host = GameRunner.atMenu();
    host.netData.playerName = hostName;
    host.selectMenu(3);
    GameRunner.tap(host, 640, 40);
    assertEquals(MainActivity.SCREEN_HOST_WAIT, host.screenId);
  }

  /** LAN JOIN, LOCAL IP on (a tap on its row), OK. */
  void joinLocally() {
    joiner = GameRunner.atMenu();
    joiner.netData.playerName = joinerName;
    joiner.selectMenu(4);
    assertEquals(MainActivity.SCREEN_NET_SETTINGS, joiner.screenId);
    GameRunner.tap(joiner, 790, 20);
    GameRunner.tap(joiner, 640, 670);
    assertEquals(MainActivity.SCREEN_JOIN_WAIT, joiner.screenId);
  }

  @Test
  public void aJoinerGetsASlotEachSeesTheOtherMoveAndBothEndInTheFinalRanking() throws Exception {
    hostOnTrackOne();
    joinLocally();
    until(() -> joiner.racing(), joiner);
    assertEquals(1, joiner.netData.assignedSlot);
    assertEquals(1, joiner.track);
    GameRunner.tap(host, 640, 360);
    assertTrue(host.racing());
    float[][] path = GameRunner.path(host);
    ServerInfo joinerAtHost = host.raceSnapshots[0].slots[1];
    ServerInfo hostAtJoiner = joiner.cars[0];
    float joinerStart = joinerAtHost.posX;
    float hostStart = hostAtJoiner.posX;
    // The host holds back while the joiner goes ahead: the ranks follow the progress.
    host.braking = true;
    until(() -> joinerAtHost.progress > host.playerCar.progress + 20 && hostAtJoiner.posX != hostStart, host, joiner);
    assertTrue(joinerAtHost.posX != joinerStart);
    assertEquals(2, host.position);
    until(() -> joiner.position == 1 && joiner.cars[0].rank == 1, host, joiner);
    host.braking = false;
    // One lap to go for both (a lap counts where the progress is 190 a lap done).
    for (MainActivity game : new MainActivity[]{host, joiner}) {
      game.playerCar.lapsDone += 7;
      game.playerCar.progress += 7 * 190;
    }
    for (int i = 0; i < 3000 && (host.racing() || joiner.racing()); i++) {
      GameRunner.drive(host, path, 1);
      GameRunner.drive(joiner, path, 1);
    }
    System.out.println(GameRunner.status(host));
    System.out.println(GameRunner.status(joiner));
    assertEquals(MainActivity.SCREEN_FINAL_RANKING, host.screenId);
    assertEquals(MainActivity.SCREEN_FINAL_RANKING, joiner.screenId);
    // The joiner leaves after 200 updates on the final ranking: its slot is free again.
    until(() -> joiner.screenId == MainActivity.SCREEN_MENU, host, joiner);
    until(() -> !joinerAtHost.connected, host);
    assertEquals(1, host.raceSnapshots[0].index);
  }

  /** Room 0's player count in the host's answer to a status request from the socket given. */
  static int roomZeroCount(MainActivity game, DatagramSocket socket) throws Exception {
    ClientMessenger.sendConnect(game.netData, socket, MainActivity.PORT);
    DatagramPacket reply = new DatagramPacket(new byte[64], 64);
    socket.setSoTimeout(5000);
    socket.receive(reply);
    return reply.getData()[2];
  }

  @Test
  public void aLeaveFreesOnlyTheSendersOwnSlotAndOnlyOnce() throws Exception {
    hostOnTrackOne();
    joinLocally();
    until(() -> joiner.racing(), joiner);
    try (DatagramSocket other = new DatagramSocket()) {
      // The joiner's room and slot named from another socket, as a stale player would: nothing changes.
      ClientMessenger.sendLeave(joiner.netData, other, MainActivity.PORT);
      assertEquals(2, roomZeroCount(joiner, other));
      assertTrue(host.raceSnapshots[0].slots[1].connected);
      // The joiner's own leave frees the slot; sent again, it frees nothing more.
      ClientMessenger.sendLeave(joiner.netData, joiner.socket, MainActivity.PORT);
      ClientMessenger.sendLeave(joiner.netData, joiner.socket, MainActivity.PORT);
      assertEquals(1, roomZeroCount(joiner, other));
      assertFalse(host.raceSnapshots[0].slots[1].connected);
    }
  }

  @Test
  public void longNamesJoinAndReachTheOtherPlayer() throws Exception {
    hostName = "A HOST WITH A VERY, VERY LONG NAME";
    joinerName = "A PLAYER WITH A VERY LONG NAME";
    hostOnTrackOne();
    joinLocally();
    until(() -> joiner.racing(), joiner);
    assertEquals(joinerName, host.raceSnapshots[0].slots[1].name);
    until(() -> hostName.equals(joiner.cars[0].name), joiner);
  }

  @Test
  public void backOnTheWaitingScreenEndsTheSessionSoTheGameCanHostAgain() throws Exception {
    hostOnTrackOne();
    GameRunner.key(host, KeyEvent.KEYCODE_BACK);
    assertEquals(MainActivity.SCREEN_MENU, host.screenId);
    // The closed socket frees the port once the loops blocked on it wake, long before the next tap.
    Thread.sleep(200);
    host.selectMenu(3);
    GameRunner.tap(host, 640, 40);
    assertEquals(MainActivity.SCREEN_HOST_WAIT, host.screenId);
    assertEquals(MainActivity.PORT, host.socket.getLocalPort());
  }

  @Test
  public void aJoinWithNoHostEndsWithNotFound() throws Exception {
    joinLocally();
    until(() -> joiner.netData.searchState == 0, joiner);
    assertEquals("SERVER NOT FOUND", joiner.netData.hostText);
    assertFalse(joiner.racing());
    GameRunner.tap(joiner, 640, 360);
    assertEquals(MainActivity.SCREEN_MENU, joiner.screenId);
  }

  @Test
  public void aFullRoomTurnsTheJoinerAway() throws Exception {
    hostOnTrackOne();
    fillRoom(host);
    joinLocally();
    until(() -> joiner.netData.searchState == 0, joiner);
    assertEquals("FULL", joiner.netData.hostText);
    assertEquals(-1, joiner.netData.assignedSlot);
  }
}
