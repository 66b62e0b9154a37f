/*
 * Captures a GameSnapshot of each player in roster order, together with the current player, leg,
 * set, turn and set-turn indexes.
 */
package app.cricket;

import java.util.List;

public class TurnCheckpoint {
	GameSnapshot firstSnapshot, secondSnapshot, thirdSnapshot, fourthSnapshot;
	int playerIndex, currentLeg, currentSet, turnIndex, setTurnIndex;
	
	@SuppressWarnings("unchecked")
	TurnCheckpoint(List roster, int playerIndex, int currentLeg, int currentSet, int turnIndex, int setTurnIndex)
	{
		// Slots fill in roster order for one to four players, and unused slots stay null. A roster
		// of any other size, including empty, captures no snapshot at all. Each entry must be a
		// CricketPlayer, or the cast throws ClassCastException.
		switch(roster.size())
		{
		case 1:
			firstSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(0));
			break;
		case 2:
			firstSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(0));
			secondSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(1));
			break;
		case 3:
			firstSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(0));
			secondSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(1));
			thirdSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(2));
			break;
		case 4:
			firstSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(0));
			secondSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(1));
			thirdSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(2));
			fourthSnapshot = GameSnapshot.capture((CricketPlayer) roster.get(3));
			break;
		}
		
		this.playerIndex = playerIndex;
		this.currentLeg = currentLeg;
		this.currentSet = currentSet;
		this.turnIndex = turnIndex;
		this.setTurnIndex = setTurnIndex;
	}
	

}
