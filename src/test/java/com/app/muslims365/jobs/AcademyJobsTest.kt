/*
 * Drives the academy screens of MainActivity against the stub server. Each test starts the app as
 * a returning user, opens the home academy menu and walks down by tapping recycler rows. Every
 * step waits until the expected fragment is resumed before reading its views. Section lists appear
 * as AcademySubMenuFragment in mainLayout, while tapped entries are found under the tag
 * findThisFragment. The helpers therefore tell a new screen from the old one by tag, type and
 * resumed state. Shares and the image designer are checked through the intents the activity
 * starts, and bookmarks through the stub server's store.
 */
package com.app.muslims365.jobs

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openTab
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.signIn
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.fragments.AcademyFragments.AcademyDocumentContentFragment
import com.app.muslims365.fragments.AcademyFragments.AcademyStoryContentFragment
import com.app.muslims365.fragments.AcademyFragments.AcademySubMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import stubserver.str
import java.net.URL
import java.net.URLDecoder

/** The academy: sections and sub-sections, articles, e-books, search, bookmarks and the drawers' guides. */
@RunWith(RobolectricTestRunner::class)
class AcademyJobsTest {

    /** Home's academy lists the top sections; Salah holds the Wudu section and a post; Wudu its own post. */
    @Test
    fun k1_browseSectionsAndSubSections() {
        val main = start()
        val menu = openAcademy(main)
        assertEquals(listOf("Salah", "Duas", "EBooks"), rows(menu, R.id.academyRecyclerView, R.id.text_academy_menu_name))
        val salah = openSection(main, menu, 0)
        assertEquals(listOf("Wudu", "The five daily prayers"), rows(salah, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
        assertEquals("Salah", main.getToolbarName())
        // Row 0 of Salah is itself a section, so openEntry returns another sub-menu, and the
        // toolbar shows that section's name.
        val wudu = openEntry(main, salah, 0) as AcademySubMenuFragment
        assertEquals(listOf("Steps of Wudu"), rows(wudu, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
        assertEquals("Wudu", main.getToolbarName())
    }

    /** A text article grows with the zoom button and is shared; a dua's Edit & Share opens the image designer with its text. */
    @Test
    fun k2_readAnArticle() {
        val main = start()
        val menu = openAcademy(main)
        val article = openEntry(main, openSection(main, menu, 0), 1) as AcademyStoryContentFragment
        assertEquals("The five daily prayers", main.getToolbarName())
        val story = article.requireView().findViewById<TextView>(R.id.text_story_content)
        assertTrue(story.text.startsWith("Fajr, Dhuhr, Asr"))
        // Zoom and share are reached after clicking the floating button, so it is clicked first.
        article.requireView().findViewById<View>(R.id.floatingAction).performClick()
        article.requireView().findViewById<View>(R.id.fabZoomIn).performClick()
        // Text size is divided by scaledDensity to get sp; one zoom step is expected to give 22
        // sp.
        assertEquals(22f, story.textSize / story.resources.displayMetrics.scaledDensity, 0.01f)
        article.requireView().findViewById<View>(R.id.fabShare).performClick()
        assertTrue(sharedText(main).startsWith("Fajr, Dhuhr, Asr"))

        // Two backs leave the article and the Salah list, returning to the academy menu. The same
        // menu fragment is then used to open the Duas section.
        main.onBackPressed()
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        val dua = openEntry(main, openSection(main, menu, 1), 0) as AcademyStoryContentFragment
        assertEquals("In Your name, O Allah, I die and I live.", dua.requireView().findViewById<TextView>(R.id.text_academy_translation).text.toString())
        dua.requireView().findViewById<View>(R.id.share).performClick()
        // Share opens a bottom-sheet dialog. Its row at adapter position 1 is the option that
        // starts the image designer.
        val sheet = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper()
        sheet.findViewById<RecyclerView>(R.id.bottom_sheet_recycler_view).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<View>(R.id.recycler_view_item_text).performClick()
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(EditImageActivity::class.java.name, editor.component!!.className)
        // The designer receives the Arabic text as text1 and the translation as text2.
        assertEquals(listOf("بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا", "In Your name, O Allah, I die and I live."),
            listOf("text1", "text2").map { editor.getCharSequenceExtra(it).toString() })
    }

    /** An e-book opens in the web view through the Docs viewer, pointing at the server's PDF of that title. */
    @Test
    fun k3_readAnEbook() {
        val main = start()
        val book = openEntry(main, openSection(main, openAcademy(main), 2), 0) as AcademyDocumentContentFragment
        assertEquals("Guide to Salah", main.getToolbarName())
        val url = shadowOf(book.requireView().findViewById<WebView>(R.id.academyDocumentWebView)).lastLoadedUrl
        // The web view loads the PDF through the Docs viewer, so the PDF's own address is whatever
        // follows this prefix.
        val prefix = "https://docs.google.com/gview?embedded=true&url="
        assertTrue(url, url.startsWith(prefix + MasterPOJO.base_Url + "EBooks/Guide to Salah.pdf"))
        // The address after the prefix is URL-encoded. Decoding it and re-escaping the spaces in
        // the title gives a URL the stub server answers, and its body must begin with the PDF
        // signature.
        val pdf = URL(URLDecoder.decode(url.removePrefix(prefix), "UTF-8").replace(" ", "%20")).readBytes()
        assertEquals("%PDF", String(pdf, 0, 4))
    }

    /** Searching "wudu" lists the Wudu section and both posts that speak of it. */
    @Test
    fun k4_searchTheAcademy() {
        val main = start()
        val menu = openAcademy(main)
        menu.requireView().findViewById<EditText>(R.id.search_academy).apply {
            setText("wudu")
            // The search runs when the field receives the keyboard's search action.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val results = waitForList(main)
        assertEquals("Search Results for 'wudu'", main.getToolbarName())
        assertEquals(listOf("Wudu", "Steps of Wudu"), rows(results, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
    }

    /** A signed-in user bookmarks a post, finds it under the home drawer's Bookmarks, and takes the bookmark off there. */
    @Test
    fun k5_bookmarkPostsAndViewThem() {
        // Signing in as user 1 before the launch makes the session signed in, so a bookmark tap is
        // sent to the server under UserId 1.
        signIn(1)
        val main = start()
        // Fetched once and polled by the waits below. They expect a record for post 2 and user 1,
        // and later an empty store once the bookmark is removed.
        val bookmarks = StubServer.shared.store["academyBookmarks"]
        val salah = openSection(main, openAcademy(main), 0)
        bookmark(salah, 1).performClick()
        waitUntil { bookmarks.any { it.str("PostId") == "2" && it.str("UserId") == "1" } }
        // Two backs close the Salah list and the academy menu before the home drawer's Bookmarks
        // item is used.
        repeat(2) { main.onBackPressed() }
        ShadowLooper.idleMainLooper()

        main.getHomeBookmarkDrawer().performClick()
        val list = waitForList(main)
        assertEquals("Bookmarks", main.getToolbarName())
        assertEquals(listOf("The five daily prayers"), rows(list, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
        // A bookmarked post shows its box checked. Unchecking it here must remove the server
        // record.
        assertTrue(bookmark(list, 0).isChecked)
        bookmark(list, 0).performClick()
        waitUntil { bookmarks.isEmpty() }
    }

    /** A guest who taps a bookmark is asked to sign in, and nothing is saved. */
    @Test
    fun k5_guestIsAskedToSignInToBookmark() {
        val main = start()
        bookmark(openSection(main, openAcademy(main), 0), 1).performClick()
        // A guest's tap raises a sign-in dialog instead of sending a bookmark, so the store stays
        // empty.
        assertEquals(main.getString(R.string.sign_in), shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title.toString())
        assertTrue(StubServer.shared.store["academyBookmarks"].isEmpty())
    }

    /** The Adhan drawer's Salah item opens the Salah section; the masjid drawer's Wudu item the Wudu section. */
    @Test
    fun k6_salahAndWuduGuidesFromTheDrawers() {
        val main = start()
        openTab(main, R.id.navigation_adhan)
        // The Adhan tab may show its settings screen first. When it does, Skip is tapped to reach
        // the tab, and the null-checked chain does nothing otherwise.
        main.supportFragmentManager.findFragmentByTag("AdhanSettingFragment")?.requireView()?.findViewById<View>(R.id.adhan_skip_setting)?.performClick()
        ShadowLooper.idleMainLooper()
        main.getAdhanSalahMenu().performClick()
        val salah = waitForList(main)
        assertEquals("Salah", main.getToolbarName())
        assertEquals(listOf("Wudu", "The five daily prayers"), rows(salah, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
        main.onBackPressed()
        ShadowLooper.idleMainLooper()

        openTab(main, R.id.navigation_masjid)
        main.getMasjidWuduMenu().performClick()
        val wudu = waitForList(main)
        assertEquals("Wudu", main.getToolbarName())
        assertEquals(listOf("Steps of Wudu"), rows(wudu, R.id.lv_academy_sub_menu, R.id.text_academy_sub_menu_name))
    }

    /** The app as a returning user (a guest unless signed in before), the server at its seed. */
    private fun start(): MainActivity {
        // The server and the saved place are set up before launchReturning, so the activity starts
        // with both in place.
        server()
        seedSavedPlace()
        return launchReturning()
    }

    private fun openAcademy(main: MainActivity): Fragment {
        main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView().findViewById<View>(R.id.home_academy).performClick()
        // Waits until the menu is resumed, not just added, so that its views exist before the
        // fragment is returned.
        waitUntil { main.supportFragmentManager.findFragmentByTag("AcademyMenuFragment")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("AcademyMenuFragment")!!
    }

    /** Taps the top section in row [position]: its sub-sections and posts. */
    private fun openSection(main: MainActivity, menu: Fragment, position: Int): Fragment {
        row(menu, R.id.academyRecyclerView, position).findViewById<View>(R.id.academyMainContainer).performClick()
        return waitForList(main)
    }

    /** Taps row [position] of a sub-menu: a deeper sub-menu, an article or an e-book, on top of it. */
    private fun openEntry(main: MainActivity, list: Fragment, position: Int): Fragment {
        row(list, R.id.lv_academy_sub_menu, position).findViewById<View>(R.id.constraintLayout22).performClick()
        // Every entry uses this tag, so the wait also requires a fragment other than the list just
        // tapped. Without that check it could return the old fragment at once.
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment").let { it !== list && it?.isResumed == true } }
        return main.supportFragmentManager.findFragmentByTag("findThisFragment")!!
    }

    /** The sub-menu fragment shown last, once it is on screen. */
    private fun waitForList(main: MainActivity): Fragment {
        // Returns whatever sits in mainLayout once it is a resumed AcademySubMenuFragment. It does
        // not check that this differs from a list shown earlier.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.mainLayout).let { it is AcademySubMenuFragment && it.isResumed } }
        return main.supportFragmentManager.findFragmentById(R.id.mainLayout)!!
    }

    private fun bookmark(list: Fragment, position: Int) = row(list, R.id.lv_academy_sub_menu, position).findViewById<CheckBox>(R.id.chk_academy_sub_menu_favt)

    private fun row(fragment: Fragment, list: Int, position: Int): View {
        // Idling first lets pending adapter work bind the row, so the view holder can be found.
        // The !! fails the test if that position is not laid out.
        ShadowLooper.idleMainLooper()
        return fragment.requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The [text] view of each row of [fragment]'s list [list]. */
    private fun rows(fragment: Fragment, list: Int, text: Int): List<String> {
        ShadowLooper.idleMainLooper()
        val rows = fragment.requireView().findViewById<RecyclerView>(list)
        // Only the attached children are read, so the list holds the rows laid out on screen, not
        // the adapter's full count.
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(text).text.toString() }
    }

    private fun sharedText(main: MainActivity): String {
        // The started intent carries the SEND intent inside EXTRA_INTENT, so it is unwrapped
        // before its action and text are checked.
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}
