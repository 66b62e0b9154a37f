package app.cricket;

import android.os.Handler;
import android.os.Looper;

/**
 * Enters the bot's score one character at a time, then commits the turn.
 */
class TypingThread extends Thread {
    final String text;
    final TurnStarter turnStarter;
    volatile boolean finished = false;

    TypingThread(TurnStarter turnStarter, String text) {
        this.turnStarter = turnStarter;
        this.text = text;
    }

    /**
     * Runs off the UI thread. Each character is appended, then shown through a posted
     * ScoreTextUpdater. If scoreEntry already equals text, ignoring case, or text is empty,
     * nothing is typed and the turn is committed as it stands.
     */
    @Override
    public void run() {
        try {
            while (!this.finished) {
                if (!this.turnStarter.controller.scoreEntry.equalsIgnoreCase(this.text)) {
                    for (int i = 0; i < this.text.length(); i++) {
                        this.turnStarter.controller.appendScoreText(String.valueOf(this.text.charAt(i)));
                        new Handler(Looper.getMainLooper()).post(new ScoreTextUpdater(this));
                        // The delay is split evenly across the characters with integer division.
                        // For example, a two-character score sleeps animationDelay / 2 after each
                        // one.
                        Thread.sleep(X01GameController.animationDelay / this.text.length());
                        if (i == this.text.length() - 1) {
                            // After the last character the turn is committed on the main thread,
                            // and the thread ends here.
                            new Handler(Looper.getMainLooper()).post(new TypingFinisher(this));
                            return;
                        }
                    }
                }
                new Handler(Looper.getMainLooper()).post(new TypingFinisher(this));
                return;
            }
        } catch (InterruptedException e) {
            // An interrupt stops the typing before TypingFinisher is posted, so the turn is not
            // committed.
            e.printStackTrace();
        }


    }
}
