/*
 * Shows a list of videos in one of two modes, picked by the "flag" argument. Flag 1 loads the
 * general feed with view-all, most-recent and most-popular filters and a search box; any other
 * value loads the user's saved videos. Each list reply is kept whole in videosResponse.
 * videosList, which HomeVideosAdapter shares by reference, receives it twenty items at a time
 * through the load-more button. Row taps arrive in onClick(View, Int), which sends like, bookmark
 * and share requests or opens the comments screen. The host must be MainActivity, whose toolbar,
 * drawer and bottom bar are changed in onViewCreated and changed back in onDestroy.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.VideoFragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.muslims365.Adapters.HomeVideosAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.YoutubeActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

import java.util.regex.Matcher
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener for the load-more and filter buttons and as the adapter's row
 * callback. It is also passed to VideoCommentsFragment as its callback, and getCount is the
 * GetData method that writes a count back at a position.
 */
class VideoFragments : Fragment(), View.OnClickListener,
    InterfaceHelper.RecyclerViewInterface, InterfaceHelper.GetData {

    /**
     * Set from the arguments in onAttach. Value 1 selects the filtered feed. Value 0 sets the
     * toolbar up for saved videos, and every value other than 1 loads saved videos.
     */
    private var flag = 0
    private lateinit var fragmentView: View
    /**
     * Assigned in onViewCreated. Every network callback calls notifyDataSetChanged on it, so no
     * request may be sent before onViewCreated has run.
     */
    private lateinit var homeVideosAdapter: HomeVideosAdapter
    /**
     * Filter flags that getListParams reads when it builds a feed request. The filter buttons set
     * at most one of the two to true: isRecent goes with currentType 2 and isPopular with
     * currentType 3.
     */
    private var isPopular = false
    private var isRecent = false
    /**
     * Count of videosResponse items already copied into videosList. The load-more handler starts
     * copying at this index, and each reply that holds more than 20 items resets it to 20.
     */
    private var loadedVideosCount = 0
    /**
     * The list the adapter draws. It is handed to HomeVideosAdapter by reference, so a clear or
     * add here changes the RecyclerView once the adapter is notified. The positions that row
     * callbacks receive index into this list.
     */
    private var videosList = arrayListOf<MasterPOJO.homeVideosPOJO>()

    /**
     * Holds the Utils object itself, which supplies toasts, keyboard hiding, the share sheet and
     * parameter JSON.
     */
    private var utils = Utils
    /**
     * Full body of the last list reply. videosList only ever receives slices copied from it.
     */
    private var videosResponse = arrayListOf<MasterPOJO.homeVideosPOJO>()
    /**
     * Toolbar title read before this fragment changes it, and written back in onDestroy. It stays
     * empty when flag is neither 0 nor 1.
     */
    private var toolbarName = ""

    /**
     * Active feed filter: 1 is view all, 2 most recent, 3 most popular. It picks the highlighted
     * button in changeBackground, and it stops a filter button from reloading when its filter is
     * already active.
     */
    private var currentType = 1

    /**
     * Positions that have a bookmark request in flight. The key is set before the request and
     * removed in every callback of addRemoveBookmark, so a second tap on the same row while the
     * first is pending is ignored.
     */
    private var isBookmarkClicked = hashMapOf<Int, Boolean>()
    /**
     * Positions that have a like request in flight. It works the same way as isBookmarkClicked,
     * and addRemoveLike's callbacks remove the key.
     */
    private var isLikeClicked = hashMapOf<Int, Boolean>()

    companion object {
        @JvmStatic
        fun newInstance(flag: Int) = VideoFragments().apply {
            arguments = Bundle().apply {
                putInt("flag", flag)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // With no arguments, flag keeps its default of 0, and getInt also returns 0 for a missing
        // key. Either way the fragment opens in saved mode.
        arguments?.let {
            flag = it.getInt("flag")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the search listener can pass it to hideKeyboard.
        fragmentView = view

        (requireActivity() as MainActivity).disableToolBarScrolling()

        // Both branches read the current toolbar title before replacing it so onDestroy can
        // restore it. The two branches differ only in the title shown.
        if (flag == 0) {
            toolbarName = (requireActivity() as MainActivity).getToolbarName()

            (requireActivity() as MainActivity).expandToolbar()
            (requireActivity() as MainActivity).hideToolbarBottomTitle()
            (requireActivity() as MainActivity).lockDrawer()
            (requireActivity() as MainActivity).showLeftContainer()
            (requireActivity() as MainActivity).changeToolbarTitle(
                resources.getString(
                    R.string.menu_home_saved
                )
            )
            (requireActivity() as MainActivity).hideBottomBar()
        } else if (flag == 1) {
            toolbarName = (requireActivity() as MainActivity).getToolbarName()

            (requireActivity() as MainActivity).expandToolbar()
            (requireActivity() as MainActivity).hideToolbarBottomTitle()
            (requireActivity() as MainActivity).lockDrawer()
            (requireActivity() as MainActivity).showLeftContainer()
            (requireActivity() as MainActivity).changeToolbarTitle(resources.getString(R.string.title_video))
            (requireActivity() as MainActivity).hideBottomBar()
        }

        // Pull-to-refresh reloads the list for the current mode without rebuilding the adapter.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_video)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {


                // The spinner is stopped at once. Progress is then shown by MainActivity's
                // overlay, which getVideos and getSavedVideo show whenever isRefresh is true.
                override fun onRefresh() {
                    view.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_video).apply {
                        isRefreshing = false
                    }

                    // When NetworkHelper reports no WiFi connection, no request is sent. The
                    // overlay is hidden and a toast is shown instead.
                    if (NetworkHelper.isWiFiConnected(requireContext())) {

                        if (flag == 1) {
                            // Refresh reuses the active filter and whatever is in the search box,
                            // so a refreshed feed keeps the applied search.
                            getVideos(
                                true,
                                isRecent,
                                isPopular,
                                requireView().findViewById<EditText>(R.id.search_academy).text.toString(),
                                currentType
                            )
                        } else {
                            // Any mode other than 1 reloads the saved list, and passing true
                            // clears videosResponse before the request.
                            getSavedVideo(true)
                        }

                    } else {
                        (requireActivity() as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(
                                R.string.internet_error
                            )
                        )
                    }
                }
            })

        // The adapter receives videosList itself, not a copy, and this fragment as the row
        // callback.
        homeVideosAdapter =
            HomeVideosAdapter(
                requireActivity(),
                videosList,
                this
            )
        // A vertical linear list; the adapter decides how each row looks.
        view.findViewById<RecyclerView>(R.id.lv_home_videos).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = homeVideosAdapter
        }

        // The listeners for load-more and the filter buttons are attached whether or not a
        // connection is present.
        if (flag == 1) {
            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                setOnClickListener(this@VideoFragments)
            }
            requireView().findViewById<MaterialButton>(R.id.video_view_all)
                .setOnClickListener(this@VideoFragments)
            requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                .setOnClickListener(this@VideoFragments)
            requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                .setOnClickListener(this@VideoFragments)
        }
        (requireActivity() as MainActivity).showProgressContainer(true)
        // The overlay is shown before the connection check. Every path below hides it again: the
        // else branch here, or the success and failure callbacks of getVideos and getSavedVideo.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            if (flag == 1) {
                // First feed load, with no search text and the default filter of 1. isRefresh
                // false leaves videosResponse alone, but a successful reply replaces it anyway.
                getVideos(isRefresh = false, isRecent, isPopular, "", currentType)
            } else {
                // Saved mode has no filters, so those controls are hidden. Load-more is shown
                // again when a reply holds more than one page.
                getSavedVideo(false)
                // The request has only been queued at this point. These views are hidden before
                // its reply arrives, so a reply of more than 20 items can still make load-more
                // visible again.
                requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                    visibility = View.GONE
                }

                requireView().findViewById<MaterialButton>(R.id.video_view_all).apply {
                    visibility = View.GONE
                }

                requireView().findViewById<MaterialButton>(R.id.video_most_recent).apply {
                    visibility = View.GONE
                }

                requireView().findViewById<MaterialButton>(R.id.video_most_popular).apply {
                    visibility = View.GONE
                }
            }
        } else {
            (requireActivity() as MainActivity).hideProgressContainer()
            // Shown when there is no WiFi on first load; the list stays empty until a refresh
            // succeeds.
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.internet_error)
            )
        }


        // Only the keyboard's search action is handled. The listener returns true for it, even for
        // empty text, so the action counts as consumed. It returns false for every other action so
        // default handling continues.
        requireView().findViewById<EditText>(R.id.search_academy)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("VideoFragment", "clicked "+ requireView().findViewById<EditText>(R.id.search_academy).text.toString())
                    // An empty box sends no request, so clearing the text does not by itself
                    // restore the unfiltered feed.
                    if(requireView().findViewById<EditText>(R.id.search_academy).text.toString() != "") {
                        utils.hideKeyboard(fragmentView, requireActivity())
                        if (flag == 1) {
                            // Search keeps the active filter. For example, with most recent
                            // active, typing "abc" sends userId, isRecent=1 and SearchText=abc.
                            getVideos(
                                true,
                                isRecent,
                                isPopular,
                                requireView().findViewById<EditText>(R.id.search_academy).text.toString(),
                                currentType
                            )
                        } else {
                            // In saved mode a search reloads the whole saved list; getSavedVideo
                            // does not send the typed text.
                            getSavedVideo(true)
                        }
                    }
                    return@setOnEditorActionListener true
                } else {
                    false
                }
            }
    }

    /**
     * Undoes what onViewCreated did to MainActivity and restores the title kept in toolbarName. It
     * uses requireActivity, so it expects the fragment to still be attached at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as MainActivity).enableToolBarScrolling()
        (requireActivity() as MainActivity).showToolbarBottomTitle()
        (requireActivity() as MainActivity).hideLeftContainer()
        (requireActivity() as MainActivity).unlockDrawer()
        (requireActivity() as MainActivity).changeToolbarTitle(toolbarName)
        (requireActivity() as MainActivity).showBottomBar()
    }

    /**
     * Row actions from HomeVideosAdapter. position is the row index at tap time. The bookmark and
     * share callbacks below write to whatever item sits at that index when they run.
     */
    override fun onClick(v: View?, position: Int) {
        // A null view or an id that is not listed does nothing.
        if (v != null) {
            when (v.id) {
                // Bookmarks first check the connection, then the user id, then the pending guard,
                // in that order.
                R.id.ib_video_bookmark -> {
                    if (NetworkHelper.isWiFiConnected(requireContext())) {
                        // When CommonHelper.userId equals "-9999", a sign-in dialog is shown and
                        // no request is sent. Sign in starts LoginActivity and finishes the host
                        // activity. Cancel only closes the dialog.
                        if (CommonHelper.userId == "-9999") {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(resources.getString(R.string.sign_in))
                                .setMessage(resources.getString(R.string.sign_in_note))
                                .setPositiveButton(
                                    resources.getString(R.string.sign_in),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                                            val intent = Intent(
                                                requireActivity(),
                                                LoginActivity::class.java
                                            )
                                            requireActivity().startActivity(intent)
                                            // Finishing the host removes it from the task, so
                                            // pressing back on the login screen does not return
                                            // here.
                                            requireActivity().finish()
                                        }
                                    }
                                )
                                .setNegativeButton(
                                    resources.getString(R.string.cancel),
                                    object :
                                        DialogInterface.OnClickListener {
                                        override fun onClick(
                                            p0: DialogInterface?,
                                            p1: Int
                                        ) {

                                        }
                                    }
                                ).show()
                            return
                        }

                        // The tap is ignored while an earlier bookmark request for this position
                        // is still waiting for its reply.
                        if (isBookmarkClicked.containsKey(position).not())
                        {
                            isBookmarkClicked[position] = true
                            addRemoveBookmark(position)
                        } else {
                            return
                        }
                    } else {
                        (requireActivity() as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.internet_error)
                        )
                    }
                }

                // Comments check the user id before the connection, the reverse of bookmark and
                // like. With id "-9999" the user sees the sign-in dialog when online and the
                // connection toast when offline. Any other id opens comments with no connection
                // check.
                R.id.ib_video_comment -> {
                    if (CommonHelper.userId == "-9999") {
                        if (NetworkHelper.isWiFiConnected(requireContext())) {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(resources.getString(R.string.sign_in))
                                .setMessage(resources.getString(R.string.sign_in_note))
                                .setPositiveButton(
                                    resources.getString(R.string.sign_in),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                                            val intent = Intent(
                                                requireActivity(),
                                                LoginActivity::class.java
                                            )
                                            requireActivity().startActivity(intent)
                                            requireActivity().finish()
                                        }
                                    }
                                )
                                .setNegativeButton(
                                    resources.getString(R.string.cancel),
                                    object :
                                        DialogInterface.OnClickListener {
                                        override fun onClick(
                                            p0: DialogInterface?,
                                            p1: Int
                                        ) {

                                        }
                                    }
                                ).show()
                        } else {
                            (requireActivity() as MainActivity).hideProgressContainer()
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.internet_error)
                            )
                        }
                        return
                    }
                    // Passes the post id as a string and the row position. The same position comes
                    // back through getCount to update commentsCount.
                    val fragmentTransaction =
                        VideoCommentsFragment.newInstance(
                            videosList[position].postIDPK.toString(),
                            position
                        )
                    // This fragment is given to the comments fragment as its callback.
                    fragmentTransaction.setFragmentBackPressCallBack(this)
                    (requireActivity() as MainActivity).disableToolBarScrolling()
                    // add, unlike replace, keeps this fragment and its list under the comments
                    // screen, and the back-stack entry lets the back button remove the comments
                    // screen again.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.mainLayout, fragmentTransaction, "findThisFragment")
                        .addToBackStack("VideoFragment")
                        .commit()
                }
                R.id.ib_video_like -> {

                    // Likes follow the same order of checks as bookmarks: connection, user id,
                    // then the pending guard in isLikeClicked.
                    if (NetworkHelper.isWiFiConnected(requireContext())) {

                        if (CommonHelper.userId == "-9999") {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(resources.getString(R.string.sign_in))
                                .setMessage(resources.getString(R.string.sign_in_note))
                                .setPositiveButton(
                                    resources.getString(R.string.sign_in),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                                            val intent = Intent(
                                                requireActivity(),
                                                LoginActivity::class.java
                                            )
                                            requireActivity().startActivity(intent)
                                            requireActivity().finish()
                                        }
                                    }
                                )
                                .setNegativeButton(
                                    resources.getString(R.string.cancel),
                                    object :
                                        DialogInterface.OnClickListener {
                                        override fun onClick(
                                            p0: DialogInterface?,
                                            p1: Int
                                        ) {

                                        }
                                    }
                                ).show()
                            return
                        }

                        // The tap is ignored while a like request for this position is still
                        // pending. addRemoveLike's callbacks clear the key.
                        if (isLikeClicked.containsKey(position).not())
                        {
                            isLikeClicked[position] = true
                            addRemoveLike(position)
                        } else {
                            return
                        }
                    } else {
                        (requireActivity() as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.internet_error)
                        )
                    }
                }
                R.id.ib_video_share -> {

                    // The share sheet opens at once, before any server call. The text is the media
                    // link, a blank line, then CommonHelper.sharingText.
                    utils.shareWithText(
                        requireContext(),
                        videosList[position].mediaLink + "\n\n" + CommonHelper.sharingText
                    )

                    // add share
                    val userId = CommonHelper.userId
                    // The post id is read at tap time; the reply callback below reads the row
                    // again by index when it runs.
                    val postId = videosList[position].postIDPK.toString()

                    var paramModel = listOf(
                        ParamModel("UserId", userId),
                        ParamModel("PostId", postId)
                    )

                    val paramsJson = utils.getParamJson(paramModel)

                    Log.d("VideoFragment", "share paramJson " + paramsJson)

                    // The share is recorded with the server whatever the user does in the share
                    // sheet. onFailure does nothing, so the shown count simply stays as it was.
                    val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                    val callApi = api.insertVideoShare(paramsJson)

                    callApi.enqueue(object :
                        Callback<List<MasterPOJO.VideoSharePOJO>> {
                        override fun onFailure(
                            call:
                            Call<List<MasterPOJO.VideoSharePOJO>>,
                            t: Throwable
                        ) {

                        }

                        override fun onResponse(
                            call:
                            Call<List<MasterPOJO.VideoSharePOJO>>,
                            response: Response<List<MasterPOJO.VideoSharePOJO>>
                        ) {

                            if (response.isSuccessful) {
                                if (response.body() != null) {
                                    // Only the first element of the reply list is read, to take
                                    // its shareCount.
                                    videosList[position].shareCount = response.body()!![0].shareCount
                                    homeVideosAdapter.notifyDataSetChanged()
                                }
                            }

                        }
                    })
                }
                // Playback goes through a disclaimer dialog. Continue opens YoutubeActivity, and
                // go back only closes the dialog.
                R.id.iv_play_video -> {


                    AlertDialog.Builder(requireActivity())
                        .setTitle(resources.getString(R.string.disclaimer))
                        .setMessage(resources.getString(R.string.ads_disclaimer))
                        .setPositiveButton(
                            resources.getString(R.string.continue_text),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    val intent = Intent(requireActivity(), YoutubeActivity::class.java)
                                    // Only the extracted video id is passed, not the full link. If
                                    // no id can be found, toString on the null result passes the
                                    // text "null". A null mediaLink also becomes "null" before
                                    // parsing.
                                    intent.putExtra(
                                        "mediaLink",
                                        getYoutubeVideoIdFromUrl(videosList[position].mediaLink.toString()).toString()
                                    )
                                    startActivity(intent)
                                }
                            }
                        )
                        .setNegativeButton(
                            resources.getString(R.string.go_back),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                }
                            }
                        )
                        .show()

                }
            }
        }
    }

    /**
     * Handles the load-more button and the three filter buttons. Row buttons go to the
     * two-argument onClick above.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_videos_load_more -> {
                // Worked example with 45 results and 20 loaded: 40 < 45, so items 20 to 39 are
                // added and the count becomes 40. On the next tap 60 is not below 45, so items 40
                // to 44 are added and the button is hidden. An exact fit takes the else branch
                // too: with 40 of 60 loaded, the last 20 are added and the button hides.
                if (loadedVideosCount + 20 < videosResponse.size) {
                    for (i in loadedVideosCount until loadedVideosCount + 20) {
                        videosList.add(videosResponse[i])

                        homeVideosAdapter.notifyDataSetChanged()
                    }
                    loadedVideosCount += 20
                } else {
                    for (i in loadedVideosCount until videosResponse.size) {
                        videosList.add(videosResponse[i])

                        homeVideosAdapter.notifyDataSetChanged()
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                        visibility = View.GONE
                    }
                }
            }
            // A filter button does nothing when its filter is already active. Otherwise it sets
            // the flags and reloads as a refresh with no search text. The text in the search box
            // is left as it is.
            R.id.video_view_all -> {
                if (currentType != 1) {
                    currentType = 1
                    isRecent = false
                    isPopular = false
                    getVideos(
                        true,
                        isRecent,
                        isPopular,
                        "",
                        currentType
                    )
                }
            }
            R.id.video_most_recent -> {
                if (currentType != 2) {
                    currentType = 2
                    isRecent = true
                    isPopular = false
                    getVideos(
                        true,
                        isRecent,
                        isPopular,
                        "",
                        currentType
                    )
                }
            }
            R.id.video_most_popular -> {
                if (currentType != 3) {
                    currentType = 3
                    isRecent = false
                    isPopular = true
                    getVideos(
                        true,
                        isRecent,
                        isPopular,
                        "",
                        currentType
                    )
                }
            }
        }
    }

    /**
     * Toggles the like for the row at position. isLiked is flipped locally before the request is
     * sent and flipped back when the request fails. Only likeCount is taken from the server
     * reply. The two endpoints use different keys: UserId_FK/PostId_FK to add and UserId/PostId to
     * remove.
     */
    private fun addRemoveLike(position: Int) {
        // video keeps a reference to the item object. The callbacks below therefore update that
        // same item even if videosList is reloaded before they run, while isLikeClicked is still
        // keyed by position.
        val video = videosList[position]
        // An isLiked of 0 takes the add path; any other value takes the remove path.
        if (videosList[position].isLiked == 0) {
            videosList[position].isLiked = 1

            val paramModel = listOf(
                ParamModel("UserId_FK", CommonHelper.userId),
                ParamModel("PostId_FK", videosList[position].postIDPK.toString())
            )

            val paramsJson = utils.getParamJson(paramModel)

            Log.d("VideoFragment", "add like  paramJson " + paramsJson)

            val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)

            val callApi = api.insertVideoLike(paramsJson)
            callApi.enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>> {
                override fun onFailure(
                    call: Call<List<MasterPOJO.videosLikePOJO>>,
                    t: Throwable
                ) {
                    video.isLiked = 0
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }

                override fun onResponse(
                    call: Call<List<MasterPOJO.videosLikePOJO>>,
                    response: Response<List<MasterPOJO.videosLikePOJO>>
                ) {

                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // likeCount is taken from the first element of the reply list. isLiked
                            // keeps the value set before the request.
                            video.likeCount = response.body()!![0].likeCount
                            homeVideosAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // An HTTP error undoes the local flip, so the icon shows the state it had
                        // before the tap.
                        video.isLiked = 0
                        homeVideosAdapter.notifyDataSetChanged()
                    }
                    // Cleared after both success and HTTP error, so the row accepts the next tap.
                    isLikeClicked.remove(position)
                }
            })
        } else {
            // The remove path mirrors the add path: it clears isLiked at once and sets it back to
            // 1 when the request fails.
            videosList[position].isLiked = 0

            val paramModel = listOf(
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("PostId", videosList[position].postIDPK.toString())
            )

            val paramsJson = utils.getParamJson(paramModel)
            Log.d("VideoFragment", "remove like paramJson " + paramsJson)
            val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val callApi = api.removeVideoLike(paramsJson)
            callApi.enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>> {
                override fun onFailure(
                    call: Call<List<MasterPOJO.videosLikePOJO>>,
                    t: Throwable
                ) {
                    video.isLiked = 1
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }

                override fun onResponse(
                    call: Call<List<MasterPOJO.videosLikePOJO>>,
                    response: Response<List<MasterPOJO.videosLikePOJO>>
                ) {

                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            video.likeCount = response.body()!![0].likeCount
                            homeVideosAdapter.notifyDataSetChanged()
                        }
                    } else {
                        video.isLiked = 1
                        homeVideosAdapter.notifyDataSetChanged()
                    }

                    // Cleared after both success and HTTP error, so the row accepts taps again.
                    isLikeClicked.remove(position)
                }
            })
        }
    }


    /**
     * Both branches call saveVideo with PostBookmarksID_PK "0" and differ only in IsFavt. When
     * isSaved is null or non-zero, IsFavt is "0" and a successful reply with a body sets isSaved
     * to 0. When isSaved is 0, IsFavt is "2" and such a reply sets isSaved to 1. Nothing changes
     * locally until the reply arrives, and the row is then looked up by position again.
     */
    private fun addRemoveBookmark(position: Int) {
        if (videosList[position].isSaved == null || videosList[position].isSaved != 0) {
            val paramModel = listOf(
                ParamModel("PostBookmarksID_PK", "0"),
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("IsFavt", "0"),
                ParamModel("PostId", videosList[position].postIDPK.toString())
            )

            val paramsJson = utils.getParamJson(paramModel)
            Log.d("VideoFragment", "remove bookmarkn " + paramsJson)
            val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val callApi = api.saveVideo(paramsJson)
            callApi.enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // A transport failure only releases the pending guard; isSaved keeps its old
                    // value.
                    isBookmarkClicked.remove(position)
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {

                    // An unsuccessful reply or an empty body leaves isSaved unchanged, but the
                    // guard below is still released.
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            videosList[position].isSaved = 0
                            homeVideosAdapter.notifyDataSetChanged()
                        }
                    }

                    isBookmarkClicked.remove(position)
                }
            })

        } else {
            val paramModel = listOf(
                ParamModel("PostBookmarksID_PK", "0"),
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("IsFavt", "2"),
                ParamModel("PostId", videosList[position].postIDPK.toString())
            )

            val paramsJson = utils.getParamJson(paramModel)
            Log.d("VideoFragment", "add bookmark paramJson " + paramsJson)
            val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val callApi = api.saveVideo(paramsJson)
            callApi.enqueue(object : Callback<Any> {
                // As in the other branch, a failure leaves isSaved at 0 and only releases the
                // guard.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    isBookmarkClicked.remove(position)
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {

                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            videosList[position].isSaved = 1
                            homeVideosAdapter.notifyDataSetChanged()
                        }
                    }

                    isBookmarkClicked.remove(position)
                }
            })
        }
    }


    /**
     * Removes "&feature=youtu.be" first so that it cannot end up inside the id. Any link
     * containing youtu.be, ignoring case, is cut after its last slash: a link ending in "/abc123"
     * gives "abc123".
     */
    private fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
        var inUrl = inUrl
        inUrl = inUrl.replace("&feature=youtu.be", "")
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1)
        }
        // The lookbehind matches the run of characters after watch?v=, /videos/ or embed/ and
        // stops at the first #, & or ?. For example "watch?v=abc123&t=5" yields "abc123". When
        // none of these markers appears, the function returns null.
        val pattern =
            "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
        val compiledPattern: Pattern = Pattern.compile(pattern)
        val matcher: Matcher = compiledPattern.matcher(inUrl)
        return if (matcher.find()) {
            matcher.group()
        } else null
    }


    /**
     * The request body comes from getListParams, which reads the isRecent and isPopular fields.
     * typeBackground chooses which filter button is highlighted after a successful reply.
     */
    private fun getVideos(
        isRefresh: Boolean,
        isRecent: Boolean,
        isPopular: Boolean,
        searchText: String,
        typeBackground: Int = 1
    ) {

        // On refresh, load-more is hidden until the reply shows whether a second page exists.
        if (isRefresh) {
            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                visibility = View.GONE
            }
            (requireActivity() as MainActivity).showProgressContainer(true)
            // A refresh clears the cache here, and each reply also replaces it before its rows
            // are added.
            videosResponse.clear()
        }

        val paramModel = getListParams(searchText)

        val paramsJson = utils.getParamJson(paramModel)

        Log.d("Testing", " ParamJson " + paramsJson)
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        val callApi = api.getVideos(paramsJson)
        callApi.enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO>> {
            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO>>, t: Throwable) {
                // The reply may arrive after the view is gone. In that case only the overlay is
                // hidden, through a nullable cast, and requireView and requireContext are never
                // called, since they throw without a view or context.
                if (view == null) {
                    (activity as? MainActivity)?.hideProgressContainer()
                    return
                }
                (requireActivity() as MainActivity).hideProgressContainer()
                utils.showShortToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }

            override fun onResponse(
                call: Call<List<MasterPOJO.homeVideosPOJO>>,
                response: Response<List<MasterPOJO.homeVideosPOJO>>
            ) {

                // The same view check as in onFailure, made before any view lookup below.
                if (view == null) {
                    (activity as? MainActivity)?.hideProgressContainer()
                    return
                }
                if (response.isSuccessful) {
                    if (response.body() != null) {

                        // videosList is emptied on every successful reply, so each load restarts
                        // from the first page whatever isRefresh was.
                        videosList.clear()

                        Log.d("TestingAnas", "video list size -> " + videosList.size)

                        videosResponse.clear()
                        videosResponse.addAll(response.body()!!)

                        // More than 20 results show the first 20 and the load-more button. Twenty
                        // or fewer show everything and hide the button, so exactly 20 results take
                        // the else branch.
                        if (videosResponse.size > 20) {

                            for (i in 0 until 20) {

                                videosList.add(videosResponse[i])

                                homeVideosAdapter.notifyDataSetChanged()
                            }

                            // the list was refilled from the start, so exactly the first page is shown
                            loadedVideosCount = 20
                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .apply {
                                    visibility = View.VISIBLE
                                }
                        } else {
                            videosList.addAll(videosResponse)
                            homeVideosAdapter.notifyDataSetChanged()

                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .apply {
                                    visibility = View.GONE
                                }
                        }
                        // The highlight changes only here, after a successful reply with a body.
                        // On an error reply the buttons keep their previous colours.
                        changeBackground(typeBackground)
                    } else {
                        // A successful reply with no body counts as an error: it shows a toast and
                        // hides load-more, and leaves the current list as it is.
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                        requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                            .apply {
                                visibility = View.GONE
                            }
                    }
                } else {
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.response_error)
                    )
                    requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                        visibility = View.GONE
                    }
                }
                (requireActivity() as MainActivity).hideProgressContainer()
            }
        })
    }

    /**
     * The key set always starts with userId. It then adds isRecent "1" or else isPopular "1";
     * isRecent wins if both fields were true. SearchText is added only when the text is non-empty.
     * For example, most popular with "abc" gives userId, isPopular=1, SearchText=abc, and view all
     * with no text sends userId alone.
     */
    private fun getListParams(searchText: String): List<ParamModel> {
        return if (searchText != "") {
            if (isRecent) {
                listOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isRecent", "1"),
                    ParamModel("SearchText", searchText)
                )
            } else if (isPopular) {
                listOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isPopular", "1"),
                    ParamModel("SearchText", searchText)
                )
            } else {
                listOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("SearchText", searchText)
                )
            }
        } else {
            if (isRecent) {
                listOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isRecent", "1")
                )
            } else if (isPopular) {
                listOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isPopular", "1")
                )
            } else {
                listOf(ParamModel("userId", CommonHelper.userId))
            }
        }
    }

    /**
     * Always asks for isSaved "1", with no filter or search text. On refresh, load-more is made
     * visible and the cache is cleared before the request. The reply then sets load-more by how
     * many items arrived.
     */
    private fun getSavedVideo(isRefresh: Boolean) {
        if (isRefresh) {
            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                visibility = View.VISIBLE
            }
            (requireActivity() as MainActivity).showProgressContainer(true)
            videosResponse.clear()
        }

        val paramModel = listOf(
            ParamModel("userId", CommonHelper.userId),
            ParamModel("isSaved", "1")
        )

        val paramsJson = utils.getParamJson(paramModel)

        Log.d("SavedVideo", " paramJson " + paramsJson)
        val api = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        val callApi = api.getSavedVideos(paramsJson)
        // Unlike getVideos, these callbacks do not check whether the view still exists before they
        // use requireActivity and requireView.
        callApi.enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO>> {
            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO>>, t: Throwable) {
                (requireActivity() as MainActivity).hideProgressContainer()
                utils.showShortToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }

            override fun onResponse(
                call: Call<List<MasterPOJO.homeVideosPOJO>>,
                response: Response<List<MasterPOJO.homeVideosPOJO>>
            ) {

                if (response.isSuccessful) {
                    if (response.body() != null) {

                        videosList.clear()
                        // The reply is appended, not substituted. videosResponse is emptied only
                        // by the refresh path above or by getVideos.
                        videosResponse.addAll(response.body()!!)

                        // The same 20-item first page as in getVideos, with loadedVideosCount
                        // reset to 20.
                        if (videosResponse.size > 20) {

                            for (i in 0 until 20) {

                                videosList.add(videosResponse[i])
                                homeVideosAdapter.notifyDataSetChanged()
                            }

                            loadedVideosCount = 20
                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .apply {
                                    visibility = View.VISIBLE
                                    // The listener is attached here because onViewCreated attaches
                                    // the load-more listener only when flag is 1.
                                    setOnClickListener(this@VideoFragments)
                                }
                        } else {
                            videosList.addAll(videosResponse)
                            homeVideosAdapter.notifyDataSetChanged()

                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .apply {
                                    visibility = View.GONE
                                }
                        }
                    } else {
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                        requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                            .apply {
                                visibility = View.GONE
                            }
                    }
                } else {
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.response_error)
                    )
                    requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more).apply {
                        visibility = View.GONE
                    }
                }
                (requireActivity() as MainActivity).hideProgressContainer()
            }
        })
    }

    /**
     * Writes the comment count back to the row at position and redraws only that row. The position
     * is the index given to VideoCommentsFragment.newInstance, so it points at the same item only
     * while videosList has not been reloaded since.
     */
    override fun getCount(count: Int, position: Int) {
        Log.d("Video", "count $count position $position")
        videosList[position].commentsCount = count
        homeVideosAdapter.notifyItemChanged(position)
    }

    /**
     * For type 1, 2 or 3, the matching button gets a dark purple fill with white text, and the
     * other two get a white fill with dark purple text. Every stroke is dark purple. Any other
     * type leaves the buttons unchanged.
     */
    private fun changeBackground(type: Int) {
        when (type) {
            1 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all).apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),
                        R.color.colorDarkPurple
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent).apply {
                    backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_popular).apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
            }
            // Most recent highlighted; view all and most popular drawn as outlined white buttons.
            2 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all).apply {
                    backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent).apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),
                        R.color.colorDarkPurple
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_popular).apply {
                    backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
            }
            // Most popular highlighted; view all and most recent drawn as outlined white buttons.
            3 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all).apply {
                    backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent).apply {
                    backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.colorWhite
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_popular).apply {
                    backgroundTintList = ContextCompat.getColorStateList(requireContext(),
                        R.color.colorDarkPurple
                    )
                }
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDarkPurple))
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
        }
    }
}
