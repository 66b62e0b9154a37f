/*
 * Posted to the main looper once typing ends. It commits the bot's turn, then marks the typing
 * thread finished.
 */
package app.cricket;

class TypingFinisher implements Runnable {
    final TypingThread typingThread;

    TypingFinisher(TypingThread typingThread) {
        this.typingThread = typingThread;
    }

    @Override
    public void run() {
        TurnStarter turnStarter = typingThread.turnStarter;
        turnStarter.controller.commitTurn(turnStarter.botPlayer);
        typingThread.finished = true;
    }
}
