package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.app.muslims365.model.MyQuranChild

// Click listener for saving notes associated with specific Quran verses
// Validates input and saves/updates notes in database
class SaveNoteClickListener(val fragment: FullSuraFragment, val textTitle: EditText, val notesImage: ImageView, val childModel: MyQuranChild?, val position: Int, val textDescription: EditText, val surahID: Int, val surahName: String, val surahNameArabic: String) : View.OnClickListener {
    /**
     * A title that is blank after trimming only sets an error on the field and saves nothing. A
     * non-null childModel updates the note at position, and null creates one with the surah names.
     * The progress dialog is closed right after the call is issued, not by NotesObserver.
     */
    override fun onClick(v: View?) {
        // Validate that title is not empty
        if (textTitle.text.toString().trim() != "") {
            // An earlier note dialog's observer would redraw its own icon with this result
            fragment.viewModel.valuesUpdatedToDatabase().removeObservers(fragment.viewLifecycleOwner)

            // Either update existing note or create new one based on childModel existence
            if (childModel != null) {
                // Update existing note
                fragment.viewModel.notesUpdate(position, textTitle.text.toString(), textDescription.text.toString(), surahID)
            } else {
                // Save new note
                fragment.viewModel.noteSaved(position, textTitle.text.toString(), textDescription.text.toString(), surahID, surahName, surahNameArabic)
            }
            // Observed after the write, so this result is delivered once and the previous one not
            // at all
            fragment.viewModel.valuesUpdatedToDatabase().observe(fragment.viewLifecycleOwner, NotesObserver(this))
            // Close the progress dialog
            fragment.alertDialogProgressBar.dismiss()
        } else {
            // Set error message for empty title
            textTitle.error = "Title cannot be empty"
        }
    }
}
