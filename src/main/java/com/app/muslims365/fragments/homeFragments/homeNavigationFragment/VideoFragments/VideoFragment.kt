/*
 * Shows a list of videos in one of two modes chosen by the "flag" argument. With flag 1 it pages
 * through the server video feed, with search and three filter buttons. Any other value loads the
 * user's saved videos in one request and reveals them locally 20 rows at a time. Both modes fill
 * videosList, which HomeVideosAdapter draws; taps inside a row come back through onClick(v,
 * position), where like, bookmark and share requests patch the tapped item in place. In
 * onViewCreated the fragment changes MainActivity's toolbar, drawer and bottom bar, and onDestroy
 * reverses those changes.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.VideoFragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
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
import java.util.Locale
import java.util.regex.Pattern
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Two click paths meet here. onClick(view) handles load-more and the filter buttons, and
 * onClick(v, position) handles buttons inside a row reported by the adapter. getCount is the
 * GetData callback that writes a comment count back into a row.
 */
class VideoFragment : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterface,
    InterfaceHelper.GetData {

    /**
     * Built once in onViewCreated over videosList. The fragment never reassigns that list; it
     * mutates it in place and then calls a notify method on this adapter.
     */
    private lateinit var homeVideosAdapter: HomeVideosAdapter
    /**
     * Page index sent as "page" by getListParams in feed mode. Refresh and swipe reset it to 0. It
     * goes up by one after each non-empty feed reply whose last item has pageNo at most 1921, so a
     * failed request leaves it unchanged and the next load-more asks for the same page.
     */
    private var pageNo = 0
    private var utils = Utils
    /**
     * Read in onAttach. 1 selects the server feed; any other value, including the default 0 when
     * no arguments were set, selects saved mode.
     */
    private var flag = 0
    private lateinit var fragmentView: View
    /**
     * Rows currently shown. Every position passed to onClick(v, position) and getCount indexes
     * into this list, so clearing or reordering it changes which item a position refers to.
     */
    private var videosList = ArrayList<MasterPOJO.homeVideosPOJO>()
    /**
     * Full saved-videos result. videosList shows its first loadedVideosCount entries. getVideos
     * clears it on refresh and appends it when the page limit is passed.
     */
    private var videosResponse = ArrayList<MasterPOJO.homeVideosPOJO>()
    /**
     * Rows of videosResponse shown in saved mode. Load-more adds the next 20.
     */
    private var loadedVideosCount = 0
    /**
     * Set by the filter buttons, together with isPopular; at most one of the two is true after a
     * filter tap. getListParams reads these fields directly, not the same-named arguments passed
     * to getVideos.
     */
    private var isRecent = false
    /**
     * True only after "most popular" is tapped; getListParams checks isRecent first, so isRecent
     * wins when both are true.
     */
    private var isPopular = false
    /**
     * Title read from MainActivity before this fragment replaces it. onDestroy puts it back; for
     * flag values other than 0 or 1 it stays empty.
     */
    private var toolbarName: String = ""
    /**
     * Search text sent with the first page of the feed now shown. Load-more sends it again, so
     * text typed but not searched, or left in the field after a filter tap, is not used.
     */
    private var lastSearchText = ""

    /**
     * onAttach runs before onViewCreated, so flag is already known when the view decides which
     * mode to set up.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without arguments the block is skipped and flag keeps 0, which means saved mode.
        arguments?.let {
            flag = requireArguments().getInt("flag")
        }
    }

    /**
     * Only inflates the layout. All wiring uses requireView() and therefore lives in
     * onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_video, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept for utils.hideKeyboard in the search listener, which runs later outside this
        // method.
        this.fragmentView = view
        (activity as MainActivity).disableToolBarScrolling()
        // The two branches differ only in the title string. Any other flag value leaves the
        // toolbar as it was, although onDestroy still applies its reversal.
        when (flag) {
            0 -> {
                toolbarName = (activity as MainActivity).getToolbarName()

                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_saved))
                (activity as MainActivity).hideBottomBar()
            }
            1 -> {
                toolbarName = (activity as MainActivity).getToolbarName()

                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_video))
                (activity as MainActivity).hideBottomBar()

            }
        }
        // The swipe indicator is turned off at once; progress while reloading comes from
        // MainActivity's progress container, which the loaders show and hide.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_video).setOnRefreshListener {

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_video).isRefreshing =
                false
            // Saved mode ignores pageNo, so the reset matters only for the feed.
            pageNo = 0
            if (NetworkHelper.isWiFiConnected(context!!)) {
                // In feed mode a swipe searches with whatever text is in the field now, not
                // lastSearchText, and keeps the current filter via currentType. Saved mode reloads
                // the whole saved list.
                if (flag == 1) getVideos(
                    true,
                    isRecent,
                    isPopular,
                    requireView().findViewById<EditText>(R.id.search_academy).text.toString(),
                    currentType
                )
                else getSavedVideo(true)
            } else {
                (activity as MainActivity).hideProgressContainer()
                // Offline, the list is left as it was and only a toast is shown.
                utils.showShortToast(
                    context!!,
                    context!!.resources.getString(R.string.internet_error)
                )
            }
        }
        // The fragment passes itself as the RecyclerViewInterface, so row button taps arrive in
        // onClick(v, position) with the row index.
        homeVideosAdapter =
            HomeVideosAdapter(activity!!, videosList, this)
        // A vertical LinearLayoutManager shows one video per row.
        requireView().findViewById<RecyclerView>(R.id.lv_home_videos).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = homeVideosAdapter
        }
        // Load-more is wired in both modes and whatever the connection; saved mode pages locally.
        requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
            .setOnClickListener(this)
        // Filter buttons are wired only in feed mode. In saved mode they get no listener, and the
        // online branch below also hides them.
        if (flag == 1) {
            requireView().findViewById<MaterialButton>(R.id.video_view_all)
                .setOnClickListener(this)
            requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                .setOnClickListener(this)
            requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                .setOnClickListener(this)
        }
        (activity as MainActivity).showProgressContainer(true)
        // The first load runs only when NetworkHelper.isWiFiConnected returns true. Otherwise the
        // list stays empty until a successful swipe refresh.
        if (NetworkHelper.isWiFiConnected(context!!)) {
            // Saved mode hides the filters.
            if (flag == 1) {
                // refresh is false because the lists are still empty and pageNo is 0. currentType
                // starts at 1, so the reply highlights "view all".
                getVideos(false, isRecent, isPopular, "", currentType)
            } else {
                // The buttons are hidden right after the request is queued. The saved reply shows
                // load-more again only when it holds more than 20 videos.
                getSavedVideo(false)
                requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                    .visibility = View.GONE
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .visibility = View.GONE
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .visibility = View.GONE
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .visibility = View.GONE
            }

        } else {
            (activity as MainActivity).hideProgressContainer()
            utils.showShortToast(
                context!!,
                context!!.resources.getString(R.string.internet_error)
            )
        }
        // A search runs only on the keyboard's search action, not while typing.
        requireView().findViewById<EditText>(R.id.search_academy)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // The search action is always consumed, even with empty text; any other action
                    // returns false so the default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Logs the text the search action fired with.
                        Log.d(
                            TAG, "clicked " + requireView().findViewById<EditText>(R.id.search_academy)
                                .text.toString()
                        )
                        // Empty text sends nothing, so pressing search on a cleared field does not
                        // reload the list.
                        if (requireView().findViewById<EditText>(R.id.search_academy)
                                .text.toString() != ""
                        ) {
                            // The keyboard is hidden before the request so the list is visible
                            // when results arrive.
                            utils.hideKeyboard(fragmentView, activity!!)
                            // Feed mode restarts at page 0 with the typed text, which getVideos
                            // also stores in lastSearchText. Saved mode reloads the full saved
                            // list; getSavedVideo sends no search text.
                            if (flag == 1) {
                                getVideos(
                                    true,
                                    isRecent,
                                    isPopular,
                                    requireView().findViewById<EditText>(R.id.search_academy)
                                        .text.toString(),
                                    currentType
                                )
                            } else {
                                // The saved request carries only userId and isSaved, so the typed
                                // text has no effect on its result.
                                getSavedVideo(true)
                            }
                        }
                        // Returning true here stops the event from reaching other handlers.
                        return true
                    }
                    // Other editor actions are left to the default behaviour.
                    return false
                }
            })
    }

    /**
     * Reverses the MainActivity changes made in onViewCreated: scrolling, bottom title, left
     * container, drawer lock, title and bottom bar.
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
     * Row-level taps. position comes from the adapter and indexes videosList.
     */
    override fun onClick(v: View?, position: Int) {
        // Each branch is chosen by the id of the tapped view inside the row.
        when (v?.id) {
            // Like checks the connection first and the userId second. The comment branch below
            // does the reverse.
            R.id.ib_video_like -> {
                // Offline, no request is made and no local state changes.
                if (NetworkHelper.isWiFiConnected(context!!)) {
                    // When userId equals "-9999", a sign-in dialog is shown instead of a request.
                    if (CommonHelper.userId == "-9999") {
                        // Choosing sign in starts LoginActivity and finishes the host activity;
                        // cancel does nothing.
                        AlertDialog.Builder(activity as Context)
                            .setTitle(context!!.resources.getString(R.string.sign_in))
                            .setMessage(context!!.resources.getString(R.string.sign_in_note))
                            .setPositiveButton(
                                context!!.resources.getString(R.string.sign_in)
                            ) { _, _ ->
                                val intent =
                                    Intent(activity as Context, LoginActivity::class.java)
                                activity!!.startActivity(intent)
                                activity!!.finish()
                            }
                            .setNegativeButton(context!!.resources.getString(R.string.cancel)) { _, _ -> }
                            .show()
                    } else {
                        // Ignore repeated taps while a like request for this item is still running
                        if (!isLikeClicked.containsKey(position)) {
                            // The entry is removed in every callback of addRemoveLike, success or
                            // failure, which unblocks the next tap on this row.
                            isLikeClicked[position] = true
                            addRemoveLike(position)
                        }
                    }
                } else {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.internet_error)
                    )
                }
            }
            // Same flow as like. The blocking map is isBookmarkClicked, and the state flips only
            // after the server replies.
            R.id.ib_video_bookmark -> {
                if (NetworkHelper.isWiFiConnected(context!!)) {
                    if (CommonHelper.userId == "-9999") {
                        AlertDialog.Builder(activity as Context)
                            .setTitle(context!!.resources.getString(R.string.sign_in))
                            .setMessage(context!!.resources.getString(R.string.sign_in_note))
                            .setPositiveButton(
                                context!!.resources.getString(R.string.sign_in)
                            ) { _, _ ->
                                val intent =
                                    Intent(activity as Context, LoginActivity::class.java)
                                activity!!.startActivity(intent)
                                activity!!.finish()
                            }
                            .setNegativeButton(context!!.resources.getString(R.string.cancel)) { _, _ -> }
                            .show()
                    } else {
                        // Ignore repeated taps while a bookmark request for this item is still running
                        if (!isBookmarkClicked.containsKey(position)) {
                            // addRemoveBookmark removes this entry in all four of its callbacks.
                            isBookmarkClicked[position] = true
                            addRemoveBookmark(position)
                        }
                    }
                } else {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.internet_error)
                    )
                }
            }
            // The share sheet opens at once with the media link followed by
            // CommonHelper.sharingText. No login or connection check is made for sharing.
            R.id.ib_video_share -> {
                utils.shareWithText(
                    context!!,
                    videosList[position]?.mediaLink + "\n\n" + CommonHelper.sharingText
                )
                // Records the share on the server independently of whether the user completes the
                // share sheet.
                val list = listOf(
                    ParamModel("UserId", CommonHelper.userId),
                    ParamModel("PostId", videosList[position]?.postIDPK.toString())
                )
                // getParamJson turns the name/value pairs into the request body sent with
                // insertVideoShare.
                val paramJson = utils.getParamJson(list)
                Log.d(TAG, "share paramJson $paramJson")
                val call: Call<List<MasterPOJO.VideoSharePOJO>> =
                    RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                        .insertVideoShare(paramJson)
                // The item is captured before the call, so the reply updates this object even if
                // videosList is refilled meanwhile.
                val video = videosList[position]
                // Callbacks are asynchronous; the row is redrawn only after a successful reply.
                call.enqueue(object : Callback<List<MasterPOJO.VideoSharePOJO>?> {
                    override fun onResponse(call: Call<List<MasterPOJO.VideoSharePOJO>?>, response: Response<List<MasterPOJO.VideoSharePOJO>?>) {
                        if (response.isSuccessful && response.body() != null) {
                            val item: Any? = response.body()
                            // The new share count is taken from the first element of the reply
                            // list.
                            video.shareCount = (item as List<MasterPOJO.VideoSharePOJO>)[0].shareCount
                            // Redraws every row, although only this item changed.
                            homeVideosAdapter.notifyDataSetChanged()
                        }
                    }

                    // A failed share request is ignored; the share count stays as it was.
                    override fun onFailure(call: Call<List<MasterPOJO.VideoSharePOJO>?>, t: Throwable) {}
                })
            }
            // Playing first shows a disclaimer. Continue opens YoutubeActivity, and go back closes
            // the dialog.
            R.id.iv_play_video -> {
                // The dialog is built from resource strings only; the video id is worked out when
                // continue is pressed.
                AlertDialog.Builder(activity as Context)
                    .setTitle(context!!.resources.getString(R.string.disclaimer))
                    .setMessage(context!!.resources.getString(R.string.ads_disclaimer))
                    .setPositiveButton(
                        context!!.resources.getString(R.string.continue_text)
                    ) { _, _ ->
                        startActivity(
                            Intent(
                                activity,
                                YoutubeActivity::class.java
                            ).putExtra(
                                "mediaLink",
                                getYoutubeVideoIdFromUrl(videosList[position]?.mediaLink.toString()).toString()
                            )
                        )
                    }
                    .setNegativeButton(context!!.resources.getString(R.string.go_back)) { _, _ -> }
                    .show()

            }
            // For the "-9999" userId, a sign-in dialog appears when online and a toast when
            // offline. Other users open comments without a connection check.
            R.id.ib_video_comment -> {
                if (CommonHelper.userId == "-9999") {
                    if (NetworkHelper.isWiFiConnected(context!!)) {
                        // Same sign-in dialog as in the like and bookmark branches.
                        AlertDialog.Builder(activity as Context)
                            .setTitle(context!!.resources.getString(R.string.sign_in))
                            .setMessage(context!!.resources.getString(R.string.sign_in_note))
                            .setPositiveButton(
                                context!!.resources.getString(R.string.sign_in)
                            ) { _, _ ->
                                val intent =
                                    Intent(activity as Context, LoginActivity::class.java)
                                activity!!.startActivity(intent)
                                activity!!.finish()
                            }
                            .setNegativeButton(context!!.resources.getString(R.string.cancel)) { _, _ -> }
                            .show()
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            context!!,
                            context!!.resources.getString(R.string.internet_error)
                        )
                    }
                } else {
                    // The comments screen receives the post id and this row's position. getCount
                    // later uses that position to update the row.
                    val frameObject = VideoCommentsFragment.newInstance(
                        videosList.get(position)?.postIDPK.toString(),
                        position
                    )
                    // The comments fragment gets this fragment as its callback.
                    frameObject.setFragmentBackPressCallBack(this)
                    (activity as MainActivity).disableToolBarScrolling()
                    // add, not replace, keeps this fragment and its view under the comments
                    // fragment. The back-stack entry "VideoFragment" lets Back return here with
                    // the list intact.
                    activity!!.supportFragmentManager.beginTransaction().add(
                        R.id.mainLayout,
                        frameObject,
                        "findThisFragment"
                    ).addToBackStack("VideoFragment")
                        .commit()
                }
            }
        }

    }

    /**
     * Handles the load-more button and the three filter buttons.
     */
    override fun onClick(view: View?) {

        // Buttons other than these four are ignored.
        when (view?.id) {
            R.id.btn_videos_load_more -> {
                // The saved list arrives whole; load-more shows its next 20 rows.
                if (flag != 1) {
                    // For example, with 25 saved videos and loadedVideosCount 20: end = min(40,
                    // 25) = 25, indices 20..24 are added, the count becomes 25 and the button is
                    // hidden.
                    val end = minOf(loadedVideosCount + 20, videosResponse.size)
                    // subList is copied into videosList by addAll before videosResponse can
                    // change.
                    videosList.addAll(videosResponse.subList(loadedVideosCount, end))
                    loadedVideosCount = end
                    homeVideosAdapter.notifyDataSetChanged()
                    if (end >= videosResponse.size)
                        requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                            .visibility = View.GONE
                    // Saved mode never reaches the feed request below.
                    return
                }
                // Load-more only requests while pageNo is below 192. The spinner replaces the
                // label until the reply or failure restores it.
                if (pageNo < 192) {
                    // The spinner stays until getVideos' callback restores the label, which it
                    // does on every reply or failure.
                    requireView().findViewById<ProgressBar>(R.id.loadMoreProgress).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.load_more_text).visibility =
                        View.GONE
                    // refresh is false so new rows are appended. It repeats lastSearchText and the
                    // current filter, so the next page matches the feed already shown.
                    getVideos(
                        false,
                        isRecent,
                        isPopular,
                        lastSearchText,
                        currentType
                    )
                }

            }

            // Each filter button reloads only when it is not already the active one. Tapping the
            // current filter again does nothing.
            R.id.video_view_all -> {
                // currentType also decides which button changeBackground highlights after a reply.
                if (currentType != 1) {
                    currentType = 1
                    isRecent = false
                    isPopular = false
                    // The search text is reset to "", so switching filters drops any earlier
                    // search. The field's text is left as typed.
                    getVideos(true, isRecent, isPopular, "",1)
                }

            }
            // Sets isRecent alone; getListParams then sends isRecent "1".
            R.id.video_most_recent -> {
                if (currentType != 2) {
                    currentType = 2
                    isRecent = true
                    isPopular = false
                    getVideos(true, isRecent, isPopular, "",2)
                }

            }
            // Sets isPopular alone; getListParams then sends isPopular "1".
            R.id.video_most_popular -> {
                if (currentType != 3) {
                    currentType = 3
                    isRecent = false
                    isPopular = true
                    getVideos(true, isRecent, isPopular, "",3)
                }

            }
        }
    }

    /**
     * Keyed by row position; a key is present only while a request for that row is running. The
     * Boolean value is never read.
     */
    private var isBookmarkClicked: HashMap<Int, Boolean> = HashMap()
    /**
     * Same rule for like requests.
     */
    private var isLikeClicked: HashMap<Int, Boolean> = HashMap()

    /**
     * Whether to add or remove is decided by the item's isLiked at the moment of the tap.
     */
    private fun addRemoveLike(position: Int) {
        // The liked flag is flipped locally before the request and flipped back when the request
        // fails. Only the count comes from the server.
        val video = videosList[position]
        // isLiked 0 means add; any other value means remove. Adding sends UserId_FK/PostId_FK,
        // while removing sends UserId/PostId.
        if (videosList[position]?.isLiked == 0) {
            videosList[position]?.isLiked = 1
            val list = listOf(
                ParamModel("UserId_FK", CommonHelper.userId),
                ParamModel("PostId_FK", videosList[position]?.postIDPK.toString())
            )
            // The parameter list becomes the JSON body for insertVideoLike.
            val paramJson = utils.getParamJson(list)
            Log.d(TAG, "add like  paramJson $paramJson")
            val call: Call<List<MasterPOJO.videosLikePOJO>> =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                    .insertVideoLike(paramJson)
            // Each callback uses the captured video, so a refreshed list does not receive a stale
            // update.
            call.enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>?> {
                override fun onResponse(call: Call<List<MasterPOJO.videosLikePOJO>?>, response: Response<List<MasterPOJO.videosLikePOJO>?>) {
                    if (response.isSuccessful && response.body() != null) {
                        val item: Any? = response.body()
                        // Only likeCount comes from the reply's first element; isLiked keeps the
                        // value set before the request.
                        video.likeCount = (item as MutableList<MasterPOJO.videosLikePOJO?>?)!![0]?.likeCount
                    } else {
                        // An unsuccessful reply or a null body undoes the local flip.
                        video.isLiked = 0
                    }
                    // Redraws in both outcomes so the row shows the final like state.
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }

                // A network failure also undoes the flip and unblocks the row.
                override fun onFailure(call: Call<List<MasterPOJO.videosLikePOJO>?>, t: Throwable) {
                    video.isLiked = 0
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }
            })
        } else {
            // Flipped to 0 before removeVideoLike is sent, so the row updates at once.
            videosList[position]?.isLiked = 0
            val list = listOf(
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("PostId", videosList[position]?.postIDPK.toString())
            )
            // The parameter list becomes the JSON body for removeVideoLike.
            val paramJson = utils.getParamJson(list)
            Log.d(TAG, "remove like paramJson $paramJson")
            val call: Call<List<MasterPOJO.videosLikePOJO>> = RetrofitHelper.getClient(false)
                .create(IMasterAPI.IHomeApi::class.java).removeVideoLike(paramJson)
            call.enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>?> {
                override fun onResponse(call: Call<List<MasterPOJO.videosLikePOJO>?>, response: Response<List<MasterPOJO.videosLikePOJO>?>) {
                    if (response.isSuccessful && response.body() != null) {
                        val item: Any? = response.body()
                        // A successful removal takes the new count from the first element and
                        // keeps isLiked at 0.
                        video.likeCount = (item as MutableList<MasterPOJO.videosLikePOJO?>?)!![0]?.likeCount
                    } else {
                        // Restores the liked state when the removal is not accepted.
                        video.isLiked = 1
                    }
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }

                override fun onFailure(call: Call<List<MasterPOJO.videosLikePOJO>?>, t: Throwable) {
                    // Restores the liked state when the request fails.
                    video.isLiked = 1
                    homeVideosAdapter.notifyDataSetChanged()
                    isLikeClicked.remove(position)
                }
            })

        }
    }

    /**
     * Both directions call saveVideo. Only IsFavt changes: "2" when the item is not saved, "0"
     * when it is. PostBookmarksID_PK is "0" in both.
     */
    private fun addRemoveBookmark(position: Int) {
        // Captured so the reply updates the tapped object.
        val video = videosList[position]
        // isSaved 0 takes the add branch; any other value takes the remove branch.
        if (videosList[position]?.isSaved == 0) {
            val list = listOf(
                ParamModel("PostBookmarksID_PK", "0"),
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("IsFavt", "2"),
                ParamModel("PostId", videosList[position]?.postIDPK.toString())
            )
            val paramJson = utils.getParamJson(list)
            Log.d(TAG, "add bookmark paramJson $paramJson")
            // The reply body is typed Any and never read; only success and a non-null body matter.
            val call: Call<Any> =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                    .saveVideo(paramJson)
            call.enqueue(object : Callback<Any> {
                override fun onResponse(
                    call: Call<Any>,
                    response: Response<Any>
                ) {
                    // Unlike likes, isSaved changes only after a successful reply with a body, so
                    // nothing is shown before the server confirms.
                    if (response.isSuccessful && response.body() != null) {
                        video.isSaved = 1
                        homeVideosAdapter.notifyDataSetChanged()
                    }
                    // Removed whatever the outcome, so the row accepts the next tap.
                    isBookmarkClicked.remove(position)
                }

                // On failure isSaved is untouched and no message is shown.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    isBookmarkClicked.remove(position)
                }
            })
        } else {
            val list = listOf(
                ParamModel("PostBookmarksID_PK", "0"),
                ParamModel("UserId", CommonHelper.userId),
                ParamModel("IsFavt", "0"),
                ParamModel("PostId", videosList[position]?.postIDPK.toString())
            )
            // The remove request goes to the same saveVideo endpoint with IsFavt "0".
            val paramJson = utils.getParamJson(list)
            Log.d(TAG, "remove bookmarkn $paramJson")
            val call: Call<Any> =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                    .saveVideo(paramJson)
            call.enqueue(object : Callback<Any> {
                override fun onResponse(
                    call: Call<Any>,
                    response: Response<Any>
                ) {
                    // The item is marked unsaved only after the server accepts.
                    if (response.isSuccessful && response.body() != null) {
                        video.isSaved = 0
                        homeVideosAdapter.notifyDataSetChanged()
                    }
                    // Unblocks the row in every response case.
                    isBookmarkClicked.remove(position)
                }

                // A failed remove leaves the item marked saved.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    isBookmarkClicked.remove(position)
                }
            })
        }
    }

    /**
     * Returns the YouTube video id from a link, or null when neither the short form nor the
     * pattern matches.
     */
    private fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
        // Removing "&feature=youtu.be" first keeps a watch link that carries this parameter from
        // being taken for a short link.
        val newUrl = inUrl.replace("&feature=youtu.be", "")
        // Only the host check is case-insensitive; the id keeps its original case
        if (newUrl.lowercase(Locale.getDefault()).contains("youtu.be")) {
            // Short form: the id is everything after the last '/'. For example, a short link
            // ending in youtu.be/abc123 gives "abc123".
            return newUrl.substring(newUrl.lastIndexOf("/") + 1)
        }
        // The lookbehind accepts text after "watch?v=", "/videos/" or "embed/", and the id runs
        // until '#', '&' or '?'. For example, "watch?v=abc123&t=5" gives "abc123".
        val pattern =
            "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
        // The pattern is compiled on every call.
        val compiledPattern = Pattern.compile(pattern)
        val matcher = compiledPattern.matcher(newUrl)
        // find() returns the first match in the string; no match gives null, which the play
        // handler turns into the string "null" through toString().
        return if (matcher.find()) {
            matcher.group()
        } else null
    }

    /**
     * refresh clears both lists, hides load-more and starts again from the first page before the
     * request. typeBackground selects which filter button is highlighted once a page arrives.
     */
    private fun getVideos(
        refresh: Boolean, isRecent: Boolean,
        isPopular: Boolean, SearchText: String, typeBackground: Int = 1
    ) {
        // Saved before the request so load-more repeats the search of the feed currently shown.
        lastSearchText = SearchText
        if (refresh) {
            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                .visibility = View.GONE
            (activity as MainActivity).showProgressContainer(true)
            // Both lists are emptied before the reply arrives, so a refresh shows an empty list
            // under the progress container while waiting.
            videosResponse.clear()
            videosList.clear()
            pageNo = 0
        }

        // Built from the isRecent and isPopular fields and the current pageNo, so pageNo must
        // already be reset before this line when refreshing.
        val listParams = getListParams(searchText = SearchText)
        val paramJson = utils.getParamJson(listParams)
        Log.d("Testing", " ParamJson $paramJson")
        // getClient(false) returns the client used for every request in this fragment.
        val call: Call<List<MasterPOJO.homeVideosPOJO>> =
            RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                .getVideos(paramJson)

        // The reply arrives asynchronously; the fields read in the callbacks may have changed
        // since the request was sent.
        call.enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO>> {
            override fun onResponse(
                call: Call<List<MasterPOJO.homeVideosPOJO>>,
                response: Response<List<MasterPOJO.homeVideosPOJO>>
            ) {
                // A reply that arrives after the view is destroyed is dropped, since requireView()
                // would throw.
                if (view == null) return
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // An empty page skips to the shared reset below: label shown, spinner
                        // hidden, progress container hidden, load-more visibility unchanged.
                        if (!(response.body() as List<MasterPOJO.homeVideosPOJO>).isEmpty()) {
                            // itemLast is the pageNo field of the last video in this reply.
                            val itemLast = (response.body() as List<MasterPOJO.homeVideosPOJO>)[(response.body() as List<MasterPOJO.homeVideosPOJO>).size - 1].pageNo
                            Log.d("TestingAnas", "video list size -> " + videosList.size)
                            Log.d("TestingAnas", "itemLast -> " + itemLast)
                            // Load-more is shown for any non-empty page before the limit check
                            // decides whether to hide it again.
                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .visibility = View.VISIBLE
                            // With itemLast at most 1921, the page is appended and pageNo
                            // advances. Otherwise the reply's items are not added, videosResponse
                            // is appended instead, and load-more is hidden.
                            if (itemLast!! <= 1921) {
                                pageNo += 1
                                requireView().findViewById<TextView>(R.id.load_more_text).visibility =
                                    View.VISIBLE
                                requireView().findViewById<ProgressBar>(R.id.loadMoreProgress).visibility =
                                    View.GONE
                                // Appends after the existing rows, so positions of earlier rows
                                // stay the same.
                                videosList.addAll(response.body() as List<MasterPOJO.homeVideosPOJO>)
                                homeVideosAdapter.notifyDataSetChanged()
                            } else {
                                videosList.addAll(videosResponse.toMutableList())
                                homeVideosAdapter.notifyDataSetChanged()
                                requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                    .visibility = View.GONE
                            }
                            // Highlights the requested filter only when a non-empty page arrived.
                            changeBackground(typeBackground)
                        }
                    } else {
                        // A successful reply with a null body shows a toast but leaves load-more
                        // as it was.
                        utils.showShortToast(
                            context!!,
                            context!!.resources.getString(R.string.response_error)
                        )
                    }

                } else {
                    // An unsuccessful HTTP reply also hides load-more, so paging stops until a
                    // refresh or filter tap.
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.response_error)
                    )
                    requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                        .visibility = View.GONE
                }
                // Runs for every reply that reaches here, undoing the spinner swap made by the
                // load-more click.
                requireView().findViewById<TextView>(R.id.load_more_text).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.loadMoreProgress).visibility =
                    View.GONE
                (activity as MainActivity).hideProgressContainer()
            }

            // Failure keeps both lists and pageNo unchanged, so tapping load-more asks again for
            // the same page.
            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO>>, t: Throwable) {
                // Same guard as onResponse: nothing is touched once the view is gone.
                if (view == null) return
                requireView().findViewById<TextView>(R.id.load_more_text).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.loadMoreProgress).visibility =
                    View.GONE
                (activity as MainActivity).hideProgressContainer()
                // The failure toast uses a different message from the unsuccessful-reply toast.
                utils.showShortToast(
                    context!!,
                    context!!.resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Six combinations. isRecent is checked before isPopular; SearchText is added only when
     * non-empty; userId and page are always sent. Example: isPopular true, search "dua", pageNo 2
     * gives userId, isPopular=1, SearchText=dua, page=2.
     */
    private fun getListParams(searchText: String): MutableList<ParamModel> {
        // An empty search string leaves out the SearchText parameter rather than sending an empty
        // value.
        return if (searchText != "") {
            if (isRecent)
                mutableListOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isRecent", "1"),
                    ParamModel("SearchText", searchText),
                    ParamModel("page", pageNo.toString())
                )
            else if (isPopular)
                mutableListOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isPopular", "1"),
                    ParamModel("SearchText", searchText),
                    ParamModel("page", pageNo.toString())
                )
            else {
                mutableListOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("SearchText", searchText),
                    ParamModel("page", pageNo.toString())
                )
            }
        } else {
            // Same three filter cases as above, without SearchText.
            if (isRecent)
                mutableListOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("isRecent", "1"),
                    ParamModel("page", pageNo.toString())
                )
            else if (isPopular) mutableListOf(
                ParamModel("userId", CommonHelper.userId),
                ParamModel("isPopular", "1"),
                ParamModel("page", pageNo.toString())
            )
            else {
                // With neither filter set, only userId and the page are sent.
                mutableListOf(
                    ParamModel("userId", CommonHelper.userId),
                    ParamModel("page", pageNo.toString())
                )
            }
        }
    }

    /**
     * Fetches the whole saved list; no page is sent. With more than 20 results only indices 0..19
     * are shown. For example, 25 saved gives 20 rows, sets loadedVideosCount to 20 and shows
     * load-more, which adds the other 5. With 20 or fewer, all are shown and load-more is hidden.
     */
    private fun getSavedVideo(refresh: Boolean) {

        // Refresh clears videosResponse but leaves videosList and shows load-more; the reply below
        // clears videosList and sets load-more's final visibility.
        if (refresh) {
            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                .visibility = View.VISIBLE
            (activity as MainActivity).showProgressContainer(true)
            videosResponse.clear()
        }
        // No page or search parameter is sent; the server returns the whole saved list at once.
        val list = listOf(
            ParamModel("userId", CommonHelper.userId),
            ParamModel("isSaved", "1")
        )
        // The parameter list becomes the JSON body for getSavedVideos.
        val paramJson = utils.getParamJson(list)
        Log.d("SavedVideo", " paramJson $paramJson")
        val call: Call<List<MasterPOJO.homeVideosPOJO>> =
            RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
                .getSavedVideos(paramJson)

        call.enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO>> {
            override fun onResponse(
                call: Call<List<MasterPOJO.homeVideosPOJO>>,
                response: Response<List<MasterPOJO.homeVideosPOJO>>
            ) {
                // Replies after the view is destroyed are dropped.
                if (view == null) return
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // videosList is cleared only when a body arrives, so failures and empty
                        // bodies keep the previous rows.
                        videosList.clear()
                        // Each reply replaces videosResponse, so two replies never add up.
                        videosResponse.clear()
                        videosResponse.addAll(response.body() as Collection<MasterPOJO.homeVideosPOJO>)
                        if (videosResponse.size > 20) {
                            // Copies indices 0..19. The rest stays in videosResponse for
                            // load-more.
                            for (i in 0..19) {
                                videosList.add(videosResponse[i])

                                homeVideosAdapter.notifyDataSetChanged()
                            }
                            // Load-more's next tap starts from index 20.
                            loadedVideosCount = 20
                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .visibility = View.VISIBLE
                        } else {
                            // With 20 or fewer items, everything is shown. loadedVideosCount is
                            // not changed here, and load-more is hidden so it cannot be used.
                            videosList.addAll(videosResponse.toMutableList())
                            homeVideosAdapter.notifyDataSetChanged()
                            requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                                .visibility = View.GONE
                        }
                    } else {
                        // A null body hides load-more and keeps the current rows.
                        utils.showShortToast(
                            context!!,
                            context!!.resources.getString(R.string.response_error)
                        )
                        requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                            .visibility = View.GONE
                    }


                } else {
                    // An unsuccessful HTTP reply behaves like a null body: toast, load-more
                    // hidden, rows kept.
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.response_error)
                    )
                    requireView().findViewById<ConstraintLayout>(R.id.btn_videos_load_more)
                        .visibility = View.GONE
                }
                (activity as MainActivity).hideProgressContainer()
            }

            // Failure leaves both lists and load-more visibility as they were.
            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO>>, t: Throwable) {
                if (view == null) return
                (activity as MainActivity).hideProgressContainer()
                // Uses the generic error message, unlike the response_error toast above.
                utils.showShortToast(
                    context!!,
                    context!!.resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Writes the comment count reported for a row and redraws only that row. position is the one
     * given when the comments screen was opened.
     */
    override fun getCount(count: Int, position: Int) {
        Log.d("Video", "count $count position $position")
        // If videosList was refilled meanwhile, the position may now point to a different video.
        videosList[position]?.commentsCount = count
        homeVideosAdapter.notifyItemChanged(position)
    }

    /**
     * The flag goes into the arguments bundle, which onAttach reads back, so the mode survives
     * fragment re-creation.
     */
    companion object {
        @JvmStatic
        fun newInstance(flag: Int) =
            VideoFragment().apply {
                arguments = Bundle().apply {
                    putInt("flag", flag)
                }
            }
        /**
         * Log tag for the share, like and bookmark parameter logs.
         */
        private const val TAG = "VideoFragment"
    }

    /**
     * 1, 2 and 3 match "view all", "most recent" and "most popular" in onClick. It starts at 1, so
     * a first tap on "view all" does not reload.
     */
    private var currentType: Int = 1
    /**
     * The chosen button gets a dark purple fill with white text; the other two get a white fill
     * with dark purple text. All strokes stay dark purple. Any other type changes nothing.
     */
    private fun changeBackground(type: Int) {
        when (type) {
            1 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.colorDarkPurple
                )
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all).setTextColor(
                    ContextCompat.getColor(context!!, R.color.white)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_recent).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_popular).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
            }
            // Highlights "most recent" and resets the other two buttons.
            2 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.colorWhite
                )
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.colorDarkPurple
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_recent).setTextColor(
                    ContextCompat.getColor(context!!, R.color.white)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_popular).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
            }
            // Highlights "most popular" and resets the other two buttons.
            3 -> {
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.colorWhite
                )
                requireView().findViewById<MaterialButton>(R.id.video_view_all)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
                requireView().findViewById<MaterialButton>(R.id.video_most_recent)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .backgroundTintList = ContextCompat.getColorStateList(
                    requireContext(),
                    R.color.colorDarkPurple
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_popular)
                    .setStrokeColorResource(R.color.colorDarkPurple)

                requireView().findViewById<MaterialButton>(R.id.video_view_all).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_recent).setTextColor(
                    ContextCompat.getColor(context!!, R.color.colorDarkPurple)
                )
                requireView().findViewById<MaterialButton>(R.id.video_most_popular).setTextColor(
                    ContextCompat.getColor(context!!, R.color.white)
                )
            }
        }
    }

}
