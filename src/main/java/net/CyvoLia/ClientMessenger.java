/*
 * Builds and sends the client's UDP datagrams to the server address held in NetworkState: a status
 * request, a join for a room, a leave, and a loop that streams the local car's position. Each
 * message is a 16-bit command followed by big-endian shorts or length-prefixed UTF strings, and
 * ServerProtocol.serverLoop reads them in the same order. The position loop is paced by
 * ClientReceiver, which sets updateReceived on each broadcast, so one position goes out per
 * broadcast received. Any send failure records a message in hostText and closes the socket.
 */
package net.CyvoLia;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ClientMessenger {
	

	static int serverPort = 43070;
	/**
	 * Shared by all methods; each send replaces it with the freshly encoded packet, so its initial
	 * 20-byte size never limits a message.
	 */
	static byte[] buffer = new byte[20];

	
	
	public static void sendConnect(NetworkState networkState, DatagramSocket socket, int playerPort) {

		try {

			InetAddress remoteAddress = networkState.serverAddress;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Ten bytes in all; the server reads four shorts after the command and answers with a
			// 26001 status packet that ClientReceiver copies into playerData.
			dos.writeShort(26001);
			dos.writeShort(playerPort);

			dos.writeShort(1);

			dos.writeShort(0);
			dos.writeShort(0);

			dos.close(); // obligatorio colocarlo	
			buffer = baos.toByteArray();

			DatagramPacket dp = new DatagramPacket(buffer, buffer.length, remoteAddress, playerPort);
			socket.send(dp);

		} catch (SocketException e) {
			networkState.hostText = "Socket Error";
			if (socket != null) {
				socket.close();
			}
			networkState.serverState = 0; // entonces vianja al menu
		} catch (IOException e) {
			networkState.hostText = "IO Error";
			if (socket != null) {
				socket.close();
			}
			networkState.serverState = 0; // entonces vianja al menu
		}
	}

	public static void sendRegister(NetworkState networkState, DatagramSocket socket, int playerPort) {

		try {

			
			InetAddress remoteAddress = networkState.serverAddress;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The server range-checks this room index and replies with 26002 carrying the assigned
			// slot, or -1 when all four slots are taken.
			dos.writeShort(26102);
			dos.writeShort(networkState.room);
			dos.writeUTF(networkState.playerName);
			dos.writeUTF(networkState.playerCountry);

			dos.close(); // obligatorio colocarlo	
			buffer = baos.toByteArray();					

			DatagramPacket dp = new DatagramPacket(buffer, buffer.length, remoteAddress, playerPort);
			socket.send(dp);

		} catch (SocketException e) {
			networkState.hostText = "Socket Error";
			if (socket != null) {
				socket.close();
			}
			networkState.serverState = 0; // entonces vianja al menu
		} catch (IOException e) {
			networkState.hostText = "IO Error";
			if (socket != null) {
				socket.close();
			}
			networkState.serverState = 0; // entonces vianja al menu
		}
	}

	public static void sendLeave(NetworkState networkState, DatagramSocket socket, int playerPort) {
		try {
			
			Log.e("ONLINE", "Sale Player");
			InetAddress remoteAddress = networkState.serverAddress;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The server frees the slot only when this packet comes from the same address and port
			// that registered it.
			dos.writeShort(26003);
			dos.writeShort(networkState.room);
			dos.writeShort(networkState.assignedSlot);
			dos.writeShort(0);
			dos.writeShort(0);
			dos.close();
			
			buffer = baos.toByteArray();
			DatagramPacket dp2 = new DatagramPacket(buffer, buffer.length, remoteAddress, playerPort);
			socket.send(dp2);
			Log.e("ONLINE", "Salio Player");

			

		} catch (SocketException e) {
			// Unlike sendConnect and sendRegister, a failure here leaves serverState unchanged.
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

	// usada para que el cliente envie su position
	public void sendUpdateLoop(NetworkState networkState, TrackConfig trackConfig, ServerInfo[] playerServer, DatagramSocket socket, int playerPort) {
		buffer[0] = 1;
		// Starts true so the first position is sent without waiting for a broadcast.
		networkState.updateReceived = true;
		try {
			
			while (!networkState.sessionOver) {

				if (networkState.updateReceived) {
					
					// Cleared before sending, so the next packet waits until ClientReceiver sees
					// the next 26000 broadcast.
					networkState.updateReceived = false;
					networkState.connTimer = 0;
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeShort(26000);
					dos.writeShort(networkState.room  );           
					// Scaled to fixed point, then truncated to a short: posX 12.34 becomes 123 and
					// the server divides back to 12.3; posZ keeps two decimals, and a scaled value
					// beyond 32767 wraps in the 16-bit field.
					dos.writeShort((int) (trackConfig.posX * 10));          
					dos.writeShort(((int) (trackConfig.posY * 10)));       	  		// height pos
					dos.writeShort((int) (trackConfig.posZ * 100));
					
					// esto hace aparecer bien los players y determina si no estan no estan en la base de datos
					if (!networkState.isSelected) {
						dos.writeShort( trackConfig.progress  );
					}
					else {
						dos.writeShort(-500);    //            	
					}
					dos.close(); // obligatorio colocarlo

					buffer = baos.toByteArray();
					DatagramPacket dp = new DatagramPacket(buffer, buffer.length, networkState.serverAddress, playerPort);
					socket.send(dp);

				}
				
				// leave the server after 200 received position updates
				if (networkState.rankingUpdates == 200) {

					sendLeave(networkState, socket, playerPort);
					networkState.connTimer = 100000;
					// Ends this loop and lets ClientReceiver's loop stop after its next packet.
					networkState.sessionOver = true;
				}
				
			    // Polls the flags about once a millisecond instead of blocking.
			    Thread.sleep(1);
			}
			
			
			if (socket != null) {
				// Closing the socket also makes a receive() blocked on it throw SocketException.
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
