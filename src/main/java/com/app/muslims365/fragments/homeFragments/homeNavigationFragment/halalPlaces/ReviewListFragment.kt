package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.halalPlaces

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.ReviewsListAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO.HalalPlaceDetailReview
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.google.android.material.card.MaterialCardView

// Argument keys for the fragment initialization parameters
private const val ARG_PARAM1 = "ReviewList"
/**
 * This key and ARG_PARAM1 must match the keys written in newInstance.
 */
private const val ARG_PARAM2 = "halalPlaceId"

/**
 * A simple [Fragment] subclass.
 * Use the [ReviewListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ReviewListFragment : Fragment(), InterfaceHelper.PassData {
    private lateinit var reviewAdapter: ReviewsListAdapter
    private var reviewLists: ArrayList<HalalPlaceDetailReview> = arrayListOf()
    private lateinit var halalPlaceId: String
    private var reviewTag = "ReviewListFragment"
    /**
     * This must be set with setFragmentCallbackForDetail before a review is posted. Otherwise
     * sendDataToPreviousFragment throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentListenerDetail: InterfaceHelper.PassReviewData

    /*
    * For callback data from ReviewListFragment to HalalPlaceDetailFragment
    * */
    fun setFragmentCallbackForDetail(listener: InterfaceHelper.PassReviewData) {
        fragmentListenerDetail = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getParcelableArrayList<HalalPlaceDetailReview>(ARG_PARAM1)?.let {
                // The list from the bundle is used directly. If the argument is missing, the empty
                // list stays in place.
                reviewLists = it
            }
        }
        arguments?.let {
            it.getString(ARG_PARAM2)?.let {
                // halalPlaceId has no default value. If ARG_PARAM2 is missing, the log line below
                // throws UninitializedPropertyAccessException.
                halalPlaceId = it
            }
        }
        Log.d(reviewTag, "ReviewListFragment HalalPlaceID $halalPlaceId")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_review_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The count is set once here and updated again in sendDataToPreviousFragment.
        requireView().findViewById<TextView>(R.id.review_count).text = "${reviewLists.size}"
        reviewAdapter = ReviewsListAdapter(requireActivity(), reviewLists)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.review_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = reviewAdapter

        // Here we are passing HalalPlaceId to WriteReviewFragment to post review
        requireView().findViewById<MaterialCardView>(R.id.write_a_review).setOnClickListener {
            var writeReviewFragment = WriteReviewFragment.newInstance(halalPlaceId)
            (writeReviewFragment as WriteReviewFragment).setFragmentCallback(this)

            // This will change the WriteReviewFragment() from ReviewListFragment()
            (context as MainActivity).changeFragment(
                "WriteReviewFragment", writeReviewFragment
            )
        }
    }

    /*
    * After posting review from WriteReviewFragment
    * We are getting posted HalalPlaceDetailReview and
    * which we are adding into our reviewList
    * */
    override fun sendDataToPreviousFragment(review: HalalPlaceDetailReview) {
        // The adapter holds this same list, so adding to it and notifying is enough to show the
        // new review.
        reviewLists.add(review)
        reviewAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.review_count).text = "${reviewLists.size}"

        // Send the updated review list data to the HalalPlaceDetailFragment
        fragmentListenerDetail.sendReviewListToPreviousFragment(reviewLists)
        Log.d(reviewTag, "reviewList ${reviewLists.size}")
    }

    companion object {
        /*
        * This method is responsible for the send the list and HalalPlaceId from HalalPlaceDetailFragment()
        * @param listReview is reviewList which have all detailed halal place review and
        * @param halalPlaceId is halal place Id that used to post review
        * */
        @JvmStatic
        fun newInstance(listReview: ArrayList<HalalPlaceDetailReview>, halalPlaceId: String) =
            ReviewListFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_PARAM1, listReview)
                    putString(ARG_PARAM2, halalPlaceId)
                }
            }
    }
}
