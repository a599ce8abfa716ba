package net.CyvoLia;

//this class holds the four CarNet slots
public class RaceSlots
{
	short index;
	CarNet[] slots;

	RaceSlots()
	{
		index=0;
		// All four slots are created here, so none starts null.
		slots=new CarNet[4];
		slots[0]=new CarNet();
		slots[1]=new CarNet();
		slots[2]=new CarNet();
		slots[3]=new CarNet();
	}
}
