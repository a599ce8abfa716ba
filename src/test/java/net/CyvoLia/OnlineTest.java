/*
 * Robolectric tests of online play between two games in one process. One game hosts after menu
 * item 3 and a track choice, and the other opens the online screen through menu item 5. Each test
 * taps screen points, then polls with NetworkTest.until until the player's serverState or race
 * reaches the value it waits for. They check the room list and its page arrows, the slot a JOIN
 * gets, news of a later joiner, a full room, a server that never answers, and a server name that
 * cannot be resolved.
 */
package net.CyvoLia;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
  MainActivity host;
  MainActivity player;

  /**
   * Ends online play in both games, so the next test starts with neither game still on the
   * network.
   */
  @After
  public void tearDown() {
    for (MainActivity game : new MainActivity[]{host, player}) {
      // The null check is needed because only some tests create a host, and the last test does not
      // call openOnline.
      if (game != null && game.network != 0) {
        game.leaveNetwork();
      }
    }
  }

  void hostOnTrackOne() {
    host = GameRunner.atMenu();
    host.selectMenu(3);
    host.choose(MainActivity.SCREEN_TRACK_CHOICE, 0);
  }

  void openOnline() {
    player = GameRunner.atMenu();
    player.selectMenu(5);
    assertEquals(MainActivity.SCREEN_ONLINE, player.screenId);
  }

  @Test
  public void theRoomListShowsTheHostsRoomAndAJoinGetsASlot() throws Exception {
    hostOnTrackOne();
    openOnline();
    // The room list is only read once serverState reaches 1, after the server has answered.
    NetworkTest.until(() -> player.netData.serverState == 1, player);
    assertEquals(1, player.netData.playerData[0]);
    assertEquals(0, player.netData.playerData[1]);
    // The page arrows go round the five pages.
    GameRunner.tap(player, 130, 670);
    // The left arrow on page 0 wraps round to page 4, the last of five, and the right arrow wraps
    // from 4 back to 0.
    assertEquals(4, player.netData.pageIndex);
    GameRunner.tap(player, 600, 670);
    assertEquals(0, player.netData.pageIndex);
    // JOIN on the first row: room 0, track one.
    GameRunner.tap(player, 1000, 115);
    NetworkTest.until(() -> player.racing(), player);
    // The JOIN ends in slot 1 of room 0, and the host's own snapshot of room 0 marks that slot as
    // connected.
    assertEquals(1, player.netData.assignedSlot);
    assertEquals(0, player.netData.room);
    assertEquals(1, player.track);
    assertTrue(host.raceSnapshots[0].slots[1].connected);
  }

  @Test
  public void theFirstPlayerInARoomHearsOfTheNext() throws Exception {
    hostOnTrackOne();
    openOnline();
    NetworkTest.until(() -> player.netData.serverState == 1, player);
    // JOIN on the second row: slot 0 of room 1.
    GameRunner.tap(player, 1000, 225);
    NetworkTest.until(() -> player.racing(), player);
    assertEquals(0, player.netData.assignedSlot);
    // A second client is built by hand for room 1 on the player's server address and registers
    // over its own socket. The player holds slot 0 of that room, so the name should show up on
    // cars[1]. The socket closes once the wait is over.
    NetworkState next = new NetworkState();
    next.serverAddress = player.netData.serverAddress;
    next.room = 1;
    next.playerName = "NEXT";
    try (DatagramSocket socket = new DatagramSocket()) {
      ClientMessenger.sendRegister(next, socket, MainActivity.PORT);
      NetworkTest.until(() -> "NEXT".equals(player.cars[1].name), player);
    }
  }

  @Test
  public void aFullRoomShowsFull() throws Exception {
    hostOnTrackOne();
    // With the host's room filled, a JOIN on the first row ends in state 3 instead of a race.
    NetworkTest.fillRoom(host);
    openOnline();
    NetworkTest.until(() -> player.netData.serverState == 1, player);
    GameRunner.tap(player, 1000, 115);
    NetworkTest.until(() -> player.netData.serverState == 3, player);
  }

  @Test
  public void noAnswerShowsDownWithRetryAndBack() throws Exception {
    openOnline();
    // No host runs in this test, so the player waits in state 2, and after 301 frames without an
    // answer it is in state 7. The tap at y 320 goes back to waiting, and after another 301 frames
    // the tap at y 440 returns to the menu.
    NetworkTest.until(() -> player.netData.serverState == 2, player);
    GameRunner.frames(player, 301);
    assertEquals(7, player.netData.serverState);
    GameRunner.tap(player, 640, 320);
    assertEquals(2, player.netData.serverState);
    GameRunner.frames(player, 301);
    GameRunner.tap(player, 640, 440);
    assertEquals(MainActivity.SCREEN_MENU, player.screenId);
  }

  @Test
  public void anAddressThatDoesNotResolveShowsGetIpError() throws Exception {
    player = GameRunner.atMenu();
    // The name is set before the online screen opens, so the lookup uses it. An unclosed bracket
    // cannot be resolved, which ends in state 5.
    player.netData.serverName = "[no address";
    player.selectMenu(5);
    NetworkTest.until(() -> player.netData.serverState == 5, player);
  }
}
