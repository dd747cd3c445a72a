/*
 * Drives the Quran tab under Robolectric as a returning user does: browsing surahs and juz, the
 * three reader layouts, marks and notes, display settings, translations, reciters, audio playback,
 * search and sharing, plus the verse image editor. Most tests begin with openQuran, which launches
 * MainActivity on the Quran tab and waits for all 114 surahs. They then open readers through
 * openSurah and reach ayah views with rows and row. Results are checked on screen and in the app's
 * SQLite database through query and settings, which read the tables named by SQLiteHelper's
 * constants. idle moves the main looper's clock forward, and the helpers idle after each tap so
 * posted work and layout are done before the next step.
 */
package com.app.muslims365.jobs

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.AyatByAyatModel
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan
import com.app.muslims365.AppTestSupport
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.JuzFragment
import com.app.muslims365.fragments.QuranFragments.MyQuranFragment
import com.app.muslims365.fragments.QuranFragments.QuranMainFragment
import com.app.muslims365.fragments.QuranFragments.QuranSearchFragment
import com.app.muslims365.fragments.QuranFragments.QuranSearchResultDetailFragment
import com.app.muslims365.fragments.QuranFragments.QuranSearchResultFragment
import com.app.muslims365.fragments.QuranFragments.RecitorsFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.fragments.QuranFragments.SurahFragment
import com.app.muslims365.fragments.QuranFragments.TranslatorsFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The Quran tab's jobs (I1-I13) and the verse image designer (V1), run as a returning user does. */
@RunWith(RobolectricTestRunner::class)
class QuranJobsTest {
    /**
     * Set by openQuran, or by the test itself; views and fragment lookups all go through it.
     */
    private lateinit var main: MainActivity
    /**
     * The Quran tab's host fragment; page and selectPage read its child fragments, so openQuran
     * must run first.
     */
    private lateinit var quran: QuranMainFragment

    /**
     * Moves the main looper clock forward by ms, 1000 by default, running everything posted in
     * that span.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A returning user on the Quran tab, its Surah page loaded. */
    private fun openQuran(): SurahFragment {
        // server() is called before launch; its return value is not used here.
        server()
        seedSavedPlace()
        main = launchReturning()
        openTab(main, R.id.navigation_quran)
        quran = main.supportFragmentManager.findFragmentByTag("main_quran_fragment") as QuranMainFragment
        val surahs = page<SurahFragment>()
        idle()
        // Waits until all 114 surahs are in the list before the test goes on.
        waitUntil { surahs.listItems.size == 114 }
        return surahs
    }

    /**
     * Each tab page is a child fragment of the Quran host; first() throws if no page of that type
     * has been created yet.
     */
    private inline fun <reified T : Fragment> page(): T = quran.childFragmentManager.fragments.filterIsInstance<T>().first()

    private fun selectPage(index: Int) {
        // Tab index 0 is the Surah page, 1 the Juz page and 2 My Quran, as the tests that call
        // this use them.
        quran.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        idle()
    }

    /** Taps view [id] in row [position] of [list]. */
    private fun tapRow(list: RecyclerView, position: Int, id: Int) {
        // Scrolling first lays the row out; findViewHolderForAdapterPosition returns null for a
        // row not laid out, and the !! would then throw.
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    private fun surahList() = page<SurahFragment>().requireView().findViewById<RecyclerView>(R.id.surahRecyclerView)

    /** Opens surah [n] from the Surah page in the reader the settings choose; returns it once its text is in. */
    private fun openSurah(n: Int): Fragment {
        // Rows are zero-based, so surah n is at position n - 1; for example, surah 2 is row 1.
        tapRow(surahList(), n - 1, R.id.surahCellMainContianer)
        // The reader takes over mainLayout, and its class follows the QuranViewId setting.
        val reader = main.supportFragmentManager.findFragmentById(R.id.mainLayout)!!
        // A reader with no adapter yet counts as empty, so the wait continues until text arrives.
        waitUntil { rows(reader).adapter?.itemCount ?: 0 > 0 }
        idle()
        return reader
    }

    /**
     * The Mushaf-page reader keeps its pages in fullSurahRecyclerView; the other readers use
     * singleayatrecycler.
     */
    private fun rows(reader: Fragment): RecyclerView = reader.requireView().findViewById(
        if (reader is FullSuraFragment) R.id.fullSurahRecyclerView else R.id.singleayatrecycler)

    /**
     * Scrolls to the position before fetching its holder, for the same reason as tapRow.
     */
    private fun row(reader: Fragment, position: Int): View {
        val list = rows(reader)
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the first column of the first row of the settings table; [0][0] throws if the table is
     * empty.
     */
    private fun settings(column: String): String = query("SELECT $column FROM " + SQLiteHelper.SETTINGS_TABLE)[0][0]

    /**
     * Opens a fresh SQLiteHelper and returns each row as strings, with SQL NULL read as ""; use
     * closes the cursor afterwards.
     */
    private fun query(sql: String): List<List<String>> =
        SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) ?: "" } else null }.toList()
        }

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }

    /** Picks radio [button] in the drawer's bottom sheet just opened. */
    private fun pickInSheet(button: Int) {
        // The latest dialog is the bottom sheet that the drawer tap just opened.
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(button).performClick()
        idle()
    }

    /** Like waitUntil, with the clock running: Picasso hands its results over after a delay. */
    private fun waitWithClock(done: () -> Boolean) = waitUntil { idle(50); done() }

    private fun latestAlert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun i1_browseSurahsAndResumeLastReading() {
        val surahs = openQuran()
        // The default reader is ayat by ayat, hence the cast.
        val reader = openSurah(2) as AyatByAyatFragment
        assertEquals("Al-Baqarah - البقرة", main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        // Scrolling to ayah 11 and then going back is what records the last reading position.
        rows(reader).scrollToPosition(10)
        idle()
        main.onBackPressed()
        idle()
        // The surah list then marks its first item as the last position, which is stored under
        // Al-Baqarah.
        waitUntil { surahs.listItems[0].isLastPosition }
        assertEquals("Al-Baqarah", query("SELECT SurahName FROM " + SQLiteHelper.LAST_POSITION_TABLE)[0][0])
        // Tapping that item's resume area reopens surah 2 with all 286 ayahs.
        tapRow(surahList(), 0, R.id.lastReadPositionContainer)
        val resumed = main.supportFragmentManager.findFragmentById(R.id.mainLayout) as AyatByAyatFragment
        waitUntil { resumed.listItems.size == 286 }
        assertEquals("2", resumed.surah_Id)
    }

    @Test
    fun i2_browseByJuzOpensItsFirstAyah() {
        openQuran()
        selectPage(1)
        val juz = page<JuzFragment>()
        // Both the 30 juz and the 114 surahs they refer to must be loaded before a juz is tapped.
        waitUntil { juz.listItems.size == 30 && juz.listItemsSurah.size == 114 }
        val list = juz.requireView().findViewById<RecyclerView>(R.id.surahRecyclerView)
        // Row 29 is the thirtieth juz; it opens at surah 78, shown with its 40 ayahs.
        tapRow(list, 29, R.id.juzCellMainContainer)
        val reader = main.supportFragmentManager.findFragmentById(R.id.mainLayout) as AyatByAyatFragment
        waitUntil { reader.listItems.size > 0 }
        assertEquals("78", reader.surah_Id)
        assertEquals(40, reader.listItems.size)
    }

    @Test
    fun i3_readASurahAyatByAyat() {
        openQuran()
        val reader = openSurah(112)
        val first = row(reader, 0)
        assertTrue(first.findViewById<TextView>(R.id.text_arabic).text.endsWith("\uFD3F١\uFD3E"))
        assertEquals("Say, \"He is Allah, [who is] One", first.findViewById<TextView>(R.id.text_translation).text.toString())
        // Opening a surah downloads the English translation into the app's external files folder.
        assertTrue(File(main.getExternalFilesDir(null), "Quran/Translations/en.sahih.json").exists())
        // The toolbar title opens the surah picker.
        main.findViewById<View>(R.id.toolbarTitle).performClick()
        idle()
        val picker = latestAlert()
        tapRow(picker.findViewById(R.id.dialog_recycler_view), 113, R.id.radioButton)
        picker.findViewById<View>(R.id.ok_label).performClick()
        idle()
        waitUntil { (reader as AyatByAyatFragment).listItems.size == 6 }
        assertEquals("An-Nas - الناس", main.findViewById<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun i4_readOneAyahPerPage() {
        openQuran()
        // playing_ayat_index is a static field that outlives a single test; it is set to -1 here
        // before the one-ayah reader opens.
        CommonHelper.playing_ayat_index = -1
        tap(R.id.quran_view_selector)
        // The second option of the view sheet stores QuranViewId "2", which opens
        // SingleAyatFragment.
        pickInSheet(R.id.bottom_sheet_radio_button2)
        assertEquals("2", settings("QuranViewId"))
        val reader = openSurah(114) as SingleAyatFragment
        assertEquals(6, reader.listItems.size)
        // Row 5 is the sixth and last ayah of surah 114.
        assertTrue(row(reader, 5).findViewById<TextView>(R.id.text_translation).text.contains("jinn and mankind"))
    }

    @Test
    fun i5_readASurahAsMushafPages() {
        openQuran()
        tap(R.id.quran_view_selector)
        // The third option stores view id "3", named "Full Surah", which opens the Mushaf-page
        // reader.
        pickInSheet(R.id.bottom_sheet_radio_button3)
        assertEquals(listOf("3", "Full Surah"), listOf(settings("QuranViewId"), settings("QuranViewType")))
        val reader = openSurah(112) as FullSuraFragment
        val pages = rows(reader)
        // Only the page shown first is searched for spans, so the ayah has to be on that page.
        val page = pages.findViewHolderForAdapterPosition((pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())!!.itemView
        // Each clickable ayah span carries its AyatByAyatModel as its tag; the span for 112:2 is
        // picked by surah and ayah id.
        val (text, span) = spans(page).first { (it.second.tag as AyatByAyatModel).let { a -> a.surahID == "112" && a.ayatId == "2" } }
        // Clicking the span opens an alert offering a bookmark and a note for that ayah.
        span.onClick(text)
        // latestAlert is read again at each step because the notes option opens a new dialog for
        // the title.
        latestAlert().findViewById<View>(R.id.fullSurahBookmark).performClick()
        latestAlert().findViewById<View>(R.id.fullSurahNotes).performClick()
        latestAlert().findViewById<EditText>(R.id.dialog_text_title).setText("As-Samad")
        latestAlert().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(listOf(listOf("112", "2")), query("SELECT SurahNo, AyaNo FROM " + SQLiteHelper.BOOKMARK_TABLE))
        assertEquals(listOf(listOf("112", "2", "As-Samad")), query("SELECT SurahNo, AyaNo, title FROM " + SQLiteHelper.NOTES_TABLE))
    }

    /**
     * Walks the view tree depth first and pairs each CustomClickableSpan with the TextView that
     * holds it; text that is not Spanned gives none.
     */
    private fun spans(view: View): List<Pair<TextView, CustomClickableSpan>> = when (view) {
        is TextView -> (view.text as? Spanned)?.let { t -> t.getSpans(0, t.length, CustomClickableSpan::class.java).map { view to it } } ?: listOf()
        is ViewGroup -> (0 until view.childCount).flatMap { spans(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun i6_markAyahs() {
        openQuran()
        val reader = openSurah(1)
        // Row 2 is ayah 3 of Al-Fatihah; each of the three buttons adds one row to its own table.
        for (button in listOf(R.id.btn_card_bookmark, R.id.btn_card_check, R.id.btn_quickmark)) row(reader, 2).findViewById<View>(button).performClick()
        // Row 3, ayah 4, gets a note with a title and a description.
        row(reader, 3).findViewById<View>(R.id.btn_card_note).performClick()
        val dialog = latestAlert()
        dialog.findViewById<EditText>(R.id.dialog_text_title).setText("Guidance")
        dialog.findViewById<EditText>(R.id.dialog_text_description).setText("Asked in every prayer")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        for (table in listOf(SQLiteHelper.BOOKMARK_TABLE, SQLiteHelper.CHECK_TABLE, SQLiteHelper.QUICKMARK_TABLE))
            // Each of the three tables keeps surah number, ayah number and both names of the
            // surah.
            assertEquals(listOf(listOf("1", "3", "Al-Fatihah", "الفاتحة")), query("SELECT * FROM $table"))
        assertEquals(listOf(listOf("1", "4", "Al-Fatihah", "الفاتحة", "Guidance", "Asked in every prayer")), query("SELECT * FROM " + SQLiteHelper.NOTES_TABLE))
    }

    @Test
    fun i7_reviewAndCleanUpMyQuran() {
        openQuran()
        // Two bookmarks are written straight into the database, Ya-Sin 58 first and then Ar-Rahman
        // 13.
        SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use {
            it.execSQL("INSERT INTO " + SQLiteHelper.BOOKMARK_TABLE + " VALUES (?, ?, ?, ?)", arrayOf<Any>(36, 58, "Ya-Sin", "يس"))
            it.execSQL("INSERT INTO " + SQLiteHelper.BOOKMARK_TABLE + " VALUES (?, ?, ?, ?)", arrayOf<Any>(55, 13, "Ar-Rahman", "الرحمن"))
        }
        selectPage(2)
        val mine = page<MyQuranFragment>()
        val list = mine.requireView().findViewById<RecyclerView>(R.id.bookmark_recyclerview)
        idle()
        // Row 0 is the Ya-Sin bookmark; deleting it needs the swipe and then a confirm.
        swipeLeftAndTapDelete(list, 0)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(listOf("55", "13")), query("SELECT SurahNo, AyaNo FROM " + SQLiteHelper.BOOKMARK_TABLE))
        assertEquals(1, list.adapter!!.itemCount)
        // Opening the remaining bookmark loads Ar-Rahman's 78 ayahs, and the list starts at
        // position 12, which is ayah 13.
        tapRow(list, 0, R.id.myQuranCellContainer)
        val reader = main.supportFragmentManager.findFragmentById(R.id.mainLayout) as AyatByAyatFragment
        waitUntil { reader.listItems.size == 78 }
        assertEquals(12, (rows(reader).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    /** Drags row [position] of [list] to the left as a finger does, drawing frames on the way, then taps the Delete button it uncovers. */
    private fun swipeLeftAndTapDelete(list: RecyclerView, position: Int) {
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Every touch is sent at the vertical middle of the row.
        val y = item.top + item.height / 2f
        // An offscreen canvas the size of the list; drawing into it after each event runs the
        // list's drawing as a frame would.
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.width, list.height, android.graphics.Bitmap.Config.ARGB_8888))
        // All events of the drag share this down time, as one gesture's events do.
        val down = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0))
            list.draw(frame)
            // 16 ms per step is about one frame at 60 frames a second.
            idle(16)
        }
        // The drag starts one pixel inside the row's right edge.
        touch(android.view.MotionEvent.ACTION_DOWN, item.width - 1f)
        // Ten moves bring x from 90% of the width (step 1) down to 0 (step 10).
        for (step in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, item.width * (1 - step / 10f))
        touch(android.view.MotionEvent.ACTION_UP, 0f)
        // Thirty more frames, about half a second, let the row settle in its swiped place.
        repeat(30) { list.draw(frame); idle(16) }
        // The tap lands 10 px from the right edge, where the swiped row uncovered the Delete
        // button.
        val tapAt = item.width - 10f
        val tapDown = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tapDown, tapDown, android.view.MotionEvent.ACTION_DOWN, tapAt, y, 0))
        // A separate down and up 50 ms apart make a tap rather than another drag.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(tapDown, tapDown + 50, android.view.MotionEvent.ACTION_UP, tapAt, y, 0))
        idle()
    }

    @Test
    fun i8_adjustQuranDisplay() {
        openQuran()
        val reader = openSurah(1) as AyatByAyatFragment
        tap(R.id.quran_arabic_selector)
        // The second script option stores "Uthmani", and the drawer label shows it too.
        pickInSheet(R.id.bottom_sheet_radio_button2)
        assertEquals("Uthmani", settings("QuranScriptName"))
        assertEquals("Uthmani", main.findViewById<TextView>(R.id.arabic_script_text_view).text.toString())
        tap(R.id.quran_theme_selector)
        pickInSheet(R.id.bottom_sheet_radio_button2)
        assertEquals("Dark", settings("QuranTheme"))
        // Each tap moves a size by one step; the Arabic size ends at 3 and the translation size at
        // 1.
        tap(R.id.quran_add_arabicfont)
        tap(R.id.quran_minus_translatiofont)
        assertEquals(listOf("3", "1"), listOf(settings("QuranFontSize"), settings("TranslationFontSize")))
        // Each switch flips its setting; the stored results are phonetics on, translation off and
        // keep-awake on.
        main.findViewById<View>(R.id.switchshowphonetics).performClick()
        main.findViewById<View>(R.id.switchshowtranslation).performClick()
        main.findViewById<View>(R.id.switchstayawake).performClick()
        assertEquals(listOf("1", "0", "1"), listOf(settings("isPhonetics"), settings("isTranslation"), settings("isAwake")))
        // Keep-awake also sets the window's keep-screen-on flag.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        idle()
        // The open reader shows the change: the transliteration line appears and the translation
        // line is hidden.
        val first = row(reader, 0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.text_translitration).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.text_translation).visibility)
    }

    @Test
    fun i9_chooseAndDownloadATranslation() {
        openQuran()
        val reader = openSurah(112) as AyatByAyatFragment
        tap(R.id.constrainttranslationlanguages)
        val translators = main.supportFragmentManager.findFragmentByTag("TranslatorsFragment") as TranslatorsFragment
        // Row 1 of the translators list is ur.maududi; choosing it asks for confirmation before
        // downloading.
        tapRow(translators.requireView().findViewById(R.id.translatorsingleayatrecycler), 1, R.id.translatorsContainerView)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { settings("TranslationId") == "ur.maududi" }
        idle()
        // The reader in mainLayout is fetched again after the change, then waits for surah 112's 4
        // ayahs in the new translation.
        val again = main.supportFragmentManager.findFragmentById(R.id.mainLayout) as AyatByAyatFragment
        waitUntil { again.listItems.size == 4 }
        assertEquals("کہو، وہ اللہ ہے، یکتا", again.listItems[0].translation)
        assertTrue(File(main.getExternalFilesDir(null), "Quran/Translations/ur.maududi.json").exists())
    }

    @Test
    fun i10_chooseAReciter() {
        openQuran()
        tap(R.id.constraintaudiorecitation)
        val reciters = main.supportFragmentManager.findFragmentByTag("RecitorsFragment") as RecitorsFragment
        // Row 2 is Alafasy; the choice stores the id, the name and the flag code, and the list
        // closes itself.
        tapRow(reciters.requireView().findViewById(R.id.recitorsRecyclerView), 2, R.id.recitorsContainerView)
        assertEquals(listOf("Alafasy_64kbps", "Mishary Rashid Alafasy", "kw"), listOf(settings("RecitaionId"), settings("Recitation"), settings("RecitationFlagCode")))
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("RecitorsFragment"))
    }

    @Test
    fun i11_listenWithTheAyahFollowed() {
        // As long as surah 113, of five ayahs of 972 ms each; 114, played last, ends after its fifth.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5 * 972, 0) }
        openQuran()
        val reader = openSurah(112) as AyatByAyatFragment
        // Row 1 is ayah 2 of surah 112; pressing its play button loads one audio line per ayah.
        row(reader, 1).findViewById<View>(R.id.btn_card_play).performClick()
        waitUntil { reader.listOfLines.size == 4 }
        // Playback starts at the ayah pressed, index 1.
        assertEquals(1, CommonHelper.playing_ayat_index)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mediacontrols).visibility)
        // After one ayah's 972 ms the highlight moves to the next ayah.
        idle(972)
        assertEquals(2, CommonHelper.playing_ayat_index)
        main.findViewById<View>(R.id.next).performClick()
        assertEquals(3, CommonHelper.playing_ayat_index)
        // Next on the last ayah, a moment later, goes on as the surah's end does: to the next surah.
        idle(100)
        main.findViewById<View>(R.id.next).performClick()
        waitWithClock { reader.surah_Id == "113" && reader.listOfLines.size == 5 }
        // The highlight starts again at the first ayah of surah 113.
        assertEquals(0, CommonHelper.playing_ayat_index)
        idle(972)
        // After another 972 ms it is on the second ayah.
        assertEquals(1, CommonHelper.playing_ayat_index)
        // The first Pause of the recitation that went on pauses it.
        tap(R.id.play)
        assertFalse(main.isMediaPlaying())
        assertEquals(1, CommonHelper.playing_ayat_index)
        // After a Pause, Next, Prev and an ayah's own play button play from the ayah's start, the
        // highlight follows it and the next tap on play/pause pauses.
        for (play in listOf({ main.findViewById<View>(R.id.next).performClick() }, { main.findViewById<View>(R.id.prev).performClick() },
                { row(reader, 1).findViewById<View>(R.id.btn_card_play).performClick() })) {
            play()
            // Whichever ayah the action started is noted, so the check after one second expects
            // the next one.
            val playing = CommonHelper.playing_ayat_index
            idle(1000)
            // 1000 ms is just past one 972 ms ayah, so exactly one step is expected.
            assertEquals(playing + 1, CommonHelper.playing_ayat_index)
            tap(R.id.play)
            assertFalse(main.isMediaPlaying())
        }
        // 113's last ayah goes on to 114; once that has ended, Play replays it and the highlight follows.
        row(reader, 4).findViewById<View>(R.id.btn_card_play).performClick()
        // Waits first for 114 to start playing and then for it to end.
        waitWithClock { reader.surah_Id == "114" && main.isMediaPlaying() }
        waitWithClock { !main.isMediaPlaying() }
        tap(R.id.play)
        // Play after the end restarts surah 114 with the highlight at index 1.
        assertEquals(1, CommonHelper.playing_ayat_index)
        tap(R.id.stop)
        // Stop clears the highlight to -1.
        assertEquals(-1, CommonHelper.playing_ayat_index)
    }

    @Test
    fun i12_searchTheQuran() {
        openQuran()
        tap(R.id.constraintquransearch)
        val search = main.supportFragmentManager.findFragmentByTag("QuranSearchFragment") as QuranSearchFragment
        search.requireView().findViewById<EditText>(R.id.search_quran).setText("mankind")
        // Each filter opens a radio dialog; the choices are the first language, its first
        // translator and row 113, which is An-Nas.
        for ((filter, choice) in listOf(R.id.language_filter to 0, R.id.translator_filter to 0, R.id.surah_filter to 113)) {
            search.requireView().findViewById<View>(filter).performClick()
            idle()
            val dialog = latestAlert()
            tapRow(dialog.findViewById(R.id.dialog_recycler_view), choice, R.id.radioButton)
            dialog.findViewById<View>(R.id.ok_label).performClick()
            idle()
        }
        // Once the three filters are set, the search screen's list holds three items.
        assertEquals(3, search.requireView().findViewById<RecyclerView>(R.id.quran_search_recyclerview).adapter!!.itemCount)
        search.requireView().findViewById<View>(R.id.search_quran_text).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("QuranSearchResultFragment") != null }
        idle()
        val results = main.supportFragmentManager.findFragmentByTag("QuranSearchResultFragment") as QuranSearchResultFragment
        val list = results.requireView().findViewById<RecyclerView>(R.id.search_result_recyclerview)
        // Searching "mankind" within An-Nas finds 5 results.
        assertEquals("Result Found 5", results.requireView().findViewById<TextView>(R.id.result_found_text).text.toString())
        tapRow(list, 0, R.id.search_quran_detail)
        // Opening a result replaces mainLayout with the detail fragment, which shows the Arabic
        // and the labelled translation.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.mainLayout) is QuranSearchResultDetailFragment }
        idle()
        val detail = main.supportFragmentManager.findFragmentById(R.id.mainLayout)!!.requireView()
        assertTrue(detail.findViewById<TextView>(R.id.search_detail_arabic).text.isNotEmpty())
        assertTrue(detail.findViewById<TextView>(R.id.search_detail_text).text.startsWith("Sahih International (An-Nas) : Say, \"I seek refuge"))
    }

    @Test
    fun i13_shareAnAyah() {
        openQuran()
        val reader = openSurah(1)
        // Row 1 is ayah 2 of Al-Fatihah; its share button opens a bottom sheet of options.
        row(reader, 1).findViewById<View>(R.id.btn_card_share).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val options = sheet.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view)
        idle()
        // Option 0 shares the ayah as text through a chooser, headed by the surah name and ayah
        // number.
        options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.recycler_view_item_text).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("Surah: Al-Fatihah\nAya No: 2\n\n"))
        row(reader, 1).findViewById<View>(R.id.btn_card_share).performClick()
        idle()
        // Option 1 opens EditImageActivity and sends the Arabic text flagged as Arabic.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.recycler_view_item_text).performClick()
        val edit = shadowOf(main).nextStartedActivity
        assertEquals(EditImageActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("text1Arabic", false))
    }

    /** A second tap takes a mark off; a note needs a title; marks saved show again when the surah is reopened. */
    @Test
    fun marksToggleOffNotesNeedATitleAndMarksComeBack() {
        openQuran()
        val reader = openSurah(1) as AyatByAyatFragment
        // Two taps on check add the mark and take it off again, leaving no row.
        repeat(2) { row(reader, 0).findViewById<View>(R.id.btn_card_check).performClick() }
        // Row 4 is ayah 5, which keeps its quickmark.
        row(reader, 4).findViewById<View>(R.id.btn_quickmark).performClick()
        row(reader, 1).findViewById<View>(R.id.btn_card_note).performClick()
        // A title of spaces only leaves the note dialog open with an error on the title field, and
        // no note is saved.
        latestAlert().findViewById<EditText>(R.id.dialog_text_title).setText("  ")
        latestAlert().findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(latestAlert().isShowing)
        assertEquals("Title cannot be empty", latestAlert().findViewById<EditText>(R.id.dialog_text_title).error)
        // Only the quickmark reached the database: check 0 rows, notes 0 rows, quickmark 1 row.
        assertEquals(listOf(0, 0, 1), listOf(SQLiteHelper.CHECK_TABLE, SQLiteHelper.NOTES_TABLE, SQLiteHelper.QUICKMARK_TABLE).map { query("SELECT * FROM $it").size })
        latestAlert().dismiss()
        main.onBackPressed()
        idle()
        // Reopening the surah reads the marks back from the database, so ayah 5's quickmark shows
        // again and ayah 1's check stays off.
        val again = openSurah(1) as AyatByAyatFragment
        assertEquals(listOf(false, true), listOf(again.listItems[0].isCheckAdded, again.listItems[4].isQuickMarkAdded))
    }

    /** The search asks for text, and for a language before its translators; the font sizes stay within 1 to 5. */
    @Test
    fun searchNeedsTextAndALanguageFontSizesStayInRange() {
        openQuran()
        // Three increases and two decreases stop at the limits: the Arabic size rests at 5 and the
        // translation size at 1.
        repeat(3) { tap(R.id.quran_add_arabicfont) }
        repeat(2) { tap(R.id.quran_minus_translatiofont) }
        assertEquals(listOf("5", "1"), listOf(settings("QuranFontSize"), settings("TranslationFontSize")))
        tap(R.id.constraintquransearch)
        val search = main.supportFragmentManager.findFragmentByTag("QuranSearchFragment")!!.requireView()
        // Searching with an empty field only shows a toast.
        search.findViewById<View>(R.id.search_quran_text).performClick()
        assertEquals("Search field cannot be empty", ShadowToast.getTextOfLatestToast())
        // The translator filter refuses to open until a language is picked.
        search.findViewById<View>(R.id.translator_filter).performClick()
        assertEquals("Please select language first", ShadowToast.getTextOfLatestToast())
        idle()
        // Neither refusal leads to the results fragment.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("QuranSearchResultFragment"))
    }

    /** Without a network the recitation is not fetched and the reader says so. */
    @Test
    fun recitationNeedsANetwork() {
        openQuran()
        val reader = openSurah(112) as AyatByAyatFragment
        // Clearing the active network info makes the app see no connection.
        shadowOf(main.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        row(reader, 0).findViewById<View>(R.id.btn_card_play).performClick()
        idle()
        // No audio lines are loaded, and the snackbar shows the internet_error string.
        assertTrue(reader.listOfLines.isEmpty())
        assertEquals(main.getString(R.string.internet_error), main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun v1_designAVerseImage() {
        server()
        // AppTestSupport.picasso is read before launch; its value is not used here.
        AppTestSupport.picasso
        // The editor is launched on its own with an Arabic first text flagged as Arabic and an
        // English second text.
        val editor = launch(EditImageActivity::class.java, Intent().putExtra("text1", "قُلۡ هُوَ ٱللَّهُ أَحَدٌ").putExtra("text1Arabic", true).putExtra("text2", "Say, He is Allah, One"))
        editor.findViewById<View>(R.id.chooseImageButton).performClick()
        idle()
        val selector = editor.supportFragmentManager.findFragmentByTag("ImageSelector")!!
        val grid = selector.requireView().findViewById<RecyclerView>(R.id.rv_image_selector)
        waitUntil { grid.adapter != null }
        idle()
        // The image selector offers 3 images; picking row 1 closes it.
        assertEquals(3, grid.adapter!!.itemCount)
        tapRow(grid, 1, R.id.iv_selector_image)
        waitWithClock { editor.supportFragmentManager.findFragmentByTag("ImageSelector") == null }
        // The chosen image is loaded into the design view as a bitmap 128 pixels wide.
        assertEquals(128, ((editor.findViewById<ImageView>(R.id.designImage).drawable) as BitmapDrawable).bitmap.width)
        // The device's media store takes the design (Robolectric has none: the first insert's stream is kept here).
        val saved = ByteArrayOutputStream()
        val image = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/1")
        shadowOf(editor.contentResolver).registerOutputStream(image, saved)
        editor.findViewById<View>(R.id.shareImageButton).performClick()
        val send = shadowOf(editor).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared stream is the URI of the first image inserted into the media store, and the
        // design's bytes were written to it.
        assertEquals(image, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(saved.size() > 0)
    }
}
