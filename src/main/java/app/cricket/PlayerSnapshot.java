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
    private int pendingPoints, currentScore, doublesHit, sectionCount, sets, legs,
            totalSets, totalLegs, hits, triples, tons, tonForties, tonEighties, doublesAimed;
    private int bestLeg, fewest, highestCheckout;
    private int dartsInLeg, dartsInSet, dartsInMatch, pointsInLeg, pointsInSet, pointsInMatch;
    private float averageInLeg, averageInSet, averageInMatch;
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
        snapshot.doublesHit = player.getDoublesHit();
        snapshot.sectionCount = player.sectionCount;
        snapshot.sets = player.sets;
        snapshot.legs = player.legs;
        snapshot.totalSets = player.totalSets;
        snapshot.totalLegs = player.totalLegs;
        snapshot.hits = player.hits;
        snapshot.triples = player.triples;
        snapshot.tons = player.tons;
        snapshot.tonForties = player.tonForties;
        snapshot.tonEighties = player.tonEighties;
        snapshot.doublesAimed = player.doublesAimed;
        snapshot.bestLeg = player.bestLeg;
        snapshot.fewest = player.fewest;
        snapshot.highestCheckout = player.highestCheckout;
        snapshot.dartsInLeg = player.dartsInLeg;
        snapshot.dartsInSet = player.dartsInSet;
        snapshot.dartsInMatch = player.dartsInMatch;
        snapshot.pointsInLeg = player.pointsInLeg;
        snapshot.pointsInSet = player.pointsInSet;
        snapshot.pointsInMatch = player.pointsInMatch;
        snapshot.averageInLeg = player.averageInLeg;
        snapshot.averageInSet = player.averageInSet;
        snapshot.averageInMatch = player.averageInMatch;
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
        player.setDoublesHit(snapshot.doublesHit);
        player.sectionCount = snapshot.sectionCount;
        player.sets = snapshot.sets;
        player.legs = snapshot.legs;
        player.totalSets = snapshot.totalSets;
        player.totalLegs = snapshot.totalLegs;
        player.hits = snapshot.hits;
        player.triples = snapshot.triples;
        player.tons = snapshot.tons;
        player.tonForties = snapshot.tonForties;
        player.tonEighties = snapshot.tonEighties;
        player.doublesAimed = snapshot.doublesAimed;
        player.bestLeg = snapshot.bestLeg;
        player.fewest = snapshot.fewest;
        player.highestCheckout = snapshot.highestCheckout;
        player.dartsInLeg = snapshot.dartsInLeg;
        player.dartsInSet = snapshot.dartsInSet;
        player.dartsInMatch = snapshot.dartsInMatch;
        player.pointsInLeg = snapshot.pointsInLeg;
        player.pointsInSet = snapshot.pointsInSet;
        player.pointsInMatch = snapshot.pointsInMatch;
        player.averageInLeg = snapshot.averageInLeg;
        player.averageInSet = snapshot.averageInSet;
        player.averageInMatch = snapshot.averageInMatch;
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
