/*
 * Holds the mutable state for network play shared by the game screens, such as the settings values
 * and the server listing state that the settings and status screens read each frame.
 */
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
    boolean sessionOver;
    boolean errorFlag;
    boolean infoFlag;
    int trackId;
    int searchState;
    int scanHost;
    int rankingUpdates;
    int room;
    int blinkTimer;
    boolean lockScreen;
    boolean updateReceived;
    boolean isLoaded;
    int notifyFlag;
    int startTimer;
    /**
     * Five values per listing page; 25 entries allow pageIndex from 0 to 4.
     */
    short[] playerData;
    /**
     * Selects which group of five entries the status screen shows.
     */
    int pageIndex;
    int retryFlag;
    String serverName;
    String trackData;
    int connTimer;
    InetAddress serverAddress = null;
    InetAddress localAddress = null;
    int ownHostNumber;
    int joinedPlayers;
    int sentIndex;
    InetAddress gatewayAddress = null;
    InetAddress publicAddress = null;
    String playerName = "UNKNOWN";
    String playerCountry = "UKN";
    boolean needsReset = false;
    /**
     * Selects which branch of drawServerStatus is drawn.
     */
    short serverState;
    /**
     * Shown on the settings screen; starts at 50.
     */
    int packetDelay = 50;
    boolean showLocalIP = false;
    String hostText = "";
    String joinAddress;
    String subnetPrefix;
    boolean isSelected;
    int assignedSlot;
    int receiveCounter;

    {
       // Allocated in an instance initializer, so it is ready before any constructor body runs.
       this.playerData = new short[25];
    }

    NetworkState(){
    }
}
