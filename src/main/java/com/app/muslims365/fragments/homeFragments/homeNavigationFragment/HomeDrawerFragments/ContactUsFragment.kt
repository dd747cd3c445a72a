/*
 * Shows a contact form inside MainActivity. While the form is shown, it reconfigures the
 * activity's toolbar, drawer and bottom bar, and onDestroy restores them. A tap on submit runs
 * validate, which stops at the first failing field and shows a dialog for it. Only when every
 * check passes does contact build a parameter list, turn it into JSON through Utils and send it
 * asynchronously through Retrofit. Each callback path hides the progress overlay; a successful
 * response also pops this fragment and shows a confirmation dialog.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.HomeDrawerFragments

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactUsFragment : Fragment(), View.OnClickListener {

    private var utils: Utils = Utils
    /**
     * Holds the title that was showing before this screen, so onDestroy can put it back; it stays
     * empty if onViewCreated never ran.
     */
    private var toolbarName  : String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The old title is read before changeToolbarTitle below overwrites it; otherwise onDestroy
        // would restore this screen's own title.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_contact_us))
        (activity as MainActivity).hideBottomBar()
        // The fragment is its own click listener, and onClick tells the sources apart by view id.
        view.findViewById<MaterialButton>(R.id.submit_button).setOnClickListener(this)
    }


    /**
     * Reverses each toolbar, drawer and bottom bar change made in onViewCreated and restores the
     * saved title.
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
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.submit_button -> {
                if (validate()) {
                    contact()
                }
            }
        }
    }

    private fun contact(){
        // The activity is captured before the request so the callbacks can still hide the overlay
        // after the fragment has been detached.
        val mainActivity = activity as MainActivity
        mainActivity.showProgressContainer(true)
        val name = requireView().findViewById<EditText>(R.id.contact_name).text.toString()
        val email = requireView().findViewById<EditText>(R.id.contact_email).text.toString()
        val subject = requireView().findViewById<EditText>(R.id.contact_subject).text.toString()
        val msg = requireView().findViewById<EditText>(R.id.contact_message).text.toString()
        // Values are sent untrimmed, in this key order, with ContactId_PK fixed at "0"; validate
        // has already rejected blank fields.
        val listParam =
            listOf(
                ParamModel("ContactId_PK", "0"),
                ParamModel("name", name),
                ParamModel("email", email),
                ParamModel("subject", subject),
                ParamModel("Message", msg)
            )
        val json = utils.getParamJson( listParam)
        // enqueue returns at once, and the response arrives later in one of the two callbacks
        // below.
        RetrofitHelper.getClient(false).create(IMasterAPI.IContactus::class.java)
            .contactUS(json).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Once the fragment is detached, requireActivity and context are unusable, so
                    // only the captured activity's overlay is hidden.
                    if (!isAdded) {
                        mainActivity.hideProgressContainer()
                        return
                    }
                    if (response.isSuccessful) {
                        // The fragment leaves the back stack first, and the dialog is shown on the
                        // activity, so it outlives this fragment.
                        requireActivity().supportFragmentManager.popBackStack()
                        utils.showDialog(
                            requireActivity(),
                            context!!.resources.getString(R.string.successfully_submitted),
                            context!!.resources.getString(R.string.jazakallah),
                            context!!.resources.getString(R.string.ok),
                            ""
                        )
                        (activity as MainActivity).hideProgressContainer()
                    } else {
                        (activity as MainActivity).hideProgressContainer()
                    // Any non-2xx status reaches this branch and gives a toast instead of a
                    // dialog; the screen stays open and the input is kept for a retry.
                    utils.showLongToast(context!!,context!!.resources.getString(R.string.response_error))
                }
                }

                // Reached when no HTTP response arrived at all, for example a network error, so a
                // generic error toast is shown.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (!isAdded) {
                        mainActivity.hideProgressContainer()
                        return
                    }
                    (activity as MainActivity).hideProgressContainer()
                    utils.showLongToast(context!!,context!!.resources.getString(R.string.error_something_wrong))
                }
            })
    }


    /**
     * Checks run in order: name, email present, email format, subject, then message, and only the
     * first failure is reported. For example, a name of three spaces passes isEmpty, trims to "",
     * shows the name alert and returns false before the email is looked at.
     */
    private fun validate() : Boolean {
        if (requireView().findViewById<EditText>(R.id.contact_name).text.isEmpty() || requireView().findViewById<EditText>(R.id.contact_name).text.trim().toString() == "") {
            utils.showDialog(requireActivity(), context!!.resources.getString(R.string.menu_home_contact_us), context!!.resources.getString(R.string.please_enter_name_alert), context!!.resources.getString(R.string.ok), "")
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.contact_email).text.isEmpty() || requireView().findViewById<EditText>(R.id.contact_email).text.trim().toString() == "") {
            utils.showDialog(requireActivity(), context!!.resources.getString(R.string.menu_home_contact_us), context!!.resources.getString(R.string.please_enter_email_alert), context!!.resources.getString(R.string.ok), "")
            return false
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<EditText>(R.id.contact_email).text).matches()) {
            utils.showDialog(requireActivity(), context!!.resources.getString(R.string.menu_home_contact_us), context!!.resources.getString(R.string.invalid_email_alert), context!!.resources.getString(R.string.ok), "")
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.contact_subject).text.isEmpty() || requireView().findViewById<EditText>(R.id.contact_subject).text.trim().toString() == ""){
            utils.showDialog(requireActivity(), context!!.resources.getString(R.string.menu_home_contact_us), context!!.resources.getString(R.string.please_enter_subject_alert), context!!.resources.getString(R.string.ok), "")
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.contact_message).text.isEmpty() || requireView().findViewById<EditText>(R.id.contact_message).text.trim().toString() == ""){
            utils.showDialog(requireActivity(), context!!.resources.getString(R.string.menu_home_contact_us), context!!.resources.getString(R.string.please_enter_message_alert), context!!.resources.getString(R.string.ok), "")
            return false
        }
        // Reached only when all five checks pass, which lets onClick call contact.
        return true
    }
}
