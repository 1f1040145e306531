/*
 * Robolectric tests of the definition screen, opened from the lookup list. They cover which pages
 * and pronunciation buttons a word gets, where an entry's idioms go, the brain button's state and
 * its dialog, offline speech and online playback, the ad banner, and the first-run showcase.
 * Shadows record what is spoken and what the media players do.
 */
package com.ixmeto.leitnary

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.amlcurran.showcaseview.ShowcaseView
import com.ixmeto.leitnary.definition.ArFa2EnAdaptor
import com.ixmeto.leitnary.models.ArianpourEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DefinitionActivityTest {
    @Before
    fun setUp() = clearVocabs()

    @Test
    fun anEnglishWordHasAnEnglishPageAndAPersianWordOnlyThePersianOne() {
        // An English word gets two pages and a UK online button; the second half checks that a
        // word without an English page gets one page, no tab strip and no offline button.
        val english = openFromLookup("book", 0)
        assertEquals(2, english.mViewPager.adapter!!.count)
        assertEquals(View.VISIBLE, english.mTabLayout.visibility)
        assertEquals(View.VISIBLE, english.onlineUkPronpunciationButton.visibility)

        val persian = openFromLookup("\u06A9\u062A\u0627\u0628", 0)
        assertEquals(1, persian.mViewPager.adapter!!.count)
        assertEquals(View.GONE, persian.mTabLayout.visibility)
        assertEquals(View.GONE, persian.offlinePronpunciationButton.visibility)
        val page = persian.mViewPager.getChildAt(0).findViewById<RecyclerView>(R.id.rvDefinition)
        // The first row is the headword and the second row lists its meanings, each after a dash
        // on its own line.
        assertEquals(listOf("کتاب", "- book\n- volume\n"), rows(page))
    }

    @Test
    fun aPersianEntrysIdiomsFollowItsDefinitions() {
        val definition = openFromLookup("\u06A9\u062A\u0627\u0628", 0)
        // The ss key holds the senses, each giving its meaning under s; the is key holds the
        // idioms, each giving its text under i and its own senses.
        val entry = ArianpourEntry("کتاب", """[{"ss":[{"s":"book"}],"is":[{"i":"کتاب باز","ss":[{"s":"open book"}]}]}]""", false, false)
        val page = definition.mViewPager.getChildAt(0).findViewById<RecyclerView>(R.id.rvDefinition)
        // Swapping the page's adapter shows this entry instead of the one loaded from the
        // dictionary; the idle call lets the rows lay out before they are read.
        page.adapter = ArFa2EnAdaptor(entry, definition.mVocab, definition)
        idle(100)

        assertEquals(listOf("کتاب", "- book\n", "کتاب باز", "- open book\n"), rows(page))
    }

    @Test
    fun theBrainButtonsColourFollowsTheWordsState() {
        // Lookups of book at positions 0 to 2 open book, bookcase and bookmark in turn. The
        // expected states are checked1 for a word only looked up, bookmarked for a bookmark, and
        // isInBox for a word that is in the box even when it is also bookmarked.
        putVocab("bookcase") { bookmarkLevel = 1 }
        putVocab("bookmark", inBox(1))
        putVocab("bookmark") { bookmarkLevel = 1 }

        assertTrue(openFromLookup("book", 0).mBrainButton.drawableState.contains(R.attr.checked1))
        assertTrue(openFromLookup("book", 1).mBrainButton.drawableState.contains(R.attr.bookmarked))
        assertTrue(openFromLookup("book", 2).mBrainButton.drawableState.contains(R.attr.isInBox))
    }

    @Test
    fun theVocabDialogSavesItsSwitchesAtOnceAndItsNoteOnDone() {
        val definition = openFromLookup("book", 0)
        definition.mBrainButton.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

        // Each switch is saved the moment it is clicked, before the dialog closes: bookmarking
        // gives level 1, and adding to the box starts the word in box 1.
        dialog.findViewById<SwitchCompat>(R.id.swtBookmarked)!!.performClick()
        dialog.findViewById<SwitchCompat>(R.id.swtLeitnerBox)!!.performClick()
        val saved = UserDb.getInstance().getVocab("book")
        assertEquals(1, saved.bookmarkLevel)
        assertEquals(1, saved.leitner_currentBox)
        assertTrue(saved.leitner_isInLeitnerBox)

        // A note of only whitespace is stored as no comment at all.
        dialog.findViewById<EditText>(R.id.etNote)!!.setText(" \n")
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertNull(UserDb.getInstance().getVocab("book").metadata.comment)

        definition.mBrainButton.performClick()
        idle()
        val again = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        again.findViewById<EditText>(R.id.etNote)!!.setText("on the shelf")
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Once the dialog closes, the button still shows the box state, and the first row shows
        // the note after the word.
        idle(100)
        assertEquals("on the shelf", UserDb.getInstance().getVocab("book").metadata.comment)
        assertTrue(definition.mBrainButton.drawableState.contains(R.attr.isInBox))
        val page = definition.mViewPager.getChildAt(0).findViewById<RecyclerView>(R.id.rvDefinition)
        assertEquals("book|on the shelf", rows(page)[0])
    }

    @Test
    fun theOfflineButtonSpeaksTheWordWithoutItsSenseNumber() {
        val definition = openFromLookup("bank", 1)
        definition.offlinePronpunciationButton.performClick()

        // The title keeps the sense number, and only the spoken text drops it.
        assertEquals("bank (2)", definition.word)
        assertEquals("bank", shadowOf(definition.ttobj).lastSpokenText)
    }

    @Test
    fun theOnlineButtonsPlayTheWordsRecordingsFromTheirAddresses() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // The create listener collects each player's shadow in creation order; the media info
        // registered below gives each recording a duration of 1000 so that playback can end.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val addresses = listOf("http://api.wordbox.example/pronunciation/uk/uk_book.mp3",
                "http://api.wordbox.example/pronunciation/us/am_book.mp3")
        addresses.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }
        val definition = openFromLookup("book", 0)

        definition.onlineUkPronpunciationButton.performClick()
        definition.onlineUsPronpunciationButton.performClick()
        idle(100)

        // The UK recording plays first, then the US one, each from the source registered above.
        assertEquals(addresses.map { DataSource.toDataSource(it) }, players.map { it.dataSource })
        assertEquals(listOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.STARTED), players.map { it.state })
        // each player is released when its recording ends
        idle(2000)
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), players.map { it.state })
    }

    @Test
    fun theBannerHidesWhenItsAdFailsToLoad() {
        // The test expects the banner to end up hidden when no ad loads.
        assertEquals(View.GONE, openFromLookup("book", 0).findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun theBrainButtonShowcaseShowsTheFirstTimeOnly() {
        // Exactly one showcase is showing the first time the screen opens.
        val showcase = viewsIn(openFromLookup("book", 0).window.decorView, ShowcaseView::class.java).single { it.isShowing }
        // its button closes it, and it is not shown again
        viewsIn(showcase, Button::class.java).single().performClick()
        assertFalse(viewsIn(openFromLookup("book", 0).window.decorView, ShowcaseView::class.java).any { it.isShowing })
    }
}
