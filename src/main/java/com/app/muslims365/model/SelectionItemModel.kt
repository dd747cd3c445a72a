/*
 * Holds one selectable list entry: its id, display names, translator index and two selection
 * flags.
 */
package com.app.muslims365.model

data class SelectionItemModel(
    var selectionId: String,
    var selectionItemName: String,
    var fullLanguageName:String="",
    val indexForTranslator:String="",
    var selectionItemIsSelected: Boolean = false,
    var isTempSelected: Boolean = false
)
