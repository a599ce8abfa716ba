/*
 * Runs the client's receive loop: it blocks on the UDP socket, reads each datagram's leading
 * command short, and writes the decoded fields into the shared ServerInfo array and NetworkState,
 * which ClientMessenger's position loop also reads. Position broadcasts fill all four slots and
 * set updateReceived, the flag that releases the next outgoing position; the other commands carry
 * status bytes, the assigned slot, or a player's name and country. The loop checks sessionOver
 * only after a packet arrives, and any I/O failure sets hostText and serverState 0.
 */
package net.CyvoLia;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ClientReceiver {

	// Room for a 26004 with long names, not only for the 34 bytes of a 26000.
	private static byte[] buffer = new byte[512];
	/**
	 * Static scratch values: assignedCar holds both the slot from 26002 and each status byte from
	 * 26001.
	 */
	private static short assignedCar;
	private static short lastPlayerIndex;
	int index;
	
		// used to receive game data when online with another server
		public void receiveLoop(NetworkState networkState, ServerInfo[] playerServer, DatagramSocket socket) {

			DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
			try {
				// Zero means no timeout, so receive() waits until a packet arrives or the socket
				// is closed.
				socket.setSoTimeout(0);

				Log.e("IP", "tread in start");

				while (!networkState.sessionOver) {

					

					socket.receive(dp);
					buffer = dp.getData();

					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bais);
					short command = dis.readShort();
					
					// Position Update
					if (command == 26000) {
	
						// A 34-byte packet: after the command come four slots of x, y, z and
						// progress, decoded by the inverse of the sender's scaling (123 becomes
						// 12.3; z divides by 100); playerServer needs at least four entries.
						index = 0;
						playerServer[index].posX = ((float) dis.readShort() / 10);
						playerServer[index].posY = ((float) dis.readShort() / 10);
						playerServer[index].posZ = ((float) dis.readShort() / 100);
						playerServer[index].progress = dis.readShort();
						
						index = 1;
						playerServer[index].posX = ((float) dis.readShort() / 10);
						playerServer[index].posY = ((float) dis.readShort() / 10);
						playerServer[index].posZ = ((float) dis.readShort() / 100);
						playerServer[index].progress = dis.readShort();
						
						index = 2;
						playerServer[index].posX = ((float) dis.readShort() / 10);
						playerServer[index].posY = ((float) dis.readShort() / 10);
						playerServer[index].posZ = ((float) dis.readShort() / 100);
						playerServer[index].progress = dis.readShort();
						
						index = 3;
						playerServer[index].posX = ((float) dis.readShort() / 10);
						playerServer[index].posY = ((float) dis.readShort() / 10);
						playerServer[index].posZ = ((float) dis.readShort() / 100);
						playerServer[index].progress = dis.readShort();
						
						short connectedPlayers = 0;
						for (int player = 0; player < 4; player++) {
							// -26003 marks an empty slot
							if (playerServer[player].progress == -26003) {
								playerServer[player].connected = false;
							} else {
								connectedPlayers = (short) (connectedPlayers + 1);
								playerServer[player].connected = true;
							}
						}
						networkState.joinedPlayers = connectedPlayers;

						// Lets ClientMessenger.sendUpdateLoop send its next position.
						networkState.updateReceived = true;

						// Counts broadcasts; sendUpdateLoop leaves the session when this reaches
						// 200.
						networkState.rankingUpdates = networkState.rankingUpdates + 1;

					}

					if (command == 26004) {
						lastPlayerIndex = dis.readShort();
						// An index outside the array skips the name and country, though the second
						// 26004 check below still sets serverState.
						if (lastPlayerIndex >= 0 && lastPlayerIndex < playerServer.length) {
							playerServer[lastPlayerIndex].name = dis.readUTF();
							playerServer[lastPlayerIndex].country = dis.readUTF();
						}
					}

					// 26002   Listo para correr
					if (command == 26002) {
						
						assignedCar = dis.readShort();
						networkState.assignedSlot = assignedCar;  							// used to say what slot hyou are 0-3

					}

					if (command == 26001) {
						networkState.serverState = 1;
						// Copies the 25 per-room bytes written by ServerProtocol.sendServerStatus,
						// each a room's index value, with anything outside 0 to 4 sent as 4.
						for (int i = 0; i < 25; i++) {
							assignedCar = (short) dis.readByte();
							networkState.playerData[i] = assignedCar;
						}
					}

					// 26004  Nuevo Player / Nuevo Server Player
					if (command == 26004) {
						networkState.serverState = 6;
					}
				}

				if (socket != null) {
					socket.close();
					socket = null;
					networkState.serverState = (0);
				}
			

			} catch (SocketTimeoutException e) {
				networkState.hostText = "Socket Timeout Error";
				if (socket != null) {
					socket.close();
				}
				networkState.serverState = (0);
			} catch (SocketException e) {
				networkState.hostText = "Socket Error";
				if (socket != null) {
					socket.close();
				}
				networkState.serverState = (0);
			} catch (IOException e) {
				
				networkState.hostText = "IO Error";
				if (socket != null) {
					socket.close();
				}
				networkState.serverState = (0);
			}
		}

	}
