/*
 * Renders each TasbihChainsModel as a cell_global_tasbih card and lets the user share or join that
 * chain. bind fills the text views, cutting date strings at "T" and stripping line breaks from the
 * tasbih text. It also sets the click handlers. The join handler reads the chain id back from the
 * card and calls JoinChain. JoinChain either asks an unsigned user to sign in, or sends the user
 * and chain ids through Retrofit. On success it opens JoinTasbihFragment with the adapter-wide
 * indexNo and listener, so the fragment can report back to whoever built the adapter.
 */
package com.app.muslims365.Adapters

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * indexNo and listener are shared by every row and passed unchanged to each JoinChain call;
 * listener must be non-null by the time rows are bound, because onBindViewHolder forces it with
 * !!.
 */
class TasbihChainsAdapter(private var context: Context,
                           private var tasbihChainList: ArrayList<TasbihChainsModel>,
                           private var  mActivity : FragmentActivity,
                           private var indexNo: Int,
                           private var listener : InterfaceHelper.GlobalTasbihUpdate?) :
    RecyclerView.Adapter<TasbihChainsAdapter.TasbihChainsViewHolder>() {
    class TasbihChainsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var utils = Utils
        /**
         * Every view is looked up and every click listener replaced on each call, so a recycled
         * holder shows and acts on only the model it was last bound to.
         */
        fun bind(context: Context,
                 tasbihChainModel: TasbihChainsModel,
                 activity:FragmentActivity,
                 index :Int,
                 listener: InterfaceHelper.GlobalTasbihUpdate) {


            var textReason: MaterialTextView = itemView.findViewById(R.id.text_reason)
            val text_reason = "Reason: " + tasbihChainModel.description
            textReason.text = text_reason

            var textTotalCount: MaterialTextView =
                itemView.findViewById(R.id.text_total_count)
            // Remaining comes before total, so remaining 40 and total 100 are shown as "40 / 100".
            val total_count =
                tasbihChainModel.remaining.toString() + " / " + tasbihChainModel.total.toString()
            textTotalCount.text = total_count

            var textStarted_by: MaterialTextView = itemView.findViewById(R.id.text_started_by)
            textStarted_by.text = tasbihChainModel.startedBy
            // When the start date holds a "T", only the text before the first "T" is shown, so
            // "xTy" displays as "x". Without a "T", the whole string is shown as is.
            if (tasbihChainModel.startDate.contains("T")) {
                val str = tasbihChainModel.startDate.split("T")
                var text_created_date: MaterialTextView =
                    itemView.findViewById(R.id.text_created_date)
                text_created_date.text = str[0]
            } else {
                var text_created_date: MaterialTextView =
                    itemView.findViewById(R.id.text_created_date)
                text_created_date.text = tasbihChainModel.startDate
            }
            var text_remaining: MaterialTextView = itemView.findViewById(R.id.text_remaining)
            text_remaining.text = tasbihChainModel.rem

            var text_i_prayed: MaterialTextView = itemView.findViewById(R.id.text_i_prayed)
            text_i_prayed.text = tasbihChainModel.myContribution


            // Expiry uses the same rule as the start date: keep the text before the first "T", or
            // the whole string if there is none.
            if (tasbihChainModel.expiryDate.contains("T")) {
                val str = tasbihChainModel.expiryDate.split("T")
                var text_expiry: MaterialTextView = itemView.findViewById(R.id.text_expiry)
                text_expiry.text = str[0]
            } else {
                var text_expiry: MaterialTextView = itemView.findViewById(R.id.text_expiry)
                text_expiry.text = tasbihChainModel.expiryDate
            }
            var text_tasbih_code: MaterialTextView = itemView.findViewById(R.id.text_tasbih_code)
            text_tasbih_code.text = tasbihChainModel.shareCode

            var textTabihNumber: MaterialTextView = itemView.findViewById(R.id.text_tabih_arabic)
            var tasbih = tasbihChainModel.tasbih
            // Line breaks are removed, not turned into spaces, so two lines run together with no
            // gap before trim() drops the outer whitespace.
            if (tasbih.contains("\n")) {
                tasbih = tasbih.replace("\n", "")
            }
            if (tasbih.contains("\r")) {
                tasbih = tasbih.replace("\r", "")
            }
            textTabihNumber.text = tasbih.trim()
            val count = tasbihChainModel.userCount.toString() + " User Joined"
            var textJoined: MaterialTextView = itemView.findViewById(R.id.text_joined_users)
            textJoined.text = count

            var textTasbihId: MaterialTextView = itemView.findViewById(R.id.text_tasbih_id)
            // The chain id is written here so the join handler can read it back from this view
            // instead of capturing the model.
            textTasbihId.text = tasbihChainModel.chainIdPK

            var item: MaterialButton = itemView.findViewById(R.id.cmd_join)
            item.tag = tasbihChainModel.chainIdPK

            //share
            itemView.findViewById<MaterialButton>(R.id.cmd_view_share).setOnClickListener {
                //share with text
                val shareWith = "Assalaam Alaikum, We have started a *Tasbih Chain* of:\n\n*" +
                        tasbihChainModel.tasbih +
                        "* \n\nFor \n\n*" +
                        tasbihChainModel.description +
                        "* \n\nPlease Join this Global Tasbih using \n\n*Tasbih Code: " +
                        tasbihChainModel.shareCode +
                        "* \n\non http://chain-share.example/app?tasbih=" +
                        tasbihChainModel.chainIdPK
                // The shared message uses the unmodified tasbih string, so any line breaks
                // stripped for display are still in it.
                utils.shareWithText(context, shareWith)
            }

            //join with tasbih id
            itemView.findViewById<MaterialButton>(R.id.cmd_join).setOnClickListener {
                // This reads whatever bind last wrote into text_tasbih_id, which is the chain id
                // of the model currently bound to this holder.
                val chainId = itemView.findViewById<MaterialTextView>(R.id.text_tasbih_id)
                JoinChain(chainId.text.toString(), activity, context,index, listener)
            }

        }

        /**
         * chainId becomes the TasbihId request parameter. indexNo and listener are only forwarded
         * to JoinTasbihFragment. context is cast to MainActivity to show and hide the progress
         * overlay.
         */
        fun JoinChain(
            chainId: String,
            mActivity: FragmentActivity,
            context: Context,
            indexNo : Int,
            listener: InterfaceHelper.GlobalTasbihUpdate
        ) {
            // When the stored user id equals "-9999", no request is sent; a dialog offers sign-in
            // or cancel instead, and cancel does nothing.
            if (CommonHelper.getUserId() == "-9999") {
                AlertDialog.Builder(mActivity)
                    .setTitle(context?.resources?.getString(R.string.sign_in)) //set message
                    .setMessage(context?.resources?.getString(R.string.sign_in_note)) //set positive button
                    .setPositiveButton(
                        context.resources?.getString(R.string.sign_in)
                    ) { _, _ ->
                        //Sign In Screen
                        val switchActivityIntent = Intent(mActivity, LoginActivity::class.java)
                        // The host activity is finished after LoginActivity starts, so it is not
                        // left on the back stack behind the login screen.
                        mActivity.startActivity(switchActivityIntent)
                        mActivity.finish()
                    } //set negative button
                    .setNegativeButton(
                        context?.resources?.getString(R.string.cancel)
                    ) { _, _ ->
                    }
                    .show()
            } else {
                // The request is made only when NetworkHelper.isWiFiConnected returns true;
                // otherwise the internet_error toast is shown and no progress overlay appears.
                if (NetworkHelper.isWiFiConnected(context)) {
                    (context as MainActivity?)!!.showProgressContainer(true)
                    // The two parameters, UserId and TasbihId, are turned into one JSON string by
                    // Utils.getParamJson, and that single string is the argument to joinChain.
                    val paramList : List<ParamModel> =
                        listOf(ParamModel("UserId", CommonHelper.getUserId()), ParamModel("TasbihId", chainId))
                    val param_json: String = utils.getParamJson(paramList)
                    Log.d("TasbihAdapter", "param_json $param_json")
                    val httpHelper = RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                    httpHelper.joinChain(param_json)
                        .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>?> {
                            override fun onResponse(
                                call: Call<List<MasterPOJO.TasbihChainsPojo>?>,
                                response: Response<List<MasterPOJO.TasbihChainsPojo>?>
                            ) {
                                // A successful response passes its whole body, the list of
                                // TasbihChainsPojo, to the fragment as a Serializable, along with
                                // indexNo.
                                if (response.isSuccessful) {
                                    var joinChain = JoinTasbihFragment.newInstance(response.body() as Serializable, indexNo)
                                    Log.d("GlobalTasbihList", "listener updateGlobalTasbih")
                                    // The fragment gets the same GlobalTasbihUpdate listener this
                                    // adapter received, so it can notify the list's owner
                                    // directly.
                                    joinChain.setFragmentCallback(listener)
                                    // The fragment is added on top of mainLayout and pushed to the
                                    // back stack, so pressing back removes it and shows the list
                                    // underneath again.
                                    mActivity.supportFragmentManager.beginTransaction()
                                        .add(R.id.mainLayout,
                                            joinChain,
                                            "JoinTasbihFragment").addToBackStack("JoinTasbihFragment").commit()
                                } else {
                                    (context as MainActivity?)!!.hideProgressContainer()
                                    // A non-successful HTTP status hides the progress overlay and
                                    // shows the same generic error as a network failure.
                                    utils.showLongToast(context, context.resources.getString(R.string.error_something_wrong))
                                }
                            }

                            override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>?>, t: Throwable) {
                                (context as MainActivity?)!!.hideProgressContainer()
                                // Transport failures and exceptions while processing the response
                                // both end here, with the overlay hidden and the generic error
                                // shown.
                                utils.showLongToast(context, context.resources.getString(R.string.error_something_wrong))
                            }
                        })
                }
                else{
                    utils.showLongToast(context , context.resources.getString(R.string.internet_error))
                }
            }
        }



    }

    override fun getItemCount(): Int {
        return tasbihChainList.size
    }

    override fun onBindViewHolder(holder: TasbihChainsViewHolder, position: Int) {
        // Each row gets the adapter-wide indexNo, not its own position.
        holder.bind(context, tasbihChainList[position], mActivity,indexNo, listener!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TasbihChainsViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_global_tasbih, parent, false)
        return TasbihChainsViewHolder(view)

    }

}
