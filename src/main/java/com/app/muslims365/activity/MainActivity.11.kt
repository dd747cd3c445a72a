package com.app.muslims365.activity

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.AdhanFragments.AdhanFragment
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.fragments.homeFragments.view.HomeFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.LocaleHelper
import com.app.muslims365.helpers.Notification.AlarmReceiver
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.toast
import com.app.muslims365.widget.IqamaWidget
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random

class MainActivity : AppCompatActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode, MediaPlayer.OnCompletionListener {
    lateinit var titleSecondToolbar: TextView
    private var lang: String = ""

    private lateinit var DAL: DataLayerHelper

    var CHANNEL_ID: String = ""
    private lateinit var icalendar: Calendar
    private val adhanFragment: Fragment? = AdhanFragment()
    private val homeFragment: Fragment? = HomeFragment()
    private lateinit var fm: FragmentManager

    fun setCurrentIslamicDate() {
        val calendar = icalendar.clone() as Calendar
        // Settings column 6 holds a day offset as text, e.g. "-1" shifts one day back. It must
        // parse as an Int or this throws NumberFormatException.
        calendar.add(Calendar.DATE, CommonHelper.settingsData.getString(6).toInt())
        // Rebuilding from year, month and day drops the time of day, so the Hijri date is taken at
        // midnight of the shifted day.
        val mGregorianCalendar = GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        val date = UmmalquraCalendar()
        date.time = mGregorianCalendar.time

        val islamicDay: Int = date.get(Calendar.DAY_OF_MONTH)
        val islamicMonth: Int = date.get(Calendar.MONTH)
        val islamicYear: Int = date.get(Calendar.YEAR)

        val currentIslamicDate = DateHijri.getIslamicMonthName(islamicMonth) + " " + islamicDay + ", " + islamicYear

        titleSecondToolbar.setText(currentIslamicDate)
    }

    fun refreshAdhanData() {
        (adhanFragment as AdhanFragment).refreshAdhanData()
    }

    fun openMasjid() {
        val navView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        navView.setSelectedItemId(R.id.navigation_masjid)
    }

    fun refreshHomeScreenPrayer() {
        (homeFragment as HomeFragment).changeFields()
    }

    fun refreshStaticSettingVariable() {
        // The settings cursor is kept only when a row exists; otherwise the previous
        // CommonHelper.settingsData stays in place. Readers call getString on it directly, which
        // is why it is first moved onto the first row.
        DAL.open()
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
        if (cursor.count > 0) {
            cursor.moveToNext()
            CommonHelper.settingsData = cursor
        }
        DAL.close()
    }

    fun assignToolbarClick() {
        // Only the three Quran fragments react to the toolbar; any other fragment in mainLayout
        // ignores the click.
        val frgment = fm.findFragmentById(R.id.mainLayout)
        if (frgment is AyatByAyatFragment) {
            frgment.onClickToolbar()
        } else if (frgment is FullSuraFragment) {
            frgment.onClickToolbar()
        } else if (frgment is SingleAyatFragment) {
            frgment.onClickToolbar()
        }
    }

    fun getCurrentLocale(): String {
        return lang
    }

    /**
     * Playback stops before the locale is saved. The app is then relaunched through its launch
     * intent so every screen is recreated with the new language.
     */
    fun setLocale(lang: String) {
        mediaPlayerStop()
        val helper = LocaleHelper()
        Log.d("NewTesting", "lacale ${lang}")
        helper.setLocale(this, lang)
        Log.d("NewTesting", "localHelper ${helper.getLanguage(this)}")
        val intent = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        startActivity(intent)
    }

    fun givenotification(context: Context, message: String?) {
        val seconds = 1L
        val delay = 1000
        val runnable = object : Runnable {
            override fun run() {
                // A random id lets notifications stack instead of replacing each other. The same
                // id goes out as NotificationIdForClear.
                var notificationId = Random().nextInt()

                val name: CharSequence = "Muslim 365 Adhan Service TEST"
                DAL.open()
                val query = DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)
                // Needs at least one row. On an empty table the cursor moves past the end and the
                // getString calls below throw.
                query.moveToNext()
                var s = ""
                var soundUri = Uri.parse("")
                var mPattern = longArrayOf()
                var enableVibration = false

                // A MuteFor of "0" means no mute is set. Any other value needs a MuteDateTime in
                // "dd/MM/yyyy HH:mm" form.
                if (!CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteFor")).equals("0", true)) {
                    try {
                        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
                        val d = sdf.parse(CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteDateTime")))
                        val muteDate = d.time
                        val dateMute = Date(muteDate)
                        val timeStampDate = Date()
                        val diff = timeStampDate.time - dateMute.time
                        // Despite the name, this is whole elapsed hours, compared against MuteFor
                        // as an hour count. Example: muted 150 minutes ago gives 9,000,000 ms /
                        // 1000 / 60 / 60 = 2. A MuteDateTime in the future gives a negative value
                        // and skips the mute branch.
                        val minutes = diff / 1000 / 60 / 60
                        if (minutes.toInt() >= 0 && minutes.toInt() < CommonHelper.settingsData.getString(CommonHelper.settingsData.getColumnIndex("MuteFor")).toInt()) {
                            // Still inside the mute period
                            s = "_Mute"
                            enableVibration = false
                        } else if (!query.getString(3).equals("1", true)) {
                            s = "_Mute"
                            enableVibration = false
                        } else {
                            soundUri = Uri.parse("content:/" + applicationContext.getExternalFilesDir("") + File.separator + FileHelper.adhanTune_Path + File.separator + "Madina" + ".mp3")
                            mPattern = longArrayOf(1000, 1000, 1000, 1000, 1000, 1000)
                            enableVibration = true
                            // Mute period is over, clear it
                            DAL.open()
                            // Clearing both columns once the mute window has passed makes the next
                            // notification take the "0" branch, so the date is not parsed again.
                            DAL.executeQuery("UPDATE ${SQLiteHelper.SETTINGS_TABLE} SET MuteFor = 0, MuteDateTime = ''")
                            DAL.close()
                        }
                    } catch (e: ParseException) {
                        s = "_Mute"
                        enableVibration = false
                        this@MainActivity.toast("Error Getting")
                        e.printStackTrace()
                    }
                } else {
                    if (!query.getString(3).equals("1", true)) {
                        s = "_Mute"
                        enableVibration = false
                    } else {
                        soundUri = Uri.parse("content:/" + applicationContext.getExternalFilesDir("") + File.separator + FileHelper.adhanTune_Path + File.separator + "Madina" + ".mp3")
                        mPattern = longArrayOf(1000, 1000, 1000, 1000, 1000, 1000)
                        enableVibration = true
                    }
                }
                Log.d("TestingAnas", "testing string " + CHANNEL_ID + s)
                val builder: NotificationCompat.Builder
                builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On Android O and above, sound and vibration belong to the channel and cannot
                    // be changed by the app once the channel exists. So muted and sounding
                    // notifications need distinct ids, told apart by the "_Mute" suffix.
                    NotificationCompat.Builder(this@MainActivity, CHANNEL_ID + s)
                } else {
                    NotificationCompat.Builder(this@MainActivity)
                }

                val actionIntent = Intent(this@MainActivity, AlarmReceiver::class.java)
                actionIntent.action = "snooze"
                val date = query.getString(1)
                val time = query.getString(2)
                val _24HourDt = query.getString(2)
                actionIntent.putExtra("Action", "snooze")
                actionIntent.putExtra("Azan", query.getString(1))
                actionIntent.putExtra("City", CommonHelper.locationData.getString(4))
                actionIntent.putExtra("Time", query.getString(2))
                actionIntent.putExtra("Tune", query.getString(4))
                Log.d("TestingAnas", "checking value ${notificationId.toString()}")
                actionIntent.putExtra("NotificationIdForClear", notificationId.toString())
                val path = "Athan_Al-Aqsa"
                var sou = (path.replace("-", "_"))
                sou = sou.lowercase(Locale.getDefault())

                // soundUri is always replaced here, so the bundled raw resource is used whichever
                // branch set it above.
                soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + packageName + "/" + R.raw.athan_al_aqsa)

                Log.d("TestingAnas", "soundUri --------> $soundUri")
                // Request code 0 with FLAG_UPDATE_CURRENT means every Snooze broadcast with action
                // "snooze" shares one PendingIntent. A new notification overwrites the extras that
                // older notifications' Snooze buttons deliver.
                val snoozePendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                // Build notification
                builder.setSmallIcon(R.drawable.ic_stat_name).setColor(Color.parseColor("#3e276b"))
                        .setStyle(NotificationCompat.BigTextStyle())
                        .addAction(0, "Snooze", snoozePendingIntent)
                        .setContentTitle("Testing Title")
                        .setContentText("it's testing notification")
                        .setSound(soundUri)
                        .setVibrate(mPattern)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                val notificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getSystemService(NotificationManager::class.java)
                } else {
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    if (soundUri != null) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE)
                        val attribution = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()

                        val importance = NotificationManager.IMPORTANCE_HIGH

                        // Create the channel for the notification
                        val mChannel = NotificationChannel(CHANNEL_ID + s, name, importance)
                        // VISIBILITY_PUBLIC shows the full notification content on the lock
                        // screen.
                        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                        mChannel.vibrationPattern = mPattern
                        mChannel.enableVibration(enableVibration)
                        mChannel.setSound(soundUri, attribution)

                        // Set the Notification Channel for the Notification Manager.
                        notificationManager?.createNotificationChannel(mChannel)
                    } else {
                        Log.d("TestingAnas", "soundUri == null")
                    }
                }
                notificationManager?.notify(notificationId, builder.build())
                DAL.close()
            }
        }
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // with one, normally the main thread. The runnable fires after 1 * 1000 = 1000 ms.
        val handler = Handler()
        // The Runnable will be executed after the given delay time
        handler.postDelayed(runnable, seconds * delay)
    }

    fun newNotification() {
        var notificationId = Random().nextInt()
        var mPattern = longArrayOf()
        val name: CharSequence = "Muslim 365 Adhan Service"
        DAL.open()
        val query = DAL.getQuery("SELECT * FROM " + SQLiteHelper.TODAY_TIMING_TABLE)
        query.moveToNext()
        var soundUri: Uri? = null
        val builder: NotificationCompat.Builder
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id embeds the tune file name, so each tune gets its own channel with its
            // own fixed sound.
            NotificationCompat.Builder(this@MainActivity, CHANNEL_ID + query.getString(4) + "_Mute")
        } else {
            NotificationCompat.Builder(this@MainActivity)
        }
        val packageName = this.packageName
        val resources: Resources = applicationContext.resources
        var path = query.getString(4)
        // The tune file name maps to a raw resource name, e.g. "Athan-Al-Aqsa.mp3" becomes
        // "athan_al_aqsa". If no such resource exists, getIdentifier returns 0 and the URI ends in
        // "/0".
        var sou = (path.replace("-", "_").replace(".mp3", ""))
        sou = sou.lowercase(Locale.getDefault())

        soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + packageName + "/" + resources.getIdentifier(sou, "raw", applicationContext.packageName))
        val actionIntent = Intent(this@MainActivity, AlarmReceiver::class.java)
        actionIntent.action = "snooze"
        val date = query.getString(1)
        val time = query.getString(2)
        val _24HourDt = query.getString(2)
        actionIntent.putExtra("Action", "snooze")
        actionIntent.putExtra("Azan", query.getString(1))
        actionIntent.putExtra("City", CommonHelper.locationData.getString(4))
        actionIntent.putExtra("Time", query.getString(2))
        actionIntent.putExtra("Tune", query.getString(4))
        actionIntent.putExtra("NotificationIdForClear", notificationId.toString())
        // Play notification
        val playActionIntent = Intent(this@MainActivity, AlarmReceiver::class
                .java)
        playActionIntent.action = "play"
        val shareActionIntent = Intent(this@MainActivity, AlarmReceiver
        ::class.java)
        shareActionIntent.action = "share"
        val snoozePendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // This shares request code 0 with the snooze broadcast. Their actions differ, so the two
        // PendingIntents stay distinct.
        val playPendingIntent = PendingIntent.getBroadcast(this@MainActivity, 0, playActionIntent, 0)

        val handlerIntent = Intent(this@MainActivity, NotificationHandlerActivity::class.java)
        handlerIntent.action = "view_all"
        handlerIntent.putExtra("fragment", "AdhanFragment")

        // Activity and broadcast PendingIntents are kept apart, so request code 0 here does not
        // collide with the broadcasts above.
        val playPendingIntent3 = PendingIntent.getActivity(this@MainActivity, 0, handlerIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        Log.d("TestingAnas", "soundUri ----> $soundUri ${query.getString(4).replace("-", "_").replace(".mp3", "").lowercase(Locale.getDefault())}")
        builder.setSmallIcon(R.drawable.ic_stat_name)
                .setColor(Color.parseColor("#3e276b"))
                .setStyle(NotificationCompat.BigTextStyle())
                .setContentTitle(query.getString(1) + ": " + query.getString(2))
                .setContentText("It's " + query.getString(1) + " time in Karachi")
                .setSound(soundUri)
                .addAction(0, "Snooze", snoozePendingIntent)
                .addAction(0, "Play Adhan", playPendingIntent)
                .addAction(0, "View All", playPendingIntent3)

                .setVibrate(mPattern)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getSystemService(NotificationManager::class.java)
        } else {
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            val importance = NotificationManager.IMPORTANCE_HIGH
            if (soundUri != null) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE)
                val attribution = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                // Create the channel for the notification
                val mChannel = NotificationChannel(CHANNEL_ID + query.getString(4) + "_Mute", name, importance)
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                mChannel.vibrationPattern = mPattern
                // Vibration is switched off on this channel, matching its "_Mute" id.
                mChannel.enableVibration(false)
                mChannel.setSound(soundUri, attribution)

                // Set the Notification Channel for the Notification Manager.
                notificationManager?.createNotificationChannel(mChannel)
            }
        }
        notificationManager?.notify(notificationId, builder.build())
    }

    fun updateApplicationWidget() {
        // Sending ACTION_APPWIDGET_UPDATE with every placed widget id refreshes each IqamaWidget
        // instance. If none are placed, the id array is empty.
        val intent = Intent(this, IqamaWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val widgetManager = AppWidgetManager.getInstance(this)
        val widgetIds = widgetManager.getAppWidgetIds(ComponentName(this, IqamaWidget::class.java))
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        sendBroadcast(intent)
    }
}
