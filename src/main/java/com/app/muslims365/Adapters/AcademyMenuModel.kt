/*
 * Holds one academy menu entry; reading id or name before assignment throws.
 */
package com.app.muslims365.Adapters

class AcademyMenuModel {
    lateinit var id: String;
    lateinit var name: String;
}
