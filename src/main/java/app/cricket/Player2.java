/*
 * Holds one player's match state: remaining score, legs and sets won in the current and whole
 * match, throw counters, and the points and darts from which leg, set and match averages are
 * derived. It keeps a CricketSectionViews reference. setActive dims or brightens the player's
 * layouts, and refreshScoreViews writes the score and leg/set text, so each method that touches
 * the view needs view to be set. Many counters are package-visible, and BotPlayer2 reads the darts
 * and points fields directly.
 */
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

public class Player2 implements Serializable, Cloneable {
    /**
     * Set together with currentScore by setScore, and handed out once by takePendingPoints.
     */
    int pendingPoints;
    int currentScore;
    private int doublesHit;
    int sectionCount;
    int sets;
    int legs;
    int totalSets;
    int totalLegs;
    int hits;
    int triples;
    int tons;
    int tonForties;
    int tonEighties;
    /**
     * Appended to by addThrow. getThrows returns this same list.
     */
    public List throwList;
    public int doublesAimed;
    public float averageInLeg;
    public float averageInSet;
    public float averageInMatch;
    public int bestLeg = 999;
    public int fewest = 999;
    public int highestCheckout;
    /**
     * Darts and points per leg, set and match. updateAverages divides each pair.
     */
    int dartsInLeg;
    int dartsInSet;
    int dartsInMatch;
    int pointsInLeg;
    int pointsInSet;
    int pointsInMatch;
    public Player profile;
    public CricketSectionViews view;

    public Player2(Player profile, CricketSectionViews view) {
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
        this.tons = 0;
        this.tonForties = 0;
        this.tonEighties = 0;
        this.doublesAimed = 0;
        this.doublesHit = 0;
        this.highestCheckout = 0;
        this.averageInLeg = 0.0f;
        this.averageInSet = 0.0f;
        this.averageInMatch = 0.0f;
        this.dartsInLeg = 0;
        this.dartsInSet = 0;
        this.dartsInMatch = 0;
        this.pointsInLeg = 0;
        this.pointsInSet = 0;
        this.pointsInMatch = 0;
        this.profile = profile;
        this.view = view;
        // view must be non-null. The constructor names the view and shows the new
        // player inactive.
        this.view.setName(profile.getName());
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
     * Raises doublesHit and doublesAimed together.
     */
    public void addDoubleHit() {
        this.doublesHit++;
        this.doublesAimed++;
    }

    /**
     * Stores the new remaining score, raises both the current and total count for each leg or set
     * won, then dims the player.
     */
    public void recordThrow(boolean legWon, boolean setWon, boolean matchWon, int score) {
        this.currentScore = score;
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

    public void setActive(boolean isActive) {
        // The active player is drawn fully opaque and an inactive one at half alpha, on both
        // layouts.
        float alpha = isActive ? 1.0f : 0.5f;
        if (isActive) {
            this.view.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(alpha);
        } else {
            this.view.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(alpha);
        }
        this.view.getView().findViewById(R.id.playerScoreCricketImageLayout2).setAlpha(alpha);
    }

    public void setDoublesAimed(int doublesAimed) {
        this.doublesAimed = doublesAimed;
    }

    public void setDoublesHit(int doublesHit) {
        this.doublesHit = doublesHit;
    }

    public void setLegs(int legs) {
        this.legs = legs;
    }

    public void setTotalLegs(int totalLegs) {
        this.totalLegs = totalLegs;
    }

    public void setTonEighties(int tonEighties) {
        this.tonEighties = tonEighties;
    }

    public void setTonForties(int tonForties) {
        this.tonForties = tonForties;
    }

    public void setTons(int tons) {
        this.tons = tons;
    }

    /**
     * Also sets pendingPoints to the same value, so the next takePendingPoints returns this score.
     */
    public void setScore(int score) {
        this.currentScore = score;
        this.pendingPoints = score;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setTotalSets(int totalSets) {
        this.totalSets = totalSets;
    }

    /**
     * Counts each call in sectionCount and zeroes pendingPoints, so a second call without an
     * intervening setScore returns 0.
     */
    public int takePendingPoints() {
        this.sectionCount++;
        int returnValue = this.pendingPoints;
        this.pendingPoints = 0;
        return returnValue;
    }

    public void refreshScoreViews() {
        // Each text view is updated only when the layout contains it. The leg text reads like "L2
        // S1".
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

    public void addTonEighty() {
        this.tonEighties++;
    }

    public void addTonForty() {
        this.tonForties++;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void addTon() {
        this.tons++;
    }

    /**
     * Keeps the maximum. An equal checkout leaves it unchanged.
     */
    public void updateHighestCheckout(int checkout) {
        if (checkout > this.highestCheckout) {
            this.highestCheckout = checkout;
        }
    }

    /**
     * After this, getBoardView, setActive and refreshScoreViews throw a NullPointerException. A
     * bot also loses x01View, which nextThrow reads.
     */
    public void detachView() {
        this.view = null;
        if (this instanceof BotPlayer2) {
            ((BotPlayer2) this).x01View = null;
        }
    }

    public void updateAverages() {
        // Each average is points per dart times three, rounded to three significant digits with
        // HALF_UP, or 0 with no darts. For example, 205 points over 9 darts gives 68.333… and so
        // 68.3, and 201 over 6 gives 100.5 and so 101.
        if (this.dartsInLeg > 0) {
            BigDecimal bd1 = new BigDecimal((((float) this.pointsInLeg) / ((float) this.dartsInLeg)) * 3.0f);
            this.averageInLeg = bd1.round(new MathContext(3)).floatValue();
        } else {
            this.averageInLeg = 0.0f;
        }
        if (this.dartsInSet > 0) {
            BigDecimal bd2 = new BigDecimal((((float) this.pointsInSet) / ((float) this.dartsInSet)) * 3.0f);
            this.averageInSet = bd2.round(new MathContext(3)).floatValue();
        } else {
            this.averageInSet = 0.0f;
        }
        if (this.dartsInMatch > 0) {
            BigDecimal bd3 = new BigDecimal((((float) this.pointsInMatch) / ((float) this.dartsInMatch)) * 3.0f);
            this.averageInMatch = bd3.round(new MathContext(3)).floatValue();
            return;
        }
        this.averageInMatch = 0.0f;
    }

    public int getDoublesHit() {
        return this.doublesHit;
    }

    public int getProfileId() {
        return this.profile.getId();
    }

    /**
     * Falls back to the bundled default player drawable when loading the profile image throws a
     * NullPointerException.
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

    public int getTonEighties() {
        return this.tonEighties;
    }

    public int getTonForties() {
        return this.tonForties;
    }

    public int getTons() {
        return this.tons;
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
