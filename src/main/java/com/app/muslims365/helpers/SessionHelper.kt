/*
 * Holds user and device ids in mutable shared fields, empty until assigned.
 */
package com.app.muslims365.helpers

class SessionHelper {
    companion object {
        var user_Id = ""
        var device_Id = ""
    }
}
