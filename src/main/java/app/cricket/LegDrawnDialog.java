package app.cricket;

import androidx.appcompat.app.AlertDialog;

import com.pritanor.pritanor.R;

/**
 * Announces a drawn leg, shown when every player has filled all segments without anyone winning.
 * The stored player is passed to finishLeg.
 */
class LegDrawnDialog implements Runnable {
        final CricketGame game;
        final CricketPlayer player;

        LegDrawnDialog(CricketGame game2, CricketPlayer key) {
            game = game2;
            player = key;
        }

        @Override
        public void run() {
            final AlertDialog.Builder builder2 = new AlertDialog.Builder(game.activity);
            builder2.setCancelable(false);
            builder2.setTitle(R.string.leg_draw_dialog_title);
            String message2 = "";

            message2 = game.activity.getResources().getString(R.string.leg_draw_dialog_message);

            builder2.setMessage(message2).setPositiveButton(R.string.ok,
                    new LegDrawnOkListener(this)).show();
        }
    }
