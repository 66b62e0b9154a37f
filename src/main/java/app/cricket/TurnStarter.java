package app.cricket;

class TurnStarter implements Runnable {
    final BotPlayer2 botPlayer;
    final X01GameController controller;

    TurnStarter(X01GameController x01GameController, BotPlayer2 botPlayer) {
        this.controller = x01GameController;
        this.botPlayer = botPlayer;
    }

    /**
     * Resets the keypad and score entry, then picks the bot's throw. The typing runs on its own
     * thread so its sleeps never block the caller.
     */
    @Override
    public void run() {
        this.controller.disableKeypad(false);
        this.controller.resetEntry();
        String bestThrow = this.botPlayer.nextThrow();
        new TypingThread(this, bestThrow).start();
    }

}
