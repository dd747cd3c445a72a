/*
 * Runs the prayer-requests screens under Robolectric as a guest or a signed-in user, against the
 * store that server() exposes. Each test first calls start, which seeds the saved place and, if
 * asked, the user, then launches MainActivity. It then works the list through openList, rows and
 * settle, and checks both the row texts on screen and the "videos" and "videoLikes" collections in
 * the store. settle moves the main looper's clock forward on each poll and also waits for the
 * progress overlay to hide, so a check never passes on rows shown before a reload. addRequests
 * writes records straight into the store, so it must run before the list is opened.
 */
package com.app.muslims365.jobs

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.openFromHome
import com.app.muslims365.AppTestSupport.pullToRefresh
import com.app.muslims365.AppTestSupport.rowOf
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.str
import java.time.Duration

/** Prayer requests (jobs N1-N4): the list opened from home, posting one, and the latest on the home tab. */
@RunWith(RobolectricTestRunner::class)
class PrayerRequestsJobsTest {

    /**
     * Set only by start; every helper finds its views through it, so start has to run first in
     * each test.
     */
    private lateinit var main: MainActivity
    /**
     * The server's data, read back after UI actions to see what the app sent or changed.
     */
    private lateinit var store: Store

    /**
     * The store is taken and the place and user are seeded before launchReturning, so the app
     * finds them on its first load.
     */
    private fun start(signedIn: Boolean) {
        store = server().store
        seedSavedPlace()
        if (signedIn) seedSignedInUser()
        main = launchReturning()
    }

    /** Like [waitUntil], letting time pass too: the list shows its rows half a second after they arrive. */
    private fun settle(done: () -> Boolean) = waitUntil {
        // Each poll moves the clock forward 100 ms, so about five polls cover the half-second
        // delay before rows are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Requiring the progress container to be hidden keeps a count or text check from matching
        // the list as it stood before a load.
        done() && main.findViewById<View>(R.id.progressContainer).visibility != View.VISIBLE
    }

    /** Opens the prayer requests from home and returns their list once it shows [count] rows. */
    private fun openList(count: Int): Pair<Fragment, RecyclerView> {
        val requests = openFromHome(main, R.id.home_prayer_requests, "PrayerRequestFragment")
        return requests to rows(requests, count)
    }

    private fun rows(requests: Fragment, count: Int): RecyclerView {
        val list = requests.requireView().findViewById<RecyclerView>(R.id.lv_home_prayer_requests)
        // Waits for the exact row count rather than any rows, so a partly filled page does not
        // satisfy the caller.
        settle { list.adapter!!.itemCount == count }
        return list
    }

    /**
     * Collects the description text of each row in adapter order, so index 0 is the row shown on
     * top.
     */
    private fun texts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { rowOf(list, it).findViewById<TextView>(R.id.text_description).text.toString() }

    /**
     * Adds count records with PostID_PK from 101 up and MediaType "4"; for example, count 24 gives
     * IDs 101 to 124 described "Request 1" to "Request 24".
     */
    private fun addRequests(count: Int) = store["videos"].let { videos ->
        for (i in 1..count) videos.add(JsonObject().apply {
            addProperty("PostID_PK", 100 + i); addProperty("MediaType", "4"); addProperty("Title", ""); addProperty("Description", "Request $i")
            addProperty("MediaLink", "0"); addProperty("PostById", 4); addProperty("DateCreated", "2024-01-01T00:00:00")
        })
    }

    @Test
    fun n1_browseWithRecentPopularSearchAndLoadMore() {
        start(signedIn = false)
        // The 24 records added here join the one request already in the store, 25 in all, and the
        // first page shows 20 of them.
        addRequests(24)
        val (requests, list) = openList(20)
        assertEquals("Request 24", texts(list)[0])
        requests.requireView().findViewById<View>(R.id.btn_prayer_load_more).performClick()
        // After Load more all 25 rows show; as a set they are still 25, so no row was repeated
        // across the two pages.
        val all = texts(rows(requests, 25))
        assertEquals(25, all.toSet().size)
        // The button hides once nothing is left to load.
        assertEquals(View.GONE, requests.requireView().findViewById<View>(R.id.btn_prayer_load_more).visibility)

        requests.requireView().findViewById<View>(R.id.prayer_most_popular).performClick()
        // Most popular puts the store's own request on top, the only one with a prayer recorded
        // against it.
        settle { texts(list).firstOrNull() == "Please pray for my mother's recovery." }
        requests.requireView().findViewById<View>(R.id.prayer_most_recent).performClick()
        // Back on most recent, the list also has to drop to a first page of 20 before the check
        // passes.
        settle { texts(list).firstOrNull() == "Please pray for my mother's recovery." && list.adapter!!.itemCount == 20 }
        // The search runs from the keyboard's search action on the field, not from a button.
        requests.requireView().findViewById<EditText>(R.id.search_academy).apply { setText("mother"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals(listOf("Please pray for my mother's recovery."), texts(rows(requests, 1)))
    }

    @Test
    fun n2_prayForAndShareARequest() {
        start(signedIn = true)
        // With nothing added, the signed-in user sees only the store's own request.
        val (_, list) = openList(1)
        // The row is fetched anew each time because the adapter can rebind a different view after
        // each update.
        val row = { rowOf(list, 0) }
        // The user has already prayed for this request, so the button starts with the made_dua
        // label.
        assertEquals(main.getString(R.string.made_dua), row().findViewById<TextView>(R.id.ib_video_like).text.toString())
        // The first tap takes the prayer back: the count drops to 0 and the store loses the like
        // for post 20.
        row().findViewById<View>(R.id.ib_video_like).performClick()
        settle { row().findViewById<TextView>(R.id.text_title).text == "0 Users have prayed for this" }
        assertTrue(store["videoLikes"].none { it.str("PostId") == "20" })
        // A second tap records it again for user 1.
        row().findViewById<View>(R.id.ib_video_like).performClick()
        settle { row().findViewById<TextView>(R.id.text_title).text == "1 Users have prayed for this" }
        assertTrue(store["videoLikes"].any { it.str("PostId") == "20" && it.str("UserId") == "1" })

        row().findViewById<View>(R.id.ib_video_share).performClick()
        // Sharing starts a chooser; the intent that carries the text is inside it as EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Please pray for my mother's recovery."))
        // The share button's label ends with the share count in brackets once the server counts
        // the share.
        settle { row().findViewById<TextView>(R.id.ib_video_share).text.endsWith("[1]") }
    }

    @Test
    fun n3_postAPrayerRequestWithTheCityNotABlankOne() {
        start(signedIn = true)
        val (requests, _) = openList(1)
        requests.requireView().findViewById<View>(R.id.btn_add_request).performClick()
        // The add-request form is a fragment tagged "findThisFragment"; the test waits until it is
        // resumed before reading its views.
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment")?.isResumed == true }
        val add = main.supportFragmentManager.findFragmentByTag("findThisFragment")!!.requireView()
        // The city comes from the seeded saved place.
        assertEquals("Karachi, Pakistan", add.findViewById<TextView>(R.id.text_city).text.toString())
        // A request of spaces only is refused with a toast and nothing is posted.
        add.findViewById<EditText>(R.id.text_request_text).setText("   ")
        add.findViewById<View>(R.id.btn_post_request).performClick()
        assertEquals("Request cannot be empty.", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.text_request_text).setText("Pray for my exams")
        // The counter shows the text length out of 200: "Pray for my exams" has 17 characters.
        assertEquals("17/200", add.findViewById<TextView>(R.id.text_count).text.toString())
        // Ticking the location box sends the city with the post; a successful post removes the
        // form fragment.
        add.findViewById<CheckBox>(R.id.chk_is_location).isChecked = true
        add.findViewById<View>(R.id.btn_post_request).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment") == null }
        // The new post is the last record in "videos", sent with MediaType "4", the city and the
        // signed-in user's id 1.
        val post = store["videos"].last()
        assertEquals(listOf("4", "Pray for my exams", "Karachi, Pakistan", "1"), listOf(post.str("MediaType"), post.str("Description"), post.str("city"), post.str("PostById")))

        // Pull-to-refresh reloads the list, which now holds 2 rows with the new post on top under
        // the user's name.
        pullToRefresh(requests.requireView().findViewById(R.id.swipe_to_refresh_prayer))
        val list = rows(requests, 2)
        assertEquals("Amina Khan", rowOf(list, 0).findViewById<TextView>(R.id.text_post_by).text.toString())
        assertEquals("Pray for my exams", texts(list)[0])
    }

    @Test
    fun n3_guestIsAskedToSignInToPost() {
        start(signedIn = false)
        val (requests, _) = openList(1)
        requests.requireView().findViewById<View>(R.id.btn_add_request).performClick()
        // A guest tapping Add gets an alert instead of the form; its positive button leads to
        // sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the posted start of LoginActivity run before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun n4_latestRequestOnHomeIsPrayedForAndShared() {
        start(signedIn = true)
        // The home tab is the fragment tagged "HomeFragment", shown as soon as the app launches.
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()
        val dua = home.findViewById<TextView>(R.id.home_prayer_dua)
        // The home card fills in once the latest request has loaded.
        waitUntil { home.findViewById<TextView>(R.id.home_prayer_description).text == "Please pray for my mother's recovery." }
        assertEquals("Yusuf Ali", home.findViewById<TextView>(R.id.home_prayer_post_by).text.toString())
        // The "(1)" is the existing prayer, made by this same user, so the button reads made_dua.
        assertEquals(main.getString(R.string.made_dua) + " (1)", dua.text.toString())
        // Tapping takes the prayer back: the label turns to make_dua with "(0)" and the store
        // loses the like.
        dua.performClick()
        waitUntil { dua.text == main.getString(R.string.make_dua) + " (0)" }
        assertTrue(store["videoLikes"].none { it.str("PostId") == "20" })
        home.findViewById<View>(R.id.home_prayer_share).performClick()
        // Sharing from home also opens a chooser, and the share label then shows "(1)".
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
        waitUntil { home.findViewById<TextView>(R.id.home_prayer_share).text == main.getString(R.string.share) + " (1)" }
    }
}
