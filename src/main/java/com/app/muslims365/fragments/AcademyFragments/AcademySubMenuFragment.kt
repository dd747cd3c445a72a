/*
 * Shows one level of an academy menu as a list. The serializable list passed in the arguments is
 * mapped into AcademySubMenuModel rows, which are shown through AcademySubmenuAdapter. Tapping a
 * row either loads the next level from the server and stacks a new instance of this fragment, or
 * opens a story or document content fragment. The index argument decides which MainActivity
 * toolbar, drawer and bottom-bar changes onViewCreated makes and onDestroy reverts. It also
 * decides how the title is chosen. The title that was showing when the view was created is
 * restored when the fragment is destroyed.
 */
package com.app.muslims365.fragments.AcademyFragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.AcademyFragments.adapter.AcademySubMenuModel
import com.app.muslims365.fragments.AcademyFragments.adapter.AcademySubmenuAdapter
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes itself to the adapter as the row-click listener, so clicks come back through
 * onClick(view, position).
 */
class AcademySubMenuFragment : Fragment(), InterfaceHelper.RecyclerViewInterface {

    /**
     * Set in onAttach from the "list" argument. It is lateinit, so onViewCreated throws if that
     * argument was never supplied.
     */
    private lateinit var response: Serializable
    private lateinit var fragmentView: View
    private var academyTag = "academySub"
    /**
     * Handed to the adapter. It stays 0 by default, becomes 1 for index 3 and becomes 2 for index
     * 4.
     */
    private var openFromCheck = 0
    private var utils = Utils
    private var parent_Id = ""
    private var parent_Name = ""
    /**
     * Bundle.getInt returns 0 when the key is missing. Levels opened from getSubAcademy pass 0, so
     * they skip the chrome changes and take their title from the first row.
     */
    private var index = 0
    /**
     * Gets one entry added in onViewCreated, and onDestroy removes the last entry.
     */
    private var toolbarName = ArrayList<String>()
    /**
     * Positions match adapter positions, because getSubAcademy indexes this list directly with the
     * clicked position.
     */
    private val listItems = ArrayList<AcademySubMenuModel>()
    /**
     * Reads the arguments before any view exists, so response and index are set by the time
     * onViewCreated uses them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            it.getSerializable("list")?.let { list -> response = list }
            it.getString("name")?.let { name -> parent_Name = name }
            index = it.getInt("index")
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(list: Serializable, parentName: String, index: Int) =
            AcademySubMenuFragment().apply {
                // These keys must match the ones read in onAttach.
                arguments = Bundle().apply {
                    putSerializable("list", list)
                    putString("name", parentName)
                    putInt("index", index)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.app_bar_academy_sub_menu_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        fragmentView = view

        // Index 2, 3 and 5 make the same six host changes, and 3 also sets openFromCheck. Any
        // other index, including 4, leaves the host chrome as it is.
        when (index) {
            2 -> {
                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).disableToolBarScrolling()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
                (activity as MainActivity).hideBottomBar()
            }
            3 -> {
                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).disableToolBarScrolling()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
                (activity as MainActivity).hideBottomBar()
                openFromCheck = 1
            }
            5 -> {
                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).disableToolBarScrolling()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
                (activity as MainActivity).hideBottomBar()
            }
        }

        Log.d(academyTag, "toolbar name " + (activity as MainActivity).getToolbarName())
        // Saves the title that is showing now, before the title logic below replaces it, so
        // onDestroy can put it back.
        toolbarName.add((activity as MainActivity).getToolbarName())

        (response as List<MasterPOJO.AcademySubMenuPojo>).forEach {

            // Section rows (type "0") keep only the fields needed to open the next level, and
            // sectionId later becomes ParentId. Content rows keep the fields the content fragments
            // need.
            val adapterModel = AcademySubMenuModel()
            adapterModel.type = it.type.toString()
            if (adapterModel.type == "0") {
                adapterModel.sectionId = it.sectionIdPK.toString()
                adapterModel.parentName = it.parentName.toString()
                adapterModel.sNo = it.sNo.toString()
            } else {
                adapterModel.title = it.title.toString()
                adapterModel.isFavt = it.isFavt.toString()
                adapterModel.postIDPK = it.postIDPK.toString()
                // cType must be non-null on content rows, because the !! operator throws
                // otherwise.
                adapterModel.cType = it.cType!!.toString()
                adapterModel.description = it.description.toString()
                adapterModel.translation = it.translation.toString()
                // Only cType "1" rows copy transliteration, so other rows keep whatever default
                // AcademySubMenuModel gives it.
                if (adapterModel.cType == "1") {
                    adapterModel.transliteration = it.transliteration.toString()
                }
            }
            // Set on every row. It becomes the title of the next level when the row is opened.
            adapterModel.sectionName = it.sectionName.toString()
            listItems.add(adapterModel)
        }

        // Index 2 and 4 use the parent name from the arguments. Any other index uses the first
        // row: its parentName if it is a section, or its sectionName otherwise. For example, index
        // 0 with a first row of type "0" and parentName "A" shows "A". An empty list leaves the
        // title unchanged.
        when (index) {
            2 -> {
                (activity as MainActivity).changeToolbarTitle(parent_Name)
            }
            4 -> {
                (activity as MainActivity).changeToolbarTitle(parent_Name)
                openFromCheck = 2
            }
            else -> {
                if (listItems.size > 0) {
                    if (listItems[0].type == "0") {
                        (activity as MainActivity).changeToolbarTitle(listItems[0].parentName)
                    } else {
                        (activity as MainActivity).changeToolbarTitle(listItems[0].sectionName)
                    }
                }
            }
        }

        //setting up adapter
        val adapter = AcademySubmenuAdapter(activity = requireActivity(), context = requireContext(),
                listItems, openFromCheck,  this)
        // Finds the list inside the view just inflated by onCreateView.
        val rvView = requireView().findViewById<RecyclerView>(R.id.lv_academy_sub_menu)
        rvView.adapter = adapter
        rvView.layoutManager = LinearLayoutManager(requireContext())

        (activity as MainActivity).hideProgressContainer()

    }

    /**
     * Reverses the chrome changes for the same index values. Index 5 does not call
     * showToolbarBottomTitle, so the bottom title stays hidden for that case.
     */
    override fun onDestroy() {
        super.onDestroy()

        when (index) {
            2 -> {
                (activity as MainActivity).enableToolBarScrolling()
                (activity as MainActivity).showToolbarBottomTitle()
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).unlockDrawer()
                (activity as MainActivity).showBottomBar()
            }
            3 -> {
                (activity as MainActivity).enableToolBarScrolling()
                (activity as MainActivity).showToolbarBottomTitle()
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).unlockDrawer()
                (activity as MainActivity).showBottomBar()
            }
            5 -> {
                (activity as MainActivity).enableToolBarScrolling()
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).unlockDrawer()
                (activity as MainActivity).showBottomBar()
            }
        }

        // Restores the title captured in onViewCreated, which belongs to the screen underneath.
        for (item in toolbarName) {
            Log.d(academyTag, "toolbarName $item")
        }

        (activity as MainActivity).changeToolbarTitle(toolbarName[toolbarName.size - 1])
        toolbarName.removeAt(toolbarName.size - 1)
    }


    /**
     * Takes the clicked adapter position as id and converts it back to an Int to index listItems.
     */
    private fun getSubAcademy(id: Long) {

        Log.d("TEsting", "id ----> $id")

        //Get for sub menus
        if (listItems[id.toInt()].type == "0") {

            // Only a Wi-Fi connection allows the request. Without it, a snackbar is shown and no
            // request is made.
            if (NetworkHelper.isWiFiConnected(context!!)) {
                (activity as MainActivity).showProgressContainer(true)

                // Sends the user id and the clicked section's id as the parent, serialized to JSON
                // by Utils.getParamJson.
                val modelList = listOf(
                        ParamModel("UserId", CommonHelper.userId),
                        ParamModel("ParentId", listItems[id.toInt()].sectionId)
                )
                val mAPI = RetrofitHelper.getClient(false).create(IMasterAPI.IAcademyApi::class.java)
                val json = utils.getParamJson(modelList)
                Log.d("getSubAcademy", "parentID =====> $json")

                mAPI.getAcademySubMenus(json)
                        .enqueue(object : Callback<List<MasterPOJO.AcademySubMenuPojo>> {
                            override fun onResponse(call: Call<List<MasterPOJO.AcademySubMenuPojo>?>, response: Response<List<MasterPOJO.AcademySubMenuPojo>?>) {
                                // The reply can arrive after the fragment was removed. Returning
                                // early avoids touching a detached activity or context.
                                if (!isAdded) return

                                if (response.isSuccessful) {

                                    // The body is cast to Serializable so it can travel in the new
                                    // fragment's arguments. Index 0 makes the child take its title
                                    // from its own first row, while the section name becomes its
                                    // parent_Name.
                                    val reposresponse = response.body() as Serializable
                                    val fragment = newInstance(reposresponse, listItems[id.toInt()].sectionName, 0)

                                    // The transaction adds rather than replaces, so this fragment
                                    // stays underneath. Popping the back stack destroys the child,
                                    // whose onDestroy restores this level's title.
                                    activity!!.supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment").addToBackStack("AcademyMenuFragment").commit()

                                    (activity as MainActivity).hideProgressContainer()
                                } else {
                                    (activity as MainActivity).hideProgressContainer()
                                    utils.showShortToast(context!!, context!!.resources.getString(R.string.response_error))
                                }

                            }

                            override fun onFailure(call: Call<List<MasterPOJO.AcademySubMenuPojo>?>, t: Throwable) {
                                if (!isAdded) return

                                (activity as MainActivity).hideProgressContainer()
                                utils.showShortToast(context!!, context!!.resources.getString(R.string.error_something_wrong))

                            }

                        })
            } else {
                (activity as MainActivity).hideProgressContainer()
                utils.showSnackBarWithButton(fragmentView, context!!.resources.getString(R.string.internet_error), context!!.resources.getString(R.string.ok))
            }
        } else {
            //if Content type is 0 or 1
            if (listItems[id.toInt()].cType == "0" || listItems[id.toInt()].cType == "1") {

                // Passes the current toolbar title along with the row's text fields and cType.
                val fragment =
                        AcademyStoryContentFragment.newInstance(listItems[id.toInt()].description,
                                listItems[id.toInt()].title,
                                listItems[id.toInt()].translation,
                                listItems[id.toInt()].transliteration,
                                listItems[id.toInt()].cType, (activity as MainActivity).getToolbarName(), 0)

                activity!!.supportFragmentManager.beginTransaction().add(R.id.mainLayout, fragment, "findThisFragment").addToBackStack("AcademySubMenuFragment").commit()

            } else {
                // cType "2" opens the PDF named by the row title under the EBooks folder of
                // MasterPOJO.base_Url, wrapped in an embedded viewer address. Any other cType does
                // nothing.
                if (listItems[id.toInt()].cType == "2") {

                    val pURL = "https://docs.google.com/gview?embedded=true&url=" + MasterPOJO.base_Url + "EBooks/" + listItems[id.toInt()].title + ".pdf"

                    val pdf = AcademyDocumentContentFragment.newInstance(pURL, listItems[id.toInt()].title, (activity as MainActivity).getToolbarName())
                    activity!!.supportFragmentManager.beginTransaction().add(R.id.mainLayout, pdf, "findThisFragment").addToBackStack("AcademySubMenuFragment").commit()
                }
            }
        }

    }


    /**
     * Required by RecyclerViewInterface. Clicks without a position are ignored.
     */
    override fun onClick(view: View?) {

    }

    // Only clicks on the item's menu button open the selected entry
    override fun onClick(view: View?, position: Int) {

        // Any other view id that reports a click is ignored.
        when (view?.id) {
            R.id.constraintLayout22 -> {
                getSubAcademy(position.toLong())
            }
        }
    }
}
