/*
 * OK handler for LegDrawnDialog that ends the leg as a draw with mode 2, using the dialog's game
 * and player.
 */
package app.cricket;

import android.content.DialogInterface;

class LegDrawnOkListener implements DialogInterface.OnClickListener {
        final LegDrawnDialog dialog;

        LegDrawnOkListener(LegDrawnDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.dialog.game.finishLeg(2, this.dialog.player);
        }
    }
