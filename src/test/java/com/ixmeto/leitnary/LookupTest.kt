/*
 * Robolectric tests of the Lookup tab. Typing a prefix lists the matching dictionary words or
 * idioms with short definitions, and a typed Arabic kaf still finds the stored words. Opening a
 * result records the word and shows its definition pages.
 */
package com.ixmeto.leitnary

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LookupTest {
    @Before
    fun setUp() = clearVocabs()

    @Test
    fun typingAPrefixListsMatchingWordsAndIdiomsWithTheirDefinitions() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvDictionary)

        main.findViewById<EditText>(R.id.editText).setText("bo")
        idle(100)
        // Each row gives the word, then a pipe, then its meanings after bullets; the three words
        // come in word order.
        assertEquals(listOf("book| •کتاب •دفتر، دفترچه", "bookcase| •قفسه‌ی کتاب", "bookmark| •نشانه‌ی کتاب، چوب‌الف"), rows(list))

        main.findViewById<EditText>(R.id.editText).setText("by")
        idle(100)
        assertEquals(listOf("by the book| •طبق قانون، مو به مو"), rows(list))

        // typed with the Arabic kaf
        main.findViewById<EditText>(R.id.editText).setText("\u0643\u062A\u0627\u0628")
        idle(100)
        assertEquals(listOf("کتاب| •book, volume", "کتابخانه| •library, bookcase"), rows(list))
    }

    @Test
    fun aClickOnAWordOpensItsDefinitionAndSavesTheWord() {
        val definition = openFromLookup("boo", 0)

        assertEquals("book", definition.supportActionBar!!.title)
        // An English word's definition has its Persian page before its English one.
        assertEquals(listOf("Persian", "English"), (0 until 2).map { definition.mViewPager.adapter!!.getPageTitle(it) })
        val saved = UserDb.getInstance().getVocab("book")
        // Opening the word once saves it with a checked count of 1, and it then counts under the
        // ALL scope.
        assertEquals(1, saved.checkedCount)
        assertEquals(1, UserDb.getInstance().getVocabsCount(java.util.Date(), "book", UserDb.SearchScope.ALL))
    }

    @Test
    fun aClickOnAnIdiomScrollsItsWordsDefinitionToTheIdiom() {
        val definition = openFromLookup("by the", 0)
        // The long idle gives the page time to scroll to the idiom.
        idle(2000)

        // An idiom's title gives the word that holds it in brackets after the idiom.
        assertEquals("by the book (book)", definition.supportActionBar!!.title)
        val page = definition.mViewPager.getChildAt(0).findViewById<RecyclerView>(R.id.rvDefinition)
        val layoutManager = page.layoutManager as LinearLayoutManager
        // the idiom header is row 3, scrolled to the top
        assertEquals(3, layoutManager.findFirstVisibleItemPosition())
        assertEquals("by the book", rows(page)[page.indexOfChild(layoutManager.findViewByPosition(3))])
    }
}
