/*
 * Screen for composing and posting a prayer request. When the view is created it reads the saved
 * location from the local SQLite location table, shows it as "city, country", and wires up a
 * character counter and the post button. A click checks the text and the connection, builds a
 * fixed parameter list, serializes it with Utils.getParamJson, and sends it through the Retrofit
 * insertPost call. A reply with a body pops this screen off the back stack. The activity's toolbar
 * title is replaced in onViewCreated and put back in onDestroy.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.PrayerRequestFragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddPrayerrequestFragment : Fragment(), View.OnClickListener {

    /**
     * Created in onAttach with the attaching context, so it exists before onViewCreated opens it;
     * it is opened only around the location query.
     */
    private lateinit var DAL: DataLayerHelper

    /**
     * Stays 0.0 when the location table has no rows, and then the post sends latlong "0.0,0.0".
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Title that was showing before this screen, captured in onViewCreated and restored in
     * onDestroy.
     */
    private var toolbarName: String = ""
    private var utils = Utils
    private var country = ""
    private var city = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        DAL = DataLayerHelper(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_prayer_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before changeToolbarTitle runs, otherwise the restored title would be this screen's
        // own title.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).changeToolbarTitle(getString(R.string.new_req))

        DAL.open()
        // Columns are read by position: 2 and 3 must hold numeric strings, and 4 and 5 hold city
        // and country.
        val cursor = DAL.getQuery("SELECT * FROM " + SQLiteHelper.LOCATION_TABLE)
        cursor.use {
            // Each row overwrites the fields, so with several rows the last one read wins.
            while (cursor.moveToNext()) {
                latitude = cursor.getString(2).toDouble()
                longitude = cursor.getString(3).toDouble()
                city = cursor.getString(4)
                country = cursor.getString(5)
            }
        }
        DAL.close()
        // With an empty table, city and country stay empty and the label reads ", ".
        requireView().findViewById<TextView>(R.id.text_city).text = "$city, $country"


        requireView().findViewById<MaterialButton>(R.id.btn_post_request)
            .setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.text_request_text)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Only displays the length, so 57 typed characters show "57/200"; nothing here
                    // stops input past 200.
                    requireView().findViewById<TextView>(R.id.text_count).text = "${s.length}/200"
                }

                override fun afterTextChanged(s: Editable) {}
            })
    }

    override fun onDestroy() {
        // Puts back the title saved in onViewCreated when this fragment is destroyed.
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_post_request -> {
                // The first check catches an empty field, and the next one catches whitespace-only
                // text such as "   ". Both cases show the same toast.
                if (requireView().findViewById<EditText>(R.id.text_request_text).text.isNotEmpty()) {
                    if (requireView().findViewById<EditText>(R.id.text_request_text).text.trim().isNotEmpty()) {
                        // If this returns false, only the internet error toast is shown and no
                        // request is made.
                        if (NetworkHelper.isWiFiConnected(requireContext())) {
                            (activity as MainActivity).showProgressContainer(true)
                            // All fields except Description, city and latlong are constants.
                            // Description is the trimmed text. City is the label text only when
                            // the checkbox is ticked, otherwise null. Latlong is sent whether or
                            // not the box is ticked.
                            val param = listOf(
                                ParamModel("PostID_PK", "0"),
                                ParamModel("UserID_FK", CommonHelper.userId),
                                ParamModel("ReferencePostID_FK", "0"),
                                ParamModel("Muslim365Section", "1"),
                                ParamModel("SectionID", "0"),
                                ParamModel("Flag", "0"),
                                ParamModel("MediaType", "4"),
                                ParamModel("MediaLink", "0"),
                                ParamModel("Title", ""),
                                ParamModel(
                                    "Description",
                                    requireView().findViewById<EditText>(R.id.text_request_text).text.trim()
                                        .toString()
                                ),
                                ParamModel("Translation", "null"),
                                ParamModel("Transliteration", "null"),
                                ParamModel("Status", "0"),
                                ParamModel("Reference", "null"),
                                ParamModel(
                                    "city",
                                    if (requireView().findViewById<CheckBox>(R.id.chk_is_location).isChecked) requireView().findViewById<TextView>(
                                        R.id.text_city
                                    ).text.toString()
                                    else null
                                ),
                                ParamModel("latlong", "$latitude,$longitude")
                            )
                            // Turns the name/value list into the single parameter passed to
                            // insertPost.
                            val parameter = utils.getParamJson(param)

                            // enqueue runs the call asynchronously, and the progress overlay stays
                            // up until one of the two callbacks runs.
                            RetrofitHelper.getClient(false)
                                .create(IMasterAPI.IHomeApi::class.java)
                                .insertPost(parameter)
                                .enqueue(object : Callback<Any> {
                                    override fun onResponse(
                                        call: Call<Any>,
                                        response: Response<Any>
                                    ) {
                                        (activity as? MainActivity)?.hideProgressContainer()
                                        // The overlay is hidden before this check so it is cleared
                                        // even after the user leaves. The return prevents
                                        // requireContext and requireActivity from throwing once
                                        // the fragment is detached.
                                        if (!isAdded) return
                                        if (response.isSuccessful) {
                                            // A successful reply with a null body does nothing:
                                            // the screen stays open and no toast is shown.
                                            if (response.body() != null) {
                                                // Returns to the previous screen once the post is
                                                // accepted.
                                                requireActivity().supportFragmentManager.popBackStack()
                                            }
                                        } else {
                                            // Any non-2xx status gets the generic error message,
                                            // not the server's reply.
                                            utils.showShortToast(
                                                requireContext(),
                                                requireActivity().resources.getString(
                                                    R.string.error_something_wrong
                                                )
                                            )
                                        }
                                    }

                                    // Transport failures such as timeouts end here and show the
                                    // same generic error as a failed status.
                                    override fun onFailure(call: Call<Any>, t: Throwable) {
                                        (activity as? MainActivity)?.hideProgressContainer()
                                        if (!isAdded) return
                                        utils.showShortToast(
                                            requireContext(),
                                            requireActivity().resources.getString(
                                                R.string.error_something_wrong
                                            )
                                        )
                                    }
                                })
                        } else {
                            // The text is kept in the field, so the user can retry once connected.
                            utils.showShortToast(
                                requireContext(),
                                requireContext().resources.getString(R.string.internet_error)
                            )
                        }
                    } else {
                        // The message is a literal, unlike the other toasts, which use string
                        // resources.
                        utils.showShortToast(requireContext(), "Request cannot be empty.")
                    }
                } else {
                    utils.showShortToast(requireContext(), "Request cannot be empty.")


                }
            }
        }
    }


}
