/*
 * Ranks a race time against a 101-entry table of level time thresholds and draws two timing
 * screens with GLES11. fillThresholds must run before findPosition, which must run before
 * drawList, because drawList reads both the table and the position. drawResults draws up to eight
 * lap times plus the race time, and marks the lowest lap time in red. Every timer row first goes
 * through splitTime, which writes the shared minutes, seconds and hundredths fields that the next
 * HudRenderer call reads.
 */
package net.CyvoLia;

import android.opengl.GLES11;

/*
Leaderboard splits race times and renders them against the per-level time thresholds
*/
public class Leaderboard
{
	/**
	 * splitTime overwrites minutes, seconds and hundredths on each call, so they only hold the
	 * last split time. findPosition sets position, from 0 to 100.
	 */
	int thresholds[]=new int[101],seconds,minutes,hundredths,position;
	Leaderboard()
	{
	}	
	//returns the index of the lowest time among the players
	public int indexOfBest(TrackConfig car,int nbPlayers)
	{
		// A tie keeps the lower index because the comparison is strict, and nbPlayers of 0 or 1
		// returns 0.
		long best=car.lapTimes[0];
		int index=0;
		for (int i = 1;i<nbPlayers;i++)
		{
			if (best>car.lapTimes[i])
			{
				best=car.lapTimes[i];
				index=i;
			}
		}
		return index;
	}
	//splits a frame count into minutes, seconds and hundredths
	void splitTime(long toSplit)
	{
		// Uses 3360 frames a minute and 56 a second. For example, 3500 gives 1 minute and
		// (3500-3360)/56 = 2 seconds, and the leftover 28 frames times 1.785 is truncated to 49
		// hundredths.
		minutes =(int) (toSplit/3360);
		seconds =(int)((toSplit-minutes*3360)/56);
		hundredths = (int)((toSplit-seconds*56-minutes*3360)*1.785);
	}
	void setWhiteColor()
	{
		GLES11.glColor4f(1.0f,1,1,1.0f);
	}
	void setRedColor()
	{
		GLES11.glColor4f(1.0f,0,0,1.0f);
	}
	void fillThresholds(int level)
	{
		//fills the time thresholds for the given level
		if (level==1)
			for (int i = 0; i<101; i++)
				thresholds[i]=(int)(6526 +i*54.62f);
		// Any level other than 1 or 2 leaves the table as it was, either all zeros or the last
		// level's values.
		if (level==2)
			for (int i = 0; i<101; i++)
				thresholds[i]=(int)(12210 +i*93.06f);
	}

	public void drawList(TrackConfig car, int level,int nbPlayers)
	{
		// Positions 99 and 100 mean the time did not fall within the first 99 thresholds.
		if (position<99)
		{
			//shows ten rows around the current position
			int resultsdisp=position-5;
			if (resultsdisp<0) resultsdisp=0;
			// Keeps rows resultsdisp to resultsdisp+9 within 0 to 98. For example, position 96
			// gives 91, which is clamped to 89, so rows 89 to 98 are shown.
			if (resultsdisp>89) resultsdisp=89;
			GLES11.glLoadIdentity();
			for (int i=0;i<10;i++)
			{
				splitTime(thresholds[resultsdisp+i]);
				// The identity is reset before each translate so row offsets do not add up.
				GLES11.glLoadIdentity();
				GLES11.glTranslatef(321, 35.2f*i+71.6f,0);
				if (position==resultsdisp+i)
				{
					// The red color is set back to white right after the row so the next rows are
					// not tinted.
					setRedColor();
					HudRenderer.drawTimerLap(minutes, seconds, hundredths,position);
					setWhiteColor();
				}
				else HudRenderer.drawTimerLap(minutes, seconds, hundredths,resultsdisp+i);
			}
			return;
		}
		HudRenderer.drawTextCentered("NOT CLASSIFIED", 640, 360);
	}
	public void drawResults(TrackConfig car, int level,int nbPlayers, int charIdx[]){
		{
					int bestIndex = indexOfBest(car,nbPlayers);
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f, 0);
					// lapTimes is read at indices 0 to 7 whatever nbPlayers is, so it needs
					// eight entries; only rows below nbPlayers are drawn.
					splitTime(car.lapTimes[0]);
                    if (bestIndex==0) setRedColor();
					if (nbPlayers>0) HudRenderer.drawTimerLead(minutes, seconds, hundredths,1);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f, 0);
					splitTime(car.lapTimes[1]);
                    if (bestIndex==1) setRedColor();
					if (1<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,2);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*2, 0);
					splitTime(car.lapTimes[2]);
                    if (bestIndex==2) setRedColor();
					if (2<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,3);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*3, 0);
					splitTime(car.lapTimes[3]);
                    if (bestIndex==3) setRedColor();
					if (3<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,4);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*4, 0);
					splitTime(car.lapTimes[4]);
                    if (bestIndex==4) setRedColor();
					if (4<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,5);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*5, 0);
					splitTime(car.lapTimes[5]);
                    if (bestIndex==5) setRedColor();
					if (5<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,6);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*6, 0);
					splitTime(car.lapTimes[6]);
                    if (bestIndex==6) setRedColor();
					if (6<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,7);
					setWhiteColor();
					GLES11.glLoadIdentity();
					GLES11.glTranslatef(321, 71.6f+35.2f*7, 0);
					splitTime(car.lapTimes[7]);
                    if (bestIndex==7) setRedColor();
					if (7<nbPlayers) HudRenderer.drawTimerLead(minutes, seconds, hundredths,8);
					setWhiteColor();
					GLES11.glLoadIdentity();
					// Slot 8 is skipped, so the race time sits one blank row below the lap rows,
					// with index 0.
					GLES11.glTranslatef(321, 71.6f+35.2f*9, 0);
					splitTime(car.raceTime);
					HudRenderer.drawTimerLead(minutes, seconds, hundredths,0);
				}
	}

	//finds the position of the player's time in the list of thresholds
	public void findPosition(TrackConfig car, int level)
	{
		int resultToCompare=(int) car.raceTime;
		//resetting position 
		position=0;
		// position is checked only after thresholds[position] is read, which is safe because index
		// 100 exists. The scan stops at the first threshold at or above the race time.
		while ((thresholds[position]<resultToCompare)&&(position<100))
		{	
			position++;
		}
	}
}
