/*
 * Builds one ViewPager page per dictionary source for a word, each page being an inflated
 * definition layout whose RecyclerView gets a source-specific adaptor. The constructor fixes the
 * page keys in positions, and instantiateItem looks up the key for a position, builds the matching
 * adaptor and records it in mAdapters. When targetIdiom is given, an Arianpour page also scrolls
 * smoothly to the idiom row after layout. mVocab must be non-null, via the constructor or
 * setVocab, before any page is created.
 */
package com.ixmeto.leitnary.definition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.models.ArianpourEntry
import com.ixmeto.leitnary.models.BabyloneEntry
import com.ixmeto.leitnary.models.Vocab

class DefinitionPagerAdapter(
    private val mContext: Context,
    private val mArianpourEntry: ArianpourEntry?,
    private val mBaEnEntry: BabyloneEntry?,
    private var mVocab: Vocab?,
    private val targetIdiom: String? = null
) : PagerAdapter() {

    /**
     * Page keys in display order ("Ar", "Ba" or "Custom"); getCount returns their number and
     * instantiateItem branches on them.
     */
    var positions = mutableListOf<String>()
    /**
     * Sized to the page count; a slot stays null until its page is instantiated and is overwritten
     * each time that page is rebuilt.
     */
    var mAdapters: Array<RecyclerView.Adapter<*>?>

    init {
        // Both entries give two pages, Ar then Ba; only Arianpour gives one Ar page; any other
        // case, including a Babylone entry alone, gives one Custom page.
        when {
            mArianpourEntry!=null && mBaEnEntry!=null -> {
                mAdapters = Array<RecyclerView.Adapter<*>?>(2){null}
                positions.addAll(listOf("Ar", "Ba"))
            }
            mArianpourEntry != null-> {
                mAdapters = Array<RecyclerView.Adapter<*>?>(1){null}
                positions.addAll(listOf("Ar"))
            }
            else -> {
                mAdapters = Array<RecyclerView.Adapter<*>?>(1){null}
                positions.addAll(listOf("Custom"))
            }
        }
    }

    /**
     * Replaces only the field: adaptors already built keep the old vocab, and only pages created
     * afterwards use the new one.
     */
    fun setVocab(vocab: Vocab) {
        mVocab = vocab
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(
            mContext.resources.getLayout(R.layout.fragment_definition),
            collection,
            false
        ) as ViewGroup
        val rv = layout.findViewById<RecyclerView>(R.id.rvDefinition)

        // Every branch dereferences mVocab with !!, so a null vocab throws here; the Ar branch
        // also picks a direction from isPersian.
        val adapter = when (positions[position]) {
            "Ar" -> {
                if (mArianpourEntry!!.isPersian) {
                    ArFa2EnAdaptor(mArianpourEntry, mVocab!!, mContext, targetIdiom)
                } else {
                    ArEn2FaAdaptor(mArianpourEntry, mVocab!!, mContext, targetIdiom)
                }
            }
            "Ba" -> BaEnAdaptor(mBaEnEntry!!, mVocab!!, mContext)
            else -> CustomPhraseAdaptor(mVocab!!, mContext)
        }

        mAdapters[position] = adapter
        rv.adapter = adapter

        // Add post-layout smooth scroll if we have a target idiom
        if (targetIdiom != null && positions[position] == "Ar") {
            // -1 means the adaptor found no idiom row, which skips the scroll.
            val idiomPosition = when (adapter) {
                is ArFa2EnAdaptor -> adapter.getIdiomPosition()
                is ArEn2FaAdaptor -> adapter.getIdiomPosition()
                else -> -1
            }
            if (idiomPosition != -1) {
                // Posted so the scroll starts after the RecyclerView is attached and laid out; a
                // non-linear layout manager silently skips it.
                rv.post {
                    (rv.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        val smoothScroller = object : LinearSmoothScroller(mContext) {
                            // Stops with the idiom row at the top of the list rather than at the
                            // nearest edge.
                            override fun getVerticalSnapPreference(): Int {
                                return LinearSmoothScroller.SNAP_TO_START
                            }
                        }
                        smoothScroller.targetPosition = idiomPosition
                        layoutManager.startSmoothScroll(smoothScroller)
                    }
                }
            }
        }

        collection.addView(layout)
        return layout
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles go by index, not key, so a lone Custom page is titled "Persian".
        return when (position) {
            0 -> "Persian"
            else -> "English"
        }
    }

    /**
     * Removes only the view; the adaptor stays in mAdapters.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


    override fun getCount(): Int {
        return this.positions.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the layout itself as the page key, so identity comparison is
        // enough.
        return view === `object`
    }
}
