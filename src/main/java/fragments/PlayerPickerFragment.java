/*
 * Lists the host DartbotSelectActivity's bots when pickerMode is 100, and its players otherwise,
 * with a matching title. The list is the host's own list, not a copy, so a tap removes the pick
 * from the host's data, stores it as selectedBot or selectedPlayer, refreshes the host's buttons
 * and pops the back stack. PickerAdapter draws the name and picture rows and is also extended by
 * PlayerSelectActivity.
 */
package fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.DartbotSelectActivity;

import app.cricket.Player;
import app.random.AppUtils;

import java.util.List;

/**
 * Added over DartbotSelectActivity. Lists the host's players (pickerMode 1) or bots (pickerMode
 * 100); the pick becomes selectedPlayer or selectedBot and leaves its list, the host's buttons
 * are refreshed and the fragment closes.
 */
public class PlayerPickerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_picker, container, false);
        final DartbotSelectActivity host = (DartbotSelectActivity) getActivity();
        // Any value other than 100 is treated as picking a player.
        final boolean pickingBot = host.pickerMode == 100;
        // A reference to the host's field, so removing from list changes the host's list too.
        final List<Player> list = pickingBot ? host.bots : host.players;

        Typeface exo_boldItalic = AppUtils.loadFont(host, "Exo-BoldItalic.ttf");
        Typeface exo_bold = AppUtils.loadFont(host, "Exo-Bold.ttf");
        TextView title = view.findViewById(R.id.playerPickerTitleTextView);
        title.setTypeface(exo_boldItalic);
        title.setText(pickingBot ? R.string.player_picker_dartbot_title : R.string.player_picker_player_title);

        ListView listView = view.findViewById(R.id.playerPickerListView);
        // The adapter shows this same list, so a tapped position indexes list directly.
        listView.setAdapter(new PickerAdapter(host, list, exo_bold));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The pick leaves its list; deselecting on the host screen puts it back.
                Player picked = list.remove(position);
                // The removed entry becomes the host's selection for the mode being picked.
                if (pickingBot)
                    host.selectedBot = picked;
                else
                    host.selectedPlayer = picked;
                // Updates the host's buttons from the new selection.
                host.refreshButtons(host);
                host.getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    /**
     * One row per entry with its name and picture; a player without a picture shows the default.
     */
    public static class PickerAdapter extends ArrayAdapter<Player> {
        /**
         * Public and static so other screens can extend it without an instance of the fragment.
         */
        private Typeface typeface;

        public PickerAdapter(Context context, List<Player> players, Typeface typeface) {
            super(context, R.layout.player_data_layout, players);
            this.typeface = typeface;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated; recycled rows get their name, typeface and picture set
            // again below.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.player_data_layout, parent, false);
            Player player = getItem(position);
            TextView nameTextView = convertView.findViewById(R.id.playerDataNameTextView);
            nameTextView.setTypeface(typeface);
            // Set on every call; PlayerSelectActivity's subclass relies on this to clear its order
            // prefix from recycled rows.
            nameTextView.setText(player.getName());
            ((ImageView) convertView.findViewById(R.id.playerDataImageView)).setImageBitmap(player.getImage(getContext()));
            return convertView;
        }
    }
}
