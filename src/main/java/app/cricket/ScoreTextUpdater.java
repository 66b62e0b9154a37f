/*
 * Copies the controller's scoreEntry into the x01 entry text view. TypingThread posts this to the
 * main looper after each typed character.
 */
package app.cricket;

import android.widget.TextView;

import com.pritanor.pritanor.R;

class ScoreTextUpdater implements Runnable {
    final TypingThread typingThread;

    ScoreTextUpdater(TypingThread typingThread) {
        this.typingThread = typingThread;
    }

    @Override
    public void run() {
        ((TextView) typingThread.turnStarter.controller.keyboardView.findViewById(R.id.x01scoreEntryTextView)).setText(typingThread.turnStarter.controller.scoreEntry);
    }
}
