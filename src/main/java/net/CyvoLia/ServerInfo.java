package net.CyvoLia;

import java.net.InetAddress;

/**
 * Contains server information (status, connection and server information).
 *
 * @see NetworkState
 */
public class ServerInfo {
    float posX;
    float posY;
    float posZ;
    int progress;
    InetAddress address;
    float angle;
    float speed;
    int ping;
    boolean connected;
    int port;
    int retryCount;
    String name;
    String country;
    /** Place in the race, worked out from progress. */
    int rank;

   /** Initializes the structure to its default values. */
   public void reset(){
       this.posX = 0.f;
       this.posY = 0.f;
       this.posZ = 0.f;
       this.progress = 0;
       this.address = null;
       this.angle = 0.f;
       this.speed = 0.f;
       this.ping = 0;
       this.connected = false;
       this.port = 0;
       this.retryCount = 0;
       // These defaults match the initial playerName and playerCountry in NetworkState.
       this.name = "UNKNOWN";
       this.country = "UKN";
   }
}
