/*
 * Cutthroat counterpart of LegWonMaxDialog, queued by checkLegWin for the lowest scorer who has
 * closed every segment. It shows the same non-cancelable leg-won dialog.
 */
package app.cricket;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

class LegWonMinDialog implements Runnable {
        final CricketGame game;
        final CricketPlayer player;

        LegWonMinDialog(CricketGame game, CricketPlayer player) {
            this.game = game;
            this.player = player;
        }

        @Override
        public void run() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.leg_won_dialog_title);
            String message = player.getName() + " " + game.activity.getResources().getString(R.string.leg_won_dialog_message);

            // finishLeg runs only once OK is tapped, through LegWonMinOkListener.
            builder.setMessage(message).setPositiveButton(R.string.ok,
                    new LegWonMinOkListener(this)).show();
        }
    }
