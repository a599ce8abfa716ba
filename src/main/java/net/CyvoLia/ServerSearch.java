/*
 * Drives the joining client's search and the host's position broadcast over UDP. searchServers
 * sends 26102 join requests for room 0 every 50 ms, either to one configured address (state 6) or
 * to each host number of the local subnet in turn (state 1), until receiveClientLoop sets
 * searchState to 5 on a reply or a counter runs out and sets it to 0. sendStatusLoop packs room
 * 0's four slots into one 34-byte 26000 packet, sends it to each connected remote slot, and
 * removes slots whose ping count passes 200.
 */
package net.CyvoLia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ServerSearch {

	/**
	 * Destination port of every join request; the same value as ClientMessenger.serverPort.
	 */
	private int serverPort = 43070;

	// Main Search Server

	public void searchServers(NetworkState networkState, DatagramSocket so) {

		try {

			// One counter serves both states and is not reset between them.
			int counter = 0;
			while (networkState.searchState != 5 && networkState.searchState != 0) {

				while (networkState.searchState == 6) { 
					// Forty increments then one more pass: 41 requests about 50 ms apart, roughly
					// 2 s, before the state drops to 0 and the loop ends.
					if (counter < 40) {
						counter = counter + 1;
					} else { // counter timeout
						if (networkState.searchState == 6) {
							networkState.searchState = 0;
							networkState.hostText = ("SERVER NOT FOUND");
						}
					}

					// Resolved again on each pass; an unknown host raises an IOException that ends
					// the search with IO Error.
					InetAddress address2 = InetAddress.getByName(networkState.joinAddress);
					// now message the found IP we ready to join
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos); 
					dos.writeShort(26102);
					dos.writeShort(0);
					dos.writeUTF(networkState.playerName);
					dos.writeUTF(networkState.playerCountry);
					dos.close(); // obligatorio colocarlo	
					byte[] tmp = baos.toByteArray();
					DatagramPacket dp2 = new DatagramPacket(tmp, tmp.length, address2, serverPort);
					so.send(dp2);
					
				    Thread.sleep(50);
				}

				while (networkState.searchState == 1) {   // , Scan for IP Adresses

					
					// Host numbers 1 to 254 are probed, one per pass; from 255 on nothing is sent,
					// leaving about 2.3 s for late replies before the state drops to 0 once the
					// counter has reached 300.
					if (counter < 300) {
						counter = counter + 1;
					} else { // counter timeout
						if (networkState.searchState == 1) {
							networkState.searchState = 0; //  scan ended
							networkState.hostText = ("NO ENCOTRO NADA");
						}
						 
					}

					// try each address untill we find one which acts like a server

					if (networkState.ownHostNumber == counter) {

					} else {

						if (counter >= 255) { 

						} else {
							// Parts of the ip address
							String test =  String.format("%s%d", networkState.subnetPrefix, counter);  
		
							// Publishes the host number currently probed.
							networkState.scanHost = counter; 

							InetAddress address2 = InetAddress.getByName(test);
						
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
							dos.writeShort(26102);
							dos.writeShort(0);
							dos.writeUTF(networkState.playerName);
			                dos.writeUTF(networkState.playerCountry);
							dos.close(); // obligatorio colocarlo

							byte[] tmp = baos.toByteArray();
							DatagramPacket dp2 = new DatagramPacket(tmp, tmp.length, address2, serverPort);
							so.send(dp2);
			
							
							
						}
					}
					// try one address every 50ms
					Thread.sleep(50);
				}

			}
			
			
		} catch (SocketException e) {
			networkState.hostText = "Socket Error";
			networkState.searchState = 0;
		} catch (IOException e) {
			networkState.hostText = "IO Error";
			networkState.searchState = 0;
		} catch (InterruptedException e) {
			networkState.hostText = "Interrupted Error";
			networkState.searchState = 0;
		}
	}

	public void sendStatusLoop(RaceSlots[] playerServer, int servNum, NetworkState networkState, DatagramSocket socket) {

		byte[] buffer = new byte[34];
		buffer[0] = 1;
		try {
			System.out.println("StartTread OUT");

			while (!networkState.sessionOver) {
				for (int playerCounter = 0; playerCounter < 4; playerCounter++) {
					// The snapshot is built once per round, at slot 0, and the same bytes go to
					// each connected slot: 2 command bytes plus four slots of four shorts make 34.
					if (playerCounter == 0) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						dos.writeShort(26000);
						dos.writeShort((int) (playerServer[0].slots[0].posX * 10));
						dos.writeShort((int) (playerServer[0].slots[0].posY * 10));
						dos.writeShort((int) (playerServer[0].slots[0].posZ * 100));

						// send socket /port
						if (playerServer[0].slots[0].connected) {
							dos.writeShort(playerServer[0].slots[0].progress);
						}
						else {
							// Marks the slot empty; ClientReceiver counts only slots without this
							// value as connected.
							dos.writeShort(-26003);
						}
						dos.writeShort((int) (playerServer[0].slots[1].posX * 10));
						dos.writeShort((int) (playerServer[0].slots[1].posY * 10));
						dos.writeShort((int) (playerServer[0].slots[1].posZ * 100));

						// send socket /port
						if (playerServer[0].slots[1].connected) {
							dos.writeShort(playerServer[0].slots[1].progress);
						} else {
							dos.writeShort(-26003);
						}
						dos.writeShort((int) (playerServer[0].slots[2].posX * 10));
						dos.writeShort((int) (playerServer[0].slots[2].posY * 10));
						dos.writeShort((int) (playerServer[0].slots[2].posZ * 100));

						// send socket /port
						if (playerServer[0].slots[2].connected) {
							dos.writeShort(playerServer[0].slots[2].progress);
						} else {
							dos.writeShort(-26003);
						}
						dos.writeShort((int) (playerServer[0].slots[3].posX * 10));
						dos.writeShort((int) (playerServer[0].slots[3].posY * 10));
						dos.writeShort((int) (playerServer[0].slots[3].posZ * 100));

						// send socket /port
						if (playerServer[0].slots[3].connected) {
							dos.writeShort(playerServer[0].slots[3].progress);
						} else {
							dos.writeShort(-26003);
						}

						dos.close(); // obligatorio colocarlo
						buffer = baos.toByteArray();
					}

					// send
					if (playerServer[0].slots[playerCounter].connected) {
						// Slot 0 is the host itself, so it is neither sent to nor timed out.
						if ((playerCounter != 0)) {
							DatagramPacket packetOut = new DatagramPacket(buffer, buffer.length, playerServer[0].slots[playerCounter].address,
									playerServer[0].slots[playerCounter].port);
							socket.send(packetOut);
						}
					}

					
					if (playerServer[0].slots[playerCounter].connected) {
						if ((playerCounter != 0)) {
							
							// serverLoop resets this on each position packet from the slot; above
							// 200 means 201 rounds with none, about 8 s at four 10 ms sleeps per
							// round.
							playerServer[0].slots[playerCounter].ping++;
							if (playerServer[0].slots[playerCounter].ping > 200) {
								System.out.println("Expulsa Inactivo   Player: 0  Serv: " + playerCounter);
								// Passing the slot's own address and port satisfies removePlayer's
								// owner check.
								ServerProtocol.removePlayer(playerServer, (short) 0, (short) playerCounter, socket, playerServer[0].slots[playerCounter].address,
										playerServer[0].slots[playerCounter].port);
							}

						}
					}

					Thread.sleep(10); // cada jugador se le manda un paquete a la vez para no bombardear a lo bestia
				}
			}
			

			if (socket != null) {
				socket.close();
			}
			
		} catch (SocketTimeoutException e) {
			networkState.hostText = "SocketTimeout Error";
			if (socket != null) {
				socket.close();
			}
		} catch (SocketException e) {
			networkState.hostText = "Socket Error";
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			networkState.hostText = "IO Error";
			if (socket != null) {
				socket.close();
			}
		} catch (InterruptedException e) {
			networkState.hostText = "Interrupted Error";         
			if (socket != null) {
				socket.close();
			}
		}
	}

}
