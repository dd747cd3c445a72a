/*
 * Shows a pageable, filterable list of prayer request posts from the backend and lets the user
 * like, share and add them. getPrayers sends the current filters and search text, replaces the
 * videosResponse cache with the whole reply, and hands off to addPrayerToList. After a 500 ms
 * delay, addPrayerToList copies pages of 20 cached rows into videosList, the list the adapter
 * displays. The spinner (View All or Mine), the Most Recent and Most Popular tabs, the search
 * field and swipe-to-refresh all set the shared flags isMine, isRecent, isPopular and currentType
 * before refetching, and changeBackground then highlights the control matching the type.
 * onViewCreated reconfigures MainActivity's toolbar, drawer and bottom bar, and onDestroy puts
 * them back.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.PrayerRequestFragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.muslims365.Adapters.HomePrayerRequestAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.Custom.MyCustomSpinner
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener for the add, filter and Load More buttons, and through
 * InterfaceHelper takes row clicks in onClick(v, position) and comment counts in getCount, both
 * indexed by position in videosList.
 */
class PrayerRequestFragment : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterface,
    InterfaceHelper.GetData{

    /**
     * Created in onViewCreated over videosList; every change to videosList below is followed by a
     * notify call on this adapter.
     */
    private lateinit var homePrayerrequestAdapter: HomePrayerRequestAdapter
    private lateinit var fragmentView: View
    val prayerTag="PrayerRequestFragment"
    /**
     * Toolbar title that was showing when this screen opened, read in onViewCreated and restored
     * in onDestroy.
     */
    private var toolbarName: String = ""
    /**
     * Rows currently on screen: given to the adapter at creation, filled page by page in
     * addPrayerToList, and indexed by the positions passed to onClick and getCount.
     */
    private var videosList = ArrayList<MasterPOJO.homeVideosPOJO>()
    private var utils = Utils

    /**
     * Filter state shared by all controls: getListParams reads isRecent and isPopular (recent wins
     * if both are set), addPrayerToList reads isMine, and isComingFromRecentOrPopular makes the
     * next View All selection refetch.
     */
    var isPopular = false
    var isMine = false
    var isRecent = false
    var isComingFromRecentOrPopular = false
    /**
     * Index in videosResponse of the first row not yet paged into videosList; reset to 0 by every
     * successful fetch and every refresh, and advanced by 20 per full page.
     */
    private var loadedVideosCount = 0
    /**
     * Highlighted control: 1 for the View All or Mine spinner, 2 for Most Recent, 3 for Most
     * Popular; the tab clicks also use it to skip a refetch when already selected.
     */
    var currentType = 1
    /**
     * Whole reply of the last successful fetch; paging reads from here without another network
     * call.
     */
    private var videosResponse=ArrayList<MasterPOJO.homeVideosPOJO>()
    /**
     * Positions with a like or share request in flight; a tap on a position already present is
     * ignored until that request's callback removes it.
     */
    private var isDuaClicked = HashMap<Int, Boolean>()
    private var isShareClicked = HashMap<Int, Boolean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prayer_request, container, false)
    }

    /**
     * The host must be MainActivity, because every call below casts activity to it and the cast
     * throws otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view

        // The title is saved before changeToolbarTitle replaces it, so onDestroy can put it back.
        toolbarName= (activity as MainActivity).getToolbarName()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_prayer_request))
        (activity as MainActivity).hideBottomBar()

        // The swipe spinner is hidden at once, since getPrayers shows the progress container
        // instead; the refetch keeps the current flags but sends no search text.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_prayer).setOnRefreshListener {
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh_prayer).isRefreshing = false
            getPrayers(true,isMine,isRecent,isPopular,"",currentType)
        }

        //Setting the new adapter with view all,mine
        var options = if (CommonHelper.getUserId() != "-9999") arrayOf("View All", "Mine") else arrayOf("View All")
        // The options hold only View All for the "-9999" user id, which this file treats as a
        // guest, so only signed-in users can normally pick Mine.
        var arrayAdapter = ArrayAdapter(requireContext(), R.layout.spinner_prayer_request, options)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val viewAllTextView = view.findViewById<MyCustomSpinner>(R.id.prayer_view_all)
        viewAllTextView.adapter = arrayAdapter

        // Creating an instance of the custom listener
        val customListener = object : AdapterView.OnItemSelectedListener {
            // The selection is matched by item text, so these strings must equal the options
            // array. View All refetches only for guests or when leaving Mine, Recent or Popular;
            // Mine refetches only when not already on Mine. Both reset to type 1, clear the recent
            // and popular flags and keep the search box text.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Handle the selected item here
                val selectedItem = parent.getItemAtPosition(position) as String
                Log.d(prayerTag,selectedItem)
                Log.d(prayerTag," isMine "+isMine)
                if (selectedItem=="View All"){
                    // For a signed-in user the spinner's initial View All selection matches none
                    // of these, so it does not repeat the first load; for a guest it does, which
                    // is why each fetch's reply replaces the cache instead of appending.
                    if (CommonHelper.getUserId()=="-9999" || isMine ||isComingFromRecentOrPopular){
                        currentType=1
                        isMine=false
                        isRecent=false
                        isPopular=false
                        isComingFromRecentOrPopular=false
                        getPrayers(true,isMine,isRecent,isPopular,requireView().findViewById<EditText>(R.id.search_academy).text.toString(),currentType)
                    }
                }
                else{
                    if (CommonHelper.getUserId()=="-9999"){
                        // A guest picking Mine is asked to sign in: accepting opens LoginActivity
                        // and finishes the host activity, while cancelling leaves every filter
                        // unchanged.
                        AlertDialog.Builder(requireActivity())
                            .setTitle(requireContext().resources.getString(R.string.sign_in))
                            .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                            .setPositiveButton(requireContext().resources.getString(R.string.sign_in)) { _, _ ->
                                val intent = Intent(requireActivity(), LoginActivity::class.java)
                                requireActivity().startActivity(intent)
                                requireActivity().finish()
                            }
                            .setNegativeButton(requireContext().resources.getString(R.string.cancel)) { _, _ -> }
                            .show()
                    }else{
                        if (!isMine){
                            currentType=1
                            isMine=true
                            isRecent=false
                            isPopular=false
                            isComingFromRecentOrPopular=false
                            getPrayers(true,isMine,isRecent,isPopular,requireView().findViewById<EditText>(R.id.search_academy).text.toString(),currentType)
                        }
                    }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // Handle the case when nothing is selected, if needed
                Log.d(prayerTag,"parent.getItemAtPosition(position) as String onNothingSelected")
            }
        }
        // The same listener is also registered through MyCustomSpinner's own setter just below.
        viewAllTextView.onItemSelectedListener = customListener

        view.findViewById<MyCustomSpinner>(R.id.prayer_view_all)
            .setOnItemSelectedEvenIfUnchangedListener(customListener)


        view.findViewById<EditText>(R.id.search_academy).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Only the keyboard's search action is handled, and it is always consumed; an empty
            // query does nothing, so clearing the box does not reload the unfiltered list until
            // another filter or a refresh runs.
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d(prayerTag,"clicked "+view.findViewById<EditText>(R.id.search_academy).text.toString())
                    if (view.findViewById<EditText>(R.id.search_academy).text.toString()!=""){
                        utils?.hideKeyboard(fragmentView, requireActivity())
                        getPrayers(true,isMine,isRecent,isPopular,view.findViewById<EditText>(R.id.search_academy).text.toString(),currentType)
                    }
                    true
                } else false
            }
        })

        // set adapter
        homePrayerrequestAdapter = HomePrayerRequestAdapter(requireActivity(), videosList,this)

        view.findViewById<RecyclerView>(R.id.lv_home_prayer_requests).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = homePrayerrequestAdapter
        }

        (activity as MainActivity).showProgressContainer(true)
        // First load with isRefresh false, so videosList is not cleared, and typeBackground
        // defaults to 1; the progress container is shown just above because getPrayers shows it
        // only on refresh.
        getPrayers(false,isMine,isRecent,isPopular,"")

        // click listeners for add request, filter and load more buttons
        view.findViewById<FloatingActionButton>(R.id.btn_add_request).setOnClickListener(this)
        // Most Recent, Most Popular and Load More all route through onClick(View) below.
        view.findViewById<MaterialTextView>(R.id.prayer_most_recent).setOnClickListener(this)
        view.findViewById<MaterialTextView>(R.id.prayer_most_popular).setOnClickListener(this)
        view.findViewById<MaterialCardView>(R.id.btn_prayer_load_more).setOnClickListener(this)
    }

    /**
     * Reverses the MainActivity changes made in onViewCreated and restores the saved toolbar
     * title.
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

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_add_request->{
                // guests must sign in before adding a request
                if (CommonHelper.getUserId()=="-9999"){
                    // Same sign-in prompt as the spinner's Mine choice; accepting finishes the
                    // host activity after starting LoginActivity.
                    AlertDialog.Builder(requireActivity())
                        .setTitle(requireContext().resources.getString(R.string.sign_in))
                        .setMessage(requireContext().resources.getString(R.string.sign_in_note))
                        .setPositiveButton(requireContext().resources.getString(R.string.sign_in)) { _, _ ->
                            val intent = Intent(requireActivity(), LoginActivity::class.java)
                            requireActivity().startActivity(intent)
                            requireActivity().finish()
                        }
                        .setNegativeButton(requireContext().resources.getString(R.string.cancel)) { _, _ -> }
                        .show()

                }else{
                    // The form is added on top of this fragment in mainLayout rather than
                    // replacing it, and the transaction goes on the back stack so Back returns to
                    // this list.
                    val addPrayerrequestFragment = AddPrayerrequestFragment()
                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.mainLayout, addPrayerrequestFragment, "findThisFragment")
                        .addToBackStack("PrayerRequestFragment").commit()
                }

            }

            // Switches to popular only when not already there. isMine is left as it is, so Mine
            // and Popular combine, and the search text is not sent with this request.
            R.id.prayer_most_popular->{
                if (currentType!=3){
                    currentType=3
                    isRecent=false
                    isPopular=true
                    isComingFromRecentOrPopular=true
                    getPrayers(true,isMine,false,true,"",currentType)
                }
            }
            // Same as Most Popular but sets type 2 and the recent flag; isMine is kept and the
            // search text is dropped.
            R.id.prayer_most_recent->{
                if (currentType!=2) {
                    currentType=2
                    isRecent=true
                    isPopular=false
                    isComingFromRecentOrPopular=true
                    getPrayers(true, isMine, true, false, "", currentType)
                }
            }
            // Appends the next page from the cached reply without a network call; isRefresh
            // defaults to false, so rows already shown are kept.
            R.id.btn_prayer_load_more->{
                (activity as MainActivity).showProgressContainer(true)
                addPrayerToList(typeBackground = currentType)
            }
        }
    }

    /**
     * Row callback; position is the row's index in videosList at the time of the tap.
     */
    override fun onClick(v: View?, position: Int) {
        when (v?.id) {
            R.id.ib_video_like -> {
                //like a post
                //insert dua
                if (!isDuaClicked.containsKey(position)) {
                    // Marked before the request starts, so repeated taps on the same row send only
                    // one like or unlike.
                    isDuaClicked.put(position, true)
                    addRemoveLike( position)
                }

            }

            R.id.ib_video_share -> {
                //share
                //add share to backend
                if (!isShareClicked.containsKey(position)) {
                    isShareClicked.put(position, true)
                    sharePray( position)
                }

            }
        }
    }

    /**
     * Toggles the like: a post whose isLiked is exactly 0 gets an insert, and any other value,
     * null included, gets a removal. The insert and removal send different parameter names
     * (UserId_FK and PostId_FK against UserId and PostId).
     */
    private fun addRemoveLike( position: Int) {
        // The reply updates the tapped post itself, since a refresh may have reordered or
        // shortened the list meanwhile.
        val post = videosList[position]
        if (videosList[position].isLiked != null && videosList[position].isLiked == 0) {
            //add like
            val paramList = listOf(
                ParamModel("UserId_FK", "${CommonHelper.getUserId()}"),
                ParamModel("PostId_FK", "${videosList[position].postIDPK}"
                )
            )
            val paramJson = utils.getParamJson(paramList)
            val apiService =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            apiService.insertVideoLike(paramJson)
                .enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>> {
                    override fun onResponse(
                        call: Call<List<MasterPOJO.videosLikePOJO>>,
                        response: Response<List<MasterPOJO.videosLikePOJO>>
                    ) {
                        // Only a successful, non-empty reply changes the post, taking likeCount
                        // from its first element; any other reply leaves the shown state as it
                        // was.
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.isNotEmpty()) {
                                post.isLiked = 1
                                post.likeCount = response.body()!![0].likeCount
                                homePrayerrequestAdapter.notifyDataSetChanged()

                            }
                        }
                        // The guard is cleared on every outcome, including an unsuccessful or
                        // empty reply, so the row can be tapped again.
                        isDuaClicked.remove(position)
                    }

                    override fun onFailure(
                        call: Call<List<MasterPOJO.videosLikePOJO>>,
                        t: Throwable
                    ) {
                        isDuaClicked.remove(position)
                    }
                })

        } else {
            //remove like
            val paramList = listOf(
                ParamModel("UserId", "${CommonHelper.getUserId()}"),
                ParamModel(
                    "PostId",
                    "${videosList[position].postIDPK}"
                )

            )
            val paramJson = utils.getParamJson(paramList)
            val apiService =
                RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            apiService.removeVideoLike(paramJson)
                .enqueue(object : Callback<List<MasterPOJO.videosLikePOJO>> {
                    override fun onResponse(
                        call: Call<List<MasterPOJO.videosLikePOJO>>,
                        response: Response<List<MasterPOJO.videosLikePOJO>>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            if (response.body()!!.isNotEmpty()) {
                                // Mirror of the insert path: the post becomes unliked and takes
                                // the count returned by the removal.
                                post.isLiked = 0
                                post.likeCount = response.body()!![0].likeCount
                                homePrayerrequestAdapter.notifyDataSetChanged()

                            }
                        }
                        isDuaClicked.remove(position)
                    }

                    override fun onFailure(
                        call: Call<List<MasterPOJO.videosLikePOJO>>,
                        t: Throwable
                    ) {
                        // Cleared on failure too, otherwise the row would ignore further like
                        // taps.
                        isDuaClicked.remove(position)
                    }
                })

        }
    }

    /**
     * Passes the post's description, two newlines and CommonHelper's sharing text to
     * utils.shareWithText, then records the share on the backend in the same call, without waiting
     * to see whether the user completes it.
     */
    private fun sharePray( position: Int) {
        val post = videosList[position]
        //insert or update share
        utils.shareWithText(
            requireContext(),
            videosList[position].description + "\n\n" + CommonHelper.getSharingText()
        )
        val paramList = listOf(
            ParamModel("UserId", "${CommonHelper.getUserId()}"),
            ParamModel("PostId", "${videosList[position].postIDPK}"
            )
        )
        val paramJson = utils.getParamJson(paramList)
        val apiService =
            RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        apiService.insertVideoShare(paramJson)
            .enqueue(object : Callback<List<MasterPOJO.VideoSharePOJO>> {
                override fun onResponse(
                    call: Call<List<MasterPOJO.VideoSharePOJO>>,
                    response: Response<List<MasterPOJO.VideoSharePOJO>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.isNotEmpty()) {
                            // Only the share count changes; the post object captured above is
                            // updated, not whatever now sits at that position.
                            post.shareCount = response.body()!![0].shareCount
                            homePrayerrequestAdapter.notifyDataSetChanged()

                        }
                    }
                    isShareClicked.remove(position)
                }

                override fun onFailure(
                    call: Call<List<MasterPOJO.VideoSharePOJO>>,
                    t: Throwable
                ) {
                    // The share guard is released on failure as well, so sharing can be retried.
                    isShareClicked.remove(position)
                }
            })
    }

    /**
     * Fetches the whole list in one request. Its filters come from the fields through
     * getListParams; of the Boolean arguments only isRefresh changes behavior here, and isMine is
     * only logged. typeBackground is passed on to addPrayerToList to choose the highlight.
     */
    fun getPrayers(
        isRefresh: Boolean,
        isMine: Boolean,
        isRecent: Boolean,
        isPopular: Boolean,
        searchText: String,
        typeBackground: Int = 1


    ) {
        Log.d(prayerTag," isMine "+isMine)
        // load prayer requests from backend

        requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.GONE

        // A refresh empties the cache now but leaves videosList on screen until addPrayerToList
        // clears and refills it.
        if (isRefresh) {
            (activity as MainActivity).showProgressContainer(true)
            videosResponse.clear()
        }

        val paramList =getListParams(searchText)

        val paramJson = utils.getParamJson(paramList)
        Log.d(prayerTag,"isRefresh $isRefresh paramJson "+paramJson)
        val apiService = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
        val callResponse = apiService.getVideos(paramJson)
        callResponse.enqueue(object : Callback<List<MasterPOJO.homeVideosPOJO>> {
            override fun onResponse(call: Call<List<MasterPOJO.homeVideosPOJO>>, response: Response<List<MasterPOJO.homeVideosPOJO>>) {
                // The reply can arrive after the view is gone; returning here keeps requireView
                // from throwing and skips updating a screen that no longer exists.
                if (view == null) return
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // Every successful fetch restarts paging at the first cached row and
                        // replaces the cache: a guest's first load and the spinner's first
                        // "View All" are both in flight on opening.
                        loadedVideosCount=0
                        videosResponse.clear()
                        videosResponse.addAll(response.body()!!)

                        // Passes isRefresh on, so a refresh clears videosList while a first load
                        // appends to what is there.
                        addPrayerToList(isRefresh,typeBackground)

                    } else {
                        // A successful reply with no body is treated as an error: Load More and
                        // progress are hidden, a toast is shown, and videosList keeps its old
                        // rows.
                        requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.GONE
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                    }
                } else {
                    requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.GONE
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.response_error)
                    )
                }

            }
            // Network failure shows a different message from a bad reply; the cache and list are
            // left untouched.
            override fun onFailure(call: Call<List<MasterPOJO.homeVideosPOJO>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.GONE
                (activity as MainActivity).hideProgressContainer()
                utils.showShortToast(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_something_wrong)
                )
            }
        })

    }

    /**
     * Always sends userId and MediaType "4", adds isRecent "1" or, only if not recent, isPopular
     * "1", and adds SearchText only for non-empty text. For example, Recent with text "sabr" gives
     * userId, isRecent=1, SearchText=sabr and MediaType=4, while View All with no text gives only
     * userId and MediaType.
     */
    private fun getListParams(searchText:String): List<ParamModel> {
        if (searchText!=""){
            if (isRecent){
                return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),
                    ParamModel("isRecent","1"),ParamModel("SearchText","$searchText"),ParamModel("MediaType","4"))
            }else if (isPopular){
                return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),
                    ParamModel("isPopular","1"),ParamModel("SearchText","$searchText"),ParamModel("MediaType","4"))
            }
            return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),ParamModel("SearchText","$searchText"),ParamModel("MediaType","4"))
        }else{
            if (isRecent){
                return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),
                    ParamModel("isRecent","1"),ParamModel("MediaType","4"))
            }else if (isPopular){
                return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),
                    ParamModel("isPopular","1"),ParamModel("MediaType","4"))
            }
            return listOf(ParamModel("userId","${CommonHelper.getUserId()}"),ParamModel("MediaType","4"))
        }
    }

    /**
     * Sets the comment count of the row at position and redraws only that row; position must still
     * be a valid index into videosList.
     */
    override fun getCount(count: Int, position: Int) {
        Log.d(prayerTag,"count $count position $position")
        videosList[position].commentsCount=count
        homePrayerrequestAdapter.notifyItemChanged(position)
    }

    /**
     * Runs on the main looper after 500 ms, so calls queued close together run one after another
     * against the same shared cache and counter. The progress container is hidden at the end of
     * every run.
     */
    private fun addPrayerToList(isRefresh:Boolean = false, typeBackground: Int=1) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            // The list is cleared only on refresh, so load-more appends to what is already shown.
            // On refresh the old rows stay visible until this runs, and paging starts again (a
            // first load may have run in between).
            if (isRefresh){
                videosList.clear()
                loadedVideosCount=0
            }
            // A full page is taken only while more than 20 rows remain; otherwise the rest is
            // taken and Load More is hidden. With 45 cached rows, the first call takes rows 0 to
            // 19 (count 20), Load More takes 20 to 39 (count 40), and the next takes 40 to 44 and
            // hides the button. Exactly 20 rows are taken in one go, with no button.
            if (loadedVideosCount+20 < videosResponse.size){
                var i=loadedVideosCount
                // Mine keeps only rows whose postById equals getInt(0) of
                // CommonHelper.getUserData(), so a page may add fewer than 20 rows, or none, while
                // the counter still moves by 20.
                if (isMine){
                    while (i < loadedVideosCount+20) {
                        Log.d(prayerTag,"${videosResponse[i].postById} == ${CommonHelper.getUserData()?.getString(0)}")
                        if (videosResponse[i].postById == CommonHelper.getUserData()?.getInt(0)) {
                            // Rows with status 2 are never shown; a null status counts as
                            // showable.
                            if (videosResponse[i].status==null || (videosResponse[i].status!=null && videosResponse[i].status!=2))
                                videosList.add(videosResponse[i])
                        }
                        i++
                    }
                    loadedVideosCount+=20
                }
                else {
                    while (i < loadedVideosCount+20) {
                        if (videosResponse[i].status==null || (videosResponse[i].status!=null && videosResponse[i].status!=2))
                            videosList.add(videosResponse[i])
                        i++
                    }
                    loadedVideosCount+=20
                }
                // When filtering leaves videosList empty, this does not show the button, even
                // though more cached rows remain.
                if (videosList.size>0){
                    requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.VISIBLE
                }
            }else{
                // The rest after the pages already shown (all of it on a first load).
                if (isMine){
                    // Skips the pages already taken; on a first load or refresh the counter is 0,
                    // so the whole cache is filtered.
                    for (videoResponse in videosResponse.drop(loadedVideosCount)){
                        if (videoResponse.postById == CommonHelper.getUserData()?.getInt(0)) {
                            if (videoResponse.status == null || (videoResponse.status != null && videoResponse.status != 2))
                                videosList.add(videoResponse)
                        }
                    }
                }
                else {
                    for (videoResponse in videosResponse.drop(loadedVideosCount)){
                        if (videoResponse.status==null || (videoResponse.status!=null && videoResponse.status!=2))
                            videosList.add(videoResponse)
                    }

                }

                // Everything left has been taken, so there is nothing more to load.
                requireView().findViewById<MaterialCardView>(R.id.btn_prayer_load_more).visibility=View.GONE
            }
            homePrayerrequestAdapter.notifyDataSetChanged()

            // The highlight follows typeBackground, which Load More passes as currentType and the
            // first load leaves at its default of 1.
            changeBackground(typeBackground)
            (activity as MainActivity).hideProgressContainer()

        },500)
    }

    /**
     * Fills the control for the given type (1 spinner, 2 Most Recent, 3 Most Popular) and outlines
     * the other two, with white text on the filled one and dark purple on the rest; any other
     * value changes nothing. The spinner's text colour is set through its selectedView, cast to
     * TextView.
     */
    private fun changeBackground(type: Int) {

        if (type==1){
            requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).setBackgroundResource(R.drawable.background_purple_filled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)

            (requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).selectedView as TextView)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))

        }else if (type==2){
            requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent).setBackgroundResource(R.drawable.background_purple_filled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)


            (requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).selectedView as TextView)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))

        }else if (type==3){
            requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent).setBackgroundResource(R.drawable.background_purple_rounded_unfilled)
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular).setBackgroundResource(R.drawable.background_purple_filled)


            (requireView().findViewById<MyCustomSpinner>(R.id.prayer_view_all).selectedView as TextView)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_recent)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.colorDarkPurple))
            requireView().findViewById<MaterialTextView>(R.id.prayer_most_popular)
                .setTextColor(ContextCompat.getColor(requireContext(),R.color.white))

        }
    }


}
