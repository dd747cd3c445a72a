/*
 * Shows the saved zakat calculations from the local SQLite table in a RecyclerView, and opens the
 * calculation screen either blank or for a tapped row. onAttach creates the data helper.
 * onViewCreated reconfigures the host MainActivity's toolbar, drawer and bottom bar, builds the
 * adapter over the shared zakatList and loads the rows, and onDestroy reverses those host changes.
 * getZakatData refills the list on first view and again when the opened calculation screen reports
 * a back press through performFuntionalityOnBackPress. Row delete and open actions arrive through
 * the RecyclerViewInterface onClick along with the row position.
 */
package com.app.muslims365.fragments.homeFragments.homeNavigationFragment.ZakatCalculator

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.ZakatListAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

class ZakatCalculatorFragment : Fragment(), View.OnClickListener,
    InterfaceHelper.RecyclerViewInterface, InterfaceHelper.GetData,InterfaceHelper.FragmentCallBack {


    /**
     * Created in onAttach, so it exists before onViewCreated calls getZakatData. Each query opens
     * it and closes it again afterwards.
     */
    private lateinit var DAL:DataLayerHelper
    @Override
    override fun onAttach(context: Context) {
        super.onAttach(context)

     DAL = DataLayerHelper(context)

    }

    private var fragmentView:View?=null

    private lateinit var zakatListAdapter: ZakatListAdapter
    /**
     * The adapter is built over this same instance, so it is always cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing a stale list.
     */
    private var zakatList: ArrayList<MasterPOJO.zakatListPOJO> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view:View = inflater.inflate(R.layout.fragment_zakat_calculator, container, false)

        return view
    }


    private val uitls = Utils

    private var toolbarName:String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentView = view
        // Read before the title is switched to the zakat string, and used only for logging.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).hideBottomBar()
        Log.d("help", "name $toolbarName")
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.zakat))
        Log.d("help", "name ${(activity as MainActivity).getToolbarName()}")

        // This local points to the same list object as the field, not a copy.
        var zakatList = this.zakatList
        zakatListAdapter = ZakatListAdapter(requireActivity(), zakatList,this)

        requireView().findViewById<RecyclerView>(R.id.lv_zakat_list).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = zakatListAdapter
        }

        // Must follow the adapter assignment, because getZakatData calls notify on the lateinit
        // zakatListAdapter.
        getZakatData()

        requireView().findViewById<MaterialButton>(R.id.cmd_calcuate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {


                // A null argument opens an empty calculation, while the row handler below passes
                // the row id as a string to open an existing one.
                var fragment = CalculateZakatFragment.newInstance(null)
                // Registers this fragment so that the calculation screen's back press triggers
                // performFuntionalityOnBackPress, which reloads the list.
                fragment.setFragmentBackPressCallBack(this@ZakatCalculatorFragment)
                // Uses add rather than replace, so this fragment stays in place underneath and is
                // not destroyed while the calculation screen is shown.
                activity!!.supportFragmentManager.beginTransaction().add(R.id.mainLayout,fragment,"findThisFragment")
                    .addToBackStack("ZakatCalculatorFragment")
                    .commit()
            }

        })
    }

    /**
     * Undoes the host changes made in onViewCreated and sets the title to today's date in the
     * given pattern.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        Log.d("help", "name $toolbarName")
        (activity as MainActivity).changeToolbarTitle(uitls.getCurrentTime("MMMM dd, yyyy"))
        (activity as MainActivity).showBottomBar()

    }

    /**
     * Called by the adapter with the clicked child view and the row position, and dispatched on
     * that view's id.
     */
    override fun onClick(view: View?, position: Int) {

        if (view != null) {
            when(view.id){
                R.id.deleteZakatData->{

                    AlertDialog.Builder(requireActivity())
                        .setTitle("Warning")
                        .setMessage("Are you sure you want to delete?")
                        .setPositiveButton(R.string.yes
                        ) { dialogInterface, i ->
                            (activity as MainActivity).showProgressContainer(true)
                            DAL.open()
                            // Deletes by the row id that getZakatData read from column 0.
                            var query =
                                "DELETE FROM ${SQLiteHelper.ZAKAT_TABLE} WHERE CalculationId = ${zakatList.get(
                                    position
                                ).id}"

                            // The row is removed from the list only when executeQuery reports
                            // success, which keeps the list matching the table.
                            if (DAL.executeQuery(query)) {
                                zakatList.removeAt(position)
                                zakatListAdapter.notifyItemRemoved(position)
                            }
                            DAL.close()
                            (activity as MainActivity).hideProgressContainer()
                        }
                        .setNegativeButton(R.string.no, null).show()
                }

                R.id.cl_zakat_list->{

                    var fragment = CalculateZakatFragment.newInstance(zakatList.get(
                        position
                    ).id.toString()
                    )
                    fragment.setFragmentBackPressCallBack(this)
                    requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout,fragment,"findThisFragment")
                        .addToBackStack("ZakatCalculatorFragment")
                        .commit()
                }
            }
        }
    }

    /**
     * Empties the list, then reads every row of the table. A table with no rows leaves the list
     * empty.
     */
    fun getZakatData(){
        zakatList.clear()
        zakatListAdapter.notifyDataSetChanged()
        DAL.open()
        var query = "SELECT * FROM ${SQLiteHelper.ZAKAT_TABLE}"
        var dataList = DAL.getQuery(query)
        if(dataList.count > 0){
            while (dataList.moveToNext()){
                var zakatItem = MasterPOJO.zakatListPOJO()

                // Columns are read by position: 0 id, 1 name, 14 zakat due, 15 assets, 17 date.
                // Reordering the table's columns would assign the wrong fields.
                zakatItem.id = dataList.getInt(0)
                zakatItem.date = dataList.getString(17)
                zakatItem.name= dataList.getString(1)
                zakatItem.assets = dataList.getString(15)
                zakatItem.zakatDue = dataList.getString(14)
                zakatList.add(zakatItem)
                zakatListAdapter.notifyDataSetChanged()
            }
        }
        // The cursor is closed before the helper itself is closed.
        dataList.close()

        DAL.close()
    }

    /**
     * Runs when the calculation screen opened from here goes back, so new or edited calculations
     * show up in the list.
     */
    override fun performFuntionalityOnBackPress() {
        getZakatData()
    }

    override fun getCount(count: Int, position: Int) {

    }

    override fun onClick(view: View?) {
    }
}
