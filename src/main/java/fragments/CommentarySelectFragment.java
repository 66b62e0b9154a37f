/*
 * Builds the options with "None" at index 0 and the host text-to-speech engine's languages after
 * it, sorted by display name. It shows their labels in a single-choice list and checks the entry
 * whose label equals the "comDispNameKey" argument. A tap sends null or the chosen option to
 * setCommentary on whichever of the two options screens is the host, then pops the back stack. The
 * host must be a PritaNorActivity whose tts is used for the language list.
 */
package fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritanor.pritanor.R;
import com.pritanor.pritanor.activities.OptionsScoreCricketActivity;
import com.pritanor.pritanor.activities.OptionsX01Activity;
import com.pritanor.pritanor.activities.PritaNorActivity;

import app.cricket.LocaleOption;
import app.random.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Added over an options screen. Lists "None" and the speech engine's languages, marks the one
 * named by "comDispNameKey", hands the pick to the host's setCommentary (null for none) and
 * closes.
 */
public class CommentarySelectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary_select, container, false);
        // Any other host throws a ClassCastException here.
        final PritaNorActivity host = (PritaNorActivity) getActivity();

        Typeface exo_boldItalic = AppUtils.loadFont(host, "Exo-BoldItalic.ttf");
        ((TextView) view.findViewById(R.id.commentarySelectTitleTextView)).setTypeface(exo_boldItalic);

        // Entry 0 is "None"; the engine's languages follow, sorted by display name.
        final List<LocaleOption> options = new ArrayList<>();
        options.add(new LocaleOption(0, getString(R.string.none), null));
        // Any exception here, such as a null tts or language set, is caught, and the list then
        // holds only "None".
        try {
            List<Locale> locales = new ArrayList<>(host.tts.getAvailableLanguages());
            Collections.sort(locales, new Comparator<Locale>() {
                @Override
                public int compare(Locale l1, Locale l2) {
                    // Sorted by display name as rendered in the default locale, the same text used
                    // for the labels and for matching the argument.
                    return l1.getDisplayName().compareTo(l2.getDisplayName());
                }
            });
            // Each id is i + 1, so it equals the option's position in the list, after "None" at 0.
            for (int i = 0; i < locales.size(); i++)
                options.add(new LocaleOption(i + 1, locales.get(i).getDisplayName(), locales.get(i)));
        } catch (Exception e) {e.printStackTrace();}

        List<String> labels = new ArrayList<>();
        for (LocaleOption option : options) labels.add(option.getLabel());

        ListView listView = view.findViewById(R.id.commentarySelectListView);
        listView.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Without the argument no commentary is set, so "None" is marked.
        int checkedIndex = 0;
        // The search starts at 1, so "None" is checked only by default; a null or unknown name
        // matches nothing, and if two labels match, the last one wins.
        if (getArguments() != null) {
            String displayName = getArguments().getString("comDispNameKey");
            for (int i = 1; i < options.size(); i++)
                if (options.get(i).getLabel().equals(displayName))
                    checkedIndex = i;
        }
        listView.setItemChecked(checkedIndex, true);
        // Scrolls the list so that the checked entry is visible.
        listView.setSelection(checkedIndex);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Position 0 maps to null, meaning no commentary.
                LocaleOption picked = (position == 0) ? null : options.get(position);
                // Any other host receives no pick, but the fragment still closes.
                if (host instanceof OptionsX01Activity)
                    ((OptionsX01Activity) host).setCommentary(picked);
                else if (host instanceof OptionsScoreCricketActivity)
                    ((OptionsScoreCricketActivity) host).setCommentary(picked);
                // Closes this screen by popping the back stack.
                host.getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
