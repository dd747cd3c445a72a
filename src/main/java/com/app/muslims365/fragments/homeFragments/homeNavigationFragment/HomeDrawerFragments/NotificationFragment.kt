/*
 * Loads the signed-in user's notifications and shows them in four collapsible lists (verse of the
 * day, favourite masjid, global tasbih and others), with a detail panel for the selected entry.
 * getNotifications fills the four ArrayList fields from one network call, then changeUI reveals
 * the non-empty sections and showNotificationDetail picks the first entry to display. Taps on list
 * rows go through changeUiOnClick, which shows that row and may mark it read; header and button
 * taps go through onClick(View?). Every server call shows the activity's progress container first
 * and hides it in each callback path. currentPosition and isMasjidClick record which masjid or
 * tasbih entry the close and open-masjid buttons act on.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.app.Activity
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.NotificationAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.MasjidFragments.JamatFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener both for list rows, through the two-argument onClick, and for plain
 * views, through onClick(View?). setOnClickListener(this) compiles only because
 * InterfaceHelper.RecyclerViewInterface is a View.OnClickListener.
 */
class NotificationFragment : Fragment(), InterfaceHelper.RecyclerViewInterface {
    /**
     * One adapter per section. Each is built in onViewCreated around the matching list field.
     * After each change to a list, the fragment calls notify on the matching adapter.
     */
    private lateinit var verseAdapter: NotificationAdapter
    private lateinit var masjidAdapter: NotificationAdapter
    private lateinit var globalAdapter: NotificationAdapter
    private lateinit var otherAdapter: NotificationAdapter
    private var notificationTAG = "NotificationFragment"
    private var fragmentView: View? = null
    private var toolbarName = ""
    /**
     * Says which kind of entry the detail panel shows, for the close button: 1 is a favMasjid
     * entry, 2 is a globalTasbih entry, and 0 means neither has been shown yet. Verse entries
     * never change it.
     */
    private var isMasjidClick = 0
    private var utils = Utils
    /**
     * Filled from the response's table list. Verse entries use a different row type from the other
     * three sections.
     */
    private var verseDay: ArrayList<MasterPOJO.NotificationTable> = ArrayList()
    /**
     * This list and the next two are filled from the response's table1 list, sorted by
     * notificationType: 2 goes here, 3 goes to globalTasbih and 4 goes to others. Entries with any
     * other type are dropped.
     */
    private var favMasjid: ArrayList<MasterPOJO.NotificationTable1> = ArrayList()
    private var globalTasbih: ArrayList<MasterPOJO.NotificationTable1> = ArrayList()
    private var others: ArrayList<MasterPOJO.NotificationTable1> = ArrayList()
    private var currentFavMasjid: MasterPOJO.NotificationTable1 =
        MasterPOJO.NotificationTable1()
    /**
     * Index, within favMasjid or globalTasbih (chosen by isMasjidClick), of the entry shown in the
     * detail panel. It stays null until a masjid or tasbih entry is shown, and the close button
     * does nothing while it is null.
     */
    private var currentPosition: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        // The current title is saved before it is replaced, so onDestroy can put it back. While
        // this screen is open, the activity also locks the drawer, pins the toolbar open and hides
        // the bottom bar; onDestroy undoes these steps.
        toolbarName = (activity as MainActivity).getToolbarName()

        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_notification))
        (activity as MainActivity).hideBottomBar()

        // The verse adapter gets its list in the third argument and null in the second. The three
        // NotificationTable1 adapters below are built the other way round, with their list second
        // and null third.
        verseAdapter = NotificationAdapter(activity as Activity, null, verseDay, this)
        // Each RecyclerView gets its own vertical LinearLayoutManager. Without a layout manager, a
        // RecyclerView lays out no rows.
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(activity)
            adapter = verseAdapter
        }
        masjidAdapter = NotificationAdapter(activity as Activity, favMasjid, null, this)
        with(requireView().findViewById<RecyclerView>(R.id.masjid_recyclerView)) {
            layoutManager = LinearLayoutManager(activity)
            adapter = masjidAdapter
        }
        globalAdapter = NotificationAdapter(activity as Activity, globalTasbih, null, this)
        with(requireView().findViewById<RecyclerView>(R.id.global_recyclerView)) {
            layoutManager = LinearLayoutManager(activity)
            adapter = globalAdapter
        }
        otherAdapter = NotificationAdapter(activity as Activity, others, null, this)
        with(requireView().findViewById<RecyclerView>(R.id.other_recyclerView)) {
            layoutManager = LinearLayoutManager(activity)
            adapter = otherAdapter
        }
        // The request is asynchronous, so the listeners below are attached before any data
        // arrives. A tap on a section header before the response comes in only expands an empty
        // panel.
        getNotifications()
        // Tapping a section header expands that section's panel and collapses the other three. See
        // the matching branches in onClick.
        requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_heading)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_heading)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_heading)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.other_heading).setOnClickListener(this)
        // The clear buttons call clearAllNotification with a section code: 1 for verse, 2 for
        // masjid and 3 for tasbih.
        requireView().findViewById<ConstraintLayout>(R.id.clear_verse_notification)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clear_masjid_notification)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clear_global_notification)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clear_other_notification)
            .setOnClickListener(this)
        // The close button and the two action buttons act on whichever entry the detail panel
        // currently shows.
        requireView().findViewById<ImageView>(R.id.close_notification).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.open_masjid_button)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.verse_iread).setOnClickListener(this)
    }

    /**
     * Undoes the activity changes made in onViewCreated and restores the saved toolbar title. This
     * runs when the fragment is destroyed, not just when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }

    /**
     * Called with the adapter position of the tapped row. Only taps on a row's
     * notification_cell_container are handled. The view's tag tells changeUiOnClick which section
     * the row belongs to.
     */
    override fun onClick(p0: View?, position: Int) {
        when (p0?.id) {
            R.id.notification_cell_container -> {
                changeUiOnClick(p0!!, position)
            }
        }
    }

    /**
     * Handles section headers, clear buttons, the close button and the two detail action buttons.
     * Any other id falls through the when statement and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Accordion behaviour. The tapped section's panel toggles between VISIBLE and GONE,
            // and the other three are forced to GONE, so at most one panel is open at a time.
            // beginDelayedTransition must be called before the visibility changes, so that
            // constraintLayout21 animates them.
            R.id.verse_of_day_heading -> {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(R.id.constraintLayout21)
                )
                requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_option).visibility =
                    if (requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_option).visibility == View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.other_option).visibility =
                    View.GONE
            }
            R.id.faourite_masjid_heading -> {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(R.id.constraintLayout21)
                )
                requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_option).visibility =
                    if (requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_option).visibility == View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.other_option).visibility =
                    View.GONE
            }
            R.id.global_tasbih_heading -> {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(R.id.constraintLayout21)
                )
                requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_option).visibility =
                    if (requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_option).visibility == View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.other_option).visibility =
                    View.GONE
            }
            R.id.other_heading -> {
                TransitionManager.beginDelayedTransition(
                    requireView().findViewById(R.id.constraintLayout21)
                )
                requireView().findViewById<ConstraintLayout>(R.id.faourite_masjid_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.verse_of_day_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_option).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.other_option).visibility =
                    if (requireView().findViewById<ConstraintLayout>(R.id.other_option).visibility == View.VISIBLE)
                        View.GONE
                    else
                        View.VISIBLE
            }
            // The codes passed here are the section codes that clearAllNotification's when
            // statement handles.
            R.id.clear_verse_notification -> {
                clearAllNotification(1)
            }
            R.id.clear_masjid_notification -> {
                clearAllNotification(2)
            }
            R.id.clear_global_notification -> {
                clearAllNotification(3)
            }
            // Deletes the entry in the detail panel. UpdateType 0 with isDeleted true makes
            // markNotificationAsRead remove the entry locally once the server accepts the call.
            // Its type argument is 2 for favMasjid or 3 for globalTasbih, matching isMasjidClick 1
            // or 2.
            R.id.close_notification -> {
                if (currentPosition != null) {
                    if (isMasjidClick == 1)
                        markNotificationAsRead(
                            favMasjid[currentPosition!!],
                            0,
                            2,
                            currentPosition!!,
                            true,
                            false
                        )
                    else if (isMasjidClick == 2)
                        markNotificationAsRead(
                            globalTasbih[currentPosition!!],
                            0,
                            3,
                            currentPosition!!,
                            true,
                            false
                        )
                }
            }
            // Reports the verse as read. On success, iReadApi clears the whole verse section.
            R.id.verse_iread -> {
                iReadApi()
            }
            R.id.open_masjid_button -> {
                // The guard checks only that favMasjid has entries. The reference id comes from
                // the entry at currentPosition, which showNotificationDetail, changeUiOnClick and
                // a delete all set for the masjid section.
                if (favMasjid.size > 0)
                    getFavMasjid(favMasjid[currentPosition!!].referenceID.toString())
            }
        }
    }

    /**
     * Sends one update for a masjid or tasbih notification, then changes local state to match.
     * When isDeleted is true, the entry at position is removed from the list chosen by type (2 for
     * favMasjid, 3 for globalTasbih). Otherwise that entry's status is set to updatedTypeBool.
     * Callers use UpdateType 2 to mark an entry read and UpdateType 0 to delete it. If the
     * response is not successful, only a toast is shown.
     */
    private fun markNotificationAsRead(
        notification: MasterPOJO.NotificationTable1,
        updatedType: Int,
        type: Int,
        position: Int,
        isDeleted: Boolean,
        updatedTypeBool: Boolean,
    ) {
        (activity as MainActivity).showProgressContainer(true)
        // The parameters are turned into one JSON value by Utils.getParamJson and posted to
        // markNotificationRead.
        val list = mutableListOf<ParamModel>()
        list.add(
            ParamModel(
                "NotificationID", notification.notificationIDPK.toString()
            )
        )
        list.add(
            ParamModel(
                "UpdateType", updatedType.toString()
            )
        )
        // NotificationType is taken from the notification itself, not from the type argument. The
        // type argument only picks which local list changes after the call.
        list.add(
            ParamModel(
                "NotificationType", notification.notificationType.toString()
            )
        )
        val jsonParam = utils.getParamJson(list)
        val call = RetrofitHelper.getClient(false).create(IMasterAPI.INotificationApi::class.java)
            .markNotificationRead(jsonParam)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // position must still be valid when the response arrives. The list is changed
                    // only here, after the server has accepted the call.
                    if (isDeleted) {
                        if (type == 2) {
                            // For example, with three masjid entries, closing the one at position
                            // 1 leaves two. The count label then reads "2", the detail panel moves
                            // to favMasjid[0], and currentPosition becomes 0.
                            favMasjid.removeAt(position)
                            if (favMasjid.size > 0) {
                                masjidAdapter.notifyItemRemoved(position)
                                requireView().findViewById<TextView>(R.id.masjid_notification_count).text =
                                    favMasjid.size.toString()
                                requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                                    View.GONE
                                requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                                    View.GONE
                                // dateCreated is parsed with the pattern yyyy-MM-dd'T'hh:mm:ss and
                                // shown as day, full month name and four-digit year. The !! throws
                                // if the entry has no date.
                                requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                                    "Favourite Masjid: ${
                                        utils.changeDateFormat(
                                            "yyyy-MM-dd'T'hh:mm:ss",
                                            "dd-MMMM-yyyy",
                                            favMasjid[0].dateCreated!!
                                        )
                                    }"
                                requireView().findViewById<ImageView>(R.id.close_notification).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.notification_text).text =
                                    favMasjid[0].notificationDetails
                                // The detail panel now shows index 0, so the close button acts on
                                // that entry next.
                                currentPosition = 0
                                isMasjidClick = 1
                            } else {
                                // When the last entry is removed, the section switches to its
                                // empty-state text and hides its count. showNotificationDetail
                                // then moves the detail panel to the next section that still has
                                // entries, or blanks it.
                                requireView().findViewById<TextView>(R.id.masjid_no_notification).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.masjid_notification_container).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.masjid_notification_count).visibility =
                                    View.GONE
                                masjidAdapter.notifyDataSetChanged()
                                showNotificationDetail()
                            }
                        } else if (type == 3) {
                            // This branch mirrors the masjid branch for the tasbih list, labels
                            // and text views.
                            globalTasbih.removeAt(position)
                            if (globalTasbih.size > 0) {
                                globalAdapter.notifyItemRemoved(position)
                                requireView().findViewById<TextView>(R.id.global_tasbih_notification_count).text =
                                    globalTasbih.size.toString()
                                requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                                    View.GONE
                                requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                                    View.GONE
                                requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                                    "Global Tasbih: ${
                                        utils.changeDateFormat(
                                            "yyyy-MM-dd'T'hh:mm:ss",
                                            "dd-MMMM-yyyy",
                                            globalTasbih[0].dateCreated!!
                                        )
                                    }"
                                requireView().findViewById<ImageView>(R.id.close_notification).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.global_tasbih_text).text =
                                    globalTasbih[0].notificationDetails
                                currentPosition = 0
                                isMasjidClick = 2
                            } else {
                                requireView().findViewById<TextView>(R.id.global_no_notification).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ConstraintLayout>(R.id.global_notification_container).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.global_tasbih_notification_count).visibility =
                                    View.GONE
                                globalAdapter.notifyDataSetChanged()
                                showNotificationDetail()
                            }
                        }
                    } else {
                        // Mark-as-read path. Only the one row is redrawn, so it can show the new
                        // status without rebuilding the list.
                        if (type == 2){
                            favMasjid[position].status = updatedTypeBool
                            masjidAdapter.notifyItemChanged(position)
                        }else if (type == 3){
                            globalTasbih[position].status = updatedTypeBool
                            globalAdapter.notifyItemChanged(position)
                        }
                    }
                } else {
                    // The local lists stay unchanged when the server rejects the call. The
                    // progress container is still hidden just below.
                    utils.showLongToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.response_error)
                    )
                }
                (activity as MainActivity).hideProgressContainer()
            }

            // On a network failure the local state also stays unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showLongToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }

        })
    }

    /**
     * Fetches every notification for CommonHelper.userId in one call and sorts the rows into the
     * four section lists. The new rows are appended to the existing lists, which are not cleared
     * first. If there is no Wi-Fi connection, no request is made and a short internet-error toast
     * is shown.
     */
    private fun getNotifications() {
        // The check asks for Wi-Fi specifically, so the request is skipped even on a working
        // mobile data connection.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (activity as MainActivity).showProgressContainer(true)
            // TranslatorID is looked up by FileHelper from entry 8 of the settings data. The !!
            // throws if that entry is missing.
            val id = FileHelper.getTranslatorID(requireContext(), CommonHelper.settingsData.getString(8)!!)
            val list = mutableListOf<ParamModel>()
            list.add(ParamModel("UserID", CommonHelper.userId))
            list.add(ParamModel("index", "0"))
            list.add(ParamModel("TranslatorID", id.toString()))
            val jsonParam = utils.getParamJson(list)
            val call = RetrofitHelper.getClient(false).create(IMasterAPI.INotificationApi::class.java)
                .getNotification(jsonParam)
            call.enqueue(object : Callback<MasterPOJO.NotificationListPOJO> {
                override fun onResponse(
                    call: Call<MasterPOJO.NotificationListPOJO>,
                    response: Response<MasterPOJO.NotificationListPOJO>
                ) {
                    // The response can arrive after the fragment's view is gone. In that case the
                    // callback only hides the progress container and returns, because the
                    // requireView calls below would throw.
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    if (response.isSuccessful && response.body() != null) {
                        // Both table and table1 are read with !!, so a successful body without
                        // either list throws here.
                        verseDay.addAll(response.body()!!.table!!)
                        for (table in response.body()!!.table1!!) {
                            if (table.notificationType == 2)
                                favMasjid.add(table)
                            else if (table.notificationType == 3)
                                globalTasbih.add(table)
                            else if (table.notificationType == 4)
                                others.add(table)
                        }
                        // changeUI has to run first: it shows the sections and counts, and
                        // showNotificationDetail then fills the detail panel from the first
                        // non-empty section.
                        changeUI()
                        showNotificationDetail()
                        (activity as MainActivity).hideProgressContainer()
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showLongToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                    }
                }

                override fun onFailure(call: Call<MasterPOJO.NotificationListPOJO>, t: Throwable) {
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    (activity as MainActivity).hideProgressContainer()
                    utils.showLongToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }

            })
        } else {
            (activity as MainActivity).hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.internet_error)
            )
        }
    }

    /**
     * Marks every notification of one section as read on the server, then empties that section
     * locally. type 1 clears verses, 2 favourite masjids and 3 global tasbih. Any other code still
     * reaches the server, but no local list changes.
     */
    private fun clearAllNotification(type: Int) {
        (activity as MainActivity).showProgressContainer(true)
        val list = mutableListOf<ParamModel>()
        list.add(ParamModel("UserID", CommonHelper.userId))
        list.add(ParamModel("NotificationType", type.toString()))
        val jsonParam = utils.getParamJson(list)
        // The second argument, SP_NOTIFICATION_MarkAllAsRead, is passed to the API along with the
        // JSON parameters.
        val call = RetrofitHelper.getClient(false).create(IMasterAPI.INotificationApi::class.java)
            .clearAllNotification(jsonParam, "SP_NOTIFICATION_MarkAllAsRead")
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // Each branch empties its list, shows the empty-state text, hides the count
                    // and redraws the adapter. Without the notify call, the RecyclerView would
                    // keep drawing the removed rows.
                    when (type) {
                        1 -> {
                            verseDay.clear()
                            requireView().findViewById<TextView>(R.id.verse_no_notification).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.verse_notification_container).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.verse_notification_count).visibility =
                                View.GONE
                            verseAdapter.notifyDataSetChanged()
                        }
                        2 -> {
                            favMasjid.clear()
                            requireView().findViewById<TextView>(R.id.masjid_no_notification).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.masjid_notification_container).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.masjid_notification_count).visibility =
                                View.GONE
                            masjidAdapter.notifyDataSetChanged()
                        }
                        3 -> {
                            globalTasbih.clear()
                            requireView().findViewById<TextView>(R.id.global_no_notification).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.global_notification_container).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.global_tasbih_notification_count).visibility =
                                View.GONE
                            globalAdapter.notifyDataSetChanged()
                        }
                    }
                    // The cleared section may have been the one in the detail panel, so the panel
                    // is refilled from the first section that still has entries.
                    showNotificationDetail()
                    Log.d(notificationTAG, "notification ${response.body()}")
                    (activity as MainActivity).hideProgressContainer()
                } else {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showLongToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.response_error)
                    )
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showLongToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Sends the user id and the verse's distribution id to contributeGlobalQuran. On success, the
     * whole verse section is emptied the same way as clearing it. Unlike the other calls, a failed
     * or unsuccessful response shows no toast here.
     */
    private fun iReadApi() {
        (activity as MainActivity).showProgressContainer(true)
        val list = mutableListOf<ParamModel>()
        list.add(ParamModel("UserID", CommonHelper.userId))
        // This always uses the first verse entry, even if the panel shows another verse picked
        // from the list.
        list.add(ParamModel("DistributionID_PK", verseDay[0].distributionIDPK.toString()))
        val jsonParam = utils.getParamJson(list)
        val call = RetrofitHelper.getClient(false).create(IMasterAPI.IGlobalQuranApi::class.java)
            .contributeGlobalQuran(jsonParam)
        call.enqueue(object : Callback<List<MasterPOJO.GlobalQuranContribution>> {
            override fun onResponse(
                call: Call<List<MasterPOJO.GlobalQuranContribution>>,
                response: Response<List<MasterPOJO.GlobalQuranContribution>>
            ) {
                if (response.isSuccessful) {
                    verseDay.clear()
                    requireView().findViewById<TextView>(R.id.verse_no_notification).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.verse_notification_container).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.verse_notification_count).visibility =
                        View.GONE
                    verseAdapter.notifyDataSetChanged()
                    showNotificationDetail()
                }
                (activity as MainActivity).hideProgressContainer()
            }

            override fun onFailure(call: Call<List<MasterPOJO.GlobalQuranContribution>>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
            }
        })
    }

    /**
     * Looks up a masjid by reference id for this user and opens JamatFragment for the first
     * matching row. If the response has no rows, it shows the unable-to-get-masjid toast.
     */
    private fun getFavMasjid(masjidRefrenceId: String) {
        (activity as MainActivity).showProgressContainer(true)
        val list = mutableListOf<ParamModel>()
        list.add(ParamModel("ReferenceID", masjidRefrenceId))
        list.add(ParamModel("UserID", CommonHelper.userId))
        val jsonParam = utils.getParamJson(list)
        Log.d(notificationTAG, "jsonParam $jsonParam")

        val call = RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
            .getMasjidByUserId(jsonParam)
        call.enqueue(object : Callback<MasterPOJO.MasjidListPOJO> {
            override fun onResponse(
                call: Call<MasterPOJO.MasjidListPOJO>,
                response: Response<MasterPOJO.MasjidListPOJO>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // A null table and an empty table are both treated as "masjid not found".
                    if (response.body()!!.table != null && response.body()!!.table!!.isNotEmpty()) {
                        // The first two arguments are entries 0 and 1 of
                        // CommonHelper.locationData, each read with !!. The last argument, 3, is
                        // passed as it stands.
                        val fragment = JamatFragment.newInstance(
                            CommonHelper.locationData.getString(0)!!,
                            CommonHelper.locationData.getString(1)!!,
                            response.body()!!.table!![0],
                            3
                        )
                        // add keeps this fragment, and its view, underneath the new one.
                        // addToBackStack(null) lets the back button return here.
                        requireActivity().supportFragmentManager.beginTransaction()
                            .add(R.id.mainLayout, fragment, JamatFragment::class.java.simpleName)
                            .addToBackStack(null)
                            .commit()
                        (activity as MainActivity).hideProgressContainer()
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.unable_get_masjid)
                        )
                    }
                } else {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }
            }

            override fun onFailure(call: Call<MasterPOJO.MasjidListPOJO>, t: Throwable) {
                (activity as MainActivity).hideProgressContainer()
                utils.showShortToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Reveals each section that has entries and sets its count label. Empty sections are left as
     * they are, so they keep whatever empty-state visibility the layout or an earlier clear gave
     * them.
     */
    private fun changeUI() {
        // A section with, say, two entries shows its container and a count of "2", and hides its
        // no-notification text.
        if (verseDay.size > 0) {
            requireView().findViewById<TextView>(R.id.verse_no_notification).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.verse_notification_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.verse_notification_count).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.verse_notification_count).text =
                verseDay.size.toString()
            verseAdapter.notifyDataSetChanged()
        }
        if (favMasjid.size > 0) {
            requireView().findViewById<TextView>(R.id.masjid_no_notification).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_notification_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.masjid_notification_count).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.masjid_notification_count).text =
                favMasjid.size.toString()
            masjidAdapter.notifyDataSetChanged()
        }
        if (globalTasbih.size > 0) {
            requireView().findViewById<TextView>(R.id.global_no_notification).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_notification_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.global_tasbih_notification_count).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.global_tasbih_notification_count).text =
                globalTasbih.size.toString()
            globalAdapter.notifyDataSetChanged()
        }
        if (others.size > 0) {
            requireView().findViewById<TextView>(R.id.other_no_notification).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.other_notification_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.other_notification_count).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.other_notification_count).text =
                others.size.toString()
            otherAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the tapped row in the detail panel. The row's tag gives the section: 1 for verse, 2
     * for masjid, 3 for tasbih, 4 for other. position indexes that section's list.
     */
    private fun changeUiOnClick(clickedView: View, position: Int) {
        // tag is compared with the Int 1 by equality, so a tag stored as a String "1" would match
        // none of these branches.
        if (clickedView.tag == 1) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Verse of the Day: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        verseDay[position].dateCreated!!
                    )
                }"
            // The close button is hidden for verses, so the close branch of onClick never has to
            // handle a verse entry.
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.verse_arabic).text =
                verseDay[position].arabic
            requireView().findViewById<TextView>(R.id.verse_roman).text =
                verseDay[position].translitration
            requireView().findViewById<TextView>(R.id.verse_english).text =
                verseDay[position].translation
        } else if (clickedView.tag == 2) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Favourite Masjid: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        favMasjid[position].dateCreated!!
                    )
                }"
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.notification_text).text =
                favMasjid[position].notificationDetails
            // These two fields are recorded here so that the close and open-masjid buttons act on
            // this row.
            isMasjidClick = 1
            currentPosition = position

            // Entries whose status is null or false are marked read (UpdateType 2). The local
            // status becomes true only after the server accepts the call, so tapping the row again
            // before then sends a second request.
            if (favMasjid[position].status != true)
                markNotificationAsRead(favMasjid[position], 2, 2, position, false, true)
        } else if (clickedView.tag == 3) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Global Tasbih: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        globalTasbih[position].dateCreated!!
                    )
                }"
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.global_tasbih_text).text =
                globalTasbih[position].notificationDetails
            isMasjidClick = 2
            currentPosition = position

            if (globalTasbih[position].status != true)
                markNotificationAsRead(globalTasbih[position], 2, 3, position, false, true)
        } else if (clickedView.tag == 4) {
            // for Other section
        }
    }

    /**
     * Fills the detail panel from the first entry of the first non-empty section, in the order
     * verse, favourite masjid, global tasbih. The other section is never shown here. If all three
     * are empty, the panel and close button are hidden and the header text is blanked.
     */
    private fun showNotificationDetail() {
        // The verse branch leaves currentPosition and isMasjidClick unchanged. Since it also hides
        // the close button, those fields have no effect while a verse is shown.
        if (verseDay.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Verse of the Day: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        verseDay[0].dateCreated!!
                    )
                }"
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.verse_arabic).text = verseDay[0].arabic
            requireView().findViewById<TextView>(R.id.verse_roman).text =
                verseDay[0].translitration
            requireView().findViewById<TextView>(R.id.verse_english).text = verseDay[0].translation
        } else if (favMasjid.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Favourite Masjid: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        favMasjid[0].dateCreated!!
                    )
                }"
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.notification_text).text =
                favMasjid[0].notificationDetails
            // Index 0 is recorded because the panel now shows the first masjid entry.
            currentPosition = 0
            isMasjidClick = 1
        } else if (globalTasbih.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text =
                "Global Tasbih: ${
                    utils.changeDateFormat(
                        "yyyy-MM-dd'T'hh:mm:ss",
                        "dd-MMMM-yyyy",
                        globalTasbih[0].dateCreated!!
                    )
                }"
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.global_tasbih_text).text =
                globalTasbih[0].notificationDetails
            currentPosition = 0
            isMasjidClick = 2
        } else {
            // No section has entries, so all three detail containers are hidden.
            requireView().findViewById<NestedScrollView>(R.id.verse_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.masjid_detail_container).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.global_tasbih_container).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.notification_detail_text).text = ""
            requireView().findViewById<ImageView>(R.id.close_notification).visibility = View.GONE
        }
    }
}
