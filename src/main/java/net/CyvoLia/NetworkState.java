package net.CyvoLia;

import java.net.InetAddress;

/**
 * Holds the state of the network communication
 *
 * @see ServerInfo
 */
public class NetworkState {

    String errorBuffer;

    String infoBuffer;
    boolean isBusy;
    boolean isReady;
    boolean errorFlag;
    boolean infoFlag;
    int trackId;
    int playerCount;
    int maxPlayers;
    int scrollOffset;
    int selectedIndex;
    int blinkTimer;
    boolean lockScreen;
    boolean isUpdated;
    boolean isLoaded;
    int notifyFlag;
    int startTimer;
    short[] playerData;
    int pageIndex;
    int retryFlag;
    String serverName;
    String trackData;
    int connTimer;
    InetAddress serverAddress = null;
    InetAddress localAddress = null;
    int pingMillis;
    int joinedPlayers;
    int sentIndex;
    InetAddress gatewayAddress = null;
    InetAddress publicAddress = null;
    String statusMessage = "UNKNOWN";
    String statusCode = "UKN";
    boolean needsReset = false;
    /**
     * ServerStatusScreen draws its own panel for each value from 0 to 7, and other values draw
     * nothing.
     */
    short serverState;
    /**
     * Shown as PACKET DELAY on the network settings screen.
     */
    int joinDelay = 50;
    boolean showLocalIP = false;
    String hostText = "";
    String localIpText;
    String lastMessage;
    boolean isSelected;
    int joinCount;
    int receiveCounter;

    {
       // Five entries per page are read at pageIndex*5, so 25 entries allow pageIndex 0 to 4.
       this.playerData = new short[25];
    }

    NetworkState(){
    }
}
