/*
 * Shows the dictionary definition of a word passed in the launching intent and records the lookup
 * in the user's vocab store. onCreate reads the word and optional idiom, fetches the Arianpour
 * entry and, for non-Persian words, the Babylon entry, then hands both with the Vocab to
 * DefinitionPagerAdapter, which fills the ViewPager. The Vocab's checked count rises once per
 * fresh creation and is saved, and the brain button mirrors its box, bookmark and count state.
 * Pronunciation comes from the device TextToSpeech engine offline or from streamed MP3 files
 * online. When onDismiss fires, the Vocab is reloaded and the pager rebuilt so changes made
 * elsewhere show up.
 */
package com.ixmeto.leitnary.definition

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.tabs.TabLayout
import com.ixmeto.leitnary.DictionaryDb
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.models.ArianpourEntry
import com.ixmeto.leitnary.models.BabyloneEntry
import com.ixmeto.leitnary.models.Vocab
import com.ixmeto.leitnary.widget.BrainButton
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Date
import java.util.Locale

/**
 * Registers as a dialog dismiss listener so that closing the vocab dialog can refresh the brain
 * button and pages from the stored Vocab.
 */
class DefinitionActivity : AppCompatActivity(), DialogInterface.OnDismissListener {
    private var mAdView: AdView? = null

    internal lateinit var mViewPager: ViewPager
    internal lateinit var mDefinitionPagerAdapter: DefinitionPagerAdapter
    internal lateinit var mTabLayout: TabLayout
    internal lateinit var mBrainButton: BrainButton
    internal lateinit var offlinePronpunciationButton: ImageView
    internal lateinit var onlineUkPronpunciationButton: ImageView
    internal lateinit var onlineUsPronpunciationButton: ImageView
    /**
     * Created in onCreate; the US locale is set only after the engine reports an init status other
     * than ERROR, so speaking before that uses the engine default.
     */
    internal lateinit var ttobj: TextToSpeech

    /**
     * Required extra; onCreate throws a NullPointerException if the intent lacks it.
     */
    internal lateinit var word: String
    /**
     * Optional; when present the title becomes "idiom (word)", for example "kick the bucket
     * (kick)".
     */
    internal var idiomPhrase: String? = null
    internal lateinit var mVocab: Vocab
    internal var mArianpourEntry: ArianpourEntry? = null
    /**
     * Stays null unless an Arianpour entry exists and is not Persian.
     */
    internal var mBaEnEntry: BabyloneEntry? = null

    companion object {
        /**
         * Intent extra keys the caller must use when starting this activity.
         */
        val EXTRA_WORD = "com.ixmeto.leitnary.WORD"
        val EXTRA_IDIOM = "com.ixmeto.leitnary.IDIOM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Transparent bars plus drawing behind them gives an edge-to-edge layout; API 30+ uses
        // setDecorFitsSystemWindows, older versions the deprecated layout flags to the same end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        setContentView(R.layout.activity_definition)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // handle systembars
        val bottomPaneLayout = findViewById<ConstraintLayout>(R.id.bottomPane)
        // The bottom pane pads itself above the navigation bar and returns the insets unchanged.
        bottomPaneLayout.setOnApplyWindowInsetsListener { v, insets ->
            val bottomPad: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val navbarInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                bottomPad = navbarInsets.bottom
            } else {
                bottomPad = insets.systemWindowInsetBottom
            }

            // add a padding or restore it to default
            if (bottomPad > 0) {
                v.setPadding(0, 0, 0, bottomPad + 8)
            } else {
                v.setPadding(0, 0, 0, 24)
            }
            insets
        }

        val actionbar = supportActionBar
        // Safe to force-unwrap only because setSupportActionBar was called just above.
        actionbar!!.setDisplayHomeAsUpEnabled(true)

        mViewPager = findViewById(R.id.pager)
        mTabLayout = findViewById(R.id.tabLauout)
        mBrainButton = findViewById(R.id.brainButton)
        offlinePronpunciationButton = findViewById(R.id.btnOfflinePronunciation)
        onlineUkPronpunciationButton = findViewById(R.id.btnOnlineBrPronunciation)
        onlineUsPronpunciationButton = findViewById(R.id.btnOnlineAmPronunciation)
        ttobj = TextToSpeech(applicationContext) { status ->
            if (status != TextToSpeech.ERROR) {
                ttobj.language = Locale.US
            }
        }

        word = intent.getStringExtra(EXTRA_WORD)!!
        idiomPhrase = intent.getStringExtra(EXTRA_IDIOM)

        val ab = supportActionBar
        // Set the action bar title to contain the vocab text
        if (ab != null) {
            ab.title = if (idiomPhrase != null) idiomPhrase + " (" + word + ")" else word
        }
        mArianpourEntry = DictionaryDb.getInstance().getArianpourEntry(word)
        mVocab = UserDb.getInstance().getVocab(word)
        // savedInstanceState is null only on first creation, so a rotation does not count as a
        // second lookup, while updatedAt is still refreshed and saved every time.
        if (savedInstanceState == null)
            mVocab.checkedCount = mVocab.checkedCount + 1
        mVocab.updatedAt = Date()
        UserDb.getInstance().updateVocab(mVocab)

        // With no Arianpour entry, tabs are not linked to the pager, no online button is shown by
        // this code and both entries reach the adapter as null.
        if (mArianpourEntry != null) {
            //if it is persian word then the translation is complete without babylon dictionary.
            //and no need to make tabed interface.
            if (!mArianpourEntry!!.isPersian) {
                mBaEnEntry = DictionaryDb.getInstance().getBabyloneEntry(word)

                // Give the TabLayout the ViewPager
                mTabLayout.setupWithViewPager(mViewPager)
                mTabLayout.visibility = View.VISIBLE
                // Each online button is shown only when the entry flags that accent's recording as
                // available.
                if (mArianpourEntry!!.ukPronunciation)
                    onlineUkPronpunciationButton.visibility = View.VISIBLE
                if (mArianpourEntry!!.usPronunciation)
                    onlineUsPronpunciationButton.visibility = View.VISIBLE
            } else {
                //if the word is persian then remove the offline pronpuncation button.
                offlinePronpunciationButton.visibility = View.GONE
            }
        }

        mDefinitionPagerAdapter =
            DefinitionPagerAdapter(this, mArianpourEntry, mBaEnEntry, mVocab, idiomPhrase)
        mViewPager.adapter = mDefinitionPagerAdapter

        mBrainButton.setIsInBox(mVocab.leitner_isInLeitnerBox)
        mBrainButton.setBookmarked(mVocab.bookmarkLevel == 1)
        mBrainButton.setCheckedCount(mVocab.checkedCount)

        val viewTarget = ViewTarget(mBrainButton)
        // singleShot(1) makes the library show this brain button tutorial only once under that id.
        ShowcaseView.Builder(this)
            .withMaterialShowcase()
            .setTarget(viewTarget)
            .setContentTitle(R.string.showcase_brainBtn_title)
            .setContentText(R.string.showcase_brainBtn_message)
            .withNewStyleShowcase()
            .setStyle(R.style.CustomShowcaseTheme)
            .singleShot(1)
            .build()

        //initialize banner admob
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            // Hiding the failed banner frees its space in the layout.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.

                //if ad fails to load then hide it.
                mAdView!!.visibility = View.GONE
            }
        })
        mAdView!!.loadAd(adRequest)
    }

    override fun attachBaseContext(context: Context) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId


        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Finishes instead of navigating up, so the user returns to whichever activity
            // launched this one.
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun openVocabDialogFragment(view: View) {
        val dialog = VocabDialogFragment()

        val args = Bundle()
        // The word goes through fragment arguments so the dialog can rebuild it after recreation.
        args.putString(VocabDialogFragment.ARG_WORD, word)
        dialog.arguments = args

        dialog.show(supportFragmentManager, "vocabDialogFragment")
    }

    fun playUsOnlinePronunciation(view: View) {
        // Strips "(n)" sense markers anywhere, lowercases and trims characters up to space; "Look
        // up(1) " becomes "look up", then "am_look_up.mp3" below.
        val pword = word.replace("\\(\\d+\\)".toRegex(), "").lowercase(Locale.ENGLISH)
            .trim { it <= ' ' }

        val path =
            "http://api.wordbox.example/pronunciation/us/am_" + pword.replace(" ", "_") + ".mp3"
        val player = MediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            player.setDataSource(path)
            // prepareAsync returns at once; the prepared listener starts playback and the
            // completion listener releases the player.
            player.prepareAsync()

            player.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp -> mp.start() })
            player.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp -> mp.release() })

            // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
            // completion listener, which releases the player.
            player.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                //TODO:                 show a click to play button when the voice file is not avalible.
                false
            })
        } catch (e: Exception) {
            // setDataSource or prepareAsync can throw, and releasing here frees the native player
            // that would otherwise be left holding resources.
            player.release()
        }

    }

    @Suppress("UNUSED_PARAMETER")
    fun playUkOnlinePronunciation(view: View) {
        // Same normalization as the US variant, but the file uses the uk path and "uk_" prefix.
        val pword = word.replace("\\(\\d+\\)".toRegex(), "").lowercase(Locale.ENGLISH)
            .trim { it <= ' ' }

        val path =
            "http://api.wordbox.example/pronunciation/uk/uk_" + pword.replace(" ", "_") + ".mp3"
        val player = MediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            player.setDataSource(path)
            player.prepareAsync()
            player.setOnPreparedListener(MediaPlayer.OnPreparedListener { mp -> mp.start() })
            player.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp -> mp.release() })
            // As in the US variant, returning false passes the error on to the completion
            // listener, which releases the player.
            player.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                false
            })
        } catch (e: Exception) {
            player.release()
        }

    }

    override fun onDestroy() {
        // Don't forget to shutdown text to speech
        if (ttobj != null) {
            // stop cuts off any utterance in progress before shutdown frees the engine.
            ttobj.stop()
            ttobj.shutdown()
        }
        super.onDestroy()
    }

    fun playOfflinePronunciation(view: View) {
        // remove the txt that contains (number) to remove the sound of numbers
        val pword = word.replace("\\s\\(\\d+\\)".toRegex(), "")
        // QUEUE_FLUSH drops any queued speech, so repeated taps restart the word rather than
        // stacking.
        ttobj.speak(pword, TextToSpeech.QUEUE_FLUSH, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reloads from UserDb rather than trusting the held copy, since the dialog may have
        // changed the stored Vocab; checkedCount is not increased here.
        mVocab = UserDb.getInstance().getVocab(word)
        mBrainButton.setIsInBox(mVocab.leitner_isInLeitnerBox)
        mBrainButton.setBookmarked(mVocab.bookmarkLevel == 1)
        mBrainButton.setCheckedCount(mVocab.checkedCount)

        mDefinitionPagerAdapter.setVocab(mVocab)
        // Setting the same adapter again makes ViewPager destroy and recreate its pages, so they
        // rebind to the new Vocab.
        mViewPager.adapter = mDefinitionPagerAdapter
    }
}
