/*
 * Screen opened with an extras bundle whose "fragment" entry names what to show; for
 * "AdhanFragment" it reloads the stored location and settings rows from SQLite into CommonHelper
 * before showing that fragment. The helper is opened, both tables are queried, and then it is
 * closed, so the data is in place before AdhanFragment is created. Any other value, or no extras,
 * leaves the layout empty.
 */
package com.app.muslims365.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.muslims365.R
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper

class NotificationHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_handler)

        //Fetch intent Data
        val args = intent.extras
        if (args != null) {
            if (args.getString("fragment") != null) {
                if (args.getString("fragment") == "AdhanFragment") {
                    val helper = DataLayerHelper(this)
                    helper.open()

                    // Load location session from SQLite
                    val cursor = helper.getQuery("SELECT * FROM ${SQLiteHelper.LOCATION_TABLE}")
                    // Only the first row of each table is read; an empty table leaves
                    // CommonHelper's data as it was.
                    if (cursor.count > 0) {
                        cursor.moveToNext()
                        CommonHelper.setLocationData(cursor)
                    } else {
                        cursor.close()
                    }
                    // Load settings session, as SplashActivity does
                    val settings = helper.getQuery("SELECT * FROM ${SQLiteHelper.SETTINGS_TABLE}")
                    if (settings.count > 0) {
                        settings.moveToNext()
                        CommonHelper.setSettingsData(settings)
                    } else {
                        settings.close()
                    }

                    helper.close()
                    // After recreation the fragment manager restores the fragment on its own, so
                    // adding it again would stack a second copy.
                    if (savedInstanceState == null) {
                        val fragment = AdhanFragment()
                        supportFragmentManager.beginTransaction().add(R.id.mainLayout2, fragment, "findThisFragment")
                            .commit()
                    }
                }

            }
        }
    }

}
