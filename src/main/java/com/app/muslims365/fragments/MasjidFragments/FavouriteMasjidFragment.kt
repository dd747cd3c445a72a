/*
 * Shows the user's favourite masjids in a list that can be reordered by dragging, and keeps the
 * server in step through Retrofit calls on IMasjidListApi. onViewCreated sets up MainActivity's
 * views according to indexOpenFrom and attaches the adapter and ItemTouchHelper; getAllFavMasjid
 * then fills favMasjidList and its working copy favMasjidClone. A drag reorders favMasjidClone
 * step by step, and the clone is copied back into favMasjidList when the drag ends. Unfavouriting
 * first calls the server; on success it removes the row and rebuilds the clone from favMasjidList.
 * sortFavMasjid ends the screen by reporting removals and, if isItemMoved is set, posting the new
 * order before popping; onDestroy reverses the activity changes.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.FavouriteMasjidAdapter
import com.app.muslims365.Interfaces.IMasterAPI.IMasjidListApi
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.MasterPOJO.FavouriteMasjid
import com.app.muslims365.POJO.MasterPOJO.MasjidListPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Collections

class FavouriteMasjidFragment : Fragment(), RecyclerViewInterface {
    /**
     * Log tag used for this class's debug output.
     */
    var masjidFavTag = "FavouriteMasjidFragment"

    // index of the screen the fragment was opened from
    private var indexOpenFrom = 0
    /**
     * Set by startDragging and by a successful unfavourite; it tells sortFavMasjid to post the
     * order to the server instead of just popping.
     */
    private var isItemMoved = false
    /**
     * Set only by the nearby-masjid button so that onDestroy calls openMasjid once this fragment
     * has been popped.
     */
    private var isBackForOpenMasjid = false
    /**
     * The order that is displayed, that click positions index into and that the sort request
     * sends; it is replaced from favMasjidClone at the end of each drag.
     */
    private var favMasjidList = ArrayList<FavouriteMasjid>()
    /**
     * Collects every entry unfavourited while this screen is open; sortFavMasjid hands it to
     * masjidRemoveFromFavourite.
     */
    private var removeFavMasjidList = ArrayList<FavouriteMasjid>()
    private var isMasjidRemove = false
    private var favMasjidAdapter: FavouriteMasjidAdapter? = null
    /**
     * Working copy swapped during a drag. Outside a drag it must hold the same entries in the same
     * order as favMasjidList, which getAllFavMasjid and UnfavMasjid keep true by filling both.
     */
    var favMasjidClone = ArrayList<FavouriteMasjid>()
    private var utils = Utils

    /**
     * Created lazily on first use in onViewCreated. The drag flags allow all four directions and
     * the swipe flags are 0, so rows can be dragged but never swiped away.
     */
    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(object :
            ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
                0
            ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val adapter = recyclerView.adapter as FavouriteMasjidAdapter
                // Each call swaps only these two positions, so a drag across several rows arrives
                // as a series of calls: with A,B,C, dragging A to the bottom gives 0 to 1 (B,A,C)
                // and then 1 to 2 (B,C,A).
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                adapter.moveItem(from, to)
                adapter.notifyItemMoved(from, to)
                // keep the adapter list and the clone in the dragged order until clearView
                Collections.swap(adapter.masjidList, from, to)
                Collections.swap(favMasjidClone, from, to)
                Log.d(masjidFavTag, "onMove from" + from + " to" + to)
                for (d in favMasjidClone) {
                    Log.d(masjidFavTag, "masjid name " + d.masjidName)
                }
                // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking
                // the dragged row at its new position.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // swiping is not handled
                Log.d(masjidFavTag, "onSwiped")
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Dims the row only while it is being dragged; clearView sets the alpha back to 1.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.alpha = 0.5f
                }
                Log.d(masjidFavTag, "onSelectedChanged")
            }

            // Runs when the drag ends. favMasjidList is rebuilt from the clone so that later click
            // positions and the sort request see the dragged order; the adapter is then given that
            // list and fully redrawn.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
                Log.d(masjidFavTag, "before")
                for (d in favMasjidList) {
                    Log.d(masjidFavTag, "masjid name " + d.masjidName)
                }
                val adapter = recyclerView.adapter as FavouriteMasjidAdapter
                favMasjidList.clear()
                Log.d(
                    masjidFavTag,
                    "size " + favMasjidClone.size.toString() + " " + adapter.masjidList.size.toString()
                )

                // take over the dragged order from the clone
                favMasjidList.addAll(favMasjidClone)
                adapter.listRefresh(favMasjidList)
                adapter.notifyDataSetChanged()
                for (d in favMasjidList) {
                    Log.d(masjidFavTag, "masjid name " + d.masjidName)
                }
            }
        })
    }
    private var toolbarName = ""

    companion object {
        @JvmStatic
        fun newInstance(index: Int) = FavouriteMasjidFragment().apply {
            arguments = Bundle().apply {
                putInt("index", index)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there are no arguments, or the key is missing, indexOpenFrom stays 0, since
        // Bundle.getInt defaults to 0.
        arguments?.let {
            indexOpenFrom = it.getInt("index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourite_masjid, container, false)
    }

    private lateinit var fragmentView : View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the snackbar that getAllFavMasjid shows when offline.
        fragmentView = view
        // The current title is saved before it is replaced, so onDestroy can restore it for
        // indexes 1 and 2.
        toolbarName = (activity as MainActivity).getToolbarName()
        var string_masjid = resources.getString(R.string.menu_masjid_fav)
        (activity as MainActivity).changeToolbarTitle(string_masjid)
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).showLeftContainer()

        // Index 0 hides the masjid drawer, and 2 hides the home masjid drawer and the toolbar
        // bottom title; every branch hides the bottom bar.
        when (indexOpenFrom) {
            0 -> {
                (activity as MainActivity).getMasjidDrawer().visibility = View.GONE
                (activity as MainActivity).hideBottomBar()
            }
            1 -> {
                (activity as MainActivity).hideBottomBar()
            }
            2 -> {
                (activity as MainActivity).getHomeMasjidDrawer().visibility = View.GONE
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).hideBottomBar()
            }
            else -> {
                (activity as MainActivity).hideBottomBar()
            }
        }

        // Built with the still-empty favMasjidList; getAllFavMasjid later fills that list and
        // calls notifyDataSetChanged.
        favMasjidAdapter = FavouriteMasjidAdapter(this, favMasjidList, this)
        val rv = requireView().findViewById<RecyclerView>(R.id.fav_masjid_recycler_view)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = favMasjidAdapter
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.fav_masjid_recycler_view))
        // The load is requested only after the adapter is attached, so the asynchronous response
        // has an adapter to notify.
        getAllFavMasjid()
        requireView().findViewById<ConstraintLayout>(R.id.fav_masjid_nearby_masjid)
            .setOnClickListener(this)
    }

    /**
     * Starts a drag for the given row in code and marks the order as changed, even if the row ends
     * where it started.
     */
    fun startDragging(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
        isItemMoved = true
    }

    /**
     * Reverses the MainActivity changes made in onViewCreated for indexes 0 to 2, keyed by the
     * same indexOpenFrom.
     */
    override fun onDestroy() {
        super.onDestroy()

        // The generic masjid_list title is set first; indexes 1 and 2 then overwrite it with the
        // saved toolbarName.
        val string_masjid = resources.getString(R.string.masjid_list)
        (activity as MainActivity).changeToolbarTitle(string_masjid)
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).enableToolBarScrolling()

        when (indexOpenFrom) {
            0 -> {
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.masjid_list))
                (activity as MainActivity).getMasjidDrawer().visibility = View.VISIBLE
                (activity as MainActivity).showBottomBar()
            }
            1 -> {
                (activity as MainActivity).changeToolbarTitle(toolbarName)
                (activity as MainActivity).showBottomBar()
            }
            2 -> {
                (activity as MainActivity).changeToolbarTitle(toolbarName)
                (activity as MainActivity).showToolbarBottomTitle()
                (activity as MainActivity).getHomeMasjidDrawer().visibility = View.VISIBLE
                (activity as MainActivity).showBottomBar()
            }
        }
        // Opening the masjid screen happens here, after this fragment has been torn down by the
        // pop that set the flag.
        if (isBackForOpenMasjid) {
            (activity as MainActivity).openMasjid()
        }
    }


    /**
     * Row clicks from the adapter; position indexes favMasjidList, which clearView keeps in the
     * displayed order.
     */
    override fun onClick(view: View?, position: Int) {
        if (view != null) {
            when (view.id) {
                // delete icon on the fav list
                R.id.delete_fav_masjid -> {
                    // Unfavouriting waits for confirmation; Cancel only closes the dialog.
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(requireContext().resources.getString(R.string.home_title_fav_masjid))
                        .setMessage(requireContext().resources.getString(R.string.unmark_masjid_note))
                        .setPositiveButton(requireContext().resources.getString(R.string.unmark)) { dialog, which ->
                            UnfavMasjid(favMasjidList[position], position)
                        }
                        .setNegativeButton(requireContext().resources.getString(R.string.cancel)) { dialog, which ->
                        }
                        .show()
                }

                // referenceId must be non-null here, or the !! throws.
                R.id.cell_fav_masjid_container -> {
                    // fav list clicked
                    getFavMasjid(favMasjidList[position].referenceId!!)
                }
            }
        }
    }

    // click for nearby masjid
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.fav_masjid_nearby_masjid -> {
                    // The flag is set before popping so that onDestroy, which runs when the popped
                    // fragment is destroyed, opens the masjid screen.
                    isBackForOpenMasjid = true
                    activity?.supportFragmentManager?.popBackStack()
                }
            }
        }
    }

    /**
     * Appends the loaded favourites to both favMasjidList and favMasjidClone, keeping the two in
     * the same order.
     */
    private fun getAllFavMasjid() {
        // status code 1 on add to fav masjid

        val paramsArray = listOf(
            ParamModel("UserID_FK", CommonHelper.getUserId()),
            ParamModel("AffinityTypeID_FK", "1")
        )

        // The request is sent only when isWiFiConnected reports true; otherwise a snackbar is
        // shown on fragmentView and nothing is loaded.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (activity as MainActivity).showProgressContainer(true)

            // Converts the ParamModel pairs into the string argument passed to
            // getAllFavMasjidByUserID.
            val paramsJson = utils.getParamJson(paramsArray)

            RetrofitHelper.getClient(false).create(IMasjidListApi::class.java)
                .getAllFavMasjidByUserID(paramsJson)
                .enqueue(object : Callback<MasterPOJO.FavouriteMasjidPOJO> {
                    override fun onResponse(
                        call: Call<MasterPOJO.FavouriteMasjidPOJO>,
                        response: Response<MasterPOJO.FavouriteMasjidPOJO?>
                    ) {
                        val detailedMasjidPOJO = response.body()
                        // A failed HTTP status or an empty body is reported as response_error; a
                        // body without a table counts as error_something_wrong.
                        if (response.isSuccessful && detailedMasjidPOJO != null) {
                            if (detailedMasjidPOJO.table != null) {
                                // no need for list clear , added at created only
                                favMasjidList.addAll(detailedMasjidPOJO.table!!)
                                // for on position change cloning
                                favMasjidClone.addAll(detailedMasjidPOJO.table!!)
                                favMasjidAdapter?.notifyDataSetChanged()
                                hideProgressBar()
                            } else {
                                hideProgressBar()
                                // If the fragment has been detached by now, context is null and
                                // the toast is skipped; the progress container is already hidden.
                                val ctx = context ?: return
                                utils.showShortToast(
                                    ctx,
                                    ctx.resources.getString(R.string.error_something_wrong)
                                )
                            }
                        } else {
                            hideProgressBar()
                            val ctx = context ?: return
                            utils.showShortToast(
                                ctx,
                                ctx.resources.getString(R.string.response_error)
                            )
                        }
                    }

                    override fun onFailure(call: Call<MasterPOJO.FavouriteMasjidPOJO>, t: Throwable) {
                        hideProgressBar()
                        Log.d("error response", "" + t)

                        val ctx = context ?: return
                        utils.showShortToast(
                            ctx,
                            ctx.resources.getString(R.string.error_something_wrong)
                        )
                    }
                })
        } else {
            hideProgressBar()
            // no internet connection
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * The position captured when the dialog opened is used to remove the row, so it must still
     * point at the same entry when the response arrives; masjid.referenceId must be non-null.
     */
    private fun UnfavMasjid(masjid: FavouriteMasjid, position: Int) {
        (activity as MainActivity).showProgressContainer(true)
        val referenceId = masjid.referenceId!!.toString()
        val params = listOf(
            ParamModel("UserID_FK", CommonHelper.getUserId()),
            ParamModel("ReferenceID", referenceId)
        )
        var paramsJson: String = utils.getParamJson(params)


        Log.d(masjidFavTag, "un favourite masjid $paramsJson ")

        RetrofitHelper.getClient(false).create(IMasjidListApi::class.java)
            .makeMasjidUnFavourite(paramsJson)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        hideProgressBar()

                        // After a successful delete, the clone is rebuilt from favMasjidList, and
                        // isItemMoved is set so that sortFavMasjid sends the shortened order to
                        // the server.
                        isMasjidRemove = true
                        removeFavMasjidList.add(favMasjidList[position])
                        favMasjidList.remove(favMasjidList[position])
                        // Update RecyclerView
                        favMasjidAdapter?.notifyDataSetChanged()
                        favMasjidClone.clear()
                        favMasjidClone.addAll(favMasjidList)
                        isItemMoved = true
                    } else {
                        hideProgressBar()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    hideProgressBar()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }
            })

    }

    // loads the chosen favourite masjid and opens its jamat screen
    private fun getFavMasjid(masjidRefrenceId: String) {
        (activity as MainActivity).showProgressContainer(true)

        // ReferenceID comes from the clicked favourite; the first row of the response table is the
        // masjid handed to JamatFragment.
        var paramsJson = utils.getParamJson(
            listOf(
                ParamModel("ReferenceID", masjidRefrenceId),
                ParamModel("UserID", CommonHelper.getUserId())
            )
        )

        Log.d("TestingDev", "paramsJson $paramsJson")


        RetrofitHelper.getClient(false).create(IMasjidListApi::class.java)
            .getMasjidByUserId(paramsJson)
            .enqueue(object : Callback<MasjidListPOJO> {
                override fun onResponse(
                    call: Call<MasjidListPOJO>,
                    response: Response<MasjidListPOJO?>
                ) {
                    val masjidClone = response.body()
                    if (response.isSuccessful && masjidClone != null) {
                        // A missing or empty table only hides the progress container, with no
                        // message.
                        if (masjidClone.table != null && masjidClone.table!!.isNotEmpty()) {
                            // JamatFragment is added on top of this fragment rather than replacing
                            // it, and goes on the back stack, so going back returns to the
                            // favourites list. Its first two arguments are entries 0 and 1 of
                            // CommonHelper.getLocationData().
                            if (masjidClone.table!![0] != null) {
                                Log.d(masjidFavTag, " reponse " + masjidClone.table!![0].masjidName)
                                // open jamat fragment
                                requireActivity().supportFragmentManager.beginTransaction()
                                    .add(
                                        R.id.mainLayout, JamatFragment.newInstance(
                                            CommonHelper.getLocationData().getString(0),
                                            CommonHelper.getLocationData().getString(1),
                                            masjidClone.table!![0],
                                            2
                                        ),
                                        "JamatFragment"
                                    )
                                    .addToBackStack(null).commit()

                                hideProgressBar()
                            }
                        } else {
                            hideProgressBar()
                        }
                    } else {
                        hideProgressBar()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )
                    }
                }

                override fun onFailure(call: Call<MasjidListPOJO>, t: Throwable) {
                    hideProgressBar()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }
            })
    }

    // sends the new order of the favourite masjids to the server
    private fun updateFavouriteSortingList() {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (context as MainActivity).showProgressContainer(true)

            // This is the same list object as favMasjidList, not a copy, so the widget update
            // below sees whatever the list holds when the response arrives.
            val favMasjid = favMasjidList

            // The activity is captured here, and the failure paths below use this local value
            // rather than the fragment's activity property.
            val activity = requireActivity()
            // Builds the JSON array by hand, with SortId set to the list index: affinity ids 7 and
            // 9 give [{"masjidAffinityId":7,"SortId" :0,"UserId":u},{"masjidAffinityId":9,"SortId"
            // :1,"UserId":u}], and an empty list gives [].
            var updatedString = "["
            var count = 0
            for (id in favMasjid) {
                updatedString += "{\"masjidAffinityId\":" + id.masjidAffinityId + ",\"SortId\" :" + count + ",\"UserId\":" + CommonHelper.getUserId() + "}"
                // A comma follows every element except the last, so the array stays valid JSON.
                if (count != favMasjid.size - 1) updatedString += ","

                count++
            }
            updatedString += "]"

            Log.d(masjidFavTag, "sorting list changing json = $updatedString")

            RetrofitHelper.getClient(false).create(IMasjidListApi::class.java)
                .updateMasjidSorting(updatedString)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        // On success the widget gets the new order and the fragment is popped; on
                        // either failure path the fragment stays open, so sortFavMasjid can be
                        // called again.
                        if (response.isSuccessful) {
                            hideProgressBar()
                            utils.showLongToast(requireContext(),"Successfully Updated")
                            // update the widget with the new favourite order
                            (activity as MainActivity).changeIqamaWidgetData(favMasjid)
                            (requireContext() as MainActivity).popFragment()
                        } else {
                            Log.d(masjidFavTag, "error")
                            hideProgressBar()
                            utils.showLongToast(activity, activity.resources.getString(R.string.error_something_wrong))
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Log.d(masjidFavTag, "error")
                        hideProgressBar()
                        utils.showLongToast(activity, activity.resources.getString(R.string.error_something_wrong))
                    }
                })
        } else {
            // When offline, only a toast is shown: nothing is sent and the fragment is not popped.
            utils.showLongToast(requireContext(),requireContext().resources.getString(R.string.internet_error))
        }
    }

    /**
     * Swallows any exception from the cast or the call, for example when activity is null because
     * the fragment detached before a callback ran, so every callback can call it at any time.
     */
    public fun hideProgressBar(){
        try {
            (activity as MainActivity).hideProgressContainer()
        }catch (e:Exception){

        }
    }

    /**
     * Ends the screen. Removals are reported to MainActivity first; then either the order is
     * posted, with the pop happening only on success, or the fragment is popped straight away.
     */
    public fun sortFavMasjid() {
        // only when the item deleted
        if (isMasjidRemove) {
            (activity as MainActivity).masjidRemoveFromFavourite(removeFavMasjidList)
        }

        // if item is moved by the dragging
        if (isItemMoved) {
            Log.d(masjidFavTag, " item moved hit api")
            updateFavouriteSortingList()
        } else {
            // nothing moved, just pop the fragment
            (requireContext() as MainActivity).popFragment()
            Log.d(masjidFavTag, " item not moved moved do nothing")
        }
    }


}
