/*
 * Drives the videos list, video comments and live-stream screens through Robolectric against a
 * stub server whose store the tests seed beforehand and inspect afterwards. Every test first runs
 * start, either directly or through openVideos, which fills the main and store fields, so every
 * helper that reads them depends on that call. The list, tap and titles helpers reach into
 * RecyclerView rows through rowOf. Waits poll until the adapter count matches and the activity's
 * progress container is hidden. Assertions check both the rendered rows and the records the app
 * wrote to the store.
 */
package com.app.muslims365.jobs

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.next
import com.app.muslims365.AppTestSupport.openFromHome
import com.app.muslims365.AppTestSupport.pullToRefresh
import com.app.muslims365.AppTestSupport.rowOf
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.seedSignedInUser
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.YoutubeActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.google.gson.JsonObject
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.Store
import stubserver.str

/** Videos, their comments and the live streams (jobs M1-M6), opened from the home tab. */
@RunWith(RobolectricTestRunner::class)
class VideosJobsTest {

    /**
     * Set only by start; every helper looks views up through it, so calling a helper before start
     * fails on the uninitialized lateinit.
     */
    private lateinit var main: MainActivity
    /**
     * The stub server's data: tests add records before opening a screen, or look for the app's
     * writes after an action.
     */
    private lateinit var store: Store

    /** Starts the app (signed in as Amina when [signedIn]) and opens the videos from home. */
    private fun openVideos(signedIn: Boolean = true): Fragment {
        start(signedIn)
        // openVideos already waits for two rows, so the list(..., 2) call each test makes
        // afterwards returns at once.
        return openFromHome(main, R.id.home_videos, "VideoFragment").also { list(it, 2) }
    }

    private fun start(signedIn: Boolean) {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        store = server().store
        seedSavedPlace()
        // Guests get no seeded user, which the guest test needs in order to see sign-in prompts.
        if (signedIn) seedSignedInUser()
        main = launchReturning()
    }

    /**
     * True while the activity-wide spinner shows; waits require it false so that assertions never
     * read a half-loaded screen.
     */
    private fun loading() = main.findViewById<View>(R.id.progressContainer).visibility == View.VISIBLE

    /** The video list of [videos] once it shows [count] rows. */
    private fun list(videos: Fragment, count: Int): RecyclerView {
        val view = videos.requireView().findViewById<RecyclerView>(R.id.lv_home_videos)
        // The adapter can be null before the first load, so the safe call keeps the condition
        // false instead of throwing.
        waitUntil { view.adapter?.itemCount == count && !loading() }
        return view
    }

    /**
     * Reads the title of every adapter position in order; the !! assumes list has already waited
     * for an adapter.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { rowOf(list, it).findViewById<TextView>(R.id.text_title).text.toString() }

    private fun tap(list: RecyclerView, position: Int, id: Int) = rowOf(list, position).findViewById<View>(id).performClick()

    private fun confirm() {
        // Clicks the positive button of the most recent dialog, then drains the main looper so the
        // work it posts runs before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun m1_browseAllRecentPopularSearchLoadMoreAndRefresh() {
        start(signedIn = false)
        // Adds nine videos, Talk 1 to Talk 9, next to the two already in the store, making eleven;
        // DateCreated uses day i % 9 + 1, so Talk 8 gets day 09 and Talk 9 gets day 01.
        store["videos"].let { videos ->
            for (i in 1..9) videos.add(JsonObject().apply {
                addProperty("PostID_PK", i); addProperty("MediaType", "1"); addProperty("Title", "Talk $i"); addProperty("Description", "")
                addProperty("MediaLink", "https://youtu.be/talk$i"); addProperty("PostById", 1); addProperty("DateCreated", "2023-01-0${i % 9 + 1}T00:00:00")
            })
        }
        val videos = openFromHome(main, R.id.home_videos, "VideoFragment")
        val view = videos.requireView()
        // Eleven videos fill a first page of ten, so load more brings in exactly one more row,
        // Talk 1.
        assertEquals(listOf("How to perform Wudu", "The virtues of Ramadan", "Talk 9"), titles(list(videos, 10)).take(3))
        view.findViewById<View>(R.id.btn_videos_load_more).performClick()
        assertEquals("Talk 1", titles(list(videos, 11)).last())

        // Switching to most popular moves "The virtues of Ramadan" to the top, and most recent
        // restores the first order.
        view.findViewById<View>(R.id.video_most_popular).performClick()
        assertEquals("The virtues of Ramadan", titles(list(videos, 10))[0])
        view.findViewById<View>(R.id.video_most_recent).performClick()
        assertEquals(listOf("How to perform Wudu", "The virtues of Ramadan"), titles(list(videos, 10)).take(2))
        // The search runs on the IME search action, not on each text change, and narrows the list
        // to one match.
        view.findViewById<EditText>(R.id.search_academy).apply { setText("wudu"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals(listOf("How to perform Wudu"), titles(list(videos, 1)))
        // The query is cleared first so that pull-to-refresh is expected to bring back the full
        // first page of ten.
        view.findViewById<EditText>(R.id.search_academy).setText("")
        pullToRefresh(view.findViewById(R.id.swipe_to_refresh_video))
        assertEquals(10, list(videos, 10).adapter!!.itemCount)
    }

    @Test
    fun m2_watchAVideoAfterTheDisclaimer() {
        val list = list(openVideos(), 2)
        tap(list, 1, R.id.iv_play_video)
        // Play opens a disclaimer; only confirming it starts the player, which next(main) returns.
        confirm()
        val player = next(main) as YoutubeActivity
        // Row 1 is post 10, whose media link vid00000010 turns into the embed URL the WebView
        // loads.
        assertEquals("vid00000010", player.intent.getStringExtra("mediaLink"))
        // The player's WebView is taken as the first child of the content view.
        val web = player.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        assertEquals("https://www.youtube.com/embed/vid00000010", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun m3_likeSaveAndShareAVideo() {
        val list = list(openVideos(), 2)
        // Like toggles: the first tap raises the count from 1 to 2 and stores a record for post 10
        // and user 1, and the second tap brings it back to 1.
        tap(list, 1, R.id.ib_video_like)
        waitUntil { rowOf(list, 1).findViewById<TextView>(R.id.ib_video_like_text).text == "2" }
        assertTrue(store["videoLikes"].any { it.str("PostId") == "10" && it.str("UserId") == "1" })
        tap(list, 1, R.id.ib_video_like)
        waitUntil { rowOf(list, 1).findViewById<TextView>(R.id.ib_video_like_text).text == "1" }

        tap(list, 0, R.id.ib_video_bookmark)
        waitUntil { store["videoSaves"].any { it.str("PostId") == "11" && it.str("UserId") == "1" } }
        tap(list, 0, R.id.ib_video_share)
        // Share starts a chooser, so the actual share intent is read from its EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://www.youtube.com/watch?v=vid00000011"))
        waitUntil { rowOf(list, 0).findViewById<TextView>(R.id.ib_video_share_text).text == "1" }
    }

    @Test
    fun m3_m4_m5_guestIsAskedToSignInToLikeSaveCommentOrSeeSaved() {
        val list = list(openVideos(signedIn = false), 2)
        // Each guest tap must show the sign-in note; dismissing it lets the next check read a
        // fresh latest dialog.
        for (button in listOf(R.id.ib_video_like, R.id.ib_video_bookmark, R.id.ib_video_comment)) {
            tap(list, 0, button)
            assertEquals(main.getString(R.string.sign_in_note), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        main.getHomeSavedVideo().performClick()
        assertEquals(main.getString(R.string.sign_in_note), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Confirming the sign-in prompt opens LoginActivity, and no like may be stored under the
        // user id -9999.
        confirm()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(store["videoLikes"].none { it.str("UserId") == "-9999" })
    }

    @Test
    fun m4_seeMySavedVideosFromTheDrawer() {
        start(signedIn = true)
        // A save for post 11 is written straight into the store, so the saved list shows only that
        // video.
        store["videoSaves"].add(JsonObject().apply { addProperty("PostId", "11"); addProperty("UserId", "1") })
        main.getHomeSavedVideo().performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("VideoFragment")?.isResumed == true }
        val saved = main.supportFragmentManager.findFragmentByTag("VideoFragment")!!
        assertEquals(listOf("How to perform Wudu"), titles(list(saved, 1)))
        // The saved-videos view hides the most-recent toggle.
        assertEquals(View.GONE, saved.requireView().findViewById<View>(R.id.video_most_recent).visibility)
    }

    @Test
    fun m5_readAndPostComments() {
        val list = list(openVideos(), 2)
        tap(list, 1, R.id.ib_video_comment)
        // The comments screen is found by the fragment tag "findThisFragment".
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment")?.isResumed == true && !loading() }
        val comments = main.supportFragmentManager.findFragmentByTag("findThisFragment")!!.requireView()
        val lines = comments.findViewById<RecyclerView>(R.id.lv_videos_comments)
        assertEquals("JazakAllah khair", rowOf(lines, 0).findViewById<TextView>(R.id.text_comment).text.toString())
        comments.findViewById<EditText>(R.id.text_comment1).setText("Ameen")
        comments.findViewById<View>(R.id.btn_post_comment).performClick()
        waitUntil { lines.adapter!!.itemCount == 2 && !loading() }
        assertEquals("Amina Khan", rowOf(lines, 1).findViewById<TextView>(R.id.text_name).text.toString())
        // The posted comment must be stored with post 10, user 1 and its text.
        assertEquals(listOf("10", "1", "Ameen"), store["videoComments"].last().let { listOf(it.str("PostId"), it.str("UserId"), it.str("comment")) })
        // Going back removes the comments fragment, and row 1 of the list then shows two comments.
        main.onBackPressed()
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment") == null }
        assertEquals("2", rowOf(list, 1).findViewById<TextView>(R.id.ib_video_comment_text).text.toString())
    }

    @Test
    fun m6_watchLiveFromMakkahAndMadinah() {
        start(signedIn = false)
        val live = openFromHome(main, R.id.home_live_streaming, "LiveStreamingFragment").requireView()
        // Each button must start YoutubeActivity with its own mediaLink.
        for ((button, id) in listOf(R.id.watch_makkah_streaming to "makkah00001", R.id.watch_madinah_streaming to "madinah0001")) {
            live.findViewById<View>(button).performClick()
            waitUntil { !loading() }
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(YoutubeActivity::class.java.name, intent.component!!.className)
            assertEquals(id, intent.getStringExtra("mediaLink"))
        }
    }
}
