/*
 * OK handler for LegWonMaxDialog. finishLeg with mode 0 credits the leg to the dialog's player and
 * moves play on.
 */
package app.cricket;

import android.content.DialogInterface;

class LegWonMaxOkListener implements DialogInterface.OnClickListener {
        final LegWonMaxDialog dialog;

        LegWonMaxOkListener(LegWonMaxDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.dialog.game.finishLeg(0, this.dialog.player);
        }
    }
