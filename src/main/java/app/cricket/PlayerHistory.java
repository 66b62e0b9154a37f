/*
 * One stored per-match statistics row for a player, used by both cricket and X01 games and kept in
 * the playerHistory table. The two factory methods fill a new record from a live player,
 * toContentValues maps it to column names for writing, and loadAll and loadForPlayer read rows
 * back by column position. Each load opens the database, walks every row, parses each column from
 * text, and closes the cursor and helper before returning. A row that fails to parse is logged and
 * skipped.
 */
package app.cricket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import util.DatabaseHelper;
import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerHistory implements Serializable{
	   
	/**
	 * avgMatch holds a raw total rather than an average: totalMarks for cricket and pointsInMatch
	 * for X01. turnsMatch holds turns or darts. scoreCricket is 2 for cricket records and 1 for
	 * X01 records.
	 */
	private int
		recordId,
		playerId,
		matchId, 
		avgMatch,
		turnsMatch, 
		totalLegs,
		totalSets,
		tons, 
		tonTwenties, 
		tonForties, 
		tonEighties, 
		bestLeg, 
		highestCheckout, 
		doublesHit, 
		doublesAimed, 
		scoreCricket;
	
	public static final PlayerHistory fromCricketPlayer(Context context, MatchRecord game, CricketPlayer player){
		PlayerHistory retrieved = new PlayerHistory();
		
		//The new record id follows the id of the last stored row
		int newRecordId = 0;
		// Example: if the last row returned has id 7, the new id is 8; an empty table gives 0. The
		// whole table is loaded on every call, and the result follows the last row in query order,
		// not the largest id.
		for(PlayerHistory item : (List<PlayerHistory>) PlayerHistory.loadAll(context)){
			newRecordId = item.getRecordId()+1;
		}
		
		retrieved.setRecordId(newRecordId);
		retrieved.setPlayerId(player.getPlayerId());
		retrieved.setMatchId(game.getId());
		retrieved.setTurnsMatch(player.getTurns());
		// Stores the raw marks total; DartBot later divides the sum of these values by the sum of
		// turnsMatch.
		retrieved.setAvgMatch(player.totalMarks);
		retrieved.setTotalLegs(player.getTotalLegs());
		retrieved.setTotalSets(player.getTotalSets());
		
		// bestLeg is set only once at least one leg is recorded; otherwise it stays 0. getBestLeg is
		// 999 unless setBestLeg changed it.
		if (retrieved.getTotalLegs() > 0)
			retrieved.setBestLeg(player.getBestLeg());
		retrieved.setScoreCricket(2);
		return retrieved;
	}
	
	public static final PlayerHistory fromX01Player(Context context, MatchRecord game, Player2 player){
		PlayerHistory retrieved = new PlayerHistory();
		
		//The new record id follows the id of the last stored row
		int newRecordId = 0;
		// Uses the same id rule as fromCricketPlayer. Neither factory sets tonTwenties, so it
		// stays 0 in new records.
		for(PlayerHistory item : (List<PlayerHistory>) PlayerHistory.loadAll(context)){
			newRecordId = item.getRecordId()+1;
		}
		
		retrieved.setRecordId(newRecordId);
		retrieved.setPlayerId(player.getProfileId());
		retrieved.setMatchId(game.getId());
		retrieved.setTurnsMatch(player.dartsInMatch);
		// avgMatch receives the points total, and turnsMatch receives the darts thrown.
		retrieved.setAvgMatch(player.pointsInMatch);
		retrieved.setTons(player.getTons());
		retrieved.setTonForties(player.getTonForties());
		retrieved.setTonEighties(player.getTonEighties());
		retrieved.setDoublesAimed(player.doublesAimed);
		retrieved.setDoublesHit(player.getDoublesHit());
		retrieved.setHighestCheckout(player.highestCheckout);
		retrieved.setTotalLegs(player.getTotalLegs());
		retrieved.setTotalSets(player.getTotalSets());
		
		Logger.log("SAVING BEST LEG BECAUSE THIS IS A 501 GAME");
		
		// Only 501 games keep the player's bestLeg; any other target records 999, the same value
		// CricketPlayer.bestLeg starts with.
		retrieved.setBestLeg((game.getTargetScore() == 501) ? player.bestLeg : 999);
		retrieved.setScoreCricket(1);
		return retrieved;
	}
	
	/**
	 * Keys match the table's column names. On any exception it logs and returns null, so callers
	 * that write the result must handle null.
	 */
	public static ContentValues toContentValues(PlayerHistory item){
		ContentValues cv = null;
		
		try{
			cv = new ContentValues();
			
			cv.put("ID", item.getRecordId());
			cv.put("playerID", item.getPlayerId());
			cv.put("matchID", item.getMatchId());
			cv.put("avgMatch", item.getAvgMatch());
			cv.put("turnsMatch", item.getTurnsMatch());
			cv.put("totalLegs", item.getTotalLegs());
			cv.put("totalSets", item.getTotalSets());
			cv.put("tons", item.getTons());
			cv.put("tonTwenties", item.getTonTwenties());
			cv.put("tonForties", item.getTonForties());
			cv.put("tonEighties", item.getTonEighties());
			cv.put("bestLeg", item.getBestLeg());
			cv.put("highestCheckout", item.getHighestCheckout());
			cv.put("doublesHit", item.getDoublesHit());
			cv.put("doublesAimed", item.getDoublesAimed());
			cv.put("scoreCricket", item.getScoreCricket());
		}catch(Exception fu){
			Logger.log("Exception error: Couldn't create ContentValues");
			fu.printStackTrace();
			return null;
		}
		
		return cv;
		
	}
	
	/**
	 * Loads all player history rows and returns them as a List
	 */
	public static List loadAll(Context context){
		DatabaseHelper dbh = new DatabaseHelper(context,"PritaNor.db",null,true);
		// A query with null columns returns every column, so indexes 0 to 15 below rely on the
		// table's column order matching the field order here.
		Cursor entries = dbh.query("playerHistory", null, null, null, null, null, null);
		List all = new ArrayList();
		
		if(entries.moveToFirst()){
			do{
				try{
					PlayerHistory g = new PlayerHistory();
					// getString followed by parseInt throws on a null or non-numeric column, and
					// the catch below then drops just this row.
					g.setRecordId(Integer.parseInt(entries.getString(0)));
					g.setPlayerId(Integer.parseInt(entries.getString(1)));
					g.setMatchId(Integer.parseInt(entries.getString(2)));
					g.setAvgMatch(Integer.parseInt(entries.getString(3)));
					g.setTurnsMatch(Integer.parseInt(entries.getString(4)));
					g.setTotalLegs(Integer.parseInt(entries.getString(5)));
					g.setTotalSets(Integer.parseInt(entries.getString(6)));
					g.setTons(Integer.parseInt(entries.getString(7)));
					g.setTonTwenties(Integer.parseInt(entries.getString(8)));
					g.setTonForties(Integer.parseInt(entries.getString(9)));
					g.setTonEighties(Integer.parseInt(entries.getString(10)));
					g.setBestLeg(Integer.parseInt(entries.getString(11)));
					g.setHighestCheckout(Integer.parseInt(entries.getString(12)));
					g.setDoublesHit(Integer.parseInt(entries.getString(13)));
					g.setDoublesAimed(Integer.parseInt(entries.getString(14)));
					g.setScoreCricket(Integer.parseInt(entries.getString(15)));
					
					all.add(g);
				}catch(Exception fu){
					fu.printStackTrace();
					Logger.log("Couldn't create player history from DB");
				}
				
			}while(entries.moveToNext());
		}
		
		// The cursor is fully read before it and the helper are closed.
		entries.close();
		dbh.close();
		return all;
	}
	
	public static PlayerHistory findForMatch(Context context, MatchRecord match, int playerId){
		// The list is already filtered to playerId, and the first row with a matching match id is
		// returned; null means no row matched.
		for(PlayerHistory ph : (List<PlayerHistory>) loadForPlayer(context, playerId))
			if(ph.getMatchId() == match.getId() && ph.getPlayerId() == playerId)
				return ph;
		
		return null;
	}
	
	/**
	 * Loads the player history rows of the given player and returns them as a List
	 */
	public static List loadForPlayer(Context context, int playerId){
		DatabaseHelper dbh = new DatabaseHelper(context,"PritaNor.db",null,true);
		// Reads the whole table and filters by playerId in memory, keeping query order; rows for
		// other players are parsed and then discarded.
		Cursor entries = dbh.query("playerHistory", null, null, null, null, null, null);
		List all = new ArrayList();
		
		if(entries.moveToFirst()){
			do{
				try{
					PlayerHistory g = new PlayerHistory();
					g.setRecordId(Integer.parseInt(entries.getString(0)));
					g.setPlayerId(Integer.parseInt(entries.getString(1)));
					g.setMatchId(Integer.parseInt(entries.getString(2)));
					g.setAvgMatch(Integer.parseInt(entries.getString(3)));
					g.setTurnsMatch(Integer.parseInt(entries.getString(4)));
					g.setTotalLegs(Integer.parseInt(entries.getString(5)));
					g.setTotalSets(Integer.parseInt(entries.getString(6)));
					g.setTons(Integer.parseInt(entries.getString(7)));
					g.setTonTwenties(Integer.parseInt(entries.getString(8)));
					g.setTonForties(Integer.parseInt(entries.getString(9)));
					g.setTonEighties(Integer.parseInt(entries.getString(10)));
					g.setBestLeg(Integer.parseInt(entries.getString(11)));
					g.setHighestCheckout(Integer.parseInt(entries.getString(12)));
					g.setDoublesHit(Integer.parseInt(entries.getString(13)));
					g.setDoublesAimed(Integer.parseInt(entries.getString(14)));
					g.setScoreCricket(Integer.parseInt(entries.getString(15)));
					
					if (g.getPlayerId() == playerId)
						all.add(g);
				}catch(Exception fu){
					fu.printStackTrace();
					Logger.log("Couldn't create player history from DB");
				}
				
			}while(entries.moveToNext());
		}
		
		entries.close();
		dbh.close();
		return all;
	}
	
	public void setHighestCheckout(int highestCheckout) {
		this.highestCheckout = highestCheckout;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	
	public void setScoreCricket(int score) {
		this.scoreCricket = score;
	}

	public void setTonEighties(int tonEighties) {
		this.tonEighties = tonEighties;
	}

	public void setTonForties(int tonForties) {
		this.tonForties = tonForties;
	}

	public void setTonTwenties(int tonTwenties) {
		this.tonTwenties = tonTwenties;
	}

	public void setTons(int tons) {
		this.tons = tons;
	}
	
	public void setTotalLegs(int totalLegs) {
		this.totalLegs = totalLegs;
	}

	public void setTotalSets(int totalSets) {
		this.totalSets = totalSets;
	}
	
	public void setTurnsMatch(int turnsMatch) {
		this.turnsMatch = turnsMatch;
	}
	
	/**
	 * Widens the stored int to double; DartBot adds the result into a float.
	 */
	public double getAvgMatch() {
		return avgMatch;
	}

	public int getBestLeg() {
		return bestLeg;
	}

	public int getDoublesAimed() {
		return doublesAimed;
	}
	
	public int getDoublesHit() {
		return doublesHit;
	}
	
	public int getHighestCheckout() {
		return highestCheckout;
	}
	
	public int getRecordId() {
		return recordId;
	}
	
	public int getMatchId() {
		return matchId;
	}
	
	public int getPlayerId() {
		return playerId;
	}
	
	public int getScoreCricket() {
		return scoreCricket;
	}
	
	public int getTonEighties() {
		return tonEighties;
	}
	
	public int getTonForties() {
		return tonForties;
	}

	public int getTonTwenties() {
		return tonTwenties;
	}

	public int getTons() {
		return tons;
	}

	public int getTotalLegs(){
		return totalLegs;
	}
	
	public int getTotalSets(){
		return totalSets;
	}
	
	public int getTurnsMatch() {
		return turnsMatch;
	}

	public void setAvgMatch(int avgMatch) {
		this.avgMatch = avgMatch;
	}

	public void setBestLeg(int bestLeg) {
		this.bestLeg = bestLeg;
	}
	
	public void setDoublesAimed(int doublesAimed) {
		this.doublesAimed = doublesAimed;
	}

	public void setDoublesHit(int doublesHit) {
		this.doublesHit = doublesHit;
	}
}
