package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.muslims365.Adapters.FavouriteRestaurantAdapter
import com.app.muslims365.Interfaces.IMasterAPI.IHalalPlaces
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO.HalalPlacesFavourite
import com.app.muslims365.POJO.MasterPOJO.HalalPlacesTable
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the favourite places fetched for CommonHelper.userId. It reloads on resume only when the
 * list is empty, and reloads fully when the detail screen calls refreshFavouriteData.
 */
public class FavouriteFragment : Fragment(), InterfaceHelper.RecyclerViewInterface,
    InterfaceHelper.RefreshFavourite {
    private var isListShow: Boolean = false
    /**
     * The adapter holds this same list, so it must be changed in place with clear and addAll.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private var favouriteList: ArrayList<HalalPlacesFavourite> = ArrayList()
    private var favouriteTag: String = "FavouriteFragment"
    lateinit var favouriteAdapter: FavouriteRestaurantAdapter
    lateinit var fragmentView: View
    var utils: Utils = Utils

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        isListShow = HalalPlacesFragment.condition

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).visibility=
            View.VISIBLE

        /*
        * Swipe to refresh when user need to refresh the restaurant data
        * refresh data of restaurant list by setOnRefreshListener to swipeToRefresh layout
        * */
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            .setOnRefreshListener {
                // The pull-down spinner is hidden at once because getFavourite shows its own
                // progress container. Every outcome of the request also sets this to false again.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                    false
                // Passing true clears the list first, so the reply replaces the entries instead of
                // adding to them.
                getFavourite(true)
            }

        /*
       *   Initialize Adapter class of favourite restaurant to show the list of restaurant
        *  Initialize RecyclerView and set layout, adapter in it
       * */
        favouriteAdapter = FavouriteRestaurantAdapter(requireActivity(), favouriteList, this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.favouriteRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = favouriteAdapter

    }

    override fun onStop() {
        super.onStop()
        Log.d("RestaurantsFragment", "Favourite onStop")
    }

    override fun onPause() {
        super.onPause()
        Log.d("RestaurantsFragment", "Favourite onPause")
    }

    override fun onResume() {
        super.onResume()
        // Here we are checking the condition and calling the required api for refresh data of favourite list
        checkConditionFavourite()

        Log.d("RestaurantsFragment", "Favourite onResume")
    }

    override fun onClick(p0: View?, position: Int) {
        p0?.let {
            Log.d(favouriteTag, "RecyclerViewItemClick p0 ${p0.id}")
            /*
            * Check with the id of button view in FavouriteFragment
            * got response from favourite adapter class to favourite fragment
            * From here we are receiving HalalPlaceId that is using show the single detail of particular place
            * */

            if (p0.id == R.id.cell_favourite_container) {
                Log.d(
                    "HalalPlaceDetail",
                    "Lat ${favouriteList[position].lat} " + " Lng ${favouriteList[position].lng}"
                )

                var halalFA = HalalPlacesTable()
                // placeId, placeName and addressName must not be null. The !! operator throws
                // NullPointerException when one is missing.
                halalFA.placeID = favouriteList[position].placeId!!
                halalFA.halalPlacesName = favouriteList[position].placeName!!
                halalFA.vacinity = favouriteList[position].addressName!!
                halalFA.lat = favouriteList[position].lat
                halalFA.long = favouriteList[position].lng
                halalFA.isFavourite = true

                val halalPlaceDetailFragment =
                    HalalPlaceDetailFragment.newInstance(halalFA, true) as HalalPlaceDetailFragment
                // HalalPlacesFragment.onBackPressListener must already be set when an item is
                // clicked, or !! throws.
                halalPlaceDetailFragment.setFragmentBackPressCallBack(HalalPlacesFragment.onBackPressListener!!)
                // This lets the detail screen call refreshFavouriteData after a change, which
                // reloads the whole list.
                halalPlaceDetailFragment.setFragmentDataRefreshCallBack(this@FavouriteFragment)

                // For changing the HalalPlaceDetailFragment from FavouriteFragment
                (context as MainActivity).changeFragment(
                    "HalalPlacesFragment",
                    halalPlaceDetailFragment
                )
            }
        }
    }

    override fun onClick(p0: View?) {

    }

    /*
    *   Checking the condition if list is empty the call api to get
    *   list of favourite restaurants
    * */
    private fun checkConditionFavourite() {
        // The non-refresh path depends on this check. Without it, each resume would load the
        // list from the server again.
        if (favouriteList.size == 0) {
            /*
             * getFavourite method is using to call API for get the favourite
             * restaurant list from server of a particular User
             * */
            getFavourite(false)
        }
    }

    // Here we are calling the api for refresh data of favourite list
    private fun getFavourite(isRefresh: Boolean) {

        // we are checking internet connection is available or not
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (activity as MainActivity).showProgressContainer(true)

            /*
            * isRefresh is boolean parameter if true the clear old data form the list
            * User can clear the List using favouriteList.clear()
            * and refresh adapter class fro UI Update
            * */
            if (isRefresh) {
                // Clearing and notifying before the request keeps the adapter from holding
                // positions for items that are gone while the reply is awaited.
                favouriteList.clear()
                favouriteAdapter.notifyDataSetChanged()
            }

            // The request body holds a single parameter, the current user's id.
            val scanParamList = arrayListOf<ParamModel>()
            scanParamList.add(ParamModel("UserID", CommonHelper.userId))
            val paramsJsonFav = utils.getParamJson(scanParamList)
            Log.d("Testing", "paramJsonFav $paramsJsonFav")

            // Here we are using API for get favourite list
            val iHalalPlaces = RetrofitHelper.getClient(false).create(IHalalPlaces::class.java)
            val call = iHalalPlaces.getHalalPlaceFavourite(paramsJsonFav)
            call.enqueue(object : Callback<List<HalalPlacesFavourite>> {
                override fun onResponse(
                    call: Call<List<HalalPlacesFavourite>>, response: Response<List<HalalPlacesFavourite>>,
                ) {
                    Log.d(favouriteTag, "onResponse ${response.body()}")
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    // A 2xx reply with an empty body and a non-2xx reply both show the same
                    // response_error toast.
                    if (response.isSuccessful) {
                        if (response.body() != null) {

                            // Here we are replacing the list with the new data
                            favouriteList.clear()
                            favouriteList.addAll(response.body()!!)

                            // Update the adapter for refresh data in UI
                            favouriteAdapter.notifyDataSetChanged()
                            (activity as MainActivity).hideProgressContainer()
                        } else {
                            (activity as MainActivity).hideProgressContainer()
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.response_error)
                            )
                        }
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )
                    }
                    // The swipe spinner is reset whether the reply succeeded or not.
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                            false
                    }
                }

                // Retrofit calls this when no usable HTTP reply arrives, for example on a network
                // error or a conversion failure. It shows error_something_wrong instead of
                // response_error.
                override fun onFailure(call: Call<List<HalalPlacesFavourite>>, t: Throwable) {
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                            false
                    }
                    (activity as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }

            })
        } else {
            // When the connection check fails, no request is sent. Progress is hidden, and a
            // snackbar with an OK button is shown instead.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing =
                    false
            }
            (activity as MainActivity).hideProgressContainer()
            utils.showSnackBarWithButton(
                fragmentView, requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    /**
     * Called from HalalPlaceDetailFragment through the refresh callback set above. It always does
     * a clearing reload.
     */
    override fun refreshFavouriteData() {
        getFavourite(true)
    }

}
