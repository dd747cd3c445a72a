package com.app.muslims365.activity

import android.content.Intent
import android.database.Cursor
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.app.muslims365.AppDemoStarter.activity.FirstDemoActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref

/**
 * The launcher. A first run goes through the demo screens, which end in SecondDemoActivity.navigate
 * writing "isStarterDemoShown". Later runs load the session the way navigate does and open
 * MainActivity, which loads the location row itself.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!SharedPref.read("isStarterDemoShown", false)) {
            startActivity(Intent(this@SplashActivity, FirstDemoActivity::class.java))
        } else {
            val DAL = DataLayerHelper(this@SplashActivity)
            DAL.open()
            val settings: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
            if (settings.count > 0) {
                settings.moveToNext()
                CommonHelper.setSettingsData(settings)
            } else {
                settings.close()
            }
            val user: Cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.USER_TABLE)
            if (user.count > 0) {
                user.moveToNext()
                CommonHelper.setUserData(user)
                CommonHelper.setUserId(user.getString(0))
            } else {
                user.close()
                CommonHelper.setUserId("-9999")
            }
            DAL.close()
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        }
        finish()
    }
}
