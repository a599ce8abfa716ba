package net.CyvoLia;

//this class holds the four ServerInfo slots
public class RaceSlots
{
	short index;
	ServerInfo[] slots;

	RaceSlots()
	{
		index=0;
		// All four slots are created here, so none starts null.
		slots=new ServerInfo[4];
		slots[0]=new ServerInfo();
		slots[1]=new ServerInfo();
		slots[2]=new ServerInfo();
		slots[3]=new ServerInfo();
	}
}
