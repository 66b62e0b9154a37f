/*
 * Gives its subclasses one shared text-to-speech engine tied to the activity lifecycle. initTts
 * stores a pending action and creates the engine, and ttsInitListener runs that action on the UI
 * thread once the engine reports back, first applying the stored locale if the engine supports it.
 * onPause, onStop and onDestroy each stop and shut the engine down. onResume builds a new one
 * whenever ttsReady is set. speak queues text only when the caller and the preferences allow it
 * and the ringer is in normal mode.
 */
package com.pritanor.pritanor.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Locale;

import logging.Logger;
import app.cricket.LocaleOption;
import app.random.AppPrefs;

/*
 * Super class to handle TTS
 */
public class PritaNorActivity extends AppCompatActivity {

    public TextToSpeech tts;
    public boolean ttsReady;
    /**
     * Runs once after the next engine initialisation, then is cleared, so a later resume
     * re-initialises with null.
     */
    private Runnable pendingAction;

    private String useTTSKey = "useTTSKEY"; // Should TTS be initialised

    /**
     * TTS listener to call all views that utilise TTS
     */
    public TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status)
        {
            if (status == TextToSpeech.SUCCESS) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    tts.setLanguage(tts.getDefaultLanguage());
                }

            } else {
                Logger.log("TTS Error: Initialization Failed!");
            }
            // Set even when initialisation fails, so onResume still rebuilds the engine after a
            // failed start.
            ttsReady = true;
            if (pendingAction != null) {
                // Use the stored locale when the engine has it available
                Locale locale = AppPrefs.getTtsDefaultLocale(getApplicationContext());
                // isLanguageAvailable returns LANG_AVAILABLE or a higher COUNTRY/COUNTRY_VAR value
                // when the locale can be used; negative codes mean missing data or unsupported,
                // and the current language is then kept.
                if (locale != null && tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(locale);
                }
                runOnUiThread(pendingAction);
                pendingAction = null;
            }
        }
    };

    /**
     * on saved instance state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {

        // save TTS state
        super.onSaveInstanceState(savedInstanceState);
        // Saved under useTTSKey; the onCreate shown here only calls the superclass.
        savedInstanceState.putBoolean(useTTSKey, this.ttsReady);

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * on resume
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // The engine was shut down in onPause, so a fresh instance is needed; ttsReady is never
        // set back to false here, so every resume after the first initialisation builds one.
        if (ttsReady) {
            initTts(pendingAction);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * init TTS
     */
    public void initTts(Runnable action)
    {
        // Stored before the engine is built so the init callback, which may arrive at any time
        // afterwards, finds it.
        pendingAction = action;
        try {
            tts = new TextToSpeech(getApplicationContext(), ttsInitListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * text to speech
     */
    public void speak(boolean afterCheck, String text)
    {
        if (tts == null) {
            Logger.log("TTS is null... Cannot speak!");
            return;
        }
        try {
            // Nothing is spoken unless the caller passes true and the speech preference is on;
            // QUEUE_ADD appends to any speech already playing.
            if (afterCheck && AppPrefs.isTtsSpeakEnabled(this)) {
                int ringerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The activity's hash code serves as the utterance ID, so every utterance from
                    // one activity shares an ID.
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, hashCode() + "");
                } else {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                    tts.speak(text, TextToSpeech.QUEUE_ADD, hashMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * on pause
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Needs tts to be set, because both branches call it. With no default locale it falls back to
     * Locale.US, and the option is returned with id 0 and the locale's display name, e.g. "English
     * (United States)" in an English default locale.
     */
    public LocaleOption getDefaultLanguageInfo()
    {
        Locale defaultLocale = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultLocale = tts.getDefaultLanguage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Voice defaultVoice = tts.getDefaultVoice();
            defaultLocale = defaultVoice.getLocale();
        }
        if (defaultLocale == null) {
            defaultLocale = Locale.US;
        }
        return new LocaleOption(0,defaultLocale.getDisplayName(), defaultLocale);
    }
}
