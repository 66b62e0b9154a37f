/*
 * Wraps one player's cricket section layout. It looks up the name, score and legs/sets TextViews
 * once and gives each the supplied font. The score starts at "0", and the legs/sets text starts as
 * the L and S string resources, each followed by 0. Any of these views may be absent except the
 * name view, which setName writes without a check.
 */
package app.cricket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.pritanor.pritanor.R;

public class CricketSectionViews {
	private TextView
		nameText,
		scoreText,
		legSetsText;
	
	private final View root;
	
	
	CricketSectionViews(Context context, View layoutRoot, Typeface font){
		root = layoutRoot;
		
		nameText = (TextView) root.findViewById(R.id.playerScoreCricketSectionNameTextView);
		scoreText = (TextView) layoutRoot.findViewById(R.id.playerScoreCricketSectionScoreTextView);
		legSetsText = (TextView) layoutRoot.findViewById(R.id.playerScoreCricketSectionCurrentLegSetsTextView);
		
		if(nameText != null)
			nameText.setTypeface(font);
		if(scoreText != null){
			scoreText.setTypeface(font);
			scoreText.setText("0");
		}
		if(legSetsText != null){
			legSetsText.setTypeface(font);
			legSetsText.setText(context.getResources().getString(R.string.L)+"0 "+context.getResources().getString(R.string.S)+"0");
		}
	}
	
	public View getView(){
		if(root != null)
			return root;
		return null;
	}
	
	public void setName(String newName){
		nameText.setText(newName);
	}

}
