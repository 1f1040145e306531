/*
 * Shows an editing dialog for one word, which is passed in the arguments under ARG_WORD and loaded
 * from UserDb. The user can toggle whether the word is bookmarked, toggle whether it is in the
 * Leitner box, and edit a note. Each switch change writes the Vocab back at once, but the note is
 * saved only when "Done" is pressed. When the dialog is dismissed, the host activity is told if it
 * implements DialogInterface.OnDismissListener.
 */
package com.ixmeto.leitnary.definition

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment

import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.models.Vocab

import java.util.Date

class VocabDialogFragment: DialogFragment() {

    private lateinit var word: String
    private lateinit var vocab: Vocab

    internal lateinit var swtBookmarked: SwitchCompat
    internal lateinit var swtIsInLeitnartBox: SwitchCompat
    internal lateinit var etNote: EditText
    internal lateinit var tvTitle: TextView

    companion object {
        val ARG_WORD = "param_word"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The word argument must be set before the dialog is created, otherwise the !! operators
        // throw.
        word = arguments!!.getString(ARG_WORD)!!
        vocab = UserDb.getInstance().getVocab(word)

        val builder = AlertDialog.Builder(activity!!)

        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_vocab, null)

        swtBookmarked = view.findViewById(R.id.swtBookmarked)
        swtIsInLeitnartBox = view.findViewById(R.id.swtLeitnerBox)
        etNote = view.findViewById(R.id.etNote)
        tvTitle = view.findViewById(R.id.tvTitle)

        builder.setView(view)
            .setNeutralButton("Done") { _, _ ->
                val comment = etNote.text.toString()
                // A note made only of spaces or control characters (each char <= ' ') is stored as
                // null, so entering "   " clears the comment instead of saving blanks.
                if (comment.trim { it <= ' ' }.isEmpty()) {
                    vocab.metadata.comment = null
                } else {
                    vocab.metadata.comment = comment
                }
                UserDb.getInstance().updateVocab(vocab)
        }

        // The views are filled before the listeners are attached below, so setting isChecked here
        // does not trigger database writes.
        tvTitle.text = word
        swtBookmarked.isChecked = vocab.bookmarkLevel == 1
        swtIsInLeitnartBox.isChecked = vocab.leitner_isInLeitnerBox
        etNote.setText(vocab.metadata.comment)

        swtBookmarked.setOnCheckedChangeListener { _, isChecked ->
            vocab.bookmarkLevel = if (isChecked) 1 else 0
            UserDb.getInstance().updateVocab(vocab)
        }
        swtIsInLeitnartBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // Checking the switch restarts the word in box 1 with both dates set to now.
                // Unchecking only clears the flag and keeps the old box number and dates.
                vocab.leitner_isInLeitnerBox = true
                vocab.leitner_enteredLeitnerBoxAt = Date()
                vocab.leitner_enteredCurrentBoxAt = Date()
                vocab.leitner_currentBox = 1
            } else {
                vocab.leitner_isInLeitnerBox = false
            }
            UserDb.getInstance().updateVocab(vocab)
        }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = activity
        if (activity is DialogInterface.OnDismissListener) activity.onDismiss(dialog)
    }
}
