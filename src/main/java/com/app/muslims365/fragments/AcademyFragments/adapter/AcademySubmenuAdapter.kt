/*
 * Shows academy sub-menu items in a RecyclerView, each row with name, ids, type, serial number and
 * a bookmark checkbox. onCreateViewHolder inflates the row layout, and onBindViewHolder hands the
 * activity, the item, the checkType mode and the click listener to the holder's bind, which fills
 * the views. Toggling the checkbox rewrites the item's isFavt in the shared list and sends an
 * insert or remove bookmark request through Retrofit. When the user id is "-9999", it shows a
 * sign-in dialog instead. Taps on the card go to the listener with the row's adapter position.
 */
package com.app.muslims365.fragments.AcademyFragments.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.card.MaterialCardView
import com.google.gson.GsonBuilder

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class AcademySubmenuAdapter(
    activity : Activity,
    context: Context,
    list : ArrayList<AcademySubMenuModel>,
    checkListType: Int,
    private var listener: InterfaceHelper.RecyclerViewInterface
) :
    RecyclerView.Adapter<AcademySubmenuAdapter.AcademySubmenuViewHolder>() {
    /**
     * Display mode: 1 hides the bookmark and puts the description in the Arabic-name view, 2 shows
     * a section label line, and any other value adds neither.
     */
    private var checkType: Int = checkListType
    private var academyMenuList : ArrayList<AcademySubMenuModel> = ArrayList()
    private var activity: Activity = activity
    init {
        // The caller's list is kept by reference, so isFavt changes made by rows are visible in
        // the caller's list and survive rebinding.
        this.academyMenuList = list
    }
    /**
     * The holder is its own OnClickListener, so bind can register the holder itself as the card's
     * click handler.
     */
    class AcademySubmenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{

        /**
         * This is assigned in bind, and the card's click handler is also registered only in bind,
         * so onClick never runs before this is set.
         */
        private lateinit var listener:  InterfaceHelper.RecyclerViewInterface
        private var utils = Utils

        fun bind(
            activity: Activity,
            academyMenu: AcademySubMenuModel,
            checkType: Int,
            listener: InterfaceHelper.RecyclerViewInterface
        ) {
            this.listener = listener

            itemView.findViewById<TextView>(R.id.text_academy_sub_menu_post_id).text = academyMenu.postIDPK
            itemView.findViewById<TextView>(R.id.text_academy_sub_menu_id).text = academyMenu.sectionId
            val name = itemView.findViewById<TextView>(R.id.text_academy_sub_menu_name)
            // A type of "0" shows sectionName; any other type, for example "2", shows title.
            if(academyMenu.type == "0"){
                name.text = academyMenu.sectionName
            }else {
                name.text = academyMenu.title
            }
            itemView.findViewById<TextView>(R.id.text_academy_sub_menu_type).text = academyMenu.type
            itemView.findViewById<TextView>(R.id.text_academy_sub_menu_SNo).text = academyMenu.sNo
            val fav = itemView.findViewById<CheckBox>(R.id.chk_academy_sub_menu_favt)
            // a recycled view may still carry the previous item's listener
            fav.setOnCheckedChangeListener(null)
            // Only "1" counts as bookmarked; "0", "" or any other value gets the outline icon and
            // an unchecked box, set while no listener is attached so no request fires.
            if( academyMenu.isFavt == "1"){
                fav.setButtonDrawable(R.drawable.ic_bookmarked)
                fav.isChecked = true
            }else{
                fav.setButtonDrawable(R.drawable.ic_bookmark_outline)
                fav.isChecked = false
            }
            // The post id is stored on the checkbox so the listener can read it back as the PostId
            // parameter.
            fav.tag = academyMenu.postIDPK

            // Mode 1 hides the checkbox here, and the branch below does not show it again.
            if(checkType == 1){
                itemView.findViewById<CheckBox>(R.id.chk_academy_sub_menu_favt).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.text_academy_sub_menu_name_arabic).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.text_academy_sub_menu_name_arabic).text = academyMenu.description
            }else if(checkType == 2){
                itemView.findViewById<TextView>(R.id.text_academy_sub_menu_section).visibility = View.VISIBLE
                val formattedText ="${activity.resources.getString(R.string.section_with_semi_column)} ${academyMenu.sectionName}"
                itemView.findViewById<TextView>(R.id.text_academy_sub_menu_section).text = formattedText
            }

            // An empty isFavt hides the checkbox and attaches no listener, so the listener cleared
            // above stays cleared for this row.
            if(academyMenu.isFavt == ""){
                fav.visibility = View.GONE
            }else{
                // In mode 1 the checkbox stays hidden, but its listener is still attached.
                if (checkType != 1) fav.visibility = View.VISIBLE
                fav.setOnCheckedChangeListener { buttonView, isChecked ->
                    val buttonView = buttonView as CheckBox
                    // The sentinel user id "-9999" opens a sign-in prompt instead of sending a
                    // request; confirming starts LoginActivity and finishes the current activity,
                    // and cancelling does nothing.
                    if (CommonHelper.userId == "-9999") {
                        AlertDialog.Builder(activity).setTitle(activity.resources.getString(R.string.sign_in))
                            .setMessage(activity.resources.getString(R.string.sign_in_note))
                            .setPositiveButton(activity.resources.getString(R.string.sign_in)) { _, _ ->
                                val intent = Intent(activity, LoginActivity::class.java)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            .setNegativeButton(activity.resources.getString(R.string.cancel)) { _, _ ->
                            }.show()
                    }else {
                        // Checking the box sends an insert with PostBookmarksID_PK "0" and IsFavt
                        // "1". The icon and the model are updated at once, without waiting for the
                        // server's reply.
                        if(isChecked){
                            fav.setButtonDrawable(R.drawable.ic_bookmarked)
                            academyMenu.isFavt = "1"
                            val params = listOf(
                                ParamModel("PostBookmarksID_PK", "0"),
                                ParamModel("PostId", buttonView.tag.toString()),
                                ParamModel("UserId", CommonHelper.userId),
                                ParamModel("IsFavt", "1")
                            )
                            val paramJson = utils.getParamJson(params)
                            // throws if the parameters are not a valid JSON array
                            JSONArray(paramJson)
                            // A new Retrofit client is built on each toggle. The scalars converter
                            // is added first, so String bodies are sent and read as raw text
                            // before Gson is tried.
                            val gson = GsonBuilder().setLenient().create()
                            Retrofit.Builder().baseUrl(MasterPOJO.base_Url)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create(gson)).build()
                                .create(IMasterAPI.IAcademyApi::class.java)
                                .insertAcademyBookmark(paramJson).enqueue(object : Callback<String> {
                                    // A failure is only printed; the icon and isFavt keep the
                                    // toggled state.
                                    override fun onFailure(call: Call<String?>?, t: Throwable?) {
                                        println(t!!.message.toString())
                                    }

                                    override fun onResponse(
                                        call: Call<String?>,
                                        response: Response<String?>
                                    ) {
                                        // The response only decides which log line is printed;
                                        // nothing in the row changes.
                                        if(response.isSuccessful){
                                            println("bookmark inserted ${buttonView.tag.toString()}")
                                        }else{
                                            println("bookmark insertion failed")
                                        }
                                    }


                                })

                        }else{
                            // Unchecking sends only PostId and UserId to the remove call and marks
                            // the item "0" at once.
                            fav.setButtonDrawable(R.drawable.ic_bookmark_outline)
                            academyMenu.isFavt = "0"
                            val params = listOf(
                                ParamModel("PostId", buttonView.tag.toString()),
                                ParamModel("UserId", CommonHelper.userId),
                            )
                            val paramJson = utils.getParamJson(params)
                            // throws if the parameters are not a valid JSON array
                            JSONArray(paramJson)
                            val gson = GsonBuilder().setLenient().create()
                            Retrofit.Builder().baseUrl(MasterPOJO.base_Url)
                                .addConverterFactory(ScalarsConverterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create(gson)).build()
                                .create(IMasterAPI.IAcademyApi::class.java)
                                .removeAcademyBookmark(paramJson).enqueue(object : Callback<String> {
                                    override fun onFailure(call: Call<String?>?, t: Throwable?) {
                                        println(t!!.message.toString())
                                    }

                                    override fun onResponse(
                                        call: Call<String?>,
                                        response: Response<String?>
                                    ) {
                                        if(response.isSuccessful){
                                            println("bookmark removed")
                                        }else{
                                            println("bookmark remove failed")
                                        }
                                    }


                                })
                        }
                    }

                }
            }

            // The whole card forwards taps to this holder's onClick.
            itemView.findViewById<MaterialCardView>(R.id.constraintLayout22).setOnClickListener (this)

        }

        override fun onClick(p0: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) when the row has been removed but
            // not yet laid out, so the listener may receive -1.
            p0?.let { listener.onClick(it, adapterPosition) }
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcademySubmenuAdapter.AcademySubmenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout parameters.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_academy_sub_menu, parent, false)
        return AcademySubmenuViewHolder((view))
    }

    override fun onBindViewHolder(holder: AcademySubmenuViewHolder, position: Int) {
        // Each bind replaces the holder's listener and the checkbox listener, so a recycled view
        // acts only for its current item.
        holder.bind(activity, academyMenuList[position], checkType, listener)
    }

    override fun getItemCount(): Int {
        // The count reads the shared list directly, so the caller must notify the adapter after
        // changing that list.
        return academyMenuList.size
    }
}
