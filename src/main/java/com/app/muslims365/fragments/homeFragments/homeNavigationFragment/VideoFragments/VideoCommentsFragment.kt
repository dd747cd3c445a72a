/*
 * Shows and posts comments for one video post, whose id and list position arrive as fragment
 * arguments. onViewCreated binds a RecyclerView to a shared comments list and fetches comments
 * from Retrofit when Wi-Fi is connected. The post button sends the typed comment and, on a
 * non-null response, clears the input and fetches the list again. Both requests run asynchronously
 * and show or hide the host's progress container, so the host activity is cast to MainActivity.
 * When the fragment is destroyed, the listener passed to setFragmentBackPressCallBack receives the
 * current comment count and the position.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.VideoFragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.VideoCommentsAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "position"

class VideoCommentsFragment : Fragment(), View.OnClickListener {
    private var param1: String? = null
    /**
     * Stays null only when the fragment has no arguments; otherwise getInt gives 0 if the key is
     * missing.
     */
    private var position: Int? = null
    lateinit var fragmentView: View
    lateinit var videosCommentsAdapter: VideoCommentsAdapter
    private var utils: Utils = Utils

    /**
     * The same list instance is handed to the adapter, so refreshes change it in place and notify
     * the adapter instead of replacing it; its size is what onDestroy reports.
     */
    private var commentsList: ArrayList<MasterPOJO.VideoCommentsPOJO> = ArrayList()
    /**
     * Read in onDestroy whenever position is non-null, so setFragmentBackPressCallBack must be
     * called before then or the lateinit access throws.
     */
    private lateinit var getDataListener: InterfaceHelper.GetData

    /**
     * setFragment back press call back
     *
     * @param listener receives the comment count when this fragment is destroyed
     */
    fun setFragmentBackPressCallBack(listener: InterfaceHelper.GetData) {
        getDataListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields stay null; onDestroy then skips the listener, and
        // param1.toString() yields the text "null" in requests.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            position = it.getInt(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view

        // The adapter is created before any request so that the Retrofit callbacks can notify it
        // when the list is filled.
        videosCommentsAdapter = VideoCommentsAdapter(requireActivity(), commentsList)
        val lv = requireView().findViewById<RecyclerView>(R.id.lv_videos_comments)
        lv.layoutManager = LinearLayoutManager(activity)
        lv.adapter = videosCommentsAdapter
        // Only a Wi-Fi connection is checked here; without it the fetch is skipped, the progress
        // container is hidden and an internet error toast is shown.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            getComments()
        } else {
            (activity as MainActivity?)!!.hideProgressContainer()
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.internet_error)
            )
        }
        // The click goes to onClick below, which filters on this button's id.
        requireView().findViewById<MaterialButton>(R.id.btn_post_comment).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // For example, with 5 comments loaded and position 3, the listener receives getCount(5,
        // 3).
        if (position != null) getDataListener.getCount(commentsList.size, position!!)
    }

    /**
     * Gets comments.
     *
     */
    private fun getComments() {
        (activity as MainActivity?)!!.showProgressContainer(true)

        // The request body holds one PostId parameter, turned into JSON by getParamJson.
        val objects = java.util.ArrayList<ParamModel>()
        objects.add(ParamModel("PostId", param1.toString()))
        val pramaJson = utils.getParamJson(objects)
        Log.d("CommentFragment", "pramaJson $pramaJson")
        RetrofitHelper.getClient(false)
            .create(IMasterAPI.IHomeApi::class.java)
            .getVideoComments(pramaJson)
            .enqueue(object : Callback<List<MasterPOJO.VideoCommentsPOJO>> {
                // The progress container is hidden before the view check so it does not stay
                // visible after the fragment's view is gone; the early return keeps requireView
                // and requireContext from throwing.
                override fun onResponse(
                    call: Call<List<MasterPOJO.VideoCommentsPOJO>>,
                    response: Response<List<MasterPOJO.VideoCommentsPOJO>>
                ) {
                    (activity as MainActivity?)?.hideProgressContainer()
                    if (view == null) return

                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // Replaces the whole list with the server's result, so a refetch after
                            // posting does not duplicate earlier comments.
                            commentsList.clear()
                            videosCommentsAdapter.notifyDataSetChanged()
                            commentsList.addAll(response.body()!!)
                            videosCommentsAdapter.notifyDataSetChanged()

                        } else {
                            // A successful response with a null body is treated like an error: a
                            // toast is shown and the load-more container is hidden.
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.error_something_wrong)
                            )

                            (requireView().findViewById(R.id.btn_videos_load_more) as ConstraintLayout).visibility =
                                View.GONE
                        }
                    } else {
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )

                        (requireView().findViewById(R.id.btn_videos_load_more) as ConstraintLayout).visibility =
                            View.GONE
                    }
                }

                override fun onFailure(call: Call<List<MasterPOJO.VideoCommentsPOJO>>, t: Throwable) {
                    (activity as MainActivity?)?.hideProgressContainer()
                    // The fragment must still be attached before requireContext is used for the
                    // toast.
                    if (!isAdded) return

                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }
            })
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.btn_post_comment -> {
                // As in onViewCreated, only Wi-Fi is checked before sending.
                if (NetworkHelper.isWiFiConnected(requireContext())) {

                    // Empty text does nothing at all, with no request and no toast; text of only
                    // spaces is not empty and is sent.
                    if ((requireView().findViewById<View>(R.id.text_comment1) as EditText).text.toString().isNotEmpty()) {
                        (activity as MainActivity?)!!.showProgressContainer(true)
                        val objects = java.util.ArrayList<ParamModel>()
                        // The insert request carries Flag "1", the current user id, the post id
                        // and the comment text.
                        objects.add(ParamModel("Flag", "1"))
                        objects.add(ParamModel("UserId_FK", CommonHelper.getUserId()))
                        objects.add(ParamModel("PostId_FK", param1.toString()))
                        objects.add(ParamModel("Comments", (requireView().findViewById<View>(R.id.text_comment1) as EditText).text.toString()))


                        val pramaJson = utils.getParamJson(objects)
                        Log.d("CommentFragment", "paramJson $pramaJson")
                        RetrofitHelper.getClient(false)
                            .create(IMasterAPI.IHomeApi::class.java)
                            .insertVideoComments(pramaJson)
                            .enqueue(object : Callback<List<MasterPOJO.VideoCommentPostPOJO>?> {
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.VideoCommentPostPOJO>?>,
                                    response: Response<List<MasterPOJO.VideoCommentPostPOJO>?>
                                ) {
                                    // Progress is hidden only on this early return and on error
                                    // paths, because a successful post goes on to getComments,
                                    // which keeps the container shown until the refetch ends.
                                    if (view == null) {
                                        (activity as MainActivity?)?.hideProgressContainer()
                                        return
                                    }

                                    if (response.isSuccessful) {
                                        if (response.body() != null) {
                                            (requireView().findViewById<View>(R.id.text_comment1) as EditText).setText(
                                                ""
                                            )
                                            // Reloads the list so the new comment appears;
                                            // getComments shows the progress container again and
                                            // hides it in its own callbacks.
                                            getComments()

                                        } else {
                                            (activity as MainActivity?)!!.hideProgressContainer()
                                            utils.showShortToast(
                                                requireContext(),
                                                requireContext().resources.getString(R.string.error_something_wrong)
                                            )

                                            (requireView().findViewById(R.id.btn_videos_load_more) as ConstraintLayout).visibility =
                                                View.GONE
                                        }
                                    } else {
                                        (activity as MainActivity?)!!.hideProgressContainer()

                                        // A failed HTTP status is handled the same way as a null
                                        // body: progress hidden, toast shown, load-more container
                                        // hidden.
                                        utils.showShortToast(
                                            requireContext(),
                                            requireContext().resources.getString(R.string.error_something_wrong)
                                        )

                                        (requireView().findViewById(R.id.btn_videos_load_more) as ConstraintLayout).visibility =
                                            View.GONE
                                    }

                                }

                                override fun onFailure(call: Call<List<MasterPOJO.VideoCommentPostPOJO>?>, t: Throwable) {
                                    (activity as MainActivity?)?.hideProgressContainer()
                                    // Same attachment check as in getComments before the toast
                                    // uses requireContext.
                                    if (!isAdded) return

                                    utils.showShortToast(
                                        requireContext(),
                                        requireContext().resources.getString(R.string.error_something_wrong)
                                    )
                                }
                            })

                    }
                } else {
                    (activity as MainActivity?)!!.hideProgressContainer()
                    // Reached when Wi-Fi is off at click time; the progress container is hidden
                    // before this toast.
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.internet_error)
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Post id.
         * @param param2 position.
         * *
         * @return A new instance of fragment VideoCommentsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: Int) =
            VideoCommentsFragment().apply {
                // This bundle becomes the fragment's arguments and is read back in onCreate, so
                // newInstance always yields a non-null position.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putInt(ARG_PARAM2, param2)
                }
            }
    }
}
