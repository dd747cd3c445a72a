/*
 * Exercises the home screen's tools under Robolectric: zakat calculations, the fasting tracker,
 * the Hijri and Gregorian calendar with its holidays and birthdays, the Hijri day adjustment, the
 * 99 names' audio and the shahadah share. Each test starts the stub server and seeds a saved
 * place. Then open launches MainActivity, stores it in main and taps a home button. The later
 * helpers (shown, and the checks on main in q1, q4 and s1) read that main, so open must run first
 * in every test. Results are checked on screen, in the app's SQLite tables through query, and in
 * the stub server's store.
 */
package com.app.muslims365.jobs

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.ninetyNineNames.adapter.NinetyNineNamesAdapter
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.helpers.SharedPref
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.str
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The home screen's tools: zakat, fasting tracker, Islamic calendar, 99 names, shahadah (jobs O, P, Q, R, S). */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    /**
     * Set only by open, so any helper that touches main before open throws because the property is
     * not yet initialized.
     */
    private lateinit var main: MainActivity

    /** Starts the app at home and taps [button]; the fragment tagged [tag] once its view is up. */
    private fun open(button: Int, tag: String): Fragment {
        // Each call launches a fresh MainActivity and replaces main, so the later lookups go to
        // the screen this test opened.
        main = launchReturning()
        main.findViewById<View>(button).performClick()
        return shown(tag)
    }

    private fun shown(tag: String): Fragment {
        // A fragment is found by tag before its view is created, so the wait is on the view and
        // not on the fragment alone.
        waitUntil { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return main.supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun click(f: Fragment, id: Int) = f.requireView().findViewById<View>(id).performClick()
    private fun text(f: Fragment, id: Int) = f.requireView().findViewById<TextView>(id).text.toString()

    /** The row views of [list] once laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // A short advance of the main looper lets the list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Only the children attached to the RecyclerView are returned, that is the rows laid out
        // on screen, in screen order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Runs a read query and returns every row as a list of column strings; an empty table gives an
     * empty list.
     */
    private fun query(sql: String, vararg args: String): List<List<String?>> =
        SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
            db.rawQuery(sql, args).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList() }
        }

    /**
     * Answers the date picker dialog that was opened last; month is zero-based as in DatePicker,
     * so 6 means July.
     */
    private fun pickDate(year: Int, month: Int, day: Int) {
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        // The positive button fires the app's date-set listener with the updated date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Confirms the latest alert dialog and idles the looper, so the work posted by the click runs
     * before the next assertion.
     */
    private fun yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Save asks for a title first; then the net assets' 2.5 % is kept with the fields, today's date and USD. */
    @Test
    fun o1_calculateZakatAndSaveIt() {
        server()
        seedSavedPlace()
        val list = open(R.id.home_zakat, "ZakatCalculatorFragment")
        // cmd_calcuate on the list screen opens the calculator, and the calculator then shows
        // under the shared tag "findThisFragment".
        click(list, R.id.cmd_calcuate)
        val calc = shown("findThisFragment")
        for ((id, value) in listOf(R.id.zakat_gold to "10000", R.id.zakat_cashbank to "2000", R.id.zakat_liability to "4000"))
            calc.requireView().findViewById<EditText>(id).setText(value)
        click(calc, R.id.cmd_calculate)
        // The net assets are 10000 gold plus 2000 in the bank, less 4000 owed, which gives 8000,
        // and 2.5 % of 8000 is 200.0.
        assertEquals("200.0", text(calc, R.id.text_due))
        click(calc, R.id.cmd_save)
        // A save without a title shows an alert and writes nothing, so the zakat table is still
        // empty.
        assertTrue(query("SELECT * FROM " + SQLiteHelper.ZAKAT_TABLE).isEmpty())

        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        calc.requireView().findViewById<EditText>(R.id.text_name).setText("Savings")
        click(calc, R.id.cmd_save)
        // The stored date is today in dd-MM-yyyy form, so the expected value is formatted the same
        // way at assertion time.
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
        assertEquals(listOf(listOf("Savings", "10000", "4000", "200.0", "8000", "USD", today)),
            query("SELECT Name, Gold, Liability, Due, Assets, Currency, Date FROM " + SQLiteHelper.ZAKAT_TABLE))
        // After a good save the calculator is removed, and the list below is reloaded with the new
        // row.
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment") == null }
        assertEquals("Savings", rows(list.requireView().findViewById(R.id.lv_zakat_list)).single().findViewById<TextView>(R.id.text_name).text.toString())
    }

    /** A saved calculation opens with its figures, is recalculated and saved over, then deleted. */
    @Test
    fun o2_reviewEditAndDeleteSavedCalculations() {
        server()
        seedSavedPlace()
        // The saved calculation is written straight into the table, so the list has exactly one
        // row when it opens.
        SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use {
            it.execSQL("INSERT INTO " + SQLiteHelper.ZAKAT_TABLE + " (Name, Gold, Silver, Stock, Bonds, Property, Business, CashHand, CashBank, other, Liability, Wages, Tax, Due, Assets, Currency, Date)" +
                " VALUES ('Savings', '10000', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '250.0', '10000', 'USD', '01-01-2024')")
        }
        val list = open(R.id.home_zakat, "ZakatCalculatorFragment")
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.lv_zakat_list)
        // Tapping the saved row opens the calculator filled with that row's figures.
        rows(recycler).single().performClick()
        val calc = shown("findThisFragment")
        assertEquals("10000", text(calc, R.id.zakat_gold))
        calc.requireView().findViewById<EditText>(R.id.zakat_gold).setText("20000")
        click(calc, R.id.cmd_calculate)
        click(calc, R.id.cmd_save)
        // One row with the new figures means the save replaced the existing calculation instead of
        // adding another: 20000 in gold alone gives assets of 20000 and 2.5 % of it, 500.0.
        assertEquals(listOf(listOf("Savings", "20000", "500.0", "20000")), query("SELECT Name, Gold, Due, Assets FROM " + SQLiteHelper.ZAKAT_TABLE))
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment") == null }

        // Each row has its own delete icon, and it asks for confirmation before deleting.
        rows(recycler).single().findViewById<View>(R.id.deleteZakatData).performClick()
        yes()
        assertTrue(query("SELECT * FROM " + SQLiteHelper.ZAKAT_TABLE).isEmpty())
        // Both the table and the visible list must be empty after the deletion.
        assertEquals(0, rows(recycler).size)
    }

    /** Today's Hijri day, tapped once, is kept as fasted and counted. */
    @Test
    fun p1_trackFastsOnTheHijriCalendar() {
        server()
        seedSavedPlace()
        val tracker = open(R.id.home_fasting_tracker, "FastingTrackerFragment")
        // UmmalquraCalendar gives today's date in the Umm al-Qura Hijri calendar, matching the
        // Hijri grid the tracker shows.
        val today = UmmalquraCalendar()
        val cell = rows(tracker.requireView().findViewById(R.id.gridRecyclerView))
            .first { it.findViewById<TextView>(R.id.custom_calendar_day).text == today[Calendar.DAY_OF_MONTH].toString() }
        cell.performClick()
        // One tap marks the day as fasted, so the fasted counter shows 1.
        assertEquals("1", text(tracker, R.id.day_fasted_count))
        // RozaTracker keeps day, month and year as the calendar's field values, with month
        // zero-based, plus a status of 1 for a fasted day.
        assertEquals(listOf(listOf(today[Calendar.DAY_OF_MONTH], today[Calendar.MONTH], today[Calendar.YEAR], 1).map { it.toString() }),
            query("SELECT RT_Day, RT_Month, RT_Year, RT_Status FROM RozaTracker"))
    }

    /** The info icon opens the Fidya & Kaffara text. */
    @Test
    fun p2_learnAboutFidyaAndKaffara() {
        server()
        seedSavedPlace()
        click(open(R.id.home_fasting_tracker, "FastingTrackerFragment"), R.id.cl_academy_info)
        // The info screen opens under the shared "findThisFragment" tag and shows the
        // fasting_info_text string in full.
        assertEquals(main.getString(R.string.fasting_info_text), text(shown("findThisFragment"), R.id.text_story_content))
    }

    /** The Hijri month is shown first; the toolbar icon turns the grid to the Gregorian month. */
    @Test
    fun q1_viewTheHijriAndGregorianCalendar() {
        server()
        seedSavedPlace()
        val calendar = open(R.id.home_islamic_calendar, "IslamicCalendarFragment")
        val today = UmmalquraCalendar()
        // The Hijri header reads as the year, a dash, the month name from DateHijri, then "AH".
        assertEquals(today[Calendar.YEAR].toString() + " - " + DateHijri.getIslamicMonthName(today[Calendar.MONTH]) + " AH",
            text(calendar, R.id.date_display_date))
        main.islamicCalendarIcon().performClick()
        // After the toolbar toggle, the header shows the Gregorian month as short month, comma,
        // year.
        assertEquals(SimpleDateFormat("MMM , yyyy", Locale.ENGLISH).format(Date()), text(calendar, R.id.date_display_date))
    }

    /** In Arabic too, the Gregorian grid puts the 1st under its weekday (a blank cell for each day before it). */
    @Test
    fun q1_theGregorianGridInArabic() {
        server()
        seedSavedPlace()
        // The Arabic app language is stored before launch, so the calendar screen is built in
        // Arabic from the start.
        SharedPref.write("APP_LANGUAGE", "ar")
        val calendar = open(R.id.home_islamic_calendar, "IslamicCalendarFragment")
        main.islamicCalendarIcon().performClick()
        val cells = rows(calendar.requireView().findViewById(R.id.gridRecyclerView))
        // This is the count of blank cells before the 1st: for example, a month whose 1st is a
        // Wednesday gives 4 - 1 = 3, with Sunday as the first column.
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK] - Calendar.SUNDAY
        // The first cell with a non-empty day number must sit at that index, so every cell before
        // it is blank.
        assertEquals(first, cells.indexOfFirst { it.findViewById<TextView>(R.id.custom_calendar_day).text.isNotEmpty() })
        // The default locale is set back to US after the Arabic run.
        Locale.setDefault(Locale.US)
    }

    /** This year's holidays come from the server; the arrow moves to next year's. */
    @Test
    fun q2_seeTheIslamicHolidaysOfAYear() {
        server()
        seedSavedPlace()
        val calendar = open(R.id.home_islamic_calendar, "IslamicCalendarFragment")
        val holidays = calendar.requireView().findViewById<RecyclerView>(R.id.rv_holidays)
        // The holiday list is filled from a server response, so the test waits for at least one
        // item before paging.
        waitUntil { holidays.adapter?.itemCount ?: 0 > 0 }
        val year = Calendar.getInstance()[Calendar.YEAR]
        click(calendar, R.id.img_next)
        // The year label changes once the next year's holidays are requested, and it is compared
        // with the Gregorian year plus one.
        waitUntil { text(calendar, R.id.current_year_muslims_holiday) == (year + 1).toString() }
        val first = rows(holidays).first()
        // The first holiday's date text ends with the next year, which shows that the list now
        // holds the new year's holidays.
        assertTrue(first.findViewById<TextView>(R.id.text_date).text.endsWith((year + 1).toString()))
        assertTrue(first.findViewById<TextView>(R.id.text_name).text.isNotEmpty())
    }

    /** Amina adds her own birthday and a friend's, renames and re-dates the friend's, then deletes both. */
    @Test
    fun q3_keepIslamicBirthdays() {
        val store = server().store
        // Empties the stub server's birthday records, so the only entries are the ones this test
        // adds and the final isEmpty check holds.
        store["birthdays"].removeAll { true }
        seedSavedPlace()
        // Birthdays are kept per user on the server, so a signed-in user is seeded before the
        // calendar opens.
        seedSignedInUser()
        val calendar = open(R.id.home_islamic_calendar, "IslamicCalendarFragment")
        waitUntil { calendar.requireView().findViewById<RecyclerView>(R.id.rv_holidays).adapter != null }
        click(calendar, R.id.btn_add)
        pickDate(1992, 6, 14)
        // The own-birthday header shows the picked date in English; month index 6 becomes July.
        waitUntil { text(calendar, R.id.text_eng_date) == "July 14 1992" }

        // Adding a friend's birthday first asks for a name, and then opens the same date picker.
        click(calendar, R.id.addFriendBirthday)
        val nameDialog = ShadowAlertDialog.getLatestAlertDialog()
        nameDialog.findViewById<EditText>(R.id.text_title).setText("Yusuf")
        nameDialog.findViewById<View>(R.id.btn_ok).performClick()
        pickDate(2015, 2, 3)
        val friends = calendar.requireView().findViewById<RecyclerView>(R.id.rv_birthdays)
        waitUntil { friends.adapter!!.itemCount == 1 }

        // Opens the friend row's bottom-sheet menu and taps the option at that index; this test
        // uses 0 to rename, 1 to re-date and 2 to delete.
        fun menu(option: Int) {
            rows(friends).single().findViewById<View>(R.id.iv_menu).performClick()
            rows(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_recycler_view))[option].findViewById<View>(R.id.recycler_view_item_text).performClick()
        }
        menu(0)
        ShadowAlertDialog.getLatestAlertDialog().apply { findViewById<EditText>(R.id.text_title).setText("Yusuf Khan") }.findViewById<View>(R.id.btn_ok).performClick()
        // The rename goes to the server, so the test waits for the stored record to carry the new
        // name.
        waitUntil { store["birthdays"].any { it.str("Name") == "Yusuf Khan" } }
        menu(1)
        pickDate(2016, 2, 3)
        // The new date is sent to the server as a Gregorian date-time, with month index 2 stored
        // as month 03.
        waitUntil { store["birthdays"].any { it.str("GregorianDate") == "2016-03-03T00:00:00" } }
        waitUntil { rows(friends).single().findViewById<TextView>(R.id.text_name).text == "Yusuf Khan" }
        menu(2)
        yes()
        // The friend's row disappears only after the delete has been confirmed through yes.
        waitUntil { friends.adapter!!.itemCount == 0 }

        click(calendar, R.id.iv_menu)
        // The second option of the header's own menu deletes the user's own birthday, once yes
        // confirms it.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_recycler_view))[1].findViewById<View>(R.id.recycler_view_item_text).performClick()
        yes()
        // With no own birthday saved, the screen shows its add-my-birthday container again.
        waitUntil { calendar.requireView().findViewById<View>(R.id.add_my_birthday_container).visibility == View.VISIBLE }
        assertTrue(store["birthdays"].isEmpty())
    }

    /** A day added in the settings moves the toolbar's Hijri date one day on, and is kept. */
    @Test
    fun q4_adjustTheHijriDate() {
        server()
        seedSavedPlace()
        // The settings screen opens from the home menu button hone_menu_setting and is shown under
        // the tag "SettingFragment".
        val settings = open(R.id.hone_menu_setting, "SettingFragment")
        click(settings, R.id.hijri_calendar_selector)
        val options = rows(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_recycler_view))
        // The option list is a dialog RecyclerView, and the row whose radio button reads "1 Days"
        // is picked.
        options.single { it.findViewById<TextView>(R.id.radioButton).text == "1 Days" }.findViewById<View>(R.id.radioButton).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.ok_label).performClick()
        assertEquals("1 Days", text(settings, R.id.hijri_text))
        // The settings table stores the chosen adjustment as "1" in its isConvention column.
        assertEquals(listOf(listOf("1")), query("SELECT isConvention FROM " + SQLiteHelper.SETTINGS_TABLE))
        val tomorrow = UmmalquraCalendar().apply { add(Calendar.DATE, 1) }
        // With one day added, the toolbar's second title shows tomorrow's Umm al-Qura date as
        // month name, day, comma and year.
        assertEquals(DateHijri.getIslamicMonthName(tomorrow[Calendar.MONTH]) + " " + tomorrow[Calendar.DAY_OF_MONTH] + ", " + tomorrow[Calendar.YEAR],
            main.findViewById<TextView>(R.id.toolbarTitleSecond).text.toString())
    }

    /** A name's play button plays its recitation (raw a<n>) and, tapped again, stops it. */
    @Test
    fun r1_learnTheNinetyNineNames() {
        server()
        seedSavedPlace()
        // ShadowMediaPlayer has no duration for the app's raw audio, so every source is given a
        // 1000 ms clip with no preparation delay, which lets play start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val names = open(R.id.home_ninety_nine_names, "NinetyNineNamesFragment")
        val list = names.requireView().findViewById<RecyclerView>(R.id.ninetyNineNamesRecyclerView)
        // All 99 names must be in the adapter before the rows are read.
        waitUntil { list.adapter?.itemCount == 99 }
        // Index 1 is the second name in the list.
        val second = rows(list)[1]
        assertEquals("Ar-Raheem", second.findViewById<TextView>(R.id.cell_names_roman_text).text.toString())
        val play = second.findViewById<ImageView>(R.id.playAudio)
        play.performClick()
        assertTrue((list.adapter as NinetyNineNamesAdapter).mediaPlayer.isPlaying)
        // While the clip plays, the row's button shows the pause drawable; tapping again stops the
        // player and brings the play drawable back.
        assertEquals(R.drawable.ic_baseline_pause_circle_24, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        assertFalse((list.adapter as NinetyNineNamesAdapter).mediaPlayer.isPlaying)
        assertEquals(R.drawable.ic_baseline_play_circle_24, shadowOf(play.drawable).createdFromResId)
    }

    /** Next shows the second kalima; Direct Share sends what is on screen. */
    @Test
    fun s1_readAndShareTheShahadah() {
        server()
        seedSavedPlace()
        val shahadah = open(R.id.home_shahadah, "ShahadahFragment")
        click(shahadah, R.id.next_shahadah)
        // After next, the Arabic line shows the second kalima.
        assertEquals("لَا إِلَٰهَ إِلَّا ٱللَّٰهُ مُحَمَّدٌ رَسُولُ ٱللَّٰهِ", text(shahadah, R.id.shahadah_arabic))
        click(shahadah, R.id.share_shahadah)
        // The first option of the share bottom sheet starts the share chooser.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_recycler_view))[0].findViewById<View>(R.id.recycler_view_item_text).performClick()
        // The chooser carries the real send intent in EXTRA_INTENT, and its text must contain the
        // English line on screen.
        val sent = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(text(shahadah, R.id.shahadah_english)))
    }
}
