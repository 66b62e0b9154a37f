package app.cricket;

/**
 * GameSnapshot.java
 *
 * Captures the match state of a cricket player so that it can be restored
 * later.
 *
 */
public class GameSnapshot {

    /**
	 * Variable Declaration
	 *
	 * The player profile, the section views, objects for each cricket section
	 * and integers for match scores.
	 */
    private Player profile;
    private CricketSectionViews view;
    private Mark segment20, segment19, segment18, segment17, segment16, segment15,
            segmentBull;
    private int score, legs, sets, hits20, hits19, hits18, hits17, hits16,
            hits15, bullHits, totalLegs, totalSets, targetScore, bestLeg;
    public int roundScore;
    public int totalMarks;
    int turns;

    /**
     * Class Constructor
     *
     * Initialize the cricket section objects and match score integers.
     */
    public GameSnapshot() {
        // Defaults apply only until capture overwrites them. bestLeg starts at 100 and everything
        // else starts at 0.
        segment20 = new Mark();
        segment19 = new Mark();
        segment18 = new Mark();
        segment17 = new Mark();
        segment16 = new Mark();
        segment15 = new Mark();
        segmentBull = new Mark();
        score = legs = sets = hits20 = hits19 = hits18 = hits17 = hits16 = hits15 = bullHits = totalLegs = totalSets = 0;
        targetScore = bestLeg = 100;
        roundScore = 0;
    }

    /**
     * Copies the player's state into a new snapshot. Each section gets a fresh Mark, so later
     * changes to the player do not alter the snapshot's marks. profile and view are stored as
     * references. Each field holds the counter of the same name.
     */
    public static GameSnapshot capture(CricketPlayer cricketPlayer) {
        GameSnapshot snapshot = new GameSnapshot();
        snapshot.profile = cricketPlayer.getPlayer();
        snapshot.view = cricketPlayer.getViews();
        // A Mark's enabled flag holds what isSectionClosed returns, which refreshScoreboard sets
        // true while the section is still in play.
        Mark m1 = new Mark();
        m1.setCount(cricketPlayer.getSectionMarks("20"));
        m1.setEnabled(cricketPlayer.isSectionClosed("20"));
        Mark m2 = new Mark();
        m2.setCount(cricketPlayer.getSectionMarks("19"));
        m2.setEnabled(cricketPlayer.isSectionClosed("19"));
        Mark m3 = new Mark();
        m3.setCount(cricketPlayer.getSectionMarks("18"));
        m3.setEnabled(cricketPlayer.isSectionClosed("18"));
        Mark m4 = new Mark();
        m4.setCount(cricketPlayer.getSectionMarks("17"));
        m4.setEnabled(cricketPlayer.isSectionClosed("17"));
        Mark m5 = new Mark();
        m5.setCount(cricketPlayer.getSectionMarks("16"));
        m5.setEnabled(cricketPlayer.isSectionClosed("16"));
        Mark m6 = new Mark();
        m6.setCount(cricketPlayer.getSectionMarks("15"));
        m6.setEnabled(cricketPlayer.isSectionClosed("15"));
        Mark m7 = new Mark();
        m7.setCount(cricketPlayer.getSectionMarks("bull"));
        m7.setEnabled(cricketPlayer.isSectionClosed("bull"));
        snapshot.totalLegs = cricketPlayer.getTotalLegs();
        snapshot.totalSets = cricketPlayer.getTotalSets();
        snapshot.bestLeg = cricketPlayer.getBestLeg();
        snapshot.segment20 = m1;
        snapshot.segment19 = m2;
        snapshot.segment18 = m3;
        snapshot.segment17 = m4;
        snapshot.segment16 = m5;
        snapshot.segment15 = m6;
        snapshot.segmentBull = m7;
        snapshot.score = cricketPlayer.getScore();
        snapshot.legs = cricketPlayer.getLegs();
        snapshot.sets = cricketPlayer.getSets();
        snapshot.hits20 = cricketPlayer.getHits20();
        snapshot.hits19 = cricketPlayer.getHits19();
        snapshot.hits18 = cricketPlayer.getHits18();
        snapshot.hits17 = cricketPlayer.getHits17();
        snapshot.hits16 = cricketPlayer.getHits16();
        snapshot.hits15 = cricketPlayer.getHits15();
        snapshot.bullHits = cricketPlayer.getBullHits();
        snapshot.roundScore = cricketPlayer.getRoundScore();
        // totalMarks is read directly from the field, and restore writes it back the same way.
        snapshot.totalMarks = cricketPlayer.totalMarks;
        snapshot.turns = cricketPlayer.getTurns();
        return snapshot;
    }

    /**
     * Writes the captured counts back onto the player through the setters paired with each field
     * in capture. profile and view are not written back. The fields must stay paired one-to-one
     * with capture, or values end up in the wrong counters.
     */
    public static void restore(CricketPlayer cricketPlayer, GameSnapshot snapshot) {
        cricketPlayer.setSectionMarks("20", snapshot.segment20.getCount());
        cricketPlayer.setSectionClosed("20", snapshot.segment20.isEnabled());
        cricketPlayer.setSectionMarks("19", snapshot.segment19.getCount());
        cricketPlayer.setSectionClosed("19", snapshot.segment19.isEnabled());
        cricketPlayer.setSectionMarks("18", snapshot.segment18.getCount());
        cricketPlayer.setSectionClosed("18", snapshot.segment18.isEnabled());
        cricketPlayer.setSectionMarks("17", snapshot.segment17.getCount());
        cricketPlayer.setSectionClosed("17", snapshot.segment17.isEnabled());
        cricketPlayer.setSectionMarks("16", snapshot.segment16.getCount());
        cricketPlayer.setSectionClosed("16", snapshot.segment16.isEnabled());
        cricketPlayer.setSectionMarks("15", snapshot.segment15.getCount());
        cricketPlayer.setSectionClosed("15", snapshot.segment15.isEnabled());
        cricketPlayer.setSectionMarks("bull", snapshot.segmentBull.getCount());
        cricketPlayer.setSectionClosed("bull", snapshot.segmentBull.isEnabled());

        cricketPlayer.setScore(snapshot.score);
        cricketPlayer.setLegs(snapshot.legs);
        cricketPlayer.setSets(snapshot.sets);
        cricketPlayer.setHits20(snapshot.hits20);
        cricketPlayer.setHits19(snapshot.hits19);
        cricketPlayer.setHits18(snapshot.hits18);
        cricketPlayer.setHits17(snapshot.hits17);
        cricketPlayer.setHits16(snapshot.hits16);
        cricketPlayer.setHits15(snapshot.hits15);
        cricketPlayer.setBullHits(snapshot.bullHits);
        cricketPlayer.setRoundScore(snapshot.roundScore);
        cricketPlayer.setTotalLegs(snapshot.totalLegs);
        cricketPlayer.setTotalSets(snapshot.totalSets);
        cricketPlayer.setBestLeg(snapshot.bestLeg);
        cricketPlayer.totalMarks = snapshot.totalMarks;
        cricketPlayer.setTurns(snapshot.turns);
    }
}
