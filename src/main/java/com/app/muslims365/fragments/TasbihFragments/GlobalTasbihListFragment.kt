/*
 * Shows tasbih chains in a RecyclerView. The list starts from
 * GlobalTasbihMainFragment.responseData and is later replaced by server results for the chosen
 * filter, by a share-code search, or by a refresh after returning from chain creation. Every one
 * of these paths writes into the single listItems list handed to TasbihChainsAdapter: it clears
 * and refills that list and then calls notifyDataSetChanged, never assigning a new list. Server
 * rows are mapped field by field from TasbihChainsPojo into TasbihChainsModel strings. Count
 * changes reported through updateGlobalTasbih are written into the matching row and also forwarded
 * to GlobalTasbihMainFragment.globalTasbihListener. onViewCreated must run first, because
 * refreshList and updateGlobalTasbih dereference adapterNew with !!.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.TasbihChainsAdapter
import com.app.muslims365.Adapters.TasbihChainsModel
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

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements FragmentCallBack so the creation screen can reach performFuntionalityOnBackPress, and
 * GlobalTasbihUpdate so the list adapter can report count changes to updateGlobalTasbih.
 */
class GlobalTasbihListFragment : Fragment(), InterfaceHelper.FragmentCallBack,
    InterfaceHelper.GlobalTasbihUpdate {

    /**
     * Log tag used by the search action and by updateGlobalTasbih.
     */
    private var tagTasbih: String = "GlobalTasbihList"

 /**
  * Holds the initial chain list taken from GlobalTasbihMainFragment.responseData in onViewCreated,
  * and it is cast to List<MasterPOJO.TasbihChainsPojo> wherever it is read. The sort spinner
  * always works from this value, not from what listItems currently holds. Reading it before
  * onViewCreated throws UninitializedPropertyAccessException.
  */
 lateinit var response: Serializable

    
    lateinit var spinner_sort: Spinner
    lateinit var spinner_filter: Spinner
/**
 * Assigned from GlobalTasbihMainFragment.chainList in onViewCreated; as a lateinit property it
 * must not be read before that.
 */
lateinit var chainList: ArrayList<MasterPOJO.TasbihChainsPojo>
  lateinit var cmdAcademy: Button
    lateinit var cmd_join: Button
    lateinit var cmd_create_tasbih: ImageView
   /**
    * Created at the end of onViewCreated. The spinner and search callbacks check it for null,
    * while refreshList and updateGlobalTasbih use !! and so require it to exist.
    */
   private var adapterNew: TasbihChainsAdapter? = null
/**
 * These exact strings are also compared in the filter listener, so renaming an entry without
 * changing the matching branch makes that choice do nothing.
 */
private val filter_values: Array<String> = arrayOf("View All", "My Chains", "Joined Chains")
/**
 * The sort listener checks only for "Recent"; any other entry, here "Popular", sorts by user
 * count.
 */
private val sort_values: Array<String> = arrayOf("Recent", "Popular")

    /**
     * Refers to the Utils object, which supplies the keyboard, toast and parameter-JSON helpers
     * used below.
     */
    private var utils = Utils


    /**
     * Only inflates the layout; all wiring happens in onViewCreated, once the views exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.app_bar_tasbih_chain_fragment, container, false)
    }

    /**
     * Set to this fragment in onViewCreated and passed to the adapter, so count updates from the
     * adapter side arrive at updateGlobalTasbih.
     */
    private var listener: InterfaceHelper.GlobalTasbihUpdate? = null


    /**
     * Reads the shared data first, because both the sort listener and the initial fill below cast
     * response. It then wires the search, create, filter and sort controls, fills listItems, and
     * attaches the adapter last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listener = this
        response = GlobalTasbihMainFragment.responseData
        chainList = GlobalTasbihMainFragment.chainList




        requireView().findViewById<EditText>(R.id.search_tasbih).apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var handled = false
                    // Only the search IME action is consumed; returning false for other actions
                    // lets the system handle them as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Logs the raw text before the blank check, so empty searches are logged
                        // too.
                        Log.d(tagTasbih,"clicked "+ requireView().findViewById<EditText>(R.id.search_tasbih).text.toString())
                        // Blank text is ignored, so an empty search neither hides the keyboard nor
                        // replaces the list.
                        if(requireView().findViewById<EditText>(R.id.search_tasbih).text.toString() != ""){
                            utils.hideKeyboard(view, requireActivity())
                            // Replaces the whole list with the chains matching this share code;
                            // see getTasbihFromCode.
                            getTasbihFromCode(requireView().findViewById<EditText>(R.id.search_tasbih).text.toString())
                        }
                        handled = true
                    }
                    return handled
                }
            })
        }

        cmd_create_tasbih = view.findViewById(R.id.cmd_start_chain);
        cmd_create_tasbih.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = CreateTasbihChainFragment()
                // Registers this fragment as the back-press callback of the creation screen;
                // performFuntionalityOnBackPress in this class reloads the active chains.
                fragment.setListenerForBackPress(this@GlobalTasbihListFragment)
                // The creation screen is added over mainLayout rather than replacing it, and it
                // goes on the back stack so that back returns to this list.
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.mainLayout, fragment, "findThisFragment")
                    .addToBackStack("GlobalTasbihListFragment")
                    .commit()
            }
        })

        spinner_filter = view.findViewById(R.id.spn_filter)

        // Adapter over filter_values; the selected position maps back to those strings through
        // getItemAtPosition.
        val aa = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            filter_values
        )

        // Set layout to use when the list of choices appear
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Set Adapter to Spinner
        spinner_filter.setAdapter(aa)
        // Selects View All without animation before the listener is attached.
        spinner_filter.setSelection(0, false)

        // Reload the list from the server for the chosen filter
        spinner_filter.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                // A fresh list is built for each selection and filled only in the response
                // callback, so rows from an earlier selection never mix in.
                val newList = java.util.ArrayList<TasbihChainsModel>()
                val paramList: List<ParamModel> = listOf(

                    ParamModel("UserId", CommonHelper.userId)
                )
                // getParamJson receives the single UserId pair, and all three branches send this
                // same params value; only the API method differs.
                val params = utils!!.getParamJson(paramList)

               // Branches compare the selected item with the literal filter strings. When
               // NetworkHelper.isWiFiConnected returns false, each branch only shows the
               // internet_error toast and leaves the list as it is.
               if(parent.getItemAtPosition(position) == "View All"){
                    if (NetworkHelper.isWiFiConnected(requireContext())) {
                        (requireActivity() as MainActivity).showProgressContainer(true)
                        // Calls getActiveTasbihChains with the user's id; the result replaces
                        // listItems once it arrives.
                        RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                            .getActiveTasbihChains(params)
                            .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                                // This branch hides the progress view through activity as?
                                // MainActivity, so a response that arrives after the fragment has
                                // detached skips the call instead of throwing. The other two
                                // branches use requireActivity.
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.TasbihChainsPojo>>,
                                    response: Response<List<MasterPOJO.TasbihChainsPojo>>
                                ) {
                                    // An unsuccessful response or a null body leaves listItems
                                    // untouched; only the progress view is hidden.
                                    if (response.isSuccessful && response.body() != null) {
                                        for (pojo in response.body() as List<MasterPOJO.TasbihChainsPojo>) {
                                            val model =
                                                TasbihChainsModel()
                                            // Every field except startedBy is read with !!, so a
                                            // null field in any row throws inside this loop before
                                            // listItems is cleared, and the previous rows stay on
                                            // screen.
                                            model.chainIdPK =
                                                pojo.chainIdPK!!.toString()
                                            model.tasbihId = pojo.tasbihId!!.toString()
                                            model.startDate = pojo.startDate!!
                                            model.expiryDate = pojo.expiryDate!!
                                            model.remaining = pojo.remaining!!.toString()
                                            model.total = pojo.total!!.toString()
                                            // startedBy is converted without !!; if its value is
                                            // nullable, Kotlin's toString turns null into the text
                                            // "null".
                                            model.startedBy = pojo.startedBy.toString()
                                            model.tasbihId1 = pojo.tasbihId1!!.toString()
                                            model.rem = pojo.rem!!.toString()
                                            model.description = pojo.description!!.toString()
                                            model.tasbih = pojo.tasbih!!.toString()
                                            model.userCount = pojo.userCount!!.toString()
                                            model.myContribution =
                                                pojo.myContribution!!.toString()
                                            model.shareCode = pojo.shareCode!!.toString()
                                            newList.add(model)
                                        }
                                        // listItems is cleared and refilled in place because it is
                                        // the list the adapter was constructed with.
                                        listItems.clear()
                                        listItems.addAll(newList)
                                        if(adapterNew != null){
                                            adapterNew!!.notifyDataSetChanged()

                                        }
                                    }
                                    (activity as? MainActivity)?.hideProgressContainer()
                                }

                                // Failure only hides the progress view; no message is shown and
                                // the list keeps its previous rows.
                                override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>?, t: Throwable?) {
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }
                            })
                    } else
                        utils!!.showLongToast(
                            context = requireContext(),
                            message = requireContext().getResources()
                                .getString(R.string.internet_error)
                        )

                }else if(parent.getItemAtPosition(position) == "My Chains"){
                    //my chains
                   if (NetworkHelper.isWiFiConnected(requireContext())) {
                        (requireActivity() as MainActivity).showProgressContainer(true)
                        // Same flow as View All, but through getMyChains.
                        RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                            .getMyChains(params)
                            .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                                // Hides progress via requireActivity, which throws
                                // IllegalStateException if the fragment is no longer attached when
                                // the response arrives.
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.TasbihChainsPojo>>,
                                    response: Response<List<MasterPOJO.TasbihChainsPojo>>
                                ) {
                                    if (response.isSuccessful && response.body() != null) {
                                        for (pojo in response.body() as List<MasterPOJO.TasbihChainsPojo>) {
                                            val model =
                                                TasbihChainsModel()
                                            model.chainIdPK =
                                                pojo.chainIdPK!!.toString()
                                            model.tasbihId = pojo.tasbihId!!.toString()
                                            model.startDate = pojo.startDate!!
                                            model.expiryDate = pojo.expiryDate!!
                                            model.remaining = pojo.remaining!!.toString()
                                            model.total = pojo.total!!.toString()
                                            model.startedBy = pojo.startedBy.toString()
                                            model.tasbihId1 = pojo.tasbihId1!!.toString()
                                            model.rem = pojo.rem!!.toString()
                                            model.description = pojo.description!!.toString()
                                            model.tasbih = pojo.tasbih!!.toString()
                                            model.userCount = pojo.userCount!!.toString()
                                            model.myContribution =
                                                pojo.myContribution!!.toString()
                                            model.shareCode = pojo.shareCode!!.toString()
                                            newList.add(model)
                                        }
                                        listItems.clear()
                                        listItems.addAll(newList)
                                        if(adapterNew != null){
                                            adapterNew!!.notifyDataSetChanged()

                                        }
                                    }
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }

                                override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>?, t: Throwable?) {
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }
                            })
                    } else
                        utils!!.showLongToast(
                            context = requireContext(),
                            message = requireContext().getResources()
                                .getString(R.string.internet_error)
                        )

                }else if(parent.getItemAtPosition(position) == "Joined Chains"){
                    // joined chains
                   if (NetworkHelper.isWiFiConnected(requireContext())) {
                        (requireActivity() as MainActivity).showProgressContainer(true)
                        // Same flow through getJoinedChains. This is the last branch, so an item
                        // matching none of the three strings does nothing.
                        RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                            .getJoinedChains(params)
                            .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                                override fun onResponse(
                                    call: Call<List<MasterPOJO.TasbihChainsPojo>>,
                                    response: Response<List<MasterPOJO.TasbihChainsPojo>>
                                ) {
                                    if (response.isSuccessful && response.body() != null) {
                                        for (pojo in response.body() as List<MasterPOJO.TasbihChainsPojo>) {
                                            val model =
                                                TasbihChainsModel()
                                            model.chainIdPK =
                                                pojo.chainIdPK!!.toString()
                                            model.tasbihId = pojo.tasbihId!!.toString()
                                            model.startDate = pojo.startDate!!
                                            model.expiryDate = pojo.expiryDate!!
                                            model.remaining = pojo.remaining!!.toString()
                                            model.total = pojo.total!!.toString()
                                            model.startedBy = pojo.startedBy.toString()
                                            model.tasbihId1 = pojo.tasbihId1!!.toString()
                                            model.rem = pojo.rem!!.toString()
                                            model.description = pojo.description!!.toString()
                                            model.tasbih = pojo.tasbih!!.toString()
                                            model.userCount = pojo.userCount!!.toString()
                                            model.myContribution =
                                                pojo.myContribution!!.toString()
                                            model.shareCode = pojo.shareCode!!.toString()
                                            newList.add(model)
                                        }
                                        listItems.clear()
                                        listItems.addAll(newList)
                                        if(adapterNew != null){
                                            adapterNew!!.notifyDataSetChanged()

                                        }
                                    }
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }

                                // Only the progress view is hidden; listItems keeps whatever the
                                // previous load put there.
                                override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>?, t: Throwable?) {
                                    (requireActivity() as MainActivity).hideProgressContainer()
                                }
                            })
                    } else
                        utils!!.showLongToast(
                            context = requireContext(),
                            message = requireContext().getResources()
                                .getString(R.string.internet_error)
                        )
                }
            }

            // No action is taken; the list keeps what the last selection loaded.
            override fun onNothingSelected(parent: AdapterView<*>) {}
        })

        spinner_sort = view.findViewById(R.id.spn_sort)
        // Adapter over sort_values, matched by text in the listener below.
        val ab = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sort_values)

        // Set layout to use when the list of choices appear
        ab.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Set Adapter to Spinner
        spinner_sort.setAdapter(ab)
        // Starts on Recent without animation, before the sort listener is attached.
        spinner_sort.setSelection(0, false)
        // Re-sort the initially loaded chains by start date or by user count
        spinner_sort.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {

                val sortedList = java.util.ArrayList<TasbihChainsModel>()
                // Sorts the initial response, not listItems, so after a filter or search has
                // replaced the list, picking a sort order brings back every initially loaded
                // chain. For example, with My Chains showing 3 of 10 initial chains, choosing
                // Popular shows all 10 ordered by userCount.
                var sortedTasbih = response as List<MasterPOJO.TasbihChainsPojo>
                if(parent.getItemAtPosition(position) == "Recent"){
                   // Orders by startDate, largest first, using the natural ordering of its type;
                   // sortedByDescending returns a new list and leaves response unchanged.
                   sortedTasbih =  sortedTasbih.sortedByDescending { it.startDate }
                }else {
                    // Any choice other than Recent lands here, putting larger userCount values
                    // first.
                    sortedTasbih =  sortedTasbih.sortedByDescending { it.userCount }
                }
                // Maps each sorted row with the same field rules as the server paths; a null in
                // any !! field throws before listItems is changed.
                for (i in 0 until sortedTasbih.size) {

                    val model =
                        TasbihChainsModel()
                    model.chainIdPK = sortedTasbih[i].chainIdPK!!.toString()
                    model.tasbihId = sortedTasbih[i].tasbihId!!.toString()
                    model.startDate = sortedTasbih[i].startDate!!
                    model.expiryDate = sortedTasbih[i].expiryDate!!
                    model.remaining = sortedTasbih[i].remaining!!.toString()
                    model.total = sortedTasbih[i].total!!.toString()
                    model.startedBy = sortedTasbih[i].startedBy.toString()
                    model.tasbihId1 = sortedTasbih[i].tasbihId1!!.toString()
                    model.rem = sortedTasbih[i].rem!!.toString()
                    model.description = sortedTasbih[i].description!!.toString()
                    model.tasbih = sortedTasbih[i].tasbih!!.toString()
                    model.userCount = sortedTasbih[i].userCount!!.toString()
                    model.myContribution = sortedTasbih[i].myContribution!!.toString()
                    model.shareCode = sortedTasbih[i].shareCode!!.toString()
                    sortedList.add(model)
                }
                listItems.clear()
                listItems.addAll(sortedList)
               // adapterNew is null only if this callback fires before the adapter is created at
               // the end of onViewCreated; in that case only listItems changes.
               if(adapterNew != null) {
                   adapterNew!!.notifyDataSetChanged()
               }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })



        // Initial fill from response. This runs after both spinner listeners are attached, so any
        // selection callback delivered afterwards replaces this content.
        listItems.clear()
        for (pojo in response as List<MasterPOJO.TasbihChainsPojo>) {
            val model =
                TasbihChainsModel()
            model.chainIdPK = pojo.chainIdPK!!.toString()
            model.tasbihId = pojo.tasbihId!!.toString()
            model.startDate = pojo.startDate!!
            model.expiryDate = pojo.expiryDate!!
            model.remaining = pojo.remaining!!.toString()
            model.total = pojo.total!!.toString()
            model.startedBy = pojo.startedBy.toString()
            model.tasbihId1 = pojo.tasbihId1!!.toString()
            model.rem = pojo.rem!!.toString()
            model.description = pojo.description!!.toString()
            model.tasbih = pojo.tasbih!!.toString()
            model.userCount = pojo.userCount!!.toString()
            model.myContribution = pojo.myContribution!!.toString()
            model.shareCode = pojo.shareCode!!.toString()
            // Appends to listItems, which is cleared just before the loop.
            listItems.add(model)
        }
        // Built once around listItems, so every later load must change listItems rather than
        // reassign it. The literal 1 is passed as given. listener was set to this at the start of
        // onViewCreated, so listener!! cannot fail here.
        adapterNew =
            TasbihChainsAdapter(
                requireContext(),
                listItems,
                requireActivity(),
                1,
                listener!!
            )
        // Looked up each time the view is created; the default vertical LinearLayoutManager shows
        // one chain per row.
        val rv = requireView().findViewById<RecyclerView>(R.id.tasbihRecyclerView)
        rv.setLayoutManager(LinearLayoutManager(requireActivity() as Context))
        rv.adapter = adapterNew
    }


    /**
     * Hides the activity's right icon container every time this fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).hideRightIconContainer()
    }

     /**
      * The single backing list for the adapter, created with the fragment. Every loader clears and
      * refills this same instance and then notifies the adapter.
      */
     val listItems = ArrayList<TasbihChainsModel>()

    /**
     * Implements the FragmentCallBack handed to CreateTasbihChainFragment; it reloads the active
     * chains for the current user.
     */
    override fun performFuntionalityOnBackPress() {
        //refresh tasbih

        refreshList();
    }

   /**
    * Reloads the active chains for the current user. Unlike the filter and search paths, it does
    * not check Wi-Fi first and shows no toast. It needs adapterNew, so it must not run before
    * onViewCreated.
    */
   public fun refreshList(){
       (requireActivity() as MainActivity).showProgressContainer(true)
        val paramList: List<ParamModel> =
            listOf(
                ParamModel("UserId", CommonHelper.userId)
            )
        val params = utils.getParamJson(paramList)
        RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
            .getActiveTasbihChains(params)
            .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                override fun onResponse(call: Call<List<MasterPOJO.TasbihChainsPojo>>, response: Response<List<MasterPOJO.TasbihChainsPojo>>) {
                    // A successful response must carry a body, because casting a null body to the
                    // non-null List type throws. listItems is cleared before mapping, so rows are
                    // appended directly into it, and a null !! field partway through leaves only
                    // the rows mapped before it.
                    if (response.isSuccessful) {
                            listItems.clear()
                            for (pojo in response.body() as List<MasterPOJO.TasbihChainsPojo>) {
                                val model =
                                    TasbihChainsModel()
                                model.chainIdPK =
                                    pojo.chainIdPK!!.toString()
                                model.tasbihId = pojo.tasbihId!!.toString()
                                model.startDate = pojo.startDate!!
                                model.expiryDate = pojo.expiryDate!!
                                model.remaining = pojo.remaining!!.toString()
                                model.total = pojo.total!!.toString()
                                model.startedBy = pojo.startedBy.toString()
                                model.tasbihId1 = pojo.tasbihId1!!.toString()
                                model.rem = pojo.rem!!.toString()
                                model.description = pojo.description!!.toString()
                                model.tasbih = pojo.tasbih!!.toString()
                                model.userCount =
                                    pojo.userCount!!.toString()
                                model.myContribution =
                                    pojo.myContribution!!.toString()
                                model.shareCode = pojo.shareCode!!.toString()
                                listItems.add(model)
                            }
                            // adapterNew!! requires the adapter from onViewCreated; progress is
                            // hidden only after the list is updated.
                            adapterNew!!.notifyDataSetChanged()
                            (requireActivity() as MainActivity).hideProgressContainer()

                    } else {
                            (requireActivity() as MainActivity).hideProgressContainer()

                    }
                }

                // Only hides the progress view; listItems keeps its previous rows.
                override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>?, t: Throwable?) {
                    (requireActivity() as MainActivity).hideProgressContainer()


                }
            })
    }

    /**
     * Receives new counts for one chain. A completed chain is reloaded from the server, while any
     * other chain has its row updated locally. In both cases
     * GlobalTasbihMainFragment.globalTasbihListener is told as well.
     */
    override  fun updateGlobalTasbih(
        chainIdPK: String,
        rem: String,
        iPrayed: String,
        userJoined: String,
        remaining: String,
        tasbihCode: String,
        isCompleted: Boolean
    ) {
        // update the list item matching the share code in place

        if(isCompleted){
            // For a completed chain, only chainIdPK and the completed flag are forwarded; the four
            // count arguments and tasbihCode are sent as blank strings.
            GlobalTasbihMainFragment.globalTasbihListener.updateGlobalTasbih(chainIdPK,
                "",
                "",
                "",
                "",
                "",
                true)
            // Reloads all active chains, which replaces listItems with the server's current list.
            refreshList()
        }else{
            Log.d(tagTasbih,"updateGlobalTasbih " + rem + " " + iPrayed + " " + userJoined + " " + remaining + " " + tasbihCode)
            // index and item end up holding the last row whose shareCode equals tasbihCode; when
            // nothing matches they stay null and a blank model.
            var index : Int? = null
            var item = TasbihChainsModel()
            var counter = -1
            // Every matching row is updated, not only the first. iPrayed is stored in
            // myContribution and userJoined in userCount, while rem and remaining keep their
            // names.
            for(items in listItems){
                counter++
                if(items.shareCode == tasbihCode){
                    index = counter
                    items.rem = rem
                    items.myContribution = iPrayed
                    items.remaining = remaining
                    items.userCount = userJoined
                    item = items
                }
            }

            // Removes and reinserts the same object at the same position, so content and order are
            // unchanged. For example, shareCodes [A, B, C] with tasbihCode B give index 1, B's
            // counts are edited, and the list is still [A, B, C].
            if(index != null){
                listItems.removeAt(index)
                listItems.add(index,item)
            }
            // The adapter is notified even when no row matched; this requires the adapter from
            // onViewCreated.
            adapterNew!!.notifyDataSetChanged()
            // Forwards the same values, with isCompleted false, to the listener held by
            // GlobalTasbihMainFragment.
            GlobalTasbihMainFragment.globalTasbihListener.updateGlobalTasbih(chainIdPK,
                rem,
                iPrayed,
                userJoined,
                remaining,
                tasbihCode,
                false)
        }



    }

    /**
     * Searches by share code. It sends a sharecode parameter to the same getActiveTasbihChains
     * endpoint that View All calls with UserId, and replaces listItems with whatever comes back.
     */
    fun getTasbihFromCode(tasbihCode: String) {
        // When NetworkHelper.isWiFiConnected returns false, only the internet_error toast is shown
        // and the current rows stay.
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            val newList = java.util.ArrayList<TasbihChainsModel>()
            val paramList: List<ParamModel> = listOf(

                ParamModel("sharecode", tasbihCode)
            )
            val params = utils!!.getParamJson(paramList)
            (requireActivity() as MainActivity).showProgressContainer(true)
            RetrofitHelper.getClient(false).create(IMasterAPI.ITasbihApi::class.java)
                .getActiveTasbihChains(params)
                .enqueue(object : Callback<List<MasterPOJO.TasbihChainsPojo>> {
                    override fun onResponse(
                        call: Call<List<MasterPOJO.TasbihChainsPojo>>,
                        response: Response<List<MasterPOJO.TasbihChainsPojo>>
                    ) {
                        // An unsuccessful response or a null body leaves the current rows. A
                        // successful empty body still clears listItems, so a code with no match
                        // leaves no rows.
                        if (response.isSuccessful && response.body() != null) {
                            for (pojo in response.body() as List<MasterPOJO.TasbihChainsPojo>) {
                                val model =
                                    TasbihChainsModel()
                                model.chainIdPK =
                                    pojo.chainIdPK!!.toString()
                                model.tasbihId = pojo.tasbihId!!.toString()
                                model.startDate = pojo.startDate!!
                                model.expiryDate = pojo.expiryDate!!
                                model.remaining = pojo.remaining!!.toString()
                                model.total = pojo.total!!.toString()
                                model.startedBy = pojo.startedBy.toString()
                                model.tasbihId1 = pojo.tasbihId1!!.toString()
                                model.rem = pojo.rem!!.toString()
                                model.description = pojo.description!!.toString()
                                model.tasbih = pojo.tasbih!!.toString()
                                model.userCount = pojo.userCount!!.toString()
                                model.myContribution =
                                    pojo.myContribution!!.toString()
                                model.shareCode = pojo.shareCode!!.toString()
                                newList.add(model)
                            }
                            listItems.clear()
                            listItems.addAll(newList)
                            if(adapterNew != null){
                                adapterNew!!.notifyDataSetChanged()

                            }
                        }
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }

                    // Failure hides the progress view and keeps the current rows; no message is
                    // shown.
                    override fun onFailure(call: Call<List<MasterPOJO.TasbihChainsPojo>>?, t: Throwable?) {
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }
                })
        } else
            utils!!.showLongToast(
                context = requireContext(),
                message = requireContext().getResources()
                    .getString(R.string.internet_error)
            )
    }


}
