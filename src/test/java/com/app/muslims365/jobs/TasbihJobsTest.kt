package com.app.muslims365.jobs

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.muslims365.AppTestSupport.launch
import com.app.muslims365.AppTestSupport.launchReturning
import com.app.muslims365.AppTestSupport.seedSavedPlace
import com.app.muslims365.AppTestSupport.server
import com.app.muslims365.AppTestSupport.signIn
import com.app.muslims365.AppTestSupport.waitUntil
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.TasbihFragments.GlobalTasbihListFragment
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.fragments.TasbihFragments.TasbihPersonalFragment
import com.app.muslims365.helpers.SQLiteHelper
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.StubServer
import stubserver.int
import stubserver.str
import java.time.Duration

/** Tasbih: the personal counter, the global chains (listed, started, joined, shared) and the home card. */
@RunWith(RobolectricTestRunner::class)
class TasbihJobsTest {

    /** Robolectric's player knows no media: each tap's tune is taken as a short sound. */
    @Before
    fun tuneIsASound() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }

    /** Picks a tasbih, counts laps of 33, leaves (the count is saved), comes back to it and resets it. */
    @Test
    fun j1_countWithThePersonalTasbih() {
        server()
        seedSavedPlace()
        var main = launchReturning()
        var personal = openPersonal(main)
        pickTasbih(main, personal, 1)
        assertEquals("Alhamdulillah", text(personal, R.id.tasbih_english))
        // A new tasbih counts without limit; the toolbar's counter icon turns it to 99, then 33.
        repeat(2) { main.findViewById<View>(R.id.toolbarIconCenter).performClick() }
        repeat(34) { personal.requireView().findViewById<View>(R.id.counter).performClick() }
        assertTrue((personal as TasbihPersonalFragment).mediaPlayer.isPlaying)
        assertEquals(listOf("1/33", "1 Laps"), listOf(text(personal, R.id.counter), text(personal, R.id.lap_counter)))
        main.onBackPressed()
        idle()
        assertEquals(listOf("1", "33", "1", "2"), savedTasbih())

        main = launchReturning()
        personal = openPersonal(main)
        assertEquals(listOf("Alhamdulillah", "1/33", "1 Laps"), listOf(R.id.tasbih_english, R.id.counter, R.id.lap_counter).map { text(personal, it) })
        // Round the limits (∞, 99) back to 33: the laps come back from the restored count.
        repeat(3) { main.findViewById<View>(R.id.toolbarIconCenter).performClick() }
        assertEquals(listOf("1/33", "1 Laps"), listOf(text(personal, R.id.counter), text(personal, R.id.lap_counter)))
        main.findViewById<View>(R.id.toolbarIconRight).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Tap Here", "0 Laps"), listOf(text(personal, R.id.counter), text(personal, R.id.lap_counter)))
        assertEquals(listOf("0", "33", "0", "2"), savedTasbih())
    }

    /** A count left without limit comes back as it was left: the count over ∞, with its icon. */
    @Test
    fun j1_anUnlimitedCountIsRestoredToo() {
        server()
        seedSavedPlace()
        var main = launchReturning()
        var personal = openPersonal(main)
        pickTasbih(main, personal, 0)
        repeat(5) { personal.requireView().findViewById<View>(R.id.counter).performClick() }
        main.onBackPressed()
        idle()
        main = launchReturning()
        personal = openPersonal(main)
        assertEquals("5/∞", text(personal, R.id.counter))
        assertEquals(R.drawable.ic_count_infinity, shadowOf(main.findViewById<ImageView>(R.id.toolbarIconCenter).drawable).createdFromResId)
    }

    /** Of two tasbihs counted, the one counted last comes back. */
    @Test
    fun j1_theTasbihCountedLastIsRestored() {
        server()
        seedSavedPlace()
        val main = launchReturning()
        val personal = openPersonal(main)
        for (row in listOf(1, 0)) {
            pickTasbih(main, personal, row)
            personal.requireView().findViewById<View>(R.id.counter).performClick()
        }
        // Left a second later: the count is saved then.
        Thread.sleep(1000)
        main.onBackPressed()
        idle()
        assertEquals("SubhanAllah", text(openPersonal(launchReturning()), R.id.tasbih_english))
    }

    /** All shows the open public chains, Mine the user's, Joined those of others joined; sorted by start or by users; found by share code. */
    @Test
    fun j2_browseFilterSortAndFindChains() {
        server().store["chains"].add(JsonParser.parseString("""{"ChainId_PK": 3, "TasbihId": 2, "UserId": 4, "StartDate": "2024-04-01T08:00:00",
            "ExpiryDate": "2099-12-31T00:00:00", "Total": 100, "Description": "For the sick", "TasbihType": 0, "ShareCode": 105577}""").asJsonObject)
        signIn(2)
        seedSavedPlace()
        val list = openChains(launchReturning())
        waitUntil { shown(list) == listOf("3", "1") }
        select(list, R.id.spn_sort, 1)
        assertEquals(listOf("1", "3"), shown(list))
        select(list, R.id.spn_filter, 1)
        waitUntil { shown(list) == listOf("2") }
        select(list, R.id.spn_filter, 2)
        waitUntil { shown(list) == listOf("1") }
        list.requireView().findViewById<EditText>(R.id.search_tasbih).apply {
            setText("731205")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        waitUntil { shown(list) == listOf("2") }
    }

    /** A private chain of Allahu Akbar, 300 times, until a chosen day: the server holds it and the list is loaded again. */
    @Test
    fun j3_startAChain() {
        val chains = server().store["chains"]
        signIn(4)
        seedSavedPlace()
        val main = launchReturning()
        val list = openChains(main)
        val form = openForm(main, list)
        form.findViewById<EditText>(R.id.text_reason).setText("For the sick")
        form.findViewById<EditText>(R.id.text_max_count).setText("300")
        pickExpiry(form)
        select(form, R.id.spinner_tasbih_type, 1)
        form.findViewById<View>(R.id.cmd_select_tasbih).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("findThisFragment")!!.view?.findViewById<View>(R.id.tasbih_list_recycler_view) != null }
        tapRow(main.supportFragmentManager.findFragmentByTag("findThisFragment")!!, R.id.tasbih_list_recycler_view, 2, R.id.cell_tasbih_container)
        assertEquals("Allahu Akbar", form.findViewById<TextView>(R.id.select_tasbih_buton).text.toString())
        form.findViewById<View>(R.id.cmd_create).performClick()
        waitUntil { chains.size == 3 && !form.isAttachedToWindow }
        val chain = chains[2]
        assertEquals(listOf("3", "4", "300", "For the sick", "1", "2099-01-15T00:00:00"),
            listOf("TasbihId", "UserId", "Total", "Description", "TasbihType", "ExpiryDate").map { chain.str(it) })
        // A private chain is listed only to those who have its code.
        waitUntil { shown(list) == listOf("1") }
    }

    /** The form names the first missing field (reason, count, expiry, tasbih) and sends nothing until all are given. */
    @Test
    fun j3_aChainNeedsItsReasonCountExpiryAndTasbih() {
        val chains = server().store["chains"]
        signIn(4)
        seedSavedPlace()
        val main = launchReturning()
        val form = openForm(main, openChains(main))
        val steps = listOf<() -> Unit>({ form.findViewById<EditText>(R.id.text_reason).setText("For the sick") },
            { form.findViewById<EditText>(R.id.text_max_count).setText("300") }, { pickExpiry(form) }, {})
        val notes = listOf(R.string.enter_reason_note, R.string.invalid_count_note, R.string.select_expiry_note, R.string.select_tasbih_note)
        for ((fill, note) in steps.zip(notes)) {
            form.findViewById<View>(R.id.cmd_create).performClick()
            assertEquals(main.getString(note), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
            fill()
        }
        idle()
        assertEquals(2, chains.size)
    }

    /** Joins chain 1 (550 to go), counts 5 and sends them, adds the other 545 by hand and completes it: its starter is told. */
    @Test
    fun j4_joinAChainAndContributeUntilItCompletes() {
        val store = server().store
        signIn(4)
        seedSavedPlace()
        val main = launchReturning()
        val join = joinFirstChain(main)
        assertEquals(listOf("550", "0", "3 User Joined"), listOf(R.id.text_remaining, R.id.text_i_prayed, R.id.text_joined_users).map { text(join, it) })
        repeat(5) { join.requireView().findViewById<View>(R.id.cmd_tap_here).performClick() }
        assertEquals("5/33", text(join, R.id.cmd_tap_here))
        join.requireView().findViewById<View>(R.id.cmd_contribute).performClick()
        waitUntil { text(join, R.id.text_remaining) == "545" }
        assertEquals(5, prayedBy(4, 1))
        assertEquals(listOf("5", "455 / 1000"), listOf(text(join, R.id.text_i_prayed), text(join, R.id.text_total_count)))

        join.requireView().findViewById<View>(R.id.add_manually).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextInputLayout>(R.id.count_container).editText!!.setText("545")
        dialog.findViewById<View>(R.id.add).performClick()
        join.requireView().findViewById<View>(R.id.cmd_contribute).performClick()
        waitUntil { prayedBy(4, 1) == 550 }
        waitUntil { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !join.isAdded }
        assertTrue(store["notifications"].any { it.int("NotificationType") == 3 && it.int("UserID") == 1 && it.str("ReferenceID") == "1" })
    }

    /** Back with uncounted taps asks first: Yes sends them; the toolbar's back arrow with No leaves without them. */
    @Test
    fun j4_leavingAChainAsksToContributeFirst() {
        server()
        signIn(4)
        seedSavedPlace()
        val main = launchReturning()
        val join = joinFirstChain(main)
        repeat(3) { join.requireView().findViewById<View>(R.id.cmd_tap_here).performClick() }
        main.onBackPressed()
        confirm(DialogInterface.BUTTON_POSITIVE)
        waitUntil { prayedBy(4, 1) == 3 }
        join.requireView().findViewById<View>(R.id.cmd_tap_here).performClick()
        main.findViewById<View>(R.id.toolbarLeftContainer).performClick()
        confirm(DialogInterface.BUTTON_NEGATIVE)
        waitUntil { !join.isAdded }
        assertEquals(3, prayedBy(4, 1))
    }

    /** Contribute with no count, or a count by hand above what remains, is refused and nothing is sent; a guest is asked to sign in to join. */
    @Test
    fun j4_aContributionNeedsACountWithinWhatRemains() {
        val store = server().store
        signIn(4)
        seedSavedPlace()
        var main = launchReturning()
        val join = joinFirstChain(main)
        join.requireView().findViewById<View>(R.id.cmd_contribute).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("No Contributions to add!"))
        join.requireView().findViewById<View>(R.id.add_manually).performClick()
        val count = ShadowDialog.getLatestDialog().findViewById<TextInputLayout>(R.id.count_container)
        count.editText!!.setText("551")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.add).performClick()
        assertEquals("Remaining count is 550", count.error.toString())
        idle()
        assertEquals(0, prayedBy(4, 1))

        SQLiteHelper(RuntimeEnvironment.getApplication()).writableDatabase.use { it.execSQL("DELETE FROM " + SQLiteHelper.USER_TABLE) }
        main = launchReturning()
        val list = openChains(main)
        waitUntil { shown(list) == listOf("1") }
        val contributions = store["chainContributions"].size
        tapRow(list, R.id.tasbihRecyclerView, 0, R.id.cmd_join)
        assertEquals(main.getString(R.string.sign_in), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        assertEquals(contributions, store["chainContributions"].size)
    }

    /** The row's share text carries the code and a link; the link opens the app on that chain. The join screen shares a link too. */
    @Test
    fun j5_shareAChainAndOpenItsLink() {
        server()
        signIn(4)
        seedSavedPlace()
        val main = launchReturning()
        val list = openChains(main)
        waitUntil { shown(list) == listOf("1") }
        tapRow(list, R.id.tasbihRecyclerView, 0, R.id.cmd_view_share)
        val text = sharedText(main)
        assertTrue(text, text.contains("For the ummah") && text.contains("Tasbih Code: 482913"))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(Regex("http://\\S+").find(text)!!.value))
        assertEquals(MainActivity::class.java.name, main.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        val opened = launch(MainActivity::class.java, link)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val join = waitForJoin(opened)
        assertEquals("482913", text(join, R.id.text_tasbih_code))
        join.requireView().findViewById<View>(R.id.cmd_share_tasbih).performClick()
        val joinLink = Intent(Intent.ACTION_VIEW, Uri.parse(Regex("http://\\S+").find(sharedText(opened))!!.value))
        assertEquals(MainActivity::class.java.name, main.packageManager.resolveActivity(joinLink, 0)!!.activityInfo.name)
    }

    /** Home shows the newest open chain with its counts and joins it; with no chain open the card is hidden. */
    @Test
    fun j6_featuredChainOnHome() {
        val store = server().store
        signIn(4)
        seedSavedPlace()
        var main = launchReturning()
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        waitUntil { text(home, R.id.home_tasbih_description) == "For the ummah" }
        assertEquals(listOf("سُبْحَانَ ٱللَّٰهِ", "Remaining 550   450 / 1000", "2 User Joined"),
            listOf(R.id.home_tasbih_text, R.id.home_tasbih_remaining, R.id.home_tasbih_users).map { text(home, it) })
        home.requireView().findViewById<View>(R.id.home_tasbih_join).performClick()
        assertEquals("482913", text(waitForJoin(main), R.id.text_tasbih_code))

        store["chains"].clear()
        main = launchReturning()
        val emptyHome = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView()
        waitUntil { emptyHome.findViewById<View>(R.id.layout_iclude_global_tasbih).visibility == View.GONE }
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** The share sheet's text: the ACTION_SEND inside the chooser [from] started last. */
    private fun sharedText(from: MainActivity): String {
        val chooser = shadowOf(from).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** The count [userId] has given to chain [chainId] on the server. */
    private fun prayedBy(userId: Int, chainId: Int) = StubServer.shared.store["chainContributions"]
        .filter { it.int("UserId") == userId && it.int("ChainID") == chainId }.sumOf { it.int("Count") }

    /** The TasbihCalculation row: Count, maxCounter, lapCount, tasbihId. */
    private fun savedTasbih() = SQLiteHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
        db.rawQuery("SELECT Count, maxCounter, lapCount, tasbihId FROM " + SQLiteHelper.TASBIH_CALCULATION, null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            (0..3).map { i -> it.getString(i) }
        }
    }

    private fun confirm(button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Confirm your contribution", shadowOf(dialog).title.toString())
        dialog.getButton(button).performClick()
        idle()
    }

    /** Home's tasbih button: the global tasbih screen with the active chains. */
    private fun openTasbih(main: MainActivity): Fragment {
        main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView().findViewById<View>(R.id.home_tasbih).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("GlobalTasbihMainFragment")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("GlobalTasbihMainFragment")!!
    }

    private fun openChains(main: MainActivity): Fragment =
        openTasbih(main).childFragmentManager.fragments.first { it is GlobalTasbihListFragment }

    private fun openPersonal(main: MainActivity): Fragment {
        val global = openTasbih(main)
        global.requireView().findViewById<ViewPager>(R.id.view_pager_global_tasbih).currentItem = 1
        idle()
        return global.childFragmentManager.fragments.first { it is TasbihPersonalFragment }
    }

    /** Picks the tasbih in row [row] of the list that the personal tasbih's select button opens. */
    private fun pickTasbih(main: MainActivity, personal: Fragment, row: Int) {
        personal.requireView().findViewById<View>(R.id.select_tasbih_text).performClick()
        idle()
        tapRow(main.supportFragmentManager.findFragmentByTag("findThisFragment")!!, R.id.tasbih_list_recycler_view, row, R.id.cell_tasbih_container)
    }

    /** The list's start button: the new chain's form. */
    private fun openForm(main: MainActivity, list: Fragment): View {
        list.requireView().findViewById<View>(R.id.cmd_start_chain).performClick()
        idle()
        return main.supportFragmentManager.findFragmentByTag("findThisFragment")!!.requireView()
    }

    /** Picks 15 January 2099 as the expiry day in the form's date picker. */
    private fun pickExpiry(form: View) {
        form.findViewById<View>(R.id.text_expiry_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2099, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    private fun joinFirstChain(main: MainActivity): Fragment {
        val list = openChains(main)
        waitUntil { shown(list) == listOf("1") }
        tapRow(list, R.id.tasbihRecyclerView, 0, R.id.cmd_join)
        return waitForJoin(main)
    }

    private fun waitForJoin(main: MainActivity): Fragment {
        waitUntil { main.supportFragmentManager.findFragmentByTag("JoinTasbihFragment")?.isResumed == true }
        return main.supportFragmentManager.findFragmentByTag("JoinTasbihFragment") as JoinTasbihFragment
    }

    /** The chain id each row of the list shows, top to bottom (rows bound as the list binds them, on screen or not). */
    private fun shown(list: Fragment): List<String> {
        idle()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.tasbihRecyclerView)
        val adapter = rows.adapter!!
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rows, 0).also { adapter.bindViewHolder(it, i) }.itemView.findViewById<TextView>(R.id.text_tasbih_id).text.toString()
        }
    }

    private fun select(fragment: Fragment, spinner: Int, position: Int) = select(fragment.requireView(), spinner, position)

    private fun select(view: View, spinner: Int, position: Int) {
        // Robolectric's own spinner selection tells the listener of no selected view; the real one does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        view.findViewById<Spinner>(spinner).setSelection(position)
        idle()
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** Taps the view [id] of row [position] in [fragment]'s list [list]. */
    private fun tapRow(fragment: Fragment, list: Int, position: Int, id: Int) {
        idle()
        fragment.requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }
}
