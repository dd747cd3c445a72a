/*
 * Shows one halal place passed in through the fragment arguments. Name, address and favourite
 * label are filled at once, then a server request for the place detail fills the weekly hours,
 * phone, website, rating and review list. Every button routes through onClick, which opens
 * directions, a call dialog, the claim or review screens, sharing or the website, or toggles the
 * favourite through halalPlaceFav. The call and website actions read phoneNumber and websiteUrl,
 * which stay empty until setupHalalPlacesDetail stores them from the response. The host must set
 * the back-press callback before destruction, and must also set the refresh callback when the
 * fragment is opened from favourites.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.MasjidFragments.ClaimFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.hedgehog.ratingbar.RatingBar
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One click handler serves every button through onClick, and PassReviewData lets the opened
 * ReviewListFragment report back to this screen.
 */
class HalalPlaceDetailFragment : Fragment(), View.OnClickListener,
    InterfaceHelper.PassReviewData {

    private val detailTag = "HalalPlaceDetail"
    private var fragmentView: View? = null
    private var utils = Utils
    /**
     * Starts as an empty table and is replaced in onCreate when the "halalPlace" argument exists;
     * later code dereferences placeID with !!, so the argument must carry a placeID.
     */
    private var halalPlace = MasterPOJO.HalalPlacesTable()
    /**
     * Guards against a second tap sending another favourite request; it is set before the request
     * and cleared in both response callbacks.
     */
    private var isFavDataLoading = false
    /**
     * Filled from table2 of the detail response and handed to ReviewListFragment, so it is empty
     * if a review screen opens before the response arrives.
     */
    private var reviewList = ArrayList<MasterPOJO.HalalPlaceDetailReview>()
    /**
     * Both values stay empty until setupHalalPlacesDetail finds non-empty phone and website values
     * in the detail response.
     */
    private var phoneNumber = ""
    private var websiteUrl = ""
    private var isOpenFromFavourite = false
    /**
     * Request code matched in onRequestPermissionsResult to tell the CALL_PHONE request apart from
     * others.
     */
    private val PERMISSION_PHONE_ID = 301
    /**
     * Set only after a successful favourite toggle on a screen opened from favourites; onDestroy
     * reads it to decide whether the list needs reloading.
     */
    private var shouldRefresh = false

    /**
     * Assigned in onViewCreated, and dialogs, toasts and permission checks use it, so none of them
     * may run before the view exists.
     */
    private lateinit var context: Activity
    private lateinit var onBackPressListener: InterfaceHelper.FragmentCallBack
    /**
     * Must be called before the fragment is destroyed, because onDestroy invokes this listener
     * without checking it.
     */
    fun setFragmentBackPressCallBack(listener: InterfaceHelper.FragmentCallBack) {
        onBackPressListener = listener
    }
    
    private lateinit var onRefreshData: InterfaceHelper.RefreshFavourite
    /**
     * Only needs setting when isOpenFromFavourite is true, since only then can onDestroy reach
     * refreshFavouriteData.
     */
    fun setFragmentDataRefreshCallBack(listener: InterfaceHelper.RefreshFavourite) {
        onRefreshData = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null parcelable leaves the default empty place in halalPlace.
        arguments?.let {
            val place = it.getParcelable<MasterPOJO.HalalPlacesTable>("halalPlace")
            if (place != null) {
                halalPlace = place
            }
        }
        arguments?.let {
            // getBoolean yields false when the key is absent, so the fragment then behaves as if
            // opened from the normal list.
            isOpenFromFavourite = it.getBoolean("isOpenFromFavourite")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_halal_place_detail, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host is cast to MainActivity, so this fragment only works inside that activity; any
        // other host throws ClassCastException here.
        context = activity as MainActivity
        fragmentView = view
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideRightTitle()


        // A null name or address leaves whatever text the layout already holds.
        if (halalPlace.halalPlacesName != null) {
            fragmentView?.findViewById<TextView>(R.id.placeName)?.text =
                halalPlace.halalPlacesName
        }

        if (halalPlace.vacinity != null) {
            fragmentView?.findViewById<TextView>(R.id.placeAddress)?.text = halalPlace.vacinity
        }

        // The directions link needs both coordinates, so the navigate button is hidden when either
        // one is null.
        if (halalPlace.lat == null || halalPlace.long == null) {
            fragmentView?.findViewById<ImageView>(R.id.placeDetailNavigate)?.visibility = View.GONE
        }
        // The comparison with true treats a null flag the same as not favourite for the label.
        if (halalPlace.isFavourite == true) {
            fragmentView?.findViewById<TextView>(R.id.favoriteButton)?.text =
                resources.getString(R.string.favorited)

        } else {
            fragmentView?.findViewById<TextView>(R.id.favoriteButton)?.text =
                resources.getString(R.string.favourite)
        }
        fragmentView?.findViewById<TextView>(R.id.favoriteButton)?.setOnClickListener(this)
        fragmentView?.findViewById<ImageView>(R.id.placeDetailNavigate)?.setOnClickListener(this)
        fragmentView?.findViewById<ImageView>(R.id.placeDetailCall)?.setOnClickListener(this)
        fragmentView?.findViewById<ImageView>(R.id.placeDetailClaim)?.setOnClickListener(this)
        fragmentView?.findViewById<ImageView>(R.id.placeDetailShare)?.setOnClickListener(this)
        fragmentView?.findViewById<ImageView>(R.id.placeDetailWebsite)?.setOnClickListener(this)
        fragmentView?.findViewById<TextView>(R.id.placeReviewMsg)?.setOnClickListener(this)
        fragmentView?.findViewById<TextView>(R.id.placeReviewCount)?.setOnClickListener(this)

        // Runs after fragmentView is stored, because the response handlers write into those views.
        getHalalPlaceDetail()
        Log.d(detailTag, "onCreateView")
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).showRightTitle(false, "")
        (activity as MainActivity).enableToolBarScrolling()
        // Runs on every destruction, whether or not the favourite changed.
        onBackPressListener.performFuntionalityOnBackPress()

        // The favourites list reloads only when this screen came from it and a toggle succeeded,
        // so leaving unchanged costs no reload.
        if (isOpenFromFavourite && shouldRefresh) {
            onRefreshData.refreshFavouriteData()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.placeDetailNavigate -> {
                // The source is the location stored on HalalPlacesFragment and the destination is
                // this place; a null location is templated as the text "null".
                val uri =
                    "http://maps.google.com/maps?f=d&hl=en&saddr=${HalalPlacesFragment.location?.latitude},${HalalPlacesFragment.location?.longitude}&daddr=${halalPlace.lat},${halalPlace.long}"
                Log.d(
                    detailTag,
                    "my Lat ${HalalPlacesFragment.location?.latitude} my lng ${HalalPlacesFragment.location?.longitude} halalPlacesLat ${halalPlace.lat} halalPlacesLng ${halalPlace.long}"
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.setPackage("com.google.android.apps.maps")
                startActivity(intent)
            }
            R.id.placeDetailCall -> {
                // The dialog shows the stored number, and Call proceeds only if permission is
                // held. Otherwise the permission is requested and makeCall runs from
                // onRequestPermissionsResult.
                AlertDialog.Builder(activity as Context?)
                    .setTitle(context.resources.getString(R.string.phone_number))
                    .setMessage(phoneNumber)
                    .setPositiveButton(context.resources.getString(R.string.call)) { dialog, which ->
                        if (isPermissionGranted()) {
                            makeCall()
                        }
                    }
                    .setNegativeButton(context.resources.getString(R.string.cancel)) { dialog, which -> }
                    .show()
            }

            R.id.placeDetailClaim -> {
                // A string template turns a null name or address into the text "null" rather than
                // throwing, so the claim screen always gets a string.
                var halalPlacesName = ""
                try {
                    halalPlacesName = "${halalPlace.halalPlacesName}"

                } catch (e: Exception) {

                }
                var halalPlacesAddress = ""
                try {
                    halalPlacesAddress = "${halalPlace.vacinity}"

                } catch (e: Exception) {

                }
                // placeID must be non-null here; the other values are passed to ClaimFragment
                // unchanged.
                val fragment = ClaimFragment.newInstance(halalPlace.placeID!!, "3",
                    halalPlacesName, halalPlacesAddress, false)
                (activity as MainActivity).changeFragment("ClaimFragment", fragment)

            }

            R.id.placeDetailShare -> {
                // The shared text comes only from a string resource and carries no detail about
                // this place.
                utils.shareWithText(context, "${resources.getString(R.string.share_text)}")
            }

            R.id.placeDetailWebsite -> {
                openUrlInBrowser()
            }

            R.id.favoriteButton -> {
                // While one request is in flight, further taps do nothing.
                if (isFavDataLoading == false) {
                    isFavDataLoading = true
                    halalPlaceFav(halalPlace)
                }

            }

            R.id.placeReviewCount -> {
                Log.d(detailTag, " placeReviewCount Click")
                // Both review entry points open the same screen with the current reviewList and
                // register this fragment, so the count label can be refreshed on return.
                val fragment =
                    ReviewListFragment.newInstance(reviewList, halalPlace.placeID!!) as ReviewListFragment
                fragment.setFragmentCallbackForDetail(this)
                (context as MainActivity).changeFragment("HalalPlaceDetailFragment", fragment)
            }
            R.id.placeReviewMsg -> {
                Log.d(detailTag, " placeReviewMsg Click")
                val fragment =
                    ReviewListFragment.newInstance(reviewList, halalPlace.placeID!!) as ReviewListFragment
                fragment.setFragmentCallbackForDetail(this)
                (context as MainActivity).changeFragment("HalalPlaceDetailFragment", fragment)
            }
        }
    }

    /**
     * Shows the progress overlay and posts the place ID as JSON. On success the response tables
     * are split into timings, details and reviews. The overlay is hidden on success, on an
     * unsuccessful code and on failure.
     */
    private fun getHalalPlaceDetail() {
        Log.d(detailTag, "halalPlace Place ID ${halalPlace.placeID}")
        (activity as MainActivity).showProgressContainer(true)
        val paramList = listOf(ParamModel("PlaceID", halalPlace.placeID!!))
        val paramJson = utils.getParamJson(paramList)
        Log.d(detailTag, " ParamsJson $paramJson")
        val iHalalPlaces =
            RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java)
        val call = iHalalPlaces.getHalalPlaceDetail(paramJson)
        call.enqueue(object : Callback<MasterPOJO.HalalPlaceDetail> {
            override fun onResponse(
                call: Call<MasterPOJO.HalalPlaceDetail>,
                response: Response<MasterPOJO.HalalPlaceDetail>?
            ) {
                // Timings fill first, then details with the review count, then reviews are
                // appended. For example, a table2 of 4 entries gives the count "4", which becomes
                // "Review (4)" when a rating is shown.
                if (response?.isSuccessful!! && response.body() != null) {
                    Log.d(detailTag, "response ${response.body()}")
                    parseTimings(response.body()!!.table!!)
                    setupHalalPlacesDetail(
                        response.body()!!.table1!!,
                        "${response.body()!!.table2?.size}"
                    )
                    // Appends to reviewList rather than replacing it, and this same list object is
                    // what the review screen receives.
                    reviewList.addAll(response.body()!!.table2!!)
                } else {
                    Log.d(detailTag, "response not successful")
                }
                (activity as? MainActivity)?.hideProgressContainer()
            }

            override fun onFailure(call: Call<MasterPOJO.HalalPlaceDetail>, t: Throwable) {
                (activity as? MainActivity)?.hideProgressContainer()
                Log.d(detailTag, " reponse onFailure $t")
            }
        })
    }

    /**
     * Chooses the unfavourite or favourite endpoint from the place's current flag and sends the
     * place ID with the current user ID. A successful reply flips the flag and label and shows a
     * confirmation.
     */
    private fun halalPlaceFav(halalPlaceRestaurant: MasterPOJO.HalalPlacesTable) {
        val paramList = listOf(
            ParamModel("HalalPlacesID_FK", halalPlaceRestaurant.placeID!!),
            ParamModel("UserID", CommonHelper.getUserId())
        )
        val paramJson = utils.getParamJson(paramList)

        Log.d(detailTag, "halal place fav $paramJson")

        // The with block returns the Call picked by the if, and enqueue is then applied to that
        // call.
        with(RetrofitHelper.getClient(false).create(IMasterAPI.IHalalPlaces::class.java)) {
            if (halalPlaceRestaurant.isFavourite!!) {
                this.makeHalalPlaceUnFavourite(paramJson)
            } else {
                this.makeHalalPlaceFavourite(paramJson)
            }
        }.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>?
            ) {
                if (response?.isSuccessful!!) {
                    // Reads the same halalPlace object that onClick passed in, so the flag checked
                    // here is the one that chose the endpoint.
                    if (halalPlace.isFavourite!!) {

                        fragmentView?.findViewById<TextView>(R.id.favoriteButton)?.text =
                            resources.getString(R.string.favourite)
                        halalPlace.isFavourite = false
                        AlertDialog.Builder(activity as Context?)
                            .setTitle(context.resources.getString(R.string.success))
                            .setMessage(context.resources.getString(R.string.remove_favourite))
                            .setPositiveButton(context.resources.getString(R.string.ok)) { dialog, which ->
                            }
                            .show()

                    } else {
                        fragmentView?.findViewById<TextView>(R.id.favoriteButton)?.text =
                            resources.getString(R.string.favorited)
                        halalPlace.isFavourite = true
                        AlertDialog.Builder(activity as Context?)
                            .setTitle(context.resources.getString(R.string.success))
                            .setMessage(context.resources.getString(R.string.added_favourite))
                            .setPositiveButton(context.resources.getString(R.string.ok)) { dialog, which ->
                            }
                            .show()
                    }
                    // Marks the favourites list for reload, which onDestroy acts on.
                    if (isOpenFromFavourite) {
                        shouldRefresh = true
                    }

                }
                // Cleared after any response, so the button works again even when an unsuccessful
                // code showed no message.
                isFavDataLoading = false

            }

            // A network failure leaves the label and flag unchanged and only reports the error.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isFavDataLoading = false

                utils.showLongToast(
                    context,
                    context.resources.getString(R.string.error_something_wrong)
                )
            }
        })
    }

    /**
     * Each entry is split on colon-space. Piece 0 plus ":" becomes the day label and piece 1 the
     * hours. For example, "Monday: 9:00 AM – 5:00 PM" gives "Monday:" and "9:00 AM – 5:00 PM",
     * because the colon inside 9:00 has no following space.
     */
    private fun parseTimings(timings: List<MasterPOJO.HalalPlaceDetailTime>) {
        timings.forEachIndexed { index, time ->

            // Each entry looks like "Day: hours"
            val timings1 = time.timings!!.split(": ", ignoreCase = false)
            val dayTitle = "${timings1[0]}:"
            val dayTime = timings1[1]

            // Indexes 0 to 6 map to seven fixed day and time rows; entries past the seventh are
            // not shown.
            when (index) {
                0 -> {
                    fragmentView?.findViewById<TextView>(R.id.dayOne)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeOne)?.text = "$dayTime"
                }
                1 -> {
                    fragmentView?.findViewById<TextView>(R.id.dayTwo)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeTwo)?.text = "$dayTime"
                }
                2 -> {
                    fragmentView?.findViewById<TextView>(R.id.dayThree)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeThree)?.text = "$dayTime"
                }
                3 -> {
                    fragmentView?.findViewById<TextView>(R.id.dayFour)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeFour)?.text = "$dayTime"
                }
                4 -> {
                    fragmentView?.findViewById<TextView>(R.id.dayFive)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeFive)?.text = "$dayTime"
                }
                5 -> {
                    fragmentView?.findViewById<TextView>(R.id.daySix)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeSix)?.text = "$dayTime"
                }
                6 -> {
                    fragmentView?.findViewById<TextView>(R.id.daySeven)?.text = "$dayTitle"
                    fragmentView?.findViewById<TextView>(R.id.timeSeven)?.text = "$dayTime"
                }
            }
        }
        // Runs after the loop whatever the list length, swapping the no-data text for the weekly
        // container.
        fragmentView?.findViewById<TextView>(R.id.placeNoDataText)?.visibility = View.GONE
        fragmentView?.findViewById<ConstraintLayout>(R.id.placeWeeklyContainer)?.visibility =
            View.VISIBLE
    }

    /**
     * Uses only the first detail row, and an empty list changes nothing on screen.
     */
    private fun setupHalalPlacesDetail(
        details: List<MasterPOJO.CurrentHalalPlaceDetail>,
        reviewCount: String
    ) {
        if (details.isNotEmpty()) {
            // The call button is made visible only for a non-empty number; otherwise it keeps the
            // layout's visibility.
            if (details[0].phoneNumber != null && details[0].phoneNumber != "") {
                phoneNumber = details[0].phoneNumber!!
                fragmentView?.findViewById<ImageView>(R.id.placeDetailCall)?.visibility =
                    View.VISIBLE
            }
            if (details[0].website != null && details[0].website != "") {
                websiteUrl = details[0].website!!
                fragmentView?.findViewById<ImageView>(R.id.placeDetailWebsite)?.visibility =
                    View.VISIBLE
            }
            // The rating is compared as text, so only the exact string "0.0" counts as unrated.
            // For example, "4.5" sets 4.5 stars and shows the count label in place of the review
            // message.
            if (details[0].rating != null && details[0].rating != "0.0") {
                fragmentView?.findViewById<TextView>(R.id.placeReviewMsg)?.visibility = View.GONE
                fragmentView?.findViewById<RatingBar>(R.id.placeRatingBar)?.visibility =
                    View.VISIBLE
                fragmentView?.findViewById<TextView>(R.id.placeReviewCount)?.visibility =
                    View.VISIBLE
                fragmentView?.findViewById<RatingBar>(R.id.placeRatingBar)
                    ?.setStar(details[0].rating!!.toFloat())
                fragmentView?.findViewById<TextView>(R.id.placeReviewCount)?.text =
                    "Review ($reviewCount)"
            } else {
                fragmentView?.findViewById<TextView>(R.id.placeReviewMsg)?.visibility = View.VISIBLE
                fragmentView?.findViewById<RatingBar>(R.id.placeRatingBar)?.visibility = View.GONE
                fragmentView?.findViewById<TextView>(R.id.placeReviewCount)?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true when CALL_PHONE is held. Otherwise it starts the permission request and returns
     * false, so the call continues from onRequestPermissionsResult.
     */
    private fun isPermissionGranted(): Boolean {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CALL_PHONE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_PHONE_ID)
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_PHONE_ID) {
            // Only one permission is requested, so the first result decides; an empty array means
            // the request was interrupted and no call is made.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(detailTag, " permission granted")
                makeCall()
            } else {
                Log.d(detailTag, " permission not granted")
            }
        }
    }

    private fun makeCall() {
        // ACTION_CALL places the call directly without the dialer step, which is why CALL_PHONE is
        // required first.
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:$phoneNumber")
        startActivity(callIntent)
    }

    private fun openUrlInBrowser() {
        // An empty URL opens nothing; the website button only becomes visible once a URL is
        // stored.
        if (websiteUrl != "") {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
            startActivity(browserIntent)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(halalPlace: MasterPOJO.HalalPlacesTable, isOpenFromFavourite:Boolean) =
            HalalPlaceDetailFragment().apply {
                // These keys must match the ones read in onCreate, or the place and flag fall back
                // to their defaults.
                arguments = Bundle().apply {
                    putParcelable("halalPlace", halalPlace)
                    putBoolean("isOpenFromFavourite", isOpenFromFavourite)

                }
            }
    }

    /**
     * Called by ReviewListFragment on return; the label text uses the size of the reviewList held
     * by this fragment.
     */
    @SuppressLint("SetTextI18n")
    override fun sendReviewListToPreviousFragment(reviewArrayList: ArrayList<MasterPOJO.HalalPlaceDetailReview>) {
        fragmentView?.findViewById<TextView>(R.id.placeReviewCount)?.text =
            "Review (${reviewList?.size})"
    }
}
