/*
 * Backs a ListView of academy sub-menu items, filling each row's text fields and a bookmark
 * checkbox from an AcademySubMenuModel. The checkListType given at construction picks the row
 * variant: 1 hides the bookmark box and puts the description in the Arabic-name field, and 2 shows
 * a section label. Toggling the bookmark box switches the icon and the item's isFavt, then sends
 * an insert or remove request through an IAcademyApi built with Retrofit on MasterPOJO.base_Url.
 * Results are only printed. The activity is kept so the sign-in dialog can be shown and
 * LoginActivity started.
 */
package com.app.muslims365.Adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.app.muslims365.R
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.gson.GsonBuilder
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class AcademySubMenuAdapter(activity: Activity, context: Context, list: ArrayList<AcademySubMenuModel>, checkListType:Int) :
    ArrayAdapter<AcademySubMenuModel>(context, 0, list) {

    /**
     * This is the same list reference handed to ArrayAdapter, whose count decides which positions
     * getView and getItem read here.
     */
    private var academyMenuList: ArrayList<AcademySubMenuModel> = ArrayList();
    /**
     * Only 1 and 2 change the row layout below; any other value leaves the extra views as
     * inflated.
     */
    private var checkType: Int = 0;
    var utils = Utils;
    /**
     * Needed for the sign-in dialog; its sign-in button also finishes this activity.
     */
    var activity = activity

     init {
        academyMenuList = list;
        checkType = checkListType
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.layout_academy_sub_menu, parent,
                false
            )
        }

        val obj = academyMenuList[position]

        convertView!!.findViewById<TextView>(R.id.text_academy_sub_menu_post_id).text = obj.postIDPK
        convertView.findViewById<TextView>(R.id.text_academy_sub_menu_id).text = obj.sectionId
        val title = convertView.findViewById<TextView>(R.id.text_academy_sub_menu_name)
        // Example: type "0" shows sectionName; any other type, including "", shows title.
        if (obj.type == "0") {
            title.text = obj.sectionName
        } else {
            title.text = obj.title
        }

        convertView.findViewById<TextView>(R.id.text_academy_sub_menu_type).text = obj.type
        convertView.findViewById<TextView>(R.id.text_academy_sub_menu_SNo).text = obj.sNo

        val icFvt = convertView.findViewById<CheckBox>(R.id.chk_academy_sub_menu_favt)
        // a recycled row still carries the previous item's listener
        icFvt.setOnCheckedChangeListener(null)
        // Only "1" counts as bookmarked. Because the listener was cleared above, setting isChecked
        // here sends no request.
        if (obj.isFavt == "1") {
            icFvt.setButtonDrawable(R.drawable.ic_bookmarked)
            icFvt.isChecked = true
        } else {
            icFvt.setButtonDrawable(R.drawable.ic_bookmark_outline)
            icFvt.isChecked = false
        }
        // The tag carries this row's post id; the toggle handler reads it back as PostId.
        icFvt.tag = obj.postIDPK

        //set arabic name or section based on list type
        if (checkType == 1) {
            // With list type 1 the box stays hidden, because the later branch makes it visible
            // only when the type is not 1.
            convertView.findViewById<CheckBox>(R.id.chk_academy_sub_menu_favt).visibility =
                View.GONE
            convertView.findViewById<TextView>(R.id.text_academy_sub_menu_name_arabic)
                .visibility = View.VISIBLE
            convertView.findViewById<TextView>(R.id.text_academy_sub_menu_name_arabic).text =
                obj.description
        } else if (checkType == 2) {
            // Example: sectionName "Prayer" shows the section_with_semi_column string, a space,
            // then "Prayer".
            convertView.findViewById<TextView>(R.id.text_academy_sub_menu_section).visibility =
                View.VISIBLE;
            convertView.findViewById<TextView>(R.id.text_academy_sub_menu_section).text =
                context.resources.getString(R.string.section_with_semi_column) + " " + obj.sectionName
        }

        // An empty isFavt hides the box and attaches no listener. Any other value, even "0", shows
        // it (unless list type 1 hid it) with the toggle handler.
        if (obj.isFavt == "") {
            icFvt.visibility = View.GONE
        } else {
            if (checkType != 1) icFvt.visibility = View.VISIBLE
            icFvt.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {

                    // When the id equals "-9999", nothing is saved and the icon and isFavt stay
                    // unchanged; sign-in opens LoginActivity and finishes the activity, and cancel
                    // only closes the dialog.
                    if (CommonHelper.getUserId() == "-9999") {
                        AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.sign_in))
                            .setMessage(activity.getResources().getString(R.string.sign_in_note))
                            .setPositiveButton(
                                activity.getResources().getString(R.string.sign_in),
                                DialogInterface.OnClickListener { di, i ->
                                    val intent = Intent(activity, LoginActivity::class.java)
                                    activity.startActivity(intent)
                                    activity.finish()
                                }).setNegativeButton(
                                activity.getResources().getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which ->

                                })
                            .show()
                    }else{
                        // The toggled button is this row's icFvt, so its tag is the post id set
                        // during binding.
                        val fav = compoundButton as CheckBox
                        // The icon and the model's flag switch immediately, whatever the request
                        // later returns.
                        if (isChecked) {
                            icFvt.setButtonDrawable(R.drawable.ic_bookmarked)
                            obj.isFavt = "1"
                            // The insert body sends a bookmark key of "0" with this post, the
                            // current user and IsFavt "1"; Utils.getParamJson turns the list into
                            // the parameter passed to insertAcademyBookmark.
                            val body = listOf(
                                ParamModel("PostBookmarksID_PK", "0"),
                                ParamModel("PostId", fav.tag.toString()),
                                ParamModel("UserId", CommonHelper.getUserId()),
                                ParamModel("IsFavt", "1")
                            )
                            var param = utils.getParamJson(body)
                            val jsonnn = JSONArray(param)
                            val gson = GsonBuilder().setLenient().create()
                            // A new Retrofit instance is built on each toggle. The scalars
                            // converter comes before Gson, so the String parameter and the
                            // Call<String> response go through it as plain text.
                            val Httpretrofit = Retrofit.Builder()
                                .baseUrl(MasterPOJO.base_Url)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build()
                            val academyApi: IMasterAPI.IAcademyApi =
                                Httpretrofit.create(IMasterAPI.IAcademyApi::class.java)

                            val call: Call<String> =
                                academyApi.insertAcademyBookmark(param)

                            // enqueue returns at once and the callback runs later, possibly after
                            // this row has been rebound to another item.
                            call.enqueue(object : Callback<String> {
                                override fun onResponse(call: Call<String>, response: Response<String>) {
                                    if (response.isSuccessful) {
                                        println("bookmark inserted " + fav.tag.toString())
                                    } else {
                                        println("bookmark insertion failed")
                                    }
                                }
                                override fun onFailure(call: Call<String>?, t: Throwable?) {
                                    println(t!!.message.toString())
                                }
                            })
                        } else {
                            // Setting isFavt to "0" makes the next bind of this item show the
                            // outline icon, unchecked.
                            icFvt.setButtonDrawable(R.drawable.ic_bookmark_outline)
                            obj.isFavt = "0"
                            // Removal needs only the post and user; no bookmark key or flag is
                            // sent.
                            val body = listOf(
                                ParamModel("PostId", fav.tag.toString()),
                                ParamModel("UserId", CommonHelper.getUserId())
                            )
                            var param = utils.getParamJson(body)
                            val jsonnn = JSONArray(param)
                            val gson = GsonBuilder().setLenient().create()
                            val Httpretrofit = Retrofit.Builder()
                                .baseUrl(MasterPOJO.base_Url)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create(gson))
                                .build()
                            val academyApi: IMasterAPI.IAcademyApi =
                                Httpretrofit.create(IMasterAPI.IAcademyApi::class.java)

                            val call: Call<String> =
                                academyApi.removeAcademyBookmark(param)

                            call.enqueue(object : Callback<String> {
                                override fun onResponse(call: Call<String>, response: Response<String>) {
                                    if (response.isSuccessful) {
                                        println("bookmark removed")
                                    } else {
                                        println("bookmark remove failed")
                                    }
                                }
                                override fun onFailure(call: Call<String>?, t: Throwable?) {
                                    println(t!!.message.toString())
                                }
                            })
                        }

                    }
                }
            })
        }

        // The view is non-null here, either recycled or freshly inflated.
        return convertView
    }

    override fun getItem(position: Int): AcademySubMenuModel {
        // Reads the same list as getView, so the item matches the row at that position.
        return academyMenuList[position]
    }
}
