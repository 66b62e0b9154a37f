/*
 * A computer opponent built on CricketPlayer that chooses which section to throw at on each turn.
 * The constructor derives a target marks-per-turn average either from the rival's stored history
 * or from the bot's own player id. pickTarget then combines that target, random rolls and the
 * bot's current average to keep or swap a suggested section.
 */
package app.cricket;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.random.AppUtils;
import com.pritanor.pritanor.R;
import logging.Logger;

import java.util.Collections;
import java.util.List;

public class DartBot extends CricketPlayer {
	private float targetAverage;
	private int skillOffset = 0;

	DartBot(Context activity,Player source, CricketSectionViews layout, CricketPlayer rival) {
		super(source, layout);
		
		// An id of exactly 1000 bases the target on the rival; any other id scales it. For
		// example, id 1005 gives offset 5, base 3.5 and target 3.675.
		skillOffset = source.getId() - 1000;
		
		if (skillOffset == 0)
			computeTargetAverage(activity, rival);
		else{
			float baseAverage = ((float)(skillOffset)*0.7f);
			targetAverage = baseAverage * 1.05f;
		}
	}
	
	private void computeTargetAverage(Context activity, CricketPlayer rival){
		List rivalHistory = PlayerHistory.loadForPlayer(activity, rival.getPlayer().getId());
		// The list is reversed so the loop below takes the last three rows of the query result;
		// later rows only advance i.
		Collections.reverse(rivalHistory);
		
		float rivalMarks = 0;
		int rivalTurns = 0;
		int tallySize = 0;
		int i = 0;
		for(Object item : rivalHistory)/*Only the last three matches are checked*/
		{
			if (i < 3)
			{
				rivalMarks += ((PlayerHistory) item).getAvgMatch();
				rivalTurns += ((PlayerHistory) item).getTurnsMatch();
				tallySize++;
				Logger.log("RIVAL PLAYERS MARKS: " + ((PlayerHistory) item).getAvgMatch());
				Logger.log("RIVAL PLAYERS TURNS: " + ((PlayerHistory) item).getTurnsMatch());
				Logger.log("RIVAL PLAYERS AVERAGE: " + (((PlayerHistory) item).getAvgMatch() / ((PlayerHistory) item).getTurnsMatch()));
			}
			i++;
		}
		
		if (tallySize == 0)
		{
			//There was no history to base the target on
			targetAverage = .8f;
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.first_match_dialog_title).setCancelable(false)
				.setMessage(R.string.first_match_cricket_dialog_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						return;
					}
				}).show();
		}
		else{
			Logger.log("RECENT AVERAGE: " + rivalMarks);
			Logger.log("RECENT TURNS: " + rivalTurns);
			
			// Sums over up to three matches. For example, marks 30, 24 and 36 over 30 turns each
			// give 90/90 = 1.0, which the clamp keeps within 0.5 to 9.0.
			targetAverage = (rivalMarks / rivalTurns);
		
			if (targetAverage > 9.0f)
				targetAverage = 9.0f;
			else if (targetAverage < .5f)
				targetAverage = .5f;
		}
		
		Logger.log("DARTBOT TARGET AVERAGE: " + targetAverage);
	}

	/***
	 * Based on the bot's target average and some randomness, picks the section to aim for.
	 * Returns 0 when no section is picked.
	 * @param hottestValue the suggested section
	 */
	int pickTarget(int hottestValue) {
		// A higher target lowers the roll bound: target 0.8 gives round(19.2) = 19, and target 9.0
		// gives 11. A lower bound makes swingRoll < 11 likelier, so the suggestion is kept more
		// often.
		int rollBound = Math.round(20f - getTargetAverage());
		int swingRoll = AppUtils.randomInt(1, rollBound);
		int bullRoll = AppUtils.randomInt(10, rollBound);
		int gambleRoll = AppUtils.randomInt(1, 3);
		
		if (hottestValue == 25) {
			//The bull is only kept by chance or while the bot is below its target average
			if (bullRoll == 10 || getCurrentAverage() < targetAverage)
				return hottestValue;
			return 0;
		}
		
		//A low roll keeps the suggested section
		if (swingRoll < 11)
			return hottestValue;
		
		// Otherwise gambleRoll picks the suggestion or a nearby section; for example, 19 with roll
		// 2 returns 16. A suggestion outside 15 to 20 falls through to 0.
		switch (hottestValue) {
		      case 19: 
		      	if(gambleRoll == 1)
		      		return 19;
		      	if (gambleRoll == 2)
		      		return 16;
		      	
		    	  return 17;
		          
		      case 20: 
		      	if(gambleRoll == 1)
		      		return 20;
		      	
		      	return 18;
		          
		      case 18: 
		      	if(gambleRoll == 1)
		      		return 18;
		      	
		      	return 20;
		    	  
		      case 17:
		    	  if(gambleRoll == 1)
		    		  return 17;
		    	  if(gambleRoll == 2){
		    		  return 15;
		    	  }
		    		  return 19;

		      case 16: 
		    	  if(gambleRoll == 1)
		    		  return 16;
		    	  
		    		  return 19;
		      case 15:
		    	  if(gambleRoll == 1)
		    		  return 15;
		    	  return 17;
		    }
		return 0;
	}

	float getCurrentAverage() {
		// Uses the inherited public totalMarks and the turn count, so the result changes whenever
		// the game updates either one.
		float theAverage = ((float)(totalMarks))/((float)(getTurns()));
		
		Logger.log("getCurrentDartbotAverage: " + theAverage);
		
		return theAverage;
	}

	float getTargetAverage() {
		return targetAverage;
	}
	
	

}
