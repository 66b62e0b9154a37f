/*
 * Tracks one player's cricket state and mirrors it onto that player's section layout. Seven Mark
 * objects hold the marks and enabled flag of sections 20 down to 15 and the bull, reached through
 * the string keys "20" to "15" and "bull". Score counters, leg and set tallies and per-section hit
 * totals sit beside them. Points arrive through addScore, recordTurn closes a leg, refreshViews
 * repaints, and setActive dims or lights the player. After release the views and marks are null,
 * so the view and section methods then throw NullPointerException.
 */
package app.cricket;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritanor.pritanor.R;
import logging.Logger;

import java.io.Serializable;

public class CricketPlayer implements Serializable,Cloneable{
	private Player player;
	private CricketSectionViews views;
	/**
	 * bestLeg starts at 999 and keeps that value until setBestLeg runs. score, roundScore and
	 * legScore (below) all grow in addScore, but only takeLegScore clears legScore and only
	 * recordTurn clears score.
	 */
	private int
	/**
	 * current score
	 */
	score = 0,
	/**
	 * legs won
	 */
	legs = 0,
	/**
	 * sets won
	 */
	sets = 0,
	/**
	 * how many legs have been won total
	 */
	totalLegs = 0,
	/**
	 * how many sets has this player claimed this match
	 */
	totalSets = 0,
	
	hits20 = 0,
	
	hits19 = 0,
	
	hits18 = 0,
	
	hits17 = 0,
	
	hits16 = 0,
	
	hits15 =0,
	
	bullHits = 0,
	
	roundScore = 0,
	
	bestLeg = 999,
	/**
	 * number of turns the player had
	 */
	turns = 0;
	
	int turnsThisLeg = 0;
	
	private int
	/**
	 * amount of points gained in the current leg
	 */
	legScore = 0;
	
	/**
	 * Public, and read straight from the field by PlayerHistory.fromCricketPlayer and
	 * DartBot.getCurrentAverage; nothing in this class changes it.
	 */
	public int totalMarks = 0;
	
	private int
	legTurns = 0,

	legMarks = 0;
	
	
	/**
	 * Each Mark holds one section's mark count and enabled flag; recordTurn replaces all seven
	 * with new instances and release sets them to null.
	 */
	private Mark
		section20 = new Mark(),
		section19 = new Mark(),
		section18 = new Mark(),
		section17 = new Mark(),
		section16 = new Mark(),
		section15 = new Mark(),
		sectionBull = new Mark();
	
	/**
	 * The layout must contain the name TextView, because CricketSectionViews.setName writes to it
	 * without a null check; the player starts dimmed.
	 */
	CricketPlayer(Player source, CricketSectionViews layout) {
		player = source;
		views = layout;
		views.setName(source.getName());
		setActive(false);
	}

	int getSets() {
		return sets;
	}

	public int getTotalSets(){
		return totalSets;
	}
	
	/**
	 * Returns the matching Mark's enabled flag, not its count. Keys are case sensitive, and any
	 * key other than "20" to "15" or "bull" returns true.
	 */
	boolean isSectionClosed(String section){
		if(section.equals("20"))
		return section20.isEnabled();
		
		else if(section.equals("19"))
		return section19.isEnabled();
		
		else if(section.equals("18"))
		return section18.isEnabled();
		
		else if(section.equals("17"))
		return section17.isEnabled();
		
		else if(section.equals("16"))
		return section16.isEnabled();
		
		else if(section.equals("15"))
		return section15.isEnabled();
		
		else if(section.equals("bull"))
		return sectionBull.isEnabled();
		
		else
			return true;
	}
	
	/**
	 * Unknown keys return 0; for example "Bull" yields 0 because the comparison is case sensitive.
	 */
	int getSectionMarks(String section){
		if(section.equals("20"))
		return section20.getCount();
		
		else if(section.equals("19"))
		return section19.getCount();
		
		else if(section.equals("18"))
		return section18.getCount();
		
		else if(section.equals("17"))
		return section17.getCount();
		
		else if(section.equals("16"))
		return section16.getCount();
		
		else if(section.equals("15"))
		return section15.getCount();
		
		else if(section.equals("bull"))
		return sectionBull.getCount();
		
		else
			return 0;
	}
	
	/**
	 * Returns true if all sections of this player
	 * have three marks, false otherwise.
	 */
	boolean allSectionsClosed(){
		// Tests for exactly three, so a section whose count setSectionMarks set to 4 does not
		// count as closed.
		if(section20.getCount() == 3
		&&
		section19.getCount() == 3
		&&
		section18.getCount() == 3
		&&
		section17.getCount() == 3
		&&
		section16.getCount() == 3
		&&
		section15.getCount() == 3
		&&
		sectionBull.getCount() == 3){
			return true;
		}
		else
			return false;
	}
	
	public int getTotalMarks() {
		return totalMarks;
	}

	public int getTurns() {
		return turns;
	}

	public int getLegTurns() {
		return legTurns;
	}

	public View getRootView() {
		return views.getView();
	}

	/**
	 * Counts a won leg and/or set. Unless roundEnded is true,
	 * the sections and the score are reset first.
	 */
	void recordTurn(boolean wonLeg, boolean wonSet, boolean roundEnded) {
		
		// With roundEnded true, the marks, score and button images are left as they are and only
		// the tallies and dimming below apply.
		if(roundEnded == false){
			
			section20 = new Mark();
			section19 = new Mark();
			section18 = new Mark();
			section17 = new Mark();
			section16 = new Mark();
			section15 = new Mark();
			sectionBull = new Mark();
			
			// Only score is zeroed; legScore and roundScore keep their values, and legScore is
			// cleared separately by takeLegScore.
			score = 0;
			
			// Clears the drawable of each of the seven section buttons. findViewById returns null
			// when the layout lacks an id, and the call would then throw.
			ImageButton thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer20);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer19);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer18);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer17);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer16);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayer15);
			thisImageButton.setImageDrawable(null);
			
			thisImageButton = (ImageButton) getRootView().findViewById(R.id.scoreCricketPlayerBull);
			thisImageButton.setImageDrawable(null);
		}
		
		// totalLegs and totalSets rise with legs and sets and are not reset here. PlayerHistory stores
		// them as well.
		if (wonLeg){
			legs++;
			totalLegs++;
		}
		
		if (wonSet)
		{
			sets++;
			totalSets++;
		}
		
		setActive(false);
	}

	/**
	 * Shows the image layouts at full opacity when active,
	 * at half opacity otherwise.
	 */
	void setActive(boolean active) {
		
		// false means half opacity, so the constructor and recordTurn both leave the player dimmed.
		if (active)
		{
		views.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(1f);
		views.getView().findViewById(R.id.playerScoreCricketImageLayout2).setAlpha(1f);
		}
		else
		{
			views.getView().findViewById(R.id.playerScoreCricketImageLayout1).setAlpha(.5f);
			views.getView().findViewById(R.id.playerScoreCricketImageLayout2).setAlpha(.5f);
		}
	}

	void setLegs(int i) {
		legs=i;
	}

	void setTotalLegs(int i) {
		totalLegs=i;
	}

	void setBestLeg(int i) {
		bestLeg=i;
	}

	public void setLegMarks(int legMarks) {
		this.legMarks = legMarks;
	}

	void setBullHits(int amount) {
		bullHits=amount;
	}
	
	void setHits18(int amount){
		hits18=amount;
	}
	
	void setHits15(int amount){
		hits15=amount;
	}
	void setHits19(int amount){
		hits19=amount;
	}
	
	void setHits17(int amount){
		hits17 = amount;
	}
	
	void setHits16(int amount){
		hits16=amount;
	}
	
	void setHits20(int amount) {
		hits20=amount;
	}

	/**
	 * Sets the score and the leg score.
	 */
	public void setScore(int newScore) {
		// roundScore is left unchanged, unlike addScore, which moves all three counters.
		score=newScore;
		legScore=newScore;
	}
	
	void setRoundScore(int amount){
		roundScore=amount;
	}

	void setSets(int i) {
		sets=i;
	}

	void setTotalSets(int totalSets){
		this.totalSets = totalSets;
	}
	
	/**
	 * Example: score 40, roundScore 10, legScore 25 and amount 15 give 55, 25 and 40.
	 */
	void addScore(int amount){
		score+=amount;
		roundScore+=amount;
		legScore+=amount;
	}

	/**
	 * The second argument becomes the Mark's enabled flag; unknown keys return without any change.
	 */
	void setSectionClosed(String section,boolean inPlay){
		if(section.equals("20"))
			section20.setEnabled(inPlay);
		
		else if(section.equals("19"))
			section19.setEnabled(inPlay);
		
		else if(section.equals("18"))
			section18.setEnabled(inPlay);
		
		else if(section.equals("17"))
			section17.setEnabled(inPlay);
		
		else if(section.equals("16"))
			section16.setEnabled(inPlay);
		
		else if(section.equals("15"))
			section15.setEnabled(inPlay);
		
		else if(section.equals("bull"))
			sectionBull.setEnabled(inPlay);
		
		else
			return;
	}
	
	/**
	 * Afterwards getRootView, refreshViews, setActive and every section method throw
	 * NullPointerException, so call it only once the player is no longer used; the Player and the
	 * counters are kept.
	 */
	public void release(){
		views = null;
		section20 = null;
		section19 = null;
		section18 = null;
		section17 = null;
		section16 = null;
		section15 = null;
		sectionBull = null;
	}

	/**
	 * Unknown keys are ignored, and the count goes to Mark.setCount without any range check here.
	 */
	void setSectionMarks(String section,int count){
		if(section.equals("20"))
			section20.setCount(count);
			
			else if(section.equals("19"))
			section19.setCount(count);
			
			else if(section.equals("18"))
			section18.setCount(count);
			
			else if(section.equals("17"))
			section17.setCount(count);
			
			else if(section.equals("16"))
			section16.setCount(count);
			
			else if(section.equals("15"))
			section15.setCount(count);
			
			else if(section.equals("bull"))
			sectionBull.setCount(count);
			
			else
				return;
	}

	/**
	 * PlayerHistory stores this value as the record's playerId.
	 */
	public int getPlayerId() {
		return player.getId();
	}

	void setTurns(int turnsToSet) {
		turns=turnsToSet;
	}
	
	/**
	 * Object.clone copies fields shallowly, so a copy shares its Player, views and Mark objects
	 * with the original. setSectionMarks on one therefore changes the other until recordTurn gives
	 * one of them new Marks.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setLegTurns(int legTurns) {
		this.legTurns = legTurns;
	}
	
	/**
	 * Returns the number of points this player has scored this leg, and resets it.
	 */
	int takeLegScore(){
		// Reading clears the value, so a second call in the same leg returns 0 unless addScore or
		// setScore ran in between. The logs report totalMarks and turns, not the returned value.
		int myLegScore = legScore;
		legScore = 0;

		Logger.log("PROPER TIMES SCORED: " + totalMarks);
		Logger.log("TURNS HAD: " + getTurns());
		return myLegScore;
	}

	/***
	 * Returns the default bitmap if loading the player's image throws a NullPointerException
	 */
	public Bitmap getPhoto(Context activity) {
		// Only a NullPointerException leads to the default image; other exceptions from getImage
		// propagate.
		try{
			return player.getImage(activity);
		}catch(NullPointerException e){
			e.printStackTrace();
			return Player.loadDefaultImage(activity);
		}
	}
	
	void refreshViews(){
		// The score and legs/sets TextViews are checked for null, but the seven section buttons
		// below are assumed present.
		if(views.getView().findViewById(R.id.playerScoreCricketSectionScoreTextView) != null){
			TextView scoreTv = (TextView) views.getView().findViewById(R.id.playerScoreCricketSectionScoreTextView);
			scoreTv.setText(String.valueOf(score));
		}
		
		if(views.getView().findViewById(R.id.playerScoreCricketSectionCurrentLegSetsTextView) != null){
			// Example: legs 2 and sets 1 give "L2 S1".
			String legsSets = "L" + legs + " S" + sets;
				
			
			TextView legSetsTv= (TextView) views.getView().findViewById(R.id.playerScoreCricketSectionCurrentLegSetsTextView);
			legSetsTv.setText(legsSets);
		}
		
		// Enabled sections are drawn at full opacity and disabled ones at half, the same levels
		// setActive uses.
		if(section20.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer20).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer20).setAlpha(.5f);
		}
		if(section19.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer19).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer19).setAlpha(.5f);
		}
		if(section18.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer18).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer18).setAlpha(.5f);
		}
		if(section17.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer17).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer17).setAlpha(.5f);
		}
		if(section16.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer16).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer16).setAlpha(.5f);
		}
		if(section15.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayer15).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayer15).setAlpha(.5f);
		}
		if(sectionBull.isEnabled() == true)
		{
			views.getView().findViewById(R.id.scoreCricketPlayerBull).setAlpha(1f);
		}
		else{
			views.getView().findViewById(R.id.scoreCricketPlayerBull).setAlpha(.5f);
		}
	}
	
	/**returns number of legs won*/
	int getLegs() {
		return legs;
	}

	/**returns number of legs won in total*/
	public int getTotalLegs() {
		return totalLegs;
	}

	public int getBestLeg() {
		return bestLeg;
	}

	public int getLegMarks() {
		return legMarks;
	}
	
	public String getName(){
		return player.getName();
	}

	int getBullHits(){
		return bullHits;
	}
	
	int getHits18(){
		return hits18;
	}
	
	int getHits15(){
		return hits15;
	}
	
	int getHits19(){
		return hits19;
	}
	
	int getHits17(){
		return hits17;
	}
	
	int getHits16(){
		return hits16;
	}
	
	int getHits20() {
		return hits20;
	}
	
	public Player getPlayer(){
		return player;
	}

	
	CricketSectionViews getViews() {
		return views;
	}
	
	public int getScore(){
		return score;
	}
	int getRoundScore(){
		return roundScore;
	}
}
