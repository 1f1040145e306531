/*
 * Hosts the app's five screens in a ViewPager with a TabLayout whose labels come from the pager
 * adapter's titles. It builds each screen by position and reloads any held My vocabs screen after
 * the add dialog closes. RecyclerTouchListener turns raw touches on a list into row taps and long
 * presses for a ClickListener and leaves scrolling and swipes to the list.
 */
package com.ixmeto.leitnary

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixmeto.leitnary.leitnerbox.LeitnerBoxFragment
import com.ixmeto.leitnary.lookup.LookupFragment
import com.ixmeto.leitnary.myvocabs.MyVocabsFragment
import com.ixmeto.leitnary.review.ReviewFragment
import com.ixmeto.leitnary.settings.SettingsFragment

class MainActivity : AppCompatActivity(), DialogInterface.OnDismissListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val viewPager = findViewById<ViewPager>(R.id.mainPager)
        // Only the shown screen is resumed, so a list reloads whenever its tab comes back.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The indices here must match getItem's positions, and getCount comes from this array,
            // so a new screen needs both a title and a getItem branch.
            private val titles = arrayOf("Lookup", "My vocabs", "Leitner box", "Review", "Settings")

            override fun getItem(position: Int): Fragment = when (position) {
                0 -> LookupFragment()
                1 -> MyVocabsFragment()
                2 -> LeitnerBoxFragment()
                3 -> ReviewFragment.newInstance()
                else -> SettingsFragment.newInstance()
            }

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
    }

    /**
     * AddVocabDialogFragment forwards its dismissal here: My vocabs reloads to show a word just
     * added.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // This searches every fragment the manager holds, not just the current tab, so a My vocabs
        // screen the pager keeps off screen is reloaded too; if none is held, nothing runs.
        supportFragmentManager.fragments.filterIsInstance<MyVocabsFragment>().forEach { it.reload() }
    }

    interface ClickListener {
        fun onClick(view: View, position: Int)

        fun onLongClick(view: View, position: Int)
    }

    /**
     * Tells a tap on a row to onClick and a long press to onLongClick, with that row's position.
     */
    class RecyclerTouchListener(context: Context, recyclerView: RecyclerView, private val clickListener: ClickListener) :
            RecyclerView.OnItemTouchListener {
        private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Claiming tap-ups makes the detector's onTouchEvent return true for a tap, and
            // onInterceptTouchEvent turns that into onClick.
            override fun onSingleTapUp(e: MotionEvent) = true

            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
                clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
            }
        })

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            // Because && stops at a null child, the detector only sees events over a row; when it
            // reports a tap-up, the row under that final event gets onClick.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false never takes over the gesture, so the list still scrolls and
            // ItemTouchHelper still gets swipes, which leaves onTouchEvent below nothing to do.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
