package com.ixmeto.leitnary

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixmeto.leitnary.definition.DefinitionActivity
import com.ixmeto.leitnary.models.Vocab
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

const val DAY = 24 * 60 * 60 * 1000L

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * UserDb is one per test JVM, as in the app, so each test starts from an empty word list.
 */
fun clearVocabs() {
    val db = UserDb.getInstance()
    db.getVocabs(Date(Long.MAX_VALUE / 2), "", "", UserDb.SearchScope.ALL, 1000).forEach { db.deleteVocab(it) }
}

/**
 * Stores word, set up by change, as the app's screens do: getVocab, then updateVocab.
 */
fun putVocab(word: String, change: Vocab.() -> Unit = {}): Vocab {
    val vocab = UserDb.getInstance().getVocab(word)
    vocab.change()
    UserDb.getInstance().updateVocab(vocab)
    return vocab
}

fun inBox(box: Int, entered: Date = Date()): Vocab.() -> Unit = {
    leitner_isInLeitnerBox = true
    leitner_currentBox = box
    leitner_enteredLeitnerBoxAt = entered
    leitner_enteredCurrentBoxAt = entered
}

/**
 * A finger down and up on the view's centre, or from there dx to the side.
 */
fun touch(view: View, dx: Float = 0f) {
    val location = IntArray(2)
    view.getLocationInWindow(location)
    val x = location[0] + view.width / 2f
    val y = location[1] + view.height / 2f
    val target = view.rootView
    val start = SystemClock.uptimeMillis()
    target.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
    for (step in 1..10) {
        target.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0))
    }
    target.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + dx, y, 0))
    idle(1000)
}

/**
 * Starts the app from its launcher, types prefix into Lookup and taps the row at position: the
 * DefinitionActivity that the tap asks for, started.
 */
fun openFromLookup(prefix: String, position: Int): DefinitionActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<EditText>(R.id.editText).setText(prefix)
    idle(100)
    touch(main.findViewById<RecyclerView>(R.id.rvDictionary).getChildAt(position))
    val intent = shadowOf(main).nextStartedActivity
    val definition = Robolectric.buildActivity(DefinitionActivity::class.java, intent).setup().get()
    idle(100)
    return definition
}

/**
 * What the rows of list show, their TextViews' texts joined by "|".
 */
fun rows(list: RecyclerView): List<String> =
        (0 until list.childCount).map { viewsIn(list.getChildAt(it), TextView::class.java).joinToString("|") { it.text } }

fun <T : View> viewsIn(view: View, type: Class<T>): List<T> = when {
    type.isInstance(view) -> listOf(type.cast(view)!!)
    view is ViewGroup -> (0 until view.childCount).flatMap { viewsIn(view.getChildAt(it), type) }
    else -> listOf()
}
