/*
 * Shows a dialog for a word, a note and two switches; its Done button looks the word's vocab up in
 * UserDb, rewrites its comment, bookmark level and possibly its Leitner fields, and saves it with
 * updateVocab. The view fields are bound in onCreateDialog before the button callback can read
 * them, and dismissal is forwarded to the activity when it implements
 * DialogInterface.OnDismissListener.
 */
package com.ixmeto.leitnary.myvocabs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment

import com.ixmeto.leitnary.R
import com.ixmeto.leitnary.UserDb
import com.ixmeto.leitnary.models.Vocab

import java.util.Date

class AddVocabDialogFragment : DialogFragment() {
    internal lateinit var swtBookmarked: SwitchCompat
    internal lateinit var swtIsInLeitnartBox: SwitchCompat
    internal lateinit var etNote: EditText
    internal lateinit var etWord: EditText


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val inflater = activity!!.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_add_vocab, null)

        swtBookmarked = dialogLayout.findViewById(R.id.swtBookmarked)
        swtIsInLeitnartBox = dialogLayout.findViewById(R.id.swtLeitnerBox)
        etNote = dialogLayout.findViewById(R.id.etNote)
        etWord = dialogLayout.findViewById(R.id.etWord)

        val builder = AlertDialog.Builder(activity!!)
        builder.setView(dialogLayout)
                .setNeutralButton("Done") { _, _ ->
                    val word = etWord.text.toString()
                    val note = etNote.text.toString()
                    // An empty word closes the dialog without touching the database.
                    if (word.isEmpty()) return@setNeutralButton

                    val vocab = UserDb.getInstance().getVocab(word)

                    // Trimming with it <= ' ' drops spaces and control characters, so a
                    // whitespace-only note clears the comment to null.
                    if (note.trim { it <= ' ' }.isEmpty()) vocab.metadata.comment = null
                    else vocab.metadata.comment = note

                    vocab.bookmarkLevel = if (swtBookmarked.isChecked) 1 else 0

                    // Turning the switch on restarts the vocab in box 1 with both entry times set
                    // to now; leaving it off keeps its existing Leitner state.
                    if (swtIsInLeitnartBox.isChecked) {
                        vocab.leitner_isInLeitnerBox = true
                        vocab.leitner_enteredLeitnerBoxAt = Date()
                        vocab.leitner_enteredCurrentBoxAt = Date()
                        vocab.leitner_currentBox = 1
                    }
                    UserDb.getInstance().updateVocab(vocab)
                }
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }
}
