/*
 * Shows the general preferences from pref_general laid out right-to-left. At creation it fills two
 * read-only summaries: the installed app version and the device's default text-to-speech engine.
 */
package com.ixmeto.leitnary.settings

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ixmeto.leitnary.R

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // super.onCreate has already loaded pref_general through onCreatePreferences, so the
        // version key must exist there or the !! throws.
        val versionPreference = findPreference<Preference>("version")!!
        // Falls back to 0.0 when the package lookup throws or returns no version name.
        var versionName: String? = "0.0"
        try {
            val activity = requireActivity()
            versionName = activity.packageManager
                    .getPackageInfo(activity.packageName, 0).versionName
        } catch (e: Exception) {

        }

        if (versionName == null) {
            versionName = "0.0"
        }
        versionPreference.summary = versionName


        val ttsPrefrence = findPreference<Preference>("ttsEngine")!!
        // A short-lived TextToSpeech with no init listener is created only to read the default
        // engine name, then shut down.
        val tts = TextToSpeech(context, null)
        val ttsEngine = tts.defaultEngine
        if (ttsEngine == null){
            ttsPrefrence.summary ="Unknown"
        }else{
            ttsPrefrence.summary = ttsEngine
        }
        tts.shutdown()

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_general, rootKey)
    }

    companion object {
        fun newInstance() = SettingsFragment()
    }
}
