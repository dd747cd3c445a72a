package com.app.muslims365.fragments.QuranFragments.FullSurah.view

import androidx.lifecycle.Observer

// Observer for notes database operations
// Updates UI when notes are saved/updated in database
class NotesObserver(private val outer: SaveNoteClickListener) : Observer<Boolean> {
    /**
     * A null result throws at !!; otherwise the reported value sets the notes icon.
     */
    override fun onChanged(t: Boolean?) {
        // Update notes icon based on database operation result
        outer.fragment.setNotesIcon(t!!, outer.notesImage)
    }
}
