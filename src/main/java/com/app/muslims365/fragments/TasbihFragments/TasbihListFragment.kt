/*
 * Shows a list of tasbih entries, and a tap either hands the entry straight back to the caller or
 * first loads or creates its counter row in the local database. newInstance stores the list and a
 * flag in arguments, and onAttach reads them back; the flag decides which path a tap takes.
 * onViewCreated saves and replaces the host's toolbar title and wires the list to a RecyclerView
 * whose adapter reports taps to onClick. setFragmentCallback must be called before any tap,
 * because both paths report the chosen entry through that callback before popping the back stack.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.TasbihListAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.TasbihModel
import com.app.muslims365.utils.Utils

class TasbihListFragment : Fragment(), InterfaceHelper.RecyclerViewInterface{

    companion object{
        @JvmStatic
        fun newInstance(list: ArrayList<TasbihModel>, flag: Boolean) = TasbihListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("flag",flag)
                putParcelableArrayList("tasbihList", list)
            }
        }

        fun refresh() {}
    }

    private lateinit var fragmentCallback: InterfaceHelper.TasbihData
    private var tasbihArrayList = ArrayList<TasbihModel>()
    private var fragmentView:View?=null
    /**
     * True when the screen is opened to pick a tasbih for another screen; false means a tap also
     * loads the entry's counter state from the database.
     */
    private var isOpenFromCreateTasbih = false

    fun setFragmentCallback(callback: InterfaceHelper.TasbihData) {
        fragmentCallback = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let{
            // A missing list keeps the empty default, so the RecyclerView shows no rows.
            tasbihArrayList = it.getParcelableArrayList("tasbihList") ?: return@let
        }
        arguments?.let {
            // getBoolean returns false when the key is absent, which selects the database path.
            isOpenFromCreateTasbih = it.getBoolean("flag")
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tasbih_list, container, false)

    }

    private var toolbarName = ""
    private val TAG = "TasbihListFragment"
    private lateinit var DAL:DataLayerHelper
    private val utils = Utils

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentView = view
        // Saved here and restored in onDestroy, which runs later than onDestroyView.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).changeToolbarTitle("Tasbih List")
        (activity as MainActivity).hideRightIconContainer()

        (activity as MainActivity).lockDrawer()
        DAL = DataLayerHelper(requireContext())
        // The adapter gets tasbihArrayList itself and this fragment as its click listener, so the
        // positions passed to onClick index the same list.
        val adapter = TasbihListAdapter(activity!!, tasbihArrayList, this)

        val tasbihListRecyclerView : RecyclerView = requireView().findViewById(R.id.tasbih_list_recycler_view)
        tasbihListRecyclerView.layoutManager=LinearLayoutManager(activity!!)
        tasbihListRecyclerView.adapter=adapter
    }

    override fun onClick(view: View?, position: Int) {
        when(view?.id){

            R.id.cell_tasbih_container->{
                Log.d(TAG, "position $position ${tasbihArrayList[position].english}")
                if (isOpenFromCreateTasbih){
                    // On the picker path the entry goes back unchanged, with no database access.
                    fragmentCallback.getTasbihData(tasbihArrayList[position])
                    activity!!.supportFragmentManager.popBackStack()
                }else{
                    insertInToDB(tasbihArrayList[position])
                }
            }
        }
    }

    override fun onClick(v: View?) {}

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        // onViewCreated hides the right icon on both paths, but it is shown again only outside the
        // picker path.
        if (!isOpenFromCreateTasbih){
            (activity as MainActivity).showRightIconContainer()
        }
    }

    /**
     * Example: an entry with id 7 and no row gets Count 0, today's date as dd/MM/yyyy for
     * StartedDate, maxCounter '0' and lapCount 0, and the model receives the same values before
     * the callback fires.
     */
    private fun insertInToDB(tasbihModel: TasbihModel) {
        DAL.open()
        // Only the first matching row is read; if several rows share a tasbihId, the others are
        // ignored.
        val getTasbihData = DAL.getQuery("SELECT * FROM ${SQLiteHelper.TASBIH_CALCULATION}" + " where tasbihId = ${tasbihModel.id}")
        if (getTasbihData.count==0){
            DAL.executeQuery("Insert Into ${SQLiteHelper.TASBIH_CALCULATION} (Count, StartedDate, maxCounter, lapCount, " + "tasbihId, updated_at) values (0 , '${utils.getCurrentTimeENGLISH("dd/MM/yyyy")}' , '0' , 0 , ${tasbihModel.id} , '${utils.getCurrentTimeENGLISH("yyyy-MM-dd HH:mm:ss")}')")
            tasbihModel.count=0
            tasbihModel.startedDate=utils.getCurrentTimeENGLISH("dd/MM/yyyy")
            tasbihModel.lapCount=0
            tasbihModel.maxCounter="0"
            tasbihModel.updated_at = utils.getCurrentTimeENGLISH("yyyy-MM-dd HH:mm:ss")
            fragmentCallback.getTasbihData(tasbihModel)
        }else{
            // Columns are read by position, so these reads depend on the column order the query
            // returns for the table.
            getTasbihData.moveToNext()
            Log.d(TAG," count = ${getTasbihData.getInt(1)} startedDate = ${getTasbihData.getString(2)} lapcount = ${getTasbihData.getInt(3)} maxCounter = ${getTasbihData.getInt(4)}"+"updated_at = ${getTasbihData.getString(5)} ")
            tasbihModel.count=getTasbihData.getInt(1)
            tasbihModel.startedDate= getTasbihData.getString(2)
            tasbihModel.maxCounter=getTasbihData.getString(3)
            tasbihModel.lapCount=getTasbihData.getInt(4)
            tasbihModel.updated_at= getTasbihData.getString(6)
            fragmentCallback.getTasbihData(tasbihModel)
        }
        // Both branches close the cursor and the connection after the callback has run, then pop
        // this screen off the back stack.
        getTasbihData.close()
        DAL.close()
        activity!!.supportFragmentManager.popBackStack()
    }
}
