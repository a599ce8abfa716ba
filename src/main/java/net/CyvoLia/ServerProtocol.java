/*
 * Server side of the room protocol. serverLoop blocks on the UDP socket and dispatches by command:
 * values above 26000 are control requests (status, join, leave) answered at the sender's address
 * and port, and 26000 carries a client's position into its matching slot. Joins go through
 * acceptPlayer, which takes a free slot or reuses the sender's own, replies with 26002, then
 * exchanges names through notifyPlayers. The fields playerName and playerCountry hand join data
 * from serverLoop to acceptPlayer. receiveClientLoop is the joining client's side, waiting for
 * that 26002 reply during a search.
 */
package net.CyvoLia;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ServerProtocol {

	/**
	 * Shared by static and instance methods; acceptPlayer finishes its own loops before calling
	 * notifyPlayers, which resets it.
	 */
	static int loopCounter;
	static byte[] buffer = new byte[20];
	short command;
	short serverIndex;
	short playerIndex;
	short extraValue;
	short value;
	InetAddress remoteAddress;
	int remotePort;
	/**
	 * Set by serverLoop from a 26102 request and read by acceptPlayer, so they hold the most
	 * recent join's data.
	 */
	String playerName;
	String playerCountry;

	int ticks = 0;
	
	public  int flags = 0;

	
	
	// Reply a Status
	public static void sendServerStatus(RaceSlots[] playerServer, DatagramSocket socket, InetAddress address, int port) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The reply is 27 bytes: the command, then one byte per room for the first 25 rooms,
			// so playerServer needs at least 25 entries. A room index of 2 is sent as 2, while -1
			// or 7 is sent as 4.
			dos.writeShort(26001);
			for (int i = 0; i < 25; i++) {
				if (playerServer[i].index < 0 || playerServer[i].index > 4) {
					dos.writeByte(4);
				} else {
					dos.writeByte(playerServer[i].index);
				}
			}
			dos.close();
			byte[] temp = baos.toByteArray();
			DatagramPacket dp = new DatagramPacket(temp, temp.length, address, port);
			socket.send(dp);

		} catch (SocketException e) {
			if (socket != null) {
				socket.close();
			}			
		} catch (IOException e) {
			if (socket != null) {
				socket.close();
			}			
		}
	}
	
	// usala para enviar le lista de todos los otros players
	public static void notifyPlayers(RaceSlots[] playerServer, short servNum,  short playerCounter, DatagramSocket socket) {
		try {
			// Slot 0 of room 0 is the host itself, which reads the slots directly.
			loopCounter = servNum == 0 ? 1 : 0;
			while (loopCounter < 4) {
				// The first pass announces the new slot's name and country to each other connected
				// slot at that slot's own address and port.
				if (playerServer[servNum].slots[loopCounter].connected && (playerCounter != loopCounter)) {
					{
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						dos.writeShort(26004);
						dos.writeShort(playerCounter);
						dos.writeUTF(playerServer[servNum].slots[playerCounter].name);
						dos.writeUTF(playerServer[servNum].slots[playerCounter].country);
						dos.close();
						buffer = baos.toByteArray();
						DatagramPacket dp = new DatagramPacket(buffer, buffer.length, playerServer[servNum].slots[loopCounter].address, playerServer[servNum].slots[loopCounter].port);
						socket.send(dp);
					}
				}
				loopCounter++;
			}
			
			// The second pass sends the new player every other connected slot's name, slot 0
			// included, so it learns who was already in the room.
			loopCounter = 0;
			while (loopCounter < 4) {
				if (playerServer[servNum].slots[loopCounter].connected && (playerCounter != loopCounter)) {
					{
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						dos.writeShort(26004);
						dos.writeShort(loopCounter);
						dos.writeUTF(playerServer[servNum].slots[loopCounter].name);
						dos.writeUTF(playerServer[servNum].slots[loopCounter].country);
						dos.close();
						buffer = baos.toByteArray();
						DatagramPacket dp = new DatagramPacket(buffer, buffer.length, playerServer[servNum].slots[playerCounter].address, playerServer[servNum].slots[playerCounter].port);
						socket.send(dp);
					}
				}
				loopCounter++;
			}

		} catch (SocketException e) {
			if (socket != null) {
				socket.close();
			}
            // A failure closes the shared socket, which also ends a receive loop blocked on it.
            SoundManager.stopAll();
		} catch (IOException e) {
			if (socket != null) {
				socket.close();
			}
            SoundManager.stopAll();
		}
	}
	
	
	
	public static void removePlayer(RaceSlots[] playerServer, short servNum,  short playerCounter, DatagramSocket socket, InetAddress address, int port) {
		
		// Only the slot's own player, from the address and port it joined with, frees it, and once.
		if (!playerServer[servNum].slots[playerCounter].connected || !address.equals(playerServer[servNum].slots[playerCounter].address)
				|| port != playerServer[servNum].slots[playerCounter].port) {
			return;
		}

		// Confirma quitar Jugador a la base de datos
		playerServer[servNum].slots[playerCounter].connected = false;
		// A zeroed port no longer matches serverLoop's address-and-port check, so late position
		// packets from the leaver are dropped.
		playerServer[servNum].slots[playerCounter].port = 0;
		// This is the room count that sendServerStatus reports; acceptPlayer raises it only for
		// new players.
		playerServer[servNum].index--;

		System.out.println("Sale Player: " + playerCounter + "  Serv: " + servNum);

	}
	
	public void receiveClientLoop(NetworkState networkState, DatagramSocket socket) {
		byte[] buffer = new byte[34];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

		try {
			// State 6 waits for the reply to a direct join, state 1 for any reply to the subnet
			// scan that ServerSearch.searchServers sends. The state is checked only between
			// packets, and 5 or 0 ends the loop.
			while (networkState.searchState != 5 && networkState.searchState != 0) {
				while (networkState.searchState == 6) {
					socket.receive(dp);
					Log.e("IP", "recibe packet");
					buffer = dp.getData();
					// Records the sender of each packet, so after a scan it holds the address of
					// the server that answered.
					networkState.publicAddress = dp.getAddress();

					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bais);

					short command = dis.readShort();

					short carNumber = dis.readShort();

					short sequence = dis.readShort();

					// Reads the ten bytes that acceptPlayer sends; longer packets are cut to the
					// 34-byte buffer.
					dis.readShort();

					dis.readShort();

					// 26002   Listo para correr
					if (command == 26002) {
						// carNumber is -1 when the room was full, and the search still ends in
						// state 5.
						networkState.assignedSlot = carNumber;  							// used to say what slot hyou are 0-3
						networkState.trackId = sequence;

						networkState.searchState = 5;

						Log.e("IP", "regresa Numero Coche: " + carNumber);

					}
				}
				
				while (networkState.searchState == 1) {
					socket.receive(dp);
					Log.e("IP", "recibe packet");
					buffer = dp.getData();
					networkState.publicAddress = dp.getAddress();

					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bais);

					short command = dis.readShort();

					short carNumber = dis.readShort();

					short sequence = dis.readShort();

					dis.readShort();

					dis.readShort();

					// 26002   Listo para correr
					if (command == 26002) {
						networkState.assignedSlot = carNumber;  							// used to say what slot hyou are 0-3
						networkState.trackId = sequence;
						networkState.searchState = 5;
						
						Log.e("IP", "regresa Numero Coche: " + carNumber);

					}
				}
			}

		} catch (SocketTimeoutException e) {
			// If searchState was already 0, as searchServers sets it when giving up, that method's
			// message is kept.
			if (networkState.searchState != 0) {
				networkState.hostText = "Socket Timeout Error";
			}
			networkState.searchState = 0;
		} catch (SocketException e) {
			networkState.hostText = "Socket Error";
			networkState.searchState = 0;
		} catch (IOException e) {
			networkState.hostText = "IO Error";
			networkState.searchState = 0;
		}
	}

	
	public void serverLoop(RaceSlots[] playerServer, int servNum, NetworkState networkState, DatagramSocket socket) {
	
		// Its own receive buffer: the static one is replaced by each (shorter) reply sent.
		DatagramPacket dp = new DatagramPacket(new byte[512], 512);
		networkState.receiveCounter = 0;

		try {
			System.out.println("StartTread IN");

			while (!networkState.sessionOver) {

				socket.receive(dp);

				
				buffer = dp.getData();
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);

				command = dis.readShort();
				

				// Control commands record the sender so the reply goes back to its address and
				// port; commands above 26000 other than these three are read and dropped.
				if (command > 26000) {

					remoteAddress = dp.getAddress();
					remotePort = dp.getPort();

					if (command == 26001) {
						// Reads the four shorts sendConnect writes after the command; only the
						// sender's address and port shape the reply.
						serverIndex = dis.readShort();
						playerIndex = dis.readShort();
						extraValue = dis.readShort();
						value = dis.readShort();
						System.out.println("Pide Server Satatus");

						sendServerStatus(playerServer, socket, remoteAddress, remotePort);
					}

					if (command == 26102) {
						
						serverIndex = dis.readShort();
						
						playerName = dis.readUTF();

						playerCountry = dis.readUTF();

						System.out.println("Intenta Entrar Player");
						System.out.println("Name: " + playerName);
						System.out.println("Country: " + playerCountry);

						// A room index outside the array is ignored and no reply is sent.
						if (serverIndex >= 0 && serverIndex < playerServer.length) {
							acceptPlayer(playerServer, serverIndex, socket, remoteAddress, remotePort, networkState);
						}
					}

					if (command == 26003) {
						serverIndex = dis.readShort();
						playerIndex = dis.readShort();
						extraValue = dis.readShort();
						value = dis.readShort();

						if (serverIndex >= 0 && serverIndex < playerServer.length
								&& playerIndex >= 0 && playerIndex < playerServer[serverIndex].slots.length) {
							removePlayer(playerServer, serverIndex, playerIndex, socket, remoteAddress, remotePort);
						}
					}
				} else

				if (command == 26000) {
					
						serverIndex = dis.readShort();        
				
				remoteAddress = dp.getAddress();
				remotePort = dp.getPort();
				
				loopCounter = 0; 
				// Matches the sender to a slot by address and port, so a datagram from an
				// unregistered sender changes nothing. The order is room, x, y, z, progress, the
				// 12 bytes sendUpdateLoop writes; slots must hold at least four entries.
				while (loopCounter < 4 && serverIndex >= 0 && serverIndex < playerServer.length) {
					if (remoteAddress.equals(playerServer[serverIndex].slots[loopCounter].address)) {
						if (remotePort == playerServer[serverIndex].slots[loopCounter].port)
						{
						// Resets the idle count that sendStatusLoop raises each round and uses to
						// remove silent players.
						playerServer[serverIndex].slots[loopCounter].ping = 0;

						playerServer[serverIndex].slots[loopCounter].posX = dis.readShort() / 10.f;
						playerServer[serverIndex].slots[loopCounter].posY = dis.readShort() / 10.f;
						playerServer[serverIndex].slots[loopCounter].posZ = dis.readShort() / 100.f;

						

						playerServer[serverIndex].slots[loopCounter].progress = dis.readShort();
						}
					}
					
					loopCounter++;
				}
				}

			}
			
			if (socket != null) {
				socket.close();
			}
			

		} catch (SocketTimeoutException e) {
			networkState.hostText = "Socket Timeout Error";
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
		}
	}

	//  This function is used for accepting players  and setting them up
	void acceptPlayer(RaceSlots[] playerServer, short serverIndex, DatagramSocket socket, InetAddress address, int port, NetworkState networkState) 
	{

		try {
			boolean newPlayer = false;
			short playerIndex = 0;
			// Picks the lowest free slot, or -1 if all four are connected: with slots 0 and 1
			// taken and 2 free, playerIndex ends at 2.
			loopCounter = 0;
			// find first available one to assign
			while (loopCounter < 4) {
				if (!playerServer[serverIndex].slots[loopCounter].connected) {
					if (!newPlayer) {
						playerIndex = (short) loopCounter;
						newPlayer = true;
					}
				}

				if (!newPlayer) {
					playerIndex = -1;
				}
				loopCounter++;
			}

			loopCounter = 0;
			boolean updatePlayer = false;
			// A sender that already owns a connected slot gets that slot back, so the join request
			// ServerSearch repeats every 50 ms until answered takes one slot and raises index
			// once.
			while (loopCounter < 4) {

				if (playerServer[serverIndex].slots[loopCounter].connected) {
					if (address.equals(playerServer[serverIndex].slots[loopCounter].address)) {
				    if (port == playerServer[serverIndex].slots[loopCounter].port)
						{
						playerIndex = (short) loopCounter;
						updatePlayer = true;
						}
					}
				}
				loopCounter++;
			}

			if (playerIndex != -1) {
				playerServer[serverIndex].slots[playerIndex].address = address;
				playerServer[serverIndex].slots[playerIndex].port = port;
				playerServer[serverIndex].slots[playerIndex].connected = true;
				playerServer[serverIndex].slots[playerIndex].ping = 0;

				playerServer[serverIndex].slots[playerIndex].name = playerName;
				playerServer[serverIndex].slots[playerIndex].country = playerCountry;

				if (!updatePlayer) {
					playerServer[serverIndex].index++;
					System.out.println("nuevo player: " + playerIndex + "  serv:" + serverIndex);
					System.out.println("Name: " + playerName);
					System.out.println("Country: " + playerCountry);
					System.out.println("IP: " + address);
					System.out.println("port: " + port);

				} else {
					System.out.println("Reconecto player: " + playerIndex + "  serv:" + serverIndex);
					System.out.println("Name: " + playerName);
					System.out.println("Country: " + playerCountry);
				}

			}
			// The 26002 reply is always sent, with -1 when the room is full, and carries trackId
			// for receiveClientLoop.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeShort(26002);
			dos.writeShort(playerIndex);
			dos.writeShort(networkState.trackId);
			dos.writeShort(0);
			dos.writeShort(0);
			dos.close();
			buffer = baos.toByteArray();
			DatagramPacket dp = new DatagramPacket(buffer, buffer.length, address, port);
			socket.send(dp);

			//notifica a todos el nuevo player
			if (playerIndex != -1) {
				notifyPlayers(playerServer, serverIndex, playerIndex, socket);
			}
			
		} catch (SocketException e) {
			if (socket != null) {
				socket.close();
			}			
			SoundManager.stopAll();
		} catch (IOException e) {
			if (socket != null) {
				socket.close();
			}			
			SoundManager.stopAll();
		}
	}

}
