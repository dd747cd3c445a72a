/*
 * Holds the data for one AcademySubMenuAdapter row. Every field defaults to "", which the adapter
 * treats as a non-"0" type, showing the title, and as having no bookmark box.
 */
package com.app.muslims365.Adapters

class AcademySubMenuModel {
    var postIDPK: String = "";
    var title: String = "";
    var description: String = "";
    var sectionId: String = "";
    var sectionIdPK: String = "";
    var sectionName: String = "";
    var type: String = "";
    var parentName: String = "";
    var sNo: String = "";
    var cType: String = "";
    var isFavt:String = ""
    var translation:String = ""
    var transliteration:String = ""
}
