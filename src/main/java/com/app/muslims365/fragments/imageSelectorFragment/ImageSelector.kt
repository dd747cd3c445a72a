/*
 * Fetches a list of image file names from a Retrofit service, shows them in a three-column grid
 * through ImagePickerAdapter, and when a cell is tapped downloads the full image with Picasso into
 * an ImageView in this layout. That ImageView is then handed to the hosting EditImageActivity and
 * the fragment pops itself off the back stack. The package-level stringList is shared state:
 * getImages rebuilds it and the tap handler indexes it by grid position, so the adapter's
 * positions must follow the list order. A progress container is shown when each network step
 * starts and hidden on each success or error path. getImages needs the view, so it runs from
 * onViewCreated.
 */
package com.app.muslims365.fragments.imageSelectorFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.ImagePickerAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.imageEditor.EditImageActivity
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.utils.Utils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Response

/**
 * Package-level list of image names; getImages replaces it before each fetch, and onClick(view,
 * position) reads from it, so both see the entries the grid shows.
 */
var stringList: ArrayList<String> = ArrayList()
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ImageSelector : Fragment(), View.OnClickListener, InterfaceHelper.RecyclerViewInterface {
    private var param1: String? = null
    private var param2: String? = null
    private var fragmentView: View? = null
    private val utils = Utils
    private var imagePickerAdapter: ImagePickerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional; without them both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getImages calls requireView, so it must run here once the view exists rather than in
        // onCreate.
        fragmentView = view
        getImages()
    }

    override fun onClick(view: View) {

    }

    /**
     * Called by the adapter through RecyclerViewInterface with the tapped cell's position; for
     * example, position 4 loads the fifth name in stringList from the full-size image folder.
     */
    override fun onClick(view: View?, position: Int) {
        requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
            View.VISIBLE
        Picasso.get()
            .load("http://api.app-images.example/Images/Editor Images/Full/${stringList[position]}")
            .into(requireView().findViewById<ImageView>(R.id.downloadImageForSelection), object :
                Callback {
                // On success the downloaded image sits in the ImageView, which is passed to
                // EditImageActivity before this fragment leaves the back stack; the cast requires
                // the host to be EditImageActivity.
                override fun onSuccess() {
                    requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
                        View.GONE
                    (activity as EditImageActivity).setImageWithImageView(
                        requireView().findViewById<ImageView>(
                            R.id.downloadImageForSelection
                        )
                    )
                    activity!!.supportFragmentManager.popBackStack()
                }

                // A failed load only hides the spinner, so the grid stays open for another pick.
                override fun onError(e: Exception?) {
                    requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
                        View.GONE
                }
            })
    }

    fun getImages() {
        requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility = View.VISIBLE

        // A fresh list is made before the request so a repeated call does not append to earlier
        // results.
        stringList = ArrayList()
        val masterAPI: IMasterAPI.IImagePicker =
            RetrofitHelper.getClient(false).create(IMasterAPI.IImagePicker::class.java)

        masterAPI.getThumbnailList().enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The reply can arrive after the fragment lost its view or was detached; returning
                // early keeps requireView and context!! from throwing.
                if (view == null || activity == null || context == null) return
                if (response.isSuccessful) {
                    println(response.body())
                    // The body is read as a JSON array and each element becomes one string, so
                    // ["x","y"] gives two grid cells in that order.
                    val jsonArray = JSONArray(response.body())
                    for (i in 0 until jsonArray.length()) {
                        stringList.add(jsonArray.get(i).toString())
                    }
                    // The adapter is built only after the list is filled, with this fragment as
                    // its click target.
                    imagePickerAdapter =
                        ImagePickerAdapter(activity!!, stringList, this@ImageSelector)
                    requireView().findViewById<RecyclerView>(R.id.rv_image_selector).layoutManager =
                        GridLayoutManager(activity as Context?, 3)
                    requireView().findViewById<RecyclerView>(R.id.rv_image_selector).adapter =
                        imagePickerAdapter
                    requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
                        View.GONE
                } else {
                    // A non-2xx reply shows a generic error toast and leaves the grid empty.
                    utils.showShortToast(
                        context!!,
                        context!!.resources.getString(R.string.error_something_wrong)
                    )
                    requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
                        View.GONE
                }

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Network failures get the same toast, guarded the same way against a detached
                // fragment.
                if (view == null || context == null) return
                utils.showShortToast(
                    context!!,
                    context!!.resources.getString(R.string.error_something_wrong)
                )
                requireView().findViewById<RelativeLayout>(R.id.progressContainer).visibility =
                    View.GONE
            }

        })
    }

}
