package app.cricket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.pritanor.pritanor.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * clone is Object's shallow copy, so throwList, profile and view are shared with the original.
 */
public class Player2 implements Serializable, Cloneable {
    int pendingPoints;
    int currentScore;
    private int highestTurn;
    int sectionCount;
    int sets;
    int legs;
    int totalSets;
    int totalLegs;
    int hits;
    int triples;
    int multipliers;
    int missCount;
    int bullCount;
    public List throwList;
    public int turns;
    public float averageOne;
    public float averageTwo;
    public float averageThree;
    public int bestScore = 999;
    public int fewest = 999;
    public int maxTurn;
    int countOne;
    int countTwo;
    int countThree;
    int sumOne;
    int sumTwo;
    int sumThree;
    public Player profile;
    public CricketSectionViews view;

    public Player2(Player cricketPlayer, CricketSectionViews cricketSectionViews) {
        this.throwList = new ArrayList();
        this.currentScore = 0;
        this.legs = 0;
        this.sets = 0;
        this.totalLegs = 0;
        this.totalSets = 0;
        this.hits = 0;
        this.triples = 0;
        this.sectionCount = 0;
        this.pendingPoints = 0;
        this.multipliers = 0;
        this.missCount = 0;
        this.bullCount = 0;
        this.turns = 0;
        this.highestTurn = 0;
        this.maxTurn = 0;
        this.averageOne = 0.0f;
        this.averageTwo = 0.0f;
        this.averageThree = 0.0f;
        this.countOne = 0;
        this.countTwo = 0;
        this.countThree = 0;
        this.sumOne = 0;
        this.sumTwo = 0;
        this.sumThree = 0;
        this.profile = cricketPlayer;
        this.view = cricketSectionViews;
        // cricketSectionViews must be non-null. The constructor names the view and shows the new
        // player inactive.
        this.view.setName(cricketPlayer.getName());
        setActive(false);
    }

    public int getPendingPoints() {
        return this.pendingPoints;
    }

    public int getHits() {
        return this.hits;
    }

    public int getSets() {
        return this.sets;
    }

    public int getTotalSets() {
        return this.totalSets;
    }

    public int getTriples() {
        return this.triples;
    }

    public int getSectionCount() {
        return this.sectionCount;
    }

    public View getBoardView() {
        return this.view.getView();
    }

    /**
     * Raises highestTurn and turns together.
     */
    public void incrementTurn() {
        this.highestTurn++;
        this.turns++;
    }

    /**
     * Sets currentScore but leaves pendingPoints as it was. The player is always deactivated
     * afterwards.
     */
    public void recordThrow(boolean legWon, boolean setWon, boolean matchWon, int totalMarks) {
        this.currentScore = totalMarks;
        if (legWon) {
            this.legs++;
            this.totalLegs++;
        }
        if (setWon) {
            this.sets++;
            this.totalSets++;
        }
        setActive(false);
    }

    /**
     * An active player is shown at alpha 1.0 and an inactive one at 0.5. Both layouts get the same
     * value.
     */
    public void setActive(boolean isActive) {
        float alpha = isActive ? 1.0f : 0.5f;
        if (isActive) {
            this.view.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(alpha);
        } else {
            this.view.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(alpha);
        }
        this.view.getView().findViewById(R.id.playerScoreCricketImageLayout2).setAlpha(alpha);
    }

    public void setTurns(int hitCount) {
        this.turns = hitCount;
    }

    public void setHighestTurn(int bestTurn) {
        this.highestTurn = bestTurn;
    }

    public void setLegs(int legs) {
        this.legs = legs;
    }

    public void setTotalLegs(int totalLegs) {
        this.totalLegs = totalLegs;
    }

    public void setBulls(int bullCount) {
        this.bullCount = bullCount;
    }

    public void setMisses(int missCount) {
        this.missCount = missCount;
    }

    public void setMultipliers(int multiCount) {
        this.multipliers = multiCount;
    }

    /**
     * Sets pendingPoints as well, so the next takePendingPoints hands this value over once.
     */
    public void setScore(int totalMarks) {
        this.currentScore = totalMarks;
        this.pendingPoints = totalMarks;
    }

    public void setHits(int mpr) {
        this.hits = mpr;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setTotalSets(int totalSets) {
        this.totalSets = totalSets;
    }

    /**
     * Returns the pending points and clears them, so a second call returns 0. Each call, including
     * empty ones, raises sectionCount.
     */
    public int takePendingPoints() {
        this.sectionCount++;
        int returnValue = this.pendingPoints;
        this.pendingPoints = 0;
        return returnValue;
    }

    /**
     * Each view is looked up and null-checked, so a layout without it is skipped.
     */
    public void refreshScoreViews() {
        if (this.view.getView().findViewById(R.id.playerScoreCricketSectionScoreTextView) != null) {
            ((TextView) this.view.getView().findViewById(R.id.playerScoreCricketSectionScoreTextView)).setText(String.valueOf(this.currentScore));
        }
        if (this.view.getView().findViewById(R.id.playerScoreCricketSectionCurrentLegSetsTextView) != null) {
            ((TextView) this.view.getView().findViewById(R.id.playerScoreCricketSectionCurrentLegSetsTextView)).setText("L" + this.legs + " S" + this.sets);
        }
    }

    public void addThrow(ScorePair s) {
        this.throwList.add(s);
    }

    public void addBull() {
        this.bullCount++;
    }

    public void addMiss() {
        this.missCount++;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void addMultiplier() {
        this.multipliers++;
    }

    /**
     * Keeps the largest value seen. Equal or smaller values are ignored.
     */
    public void updateBest(int thisRound) {
        if (thisRound > this.maxTurn) {
            this.maxTurn = thisRound;
        }
    }

    /**
     * After this, getBoardView, setActive and refreshScoreViews throw a NullPointerException. A
     * bot also loses view2, which nextThrow reads.
     */
    public void detachView() {
        this.view = null;
        if (this instanceof BotPlayer2) {
            ((BotPlayer2) this).view2 = null;
        }
    }

    /**
     * Each average is sum / count × 3, rounded to three significant digits. For example, 250 over
     * 9 gives 83.333, stored as 83.3. A zero count gives 0 instead of NaN.
     */
    public void updateAverages() {
        if (this.countOne > 0) {
            BigDecimal bd1 = new BigDecimal((((float) this.sumOne) / ((float) this.countOne)) * 3.0f);
            this.averageOne = bd1.round(new MathContext(3)).floatValue();
        } else {
            this.averageOne = 0.0f;
        }
        if (this.countTwo > 0) {
            BigDecimal bd2 = new BigDecimal((((float) this.sumTwo) / ((float) this.countTwo)) * 3.0f);
            this.averageTwo = bd2.round(new MathContext(3)).floatValue();
        } else {
            this.averageTwo = 0.0f;
        }
        if (this.countThree > 0) {
            BigDecimal bd3 = new BigDecimal((((float) this.sumThree) / ((float) this.countThree)) * 3.0f);
            this.averageThree = bd3.round(new MathContext(3)).floatValue();
            return;
        }
        this.averageThree = 0.0f;
    }

    public int getHighestTurn() {
        return this.highestTurn;
    }

    /**
     * Returns the profile id. BotPlayer2 loads this player's history with it.
     */
    public int getRank() {
        return this.profile.getId();
    }

    /**
     * Falls back to the default player drawable when getImage throws a NullPointerException.
     */
    public Bitmap getAvatar(Context context) {
        try {
            return this.profile.getImage(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultplayer);
        }
    }

    public int getLegs() {
        return this.legs;
    }

    public int getTotalLegs() {
        return this.totalLegs;
    }

    public String getName() {
        return this.profile.getName();
    }

    public int getBulls() {
        return this.bullCount;
    }

    public int getMisses() {
        return this.missCount;
    }

    public int getMultipliers() {
        return this.multipliers;
    }

    public Player getProfile() {
        return this.profile;
    }

    public CricketSectionViews getView() {
        return this.view;
    }

    public List getThrows() {
        return this.throwList;
    }

    public int getCurrentScore() {
        return this.currentScore;
    }
}
