/*
 * Robolectric tests that drive MainActivity through its tabs. start launches it with the package's
 * launch intent; show moves the pager to a tab and returns the only fragment of the expected type;
 * words keeps just the word part of each row. The cases cover My vocabs ordering, filtering,
 * deleting and adding, the Leitner box lists and swipes, review moving words between boxes, and
 * the settings version.
 */
package com.ixmeto.leitnary

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixmeto.leitnary.definition.DefinitionActivity
import com.ixmeto.leitnary.leitnerbox.LeitnerBoxFragment
import com.ixmeto.leitnary.models.Vocab
import com.ixmeto.leitnary.myvocabs.MyVocabsFragment
import com.ixmeto.leitnary.review.ReviewFragment
import com.ixmeto.leitnary.settings.SettingsFragment
import com.ixmeto.leitnary.widget.ColorBand
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() = clearVocabs()

    private fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /**
     * Shows the screen at tab, a T.
     */
    private inline fun <reified T : Fragment> show(tab: Int): View {
        // With smoothScroll false the switch happens at once, and resuming the shown fragment
        // reloads its list.
        main.findViewById<ViewPager>(R.id.mainPager).setCurrentItem(tab, false)
        idle(100)
        // single fails the test if the fragment manager holds no fragment of type T, or more than
        // one.
        return main.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }

    /**
     * Keeps the text before the first pipe of each row, which is the word.
     */
    private fun words(list: RecyclerView) = rows(list).map { it.substringBefore("|") }

    @Test
    fun theLauncherOpensTheFiveScreens() {
        start()
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        assertEquals(listOf("Lookup", "My vocabs", "Leitner box", "Review", "Settings"),
                (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
    }

    @Test
    fun wordsLookedUpShowInMyVocabsNewestFirstAndFilter() {
        // Setting updatedAt two days back and one day back puts bank (2) last and bookcase second,
        // with book, opened just now, first.
        putVocab("bank (2)") { updatedAt = Date(System.currentTimeMillis() - 2 * DAY) }
        putVocab("bookcase") { updatedAt = Date(System.currentTimeMillis() - DAY); bookmarkLevel = 1 }
        openFromLookup("book", 0)
        start()
        val screen = show<MyVocabsFragment>(1)
        val list = screen.findViewById<RecyclerView>(R.id.rvVocabs)

        // The sense number shows as a raised 2 right after bank, so the row's text reads bank2.
        assertEquals(listOf("book", "bookcase", "bank2"), words(list))
        val bank = viewsIn(list.getChildAt(2), TextView::class.java)[0].text as Spanned
        assertEquals("2", bank.subSequence(bank.getSpanStart(bank.getSpans(0, bank.length, SuperscriptSpan::class.java).single()), bank.length).toString())

        screen.findViewById<EditText>(R.id.etStartWith).setText("boo")
        idle(100)
        assertEquals(listOf("book", "bookcase"), words(list))
        screen.findViewById<Spinner>(R.id.spScope).setSelection(1)
        idle(100)
        // Spinner position 1 maps to BOOKMARKED, which leaves only bookcase.
        assertEquals(listOf("bookcase"), words(list))
    }

    @Test
    fun inMyVocabsASwipeDeletesAWordAndATapOpensIt() {
        putVocab("book")
        putVocab("shelf")
        start()
        val screen = show<MyVocabsFragment>(1)
        val list = screen.findViewById<RecyclerView>(R.id.rvVocabs)

        // The swiped row leaves the list, and the word leaves the store.
        touch(list.getChildAt(0), 300f)
        assertEquals(listOf("shelf"), words(list))
        assertEquals(0, UserDb.getInstance().getVocabsCount(Date(), "book", UserDb.SearchScope.ALL))
        touch(list.getChildAt(0))
        assertEquals("shelf", shadowOf(main).nextStartedActivity.getStringExtra(DefinitionActivity.EXTRA_WORD))
    }

    @Test
    fun theAddDialogStoresAWordAndAnEmptyWordNothing() {
        start()
        val screen = show<MyVocabsFragment>(1)
        val list = screen.findViewById<RecyclerView>(R.id.rvVocabs)
        val add = screen.findViewById<Button>(R.id.btAddVocab)

        add.performClick()
        idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Done with an empty word stores nothing, so no vocab matches the empty prefix.
        assertEquals(0, UserDb.getInstance().getVocabsCount(Date(), "", UserDb.SearchScope.ALL))

        add.performClick()
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etWord)!!.setText("shelf")
        dialog.findViewById<EditText>(R.id.etNote)!!.setText("for books")
        dialog.findViewById<SwitchCompat>(R.id.swtLeitnerBox)!!.isChecked = true
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle(100)
        val shelf = UserDb.getInstance().getVocab("shelf")
        assertEquals("for books", shelf.metadata.comment)
        // Turning the box switch on before Done puts the new word in box 1, and the list shows it
        // with its note.
        assertEquals(1, shelf.leitner_currentBox)
        assertEquals(listOf("shelf|for books"), rows(list))
    }

    @Test
    fun theLeitnerBoxListsAWordByItsBoxASwipeTakesItOutAndATapOpensIt() {
        putVocab("book", inBox(1))
        putVocab("shelf", inBox(1))
        putVocab("page", inBox(2))
        start()
        val screen = show<LeitnerBoxFragment>(2)
        val list = screen.findViewById<RecyclerView>(R.id.rvVocabs)

        // Spinner position 0 means BOX_1, so page, which is in box 2, is not listed.
        assertEquals(listOf("book", "shelf"), words(list))
        touch(list.getChildAt(0), 300f)
        assertEquals(listOf("shelf"), words(list))
        // A swipe here only takes the word out of the box; the word stays stored with
        // leitner_isInLeitnerBox false.
        assertEquals(false, UserDb.getInstance().getVocab("book").leitner_isInLeitnerBox)
        touch(list.getChildAt(0))
        assertEquals("shelf", shadowOf(main).nextStartedActivity.getStringExtra(DefinitionActivity.EXTRA_WORD))
    }

    @Test
    fun aBookmarkedWordOutOfTheBoxShowsTheBookmarkColourInDone() {
        putVocab("book", inBox(6))
        putVocab("book") { leitner_isInLeitnerBox = false; bookmarkLevel = 1 }
        start()
        val screen = show<LeitnerBoxFragment>(2)
        val list = screen.findViewById<RecyclerView>(R.id.rvVocabs)
        // Position 5, plus the 1 that LeitnerBoxFragment adds, selects SearchScope.values()[6],
        // which the test expects to be the done list holding a word that reached box 6.
        screen.findViewById<Spinner>(R.id.spScope).setSelection(5)
        idle(100)

        assertEquals(listOf("book"), words(list))
        // The colour band's state is 1, the bookmark level.
        assertEquals(1, viewsIn(list.getChildAt(0), ColorBand::class.java).single().state)
    }

    @Test
    fun dueWordsComeUpInReviewRightMovesOneBoxUpLeftBackToTheFirst() {
        // book has waited 3 days in box 2 and shelf 6 days in box 3, and both are expected to be
        // due; page is in box 1 with no back-dated time and is not shown.
        putVocab("book", inBox(2, Date(System.currentTimeMillis() - 3 * DAY)))
        putVocab("shelf", inBox(3, Date(System.currentTimeMillis() - 6 * DAY)))
        putVocab("page", inBox(1))
        start()
        val review = show<ReviewFragment>(3)
        val cards = review.findViewById<SwipeFlingAdapterView>(R.id.swipeFlingframe)
        val shown = viewsIn(cards, TextView::class.java).map { it.text.toString() }
        assertEquals(setOf("book", "shelf"), shown.toSet())

        val boxes = mapOf("book" to 2, "shelf" to 3)
        // The card order is not fixed, so the test reads the top word before each button and
        // checks boxes by name: right raises that word's box by one, left sends the other word
        // back to box 1, and no cards remain.
        val first = (cards.adapter.getItem(0) as Vocab).word
        review.findViewById<Button>(R.id.right).performClick()
        idle(1000)
        val second = (cards.adapter.getItem(0) as Vocab).word
        review.findViewById<Button>(R.id.left).performClick()
        idle(1000)
        assertEquals(boxes[first]!! + 1, UserDb.getInstance().getVocab(first).leitner_currentBox)
        assertEquals(1, UserDb.getInstance().getVocab(second).leitner_currentBox)
        assertEquals(0, cards.adapter.count)
    }

    @Test
    fun settingsShowsTheVersion() {
        start()
        val texts = viewsIn(show<SettingsFragment>(4), TextView::class.java).map { it.text.toString() }
        // The first two texts on the settings screen are the label and then the version.
        assertEquals(listOf("Version", "1.8"), texts.subList(0, 2))
    }
}
