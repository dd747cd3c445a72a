/*
 * Toggles the end-edge drawer of MainActivity's shared static drawerLayout on each click, closing
 * it when open and opening it otherwise.
 */
package com.app.muslims365.activity

import android.view.View

import androidx.core.view.GravityCompat

object MainActivityInitViewClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // GravityCompat.END follows layout direction, so this is the right edge in left-to-right
        // layouts and the left edge in right-to-left ones.
        if (MainActivity.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            MainActivity.drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            MainActivity.drawerLayout.openDrawer(GravityCompat.END)
        }
    }
}
