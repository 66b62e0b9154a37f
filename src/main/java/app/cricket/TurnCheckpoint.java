package app.cricket;

import java.util.List;

public class PlayerRoster {
	GameSnapshot player1, player2, player3, player4;
	int startScore, setCount, legCount, turnLimit, maxRounds;
	
	/**
	 * Snapshots players in list order into slots 1 to 4, and unfilled slots stay null. A list of
	 * any other size, including an empty one, leaves all four null. Every element must be a
	 * CricketPlayer.
	 */
	@SuppressWarnings("unchecked")
	PlayerRoster(List roster, int startScore, int setCount, int legCount, int turnLimit, int roundLimit)
	{
		switch(roster.size())
		{
		case 1:
			player1 = GameSnapshot.capture((CricketPlayer) roster.get(0));
			break;
		case 2:
			player1 = GameSnapshot.capture((CricketPlayer) roster.get(0));
			player2 = GameSnapshot.capture((CricketPlayer) roster.get(1));
			break;
		case 3:
			player1 = GameSnapshot.capture((CricketPlayer) roster.get(0));
			player2 = GameSnapshot.capture((CricketPlayer) roster.get(1));
			player3 = GameSnapshot.capture((CricketPlayer) roster.get(2));
			break;
		case 4:
			player1 = GameSnapshot.capture((CricketPlayer) roster.get(0));
			player2 = GameSnapshot.capture((CricketPlayer) roster.get(1));
			player3 = GameSnapshot.capture((CricketPlayer) roster.get(2));
			player4 = GameSnapshot.capture((CricketPlayer) roster.get(3));
			break;
		}
		
		this.startScore = startScore;
		this.setCount = setCount;
		this.legCount = legCount;
		this.turnLimit = turnLimit;
		this.maxRounds = roundLimit;
	}
	

}
