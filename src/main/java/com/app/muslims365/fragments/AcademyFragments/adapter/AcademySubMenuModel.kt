/*
 * Holds one academy sub-menu entry as mutable strings defaulting to empty; AcademySubmenuAdapter
 * shows these fields and rewrites isFavt when a bookmark is toggled.
 */
package com.app.muslims365.fragments.AcademyFragments.adapter

class AcademySubMenuModel {
    var postIDPK: String = ""
    var title: String = ""
    var description: String = ""
    var sectionId: String = ""
    var sectionIdPK: String = ""
    var sectionName: String = ""
        var type: String = ""
    var parentName: String = ""
    var sNo: String = ""
    var cType: String = ""
    var isFavt: String = ""
    var translation: String = ""
    var transliteration: String = ""
}
