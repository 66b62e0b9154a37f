/*
 * Builds the fixed roster of computer opponents as Player subclasses whose avatars come from
 * bundled drawables instead of stored blobs. createBot returns one bot for a given id, and
 * createAllBots returns the full list for selection screens. Both finish by applying
 * X01GameController.calcMode as the score mode, which Player.setScoreMode reduces to 1 or 3.
 * getImage decodes the drawable on every call, so callers that need the picture more than once
 * should keep the returned Bitmap.
 */
package app.cricket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritanor.pritanor.R;

import java.util.ArrayList;
import java.util.List;

public class BotPlayer extends Player {
    /**
     * Drawable resource id of the avatar; it stays 0 until setImageResource is called.
     */
    private int imageResource;

    /**
     * Maps ids 1000 to 1010 to a named bot with its avatar, and Player.loadById falls back here
     * when an id has no players row. An id outside that range hits the empty default case, so the
     * returned bot keeps id 0, a null name and image resource 0.
     */
    public static Player createBot(int botId) {
        BotPlayer b = new BotPlayer();

        switch (botId) {
            case 1001:
                b.setId(1001);
                b.setName("DartBot 1.0");
                b.setImageResource(R.drawable.dartbot1);
                break;
            case 1002:
                b.setId(1002);
                b.setName("DartBot 2.0");
                b.setImageResource(R.drawable.dartbot2);
                break;
            case 1003:
                b.setId(1003);
                b.setName("DartBot 3.0");
                b.setImageResource(R.drawable.dartbot3);
                break;
            case 1004:
                b.setId(1004);
                b.setName("DartBot 4.0");
                b.setImageResource(R.drawable.dartbot4);
                break;
            case 1005:
                b.setId(1005);
                b.setName("DartBot 5.0");
                b.setImageResource(R.drawable.dartbot5);
                break;
            case 1006:
                b.setId(1006);
                b.setName("DartBot 6.0");
                b.setImageResource(R.drawable.dartbot6);
                break;
            case 1007:
                b.setId(1007);
                b.setName("DartBot 7.0");
                b.setImageResource(R.drawable.dartbot7);
                break;
            case 1008:
                b.setId(1008);
                b.setName("DartBot 8.0");
                b.setImageResource(R.drawable.dartbot8);
                break;
            case 1009:
                b.setId(1009);
                b.setName("DartBot 9.0");
                b.setImageResource(R.drawable.dartbot9);
                break;
            case 1010:
                b.setId(1010);
                b.setName("DartBot 10.0");
                b.setImageResource(R.drawable.dartbot10);
                break;
            case 1000:
                b.setId(1000);
                b.setName("SmartBot");
                b.setImageResource(R.drawable.dartbot0);
                break;
            default:
        }

        // Runs after the switch, so every bot, including one from the default case, takes the
        // current calcMode as its score mode.
        b.setScoreMode(X01GameController.calcMode);

        return b;
    }

    /**
     * Returns eleven bots in a fixed order: id 1000 first, then 1001 to 1010. Player.getAllPlayers
     * appends them after the stored players. The list is raw-typed, so callers cast each element
     * to Player.
     */
    public static List createAllBots() {
        BotPlayer smart = new BotPlayer();
        smart.setId(1000);
        smart.setName("SmartBot");
        smart.setImageResource(R.drawable.dartbot0);
        smart.setScoreMode(3);

        BotPlayer b1 = new BotPlayer();
        b1.setId(1001);
        b1.setName("DartBot 1.0");
        b1.setImageResource(R.drawable.dartbot1);
        b1.setScoreMode(3);

        BotPlayer b2 = new BotPlayer();
        b2.setId(1002);
        b2.setName("DartBot 2.0");
        b2.setImageResource(R.drawable.dartbot2);
        b2.setScoreMode(3);

        BotPlayer b3 = new BotPlayer();
        b3.setId(1003);
        b3.setName("DartBot 3.0");
        b3.setImageResource(R.drawable.dartbot3);
        b3.setScoreMode(3);

        BotPlayer b4 = new BotPlayer();
        b4.setId(1004);
        b4.setName("DartBot 4.0");
        b4.setImageResource(R.drawable.dartbot4);
        b4.setScoreMode(3);

        BotPlayer b5 = new BotPlayer();
        b5.setId(1005);
        b5.setName("DartBot 5.0");
        b5.setImageResource(R.drawable.dartbot5);
        b5.setScoreMode(3);

        BotPlayer b6 = new BotPlayer();
        b6.setId(1006);
        b6.setName("DartBot 6.0");
        b6.setImageResource(R.drawable.dartbot6);
        b6.setScoreMode(3);

        BotPlayer b7 = new BotPlayer();
        b7.setId(1007);
        b7.setName("DartBot 7.0");
        b7.setImageResource(R.drawable.dartbot7);
        b7.setScoreMode(3);

        BotPlayer b8 = new BotPlayer();
        b8.setId(1008);
        b8.setName("DartBot 8.0");
        b8.setImageResource(R.drawable.dartbot8);
        b8.setScoreMode(3);

        BotPlayer b9 = new BotPlayer();
        b9.setId(1009);
        b9.setName("DartBot 9.0");
        b9.setImageResource(R.drawable.dartbot9);
        b9.setScoreMode(3);

        BotPlayer b10 = new BotPlayer();
        b10.setId(1010);
        b10.setName("DartBot 10.0");
        b10.setImageResource(R.drawable.dartbot10);
        b10.setScoreMode(3);

        List bots = new ArrayList<>();
        bots.add(smart);
        bots.add(b1);
        bots.add(b2);
        bots.add(b3);
        bots.add(b4);
        bots.add(b5);
        bots.add(b6);
        bots.add(b7);
        bots.add(b8);
        bots.add(b9);
        bots.add(b10);

        // Runs after each bot was given score mode 3, so calcMode is the value the returned bots
        // end up with; for example, a calcMode of 1 leaves every bot at 1.
        for (Object p0 : bots ) {
            Player p = (Player)p0;

            p.setScoreMode(X01GameController.calcMode);
        }

        return bots;
    }


    /**
     * Overrides Player.getImage, so a bot's picture never comes from a database query.
     */
    @Override
    public Bitmap getImage(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), imageResource);
    }

    public void setImageResource(int resource) {
        this.imageResource = resource;
    }
}
