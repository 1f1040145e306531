package com.ixmeto.leitnary

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command: runs the manifest's launcher activity in Robolectric, the app's host
 * here, and prints what each of its screens shows. Not one of the tests (mvn test leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mainPager)
        for (page in 0 until pager.adapter!!.count) {
            pager.setCurrentItem(page, false)
            idle()
            println("== ${activity.title}: ${pager.adapter!!.getPageTitle(page)}")
            show(activity.window.decorView, "")
        }
    }

    private fun show(view: View, indent: String) {
        // pages beside the shown one lie outside the screen
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView) println("$indent${view.javaClass.simpleName} \"${view.text}\"${if (view.hint != null) " (${view.hint})" else ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
