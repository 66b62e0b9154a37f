/*
 * Runnable that shows the leg-drawn dialog for game. Its OK button, through LegDrawnOkListener,
 * calls finishLeg with mode 2 and the stored player.
 */
package app.cricket;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

class LegDrawnDialog implements Runnable {
        final CricketGame game;
        final CricketPlayer player;

        LegDrawnDialog(CricketGame game, CricketPlayer player) {
            this.game = game;
            this.player = player;
        }

        @Override
        public void run() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
            // The dialog cannot be cancelled, so OK is the only way out and finishLeg always runs.
            builder.setCancelable(false);
            builder.setTitle(R.string.leg_draw_dialog_title);
            String message = game.activity.getResources().getString(R.string.leg_draw_dialog_message);

            builder.setMessage(message).setPositiveButton(R.string.ok,
                    new LegDrawnOkListener(this)).show();
        }
    }
