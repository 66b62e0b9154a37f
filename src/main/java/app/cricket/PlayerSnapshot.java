package app.cricket;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerSnapshot.java
 *
 * Captures the match state of an X01 player so that undo and redo can
 * restore it later.
 *
 */
public class PlayerSnapshot {

    /**
	 * Variable Declaration
	 *
	 * Scores, leg and set counts, turn counters, best figures, the leg, set
	 * and match sums and dart counts with their averages, and the throw list.
	 */
    private int pendingPoints, currentScore, highestTurn, sectionCount, sets, legs,
            totalSets, totalLegs, hits, triples, multipliers, missCount, bullCount, turns;
    private int bestScore, fewest, maxTurn;
    private int countOne, countTwo, countThree, sumOne, sumTwo, sumThree;
    private float averageOne, averageTwo, averageThree;
    private List throwList;

    /**
     * Copies the player's state into a new snapshot. The throw list is a new list of cloned
     * ScorePairs, so later throws and the re-sort in refreshDisplay do not alter the snapshot.
     * profile and view are not captured: a turn never changes them.
     */
    public static PlayerSnapshot of(Player2 player) {
        PlayerSnapshot snapshot = new PlayerSnapshot();
        snapshot.pendingPoints = player.pendingPoints;
        snapshot.currentScore = player.currentScore;
        snapshot.highestTurn = player.getHighestTurn();
        snapshot.sectionCount = player.sectionCount;
        snapshot.sets = player.sets;
        snapshot.legs = player.legs;
        snapshot.totalSets = player.totalSets;
        snapshot.totalLegs = player.totalLegs;
        snapshot.hits = player.hits;
        snapshot.triples = player.triples;
        snapshot.multipliers = player.multipliers;
        snapshot.missCount = player.missCount;
        snapshot.bullCount = player.bullCount;
        snapshot.turns = player.turns;
        snapshot.bestScore = player.bestScore;
        snapshot.fewest = player.fewest;
        snapshot.maxTurn = player.maxTurn;
        snapshot.countOne = player.countOne;
        snapshot.countTwo = player.countTwo;
        snapshot.countThree = player.countThree;
        snapshot.sumOne = player.sumOne;
        snapshot.sumTwo = player.sumTwo;
        snapshot.sumThree = player.sumThree;
        snapshot.averageOne = player.averageOne;
        snapshot.averageTwo = player.averageTwo;
        snapshot.averageThree = player.averageThree;
        snapshot.throwList = copyThrows(player.throwList);
        return snapshot;
    }

    /**
     * Writes the captured state back onto the player. The fields are written directly, not
     * through setScore, which would also overwrite pendingPoints. The player gets its own copy of
     * the throw list, so the snapshot stays intact for a later redo.
     */
    public static void restore(Player2 player, PlayerSnapshot snapshot) {
        player.pendingPoints = snapshot.pendingPoints;
        player.currentScore = snapshot.currentScore;
        player.setHighestTurn(snapshot.highestTurn);
        player.sectionCount = snapshot.sectionCount;
        player.sets = snapshot.sets;
        player.legs = snapshot.legs;
        player.totalSets = snapshot.totalSets;
        player.totalLegs = snapshot.totalLegs;
        player.hits = snapshot.hits;
        player.triples = snapshot.triples;
        player.multipliers = snapshot.multipliers;
        player.missCount = snapshot.missCount;
        player.bullCount = snapshot.bullCount;
        player.turns = snapshot.turns;
        player.bestScore = snapshot.bestScore;
        player.fewest = snapshot.fewest;
        player.maxTurn = snapshot.maxTurn;
        player.countOne = snapshot.countOne;
        player.countTwo = snapshot.countTwo;
        player.countThree = snapshot.countThree;
        player.sumOne = snapshot.sumOne;
        player.sumTwo = snapshot.sumTwo;
        player.sumThree = snapshot.sumThree;
        player.averageOne = snapshot.averageOne;
        player.averageTwo = snapshot.averageTwo;
        player.averageThree = snapshot.averageThree;
        player.throwList = copyThrows(snapshot.throwList);
    }

    private static List copyThrows(List throwList) {
        List copy = new ArrayList();
        try {
            for (ScorePair pair : (List<ScorePair>) throwList)
                copy.add(pair.clone());
        } catch (CloneNotSupportedException e) {e.printStackTrace();}
        return copy;
    }
}
