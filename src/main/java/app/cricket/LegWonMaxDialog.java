package app.cricket;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

/**
 * Announces a leg won with the highest score in normal play. Posted to the UI thread by
 * checkLegWin; its OK button ends the leg.
 */
class LegWonMaxDialog implements Runnable {
        final CricketGame game;
        final CricketPlayer p;

        LegWonMaxDialog(CricketGame game2, CricketPlayer key) {
            game = game2;
            p = key;
        }

        @Override
        public void run() {
            final AlertDialog.Builder builder2 = new AlertDialog.Builder(game.activity);
            builder2.setCancelable(false);
            builder2.setTitle(R.string.leg_won_dialog_title);
            String message2 = "";

            message2 = p.getName() + " " + game.activity.getResources().getString(R.string.leg_won_dialog_message);

            builder2.setMessage(message2).setPositiveButton(R.string.ok,
                    new LegWonMaxOkListener(this)).show();
        }
    }
