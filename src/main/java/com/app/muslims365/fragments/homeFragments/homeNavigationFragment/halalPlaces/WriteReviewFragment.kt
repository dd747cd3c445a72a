/*
 * Lets a user give a halal place a star rating and a written review, posts both, and hands a
 * locally built review back to the previous screen. The place ID comes in through newInstance's
 * arguments and is read in onCreate. The rating bar listener keeps ratingCount current, and the
 * text watcher keeps the character counter current. The activity's toolbar right title acts as the
 * submit button: validate runs first, then postReview shows the progress container and sends the
 * request. On success it passes a HalalPlaceDetailReview through fragmentCallback and pops the
 * fragment, and onDestroy restores the halal places toolbar.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.hedgehog.ratingbar.RatingBar

import kotlin.jvm.JvmStatic

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Fragment to write a review for a halal place
class WriteReviewFragment : Fragment() {
    /**
     * Set only through setFragmentCallback; if that was never called, reading it in onResponse
     * throws UninitializedPropertyAccessException after a successful post.
     */
    private lateinit var fragmentCallback: InterfaceHelper.PassData


    private var writeReviewTag = "WriteReviewFragment"
    /**
     * Stays 0.0 until the rating bar reports a change, and validate reads 0.0 as "no star chosen",
     * so a zero rating is never posted.
     */
    private var ratingCount: Double = 0.0
    private var utils = Utils
    /**
     * Remains empty when the fragment was created without the "halalPlaceID" argument, and is then
     * posted as an empty string.
     */
    private var halalPlaceID = ""

    fun setFragmentCallback(callback: InterfaceHelper.PassData) {
        this.fragmentCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Overwrites the default only when the key exists with a non-null value.
            it.getString("halalPlaceID")?.let { id -> halalPlaceID = id }
        }
        Log.d(writeReviewTag,"HalalPlaceID $halalPlaceID")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_write_review, container, false)
    }

    /**
     * The shared toolbar shows "POST" as its right title for this screen, and onDestroy switches
     * it back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.write_a_review))
        (activity as MainActivity).showRightTitle(true, "POST")
        requireView().findViewById<RatingBar>(R.id.write_review_rating_bar)
            .setOnRatingChangeListener(object : RatingBar.OnRatingChangeListener {
                override fun onRatingChange(ratingCounts: Float) {
                    // The Float from the bar is widened to Double, so 3.5f is stored as 3.5 and
                    // later sent as "3.5".
                    ratingCount = ratingCounts.toDouble()

                }
            })

        requireView().findViewById<EditText>(R.id.write_review_edittext)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                // Shows the current text length, so typing "Good" displays 4; a null sequence
                // displays 0.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (requireView().findViewById<TextView>(R.id.review_text_count)).text = (s?.length ?: 0).toString()
                }
            })


        (activity as MainActivity).rightTextViewToolbar.setOnClickListener {
            // The progress container is shown only after validation passes, and every branch of
            // both callbacks hides it again.
            if (validate()) {
                (activity as MainActivity).showProgressContainer(true)
                postReview()
            }
        }


    }

    /**
     * The toolbar belongs to MainActivity, so the halal places title and the "Map"/"List" right
     * title of the current mode are put back when this screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_halal_places))
        (activity as MainActivity).changeRightTitleToolbar(if (HalalPlacesFragment.condition) "Map" else "List")
        (activity as MainActivity).hideRightTitle()
    }

    /**
     * Post review to api
     * **/
    private fun postReview() {

        val paramList = listOf(
            ParamModel("ReviewerID", CommonHelper.getUserId()),
            ParamModel("Rating", ratingCount.toString()),
            ParamModel("HalalPlaceID", halalPlaceID),
            ParamModel("Review", requireView().findViewById<EditText>(R.id.write_review_edittext).text.toString())
        )

        // The four name/value pairs are combined into the single string that addHalalPlaceReview
        // takes as its argument.
        val param: String = utils.getParamJson(paramList)
        Log.d(writeReviewTag,"Review params $param")
        // A new client and service are built on each post, and the !! throws if getClient returns
        // null.
        val mAuthApi: IMasterAPI.IHalalPlaces =
            RetrofitHelper.getClient(false)!!.create(IMasterAPI.IHalalPlaces::class.java)
        mAuthApi.addHalalPlaceReview(param)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    Log.d("WriteReviewFragment", "onResponse " + response?.body())
                    // The reply can arrive after the user has left this screen; then only the
                    // progress is hidden, because requireView and resources would fail without a
                    // view.
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    // On a non-2xx reply the screen stays open with the text and rating intact, so
                    // the user can tap POST again.
                    if (!response.isSuccessful) {
                        (activity as MainActivity).hideProgressContainer()
                        utils.showLongToast(activity as MainActivity, resources.getString(
                            R.string.error_something_wrong))
                        return
                    }
                    // The review is built from this fragment's own inputs, not from the response
                    // body, so the previous screen can show it at once with a "Recent" time.
                    val reviews = MasterPOJO.HalalPlaceDetailReview()
                    // The author name joins userData entries 2 and 3 with a space; with no
                    // userData it falls back to the guest user string.
                    reviews.autherName = CommonHelper.userData?.let { it.getString(2) + " " + it.getString(3) }
                        ?: resources.getString(R.string.guest_user)
                    reviews.rating = ratingCount.toString()
                    reviews.relativeTimeDescription ="Recent"
                    reviews.review = requireView().findViewById<EditText>(R.id.write_review_edittext).text.toString()
                    // Sent before popFragment so the previous fragment holds the new review when
                    // it comes back.
                    fragmentCallback.sendDataToPreviousFragment(reviews)
                   ((activity as MainActivity).hideProgressContainer())
                    (activity as MainActivity).popFragment()
                }

                // Called for transport failures; like the non-2xx case, the screen stays open for
                // another try.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    if (view == null) {
                        (activity as? MainActivity)?.hideProgressContainer()
                        return
                    }
                    (activity as MainActivity).hideProgressContainer()
                    utils.showLongToast(activity as MainActivity,context!!.resources.getString(
                        R.string.error_something_wrong))

                }
            })
    }


    /***
     * Validation for review
     * ***/
    private fun validate(): Boolean {
        // The rating is checked before the text, and only the first failing check shows its
        // dialog; true is returned only when both checks pass.
        var bool: Boolean = false

        if (ratingCount == 0.0) {
            utils.showDialog(
                activity,
                context!!.resources.getString(R.string.caution),
                context!!.resources.getString(R.string.one_star_select_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
        } else if (requireView().findViewById<EditText>(R.id.write_review_edittext).text.toString() == "") {
            // The comparison is against an exact empty string, so text made only of spaces passes
            // this check.
            utils.showDialog(
                activity,
                context!!.resources.getString(R.string.caution),
                getString(R.string.please_write_review_note),
                context!!.resources.getString(R.string.ok),
                ""
            )
        } else {
            bool = true
        }
        return bool
    }


    companion object {

        /**
         * Stores the ID under "halalPlaceID", the same key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(halalPlaceID: String) =
            WriteReviewFragment().apply {
                arguments = Bundle().apply {
                    putString("halalPlaceID", halalPlaceID)
                }
            }
    }
}
