/*
 * Screen that, while shown, reshapes the host MainActivity's chrome (expanded toolbar, locked
 * drawer, hidden bottom bar, its own title) and puts it back in onDestroy. Two TextViews start a
 * fetch of a streaming link. onClick maps the tapped view to a URL type, and getStreamingUrl posts
 * it through Retrofit only when Wi-Fi is connected. openLiveStreaming then takes the first
 * result's urlType and opens YoutubeActivity with the text after "=". Each path of the fetch hides
 * the progress container it showed, including when the fragment is already detached.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.LiveStreamingFragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.YoutubeActivity
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveStreamingFragment : Fragment(), View.OnClickListener {

    private var fragmentView: View? = null
    /**
     * Holds the host's toolbar title from before this screen replaced it, so onDestroy can restore
     * it.
     */
    private var toolbarName = ""
    private var utils = Utils
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_streaming, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view

        // Read before changeToolbarTitle below; reading it afterwards would capture this screen's
        // own title and onDestroy could not restore the old one.
        this.toolbarName = (activity as MainActivity).getToolbarName()

        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_live_streaming))
        (activity as MainActivity).hideBottomBar()

        requireView().findViewById<TextView>(R.id.watch_makkah_streaming).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.watch_madinah_streaming).setOnClickListener(this)
    }


    /**
     * Undoes each chrome change made in onViewCreated, ending with the title saved in toolbarName.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(this.toolbarName)
        (activity as MainActivity).showBottomBar()
    }

    /**
     * Madinah sends URL type "1" and Makkah sends "2"; a click on any other view, or a null view,
     * does nothing.
     */
    override fun onClick(v: View?) {

        v?.let {
            when (it.id) {
                R.id.watch_madinah_streaming -> {
                    getStreamingUrl("1")
                }

                R.id.watch_makkah_streaming -> {
                    getStreamingUrl("2")
                }
            }
        }

    }

    /**
     * Sends one parameter, UrlType, as JSON built from a single ParamModel. Without Wi-Fi it makes
     * no request and only shows the internet_error toast.
     */
    private fun getStreamingUrl(videoType: String) {

        val context = requireContext()


        if (NetworkHelper.isWiFiConnected(context)) {

            // Kept as a local so the callbacks can still hide the spinner once the fragment is
            // detached, when activity would be null.
            val hostActivity = activity as MainActivity
            hostActivity.showProgressContainer(true)

            val paramList = listOf(ParamModel("UrlType", videoType))
            val paramJson = utils.getParamJson(paramList)
            val retrofitClient = RetrofitHelper.getClient(false).create(IMasterAPI.IHomeApi::class.java)
            val callData = retrofitClient.getStreamingUrl(paramJson)
            callData.enqueue(object : Callback<List<MasterPOJO.StreamingVideo>> {
                override fun onResponse(
                    call: Call<List<MasterPOJO.StreamingVideo>>,
                    response: Response<List<MasterPOJO.StreamingVideo>>
                ) {
                    // A detached fragment cannot call requireContext, so the callback only clears
                    // the spinner and skips the toast.
                    if (!isAdded) {
                        hostActivity.hideProgressContainer()
                        return
                    }
                    if (response.isSuccessful && response.body() != null) {

                        // Only the first item's urlType is used; any further items are ignored. An
                        // empty list is treated as an error.
                        if (response.body()!!.isNotEmpty()) {
                            (activity as MainActivity).hideProgressContainer()
                            openLiveStreaming(
                                response.body()!![0].urlType!!
                            )
                        } else {
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.error_something_wrong)
                            )
                            (activity as MainActivity).hideProgressContainer()

                        }

                    } else {
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.error_something_wrong)
                        )
                        (activity as MainActivity).hideProgressContainer()

                    }
                }

                // Transport failures, such as no reply or an unreadable body, end here with the
                // same generic error toast.
                override fun onFailure(call: Call<List<MasterPOJO.StreamingVideo>>, t: Throwable) {
                    if (!isAdded) {
                        hostActivity.hideProgressContainer()
                        return
                    }
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                    (activity as MainActivity).hideProgressContainer()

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
     * The link is split on "=" and the second piece is used: "v=abc" gives "abc", and "a=b=c"
     * gives "b". A link with no "=" makes index 1 throw, which the catch turns into the error
     * toast.
     */
    private fun openLiveStreaming(url: String) {
        try {
            // The video id is the part of the link after "="
            val mediaLink = url.split("=")
            val link = mediaLink[1]


            val i = Intent(activity, YoutubeActivity::class.java)
            // The extracted id is passed to YoutubeActivity under the key "mediaLink".
            i.putExtra("mediaLink", link)
            startActivity(i)
        } catch (e: Exception) {

            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.error_something_wrong)
            )
        }

    }
}
