package app.tasks;

import android.os.AsyncTask;
import android.widget.ImageButton;

/**
 * Holds a button disabled for a delay after each turn, so a double tap can't pass the turn
 * twice. The delay runs off the UI thread and the button is enabled again on the UI thread.
 */
public class ButtonDelayTask extends AsyncTask<String, Void, String> {
    private ImageButton button;
    private int delay;

    public ButtonDelayTask(ImageButton button, int delay) {
        this.button = button;
        this.delay = delay;
    }

    @Override
    protected void onPreExecute() {
        button.setEnabled(false);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {e.printStackTrace();}
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        button.setEnabled(true);
    }
}
