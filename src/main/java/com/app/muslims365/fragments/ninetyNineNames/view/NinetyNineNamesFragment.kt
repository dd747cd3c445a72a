/*
 * Shows a list of names from NinetyNineNamesViewModel in a vertical RecyclerView while reshaping
 * MainActivity's toolbar, drawer and bottom bar for this screen. onViewCreated saves the current
 * toolbar title, applies the changes, gets the view model through the injected factory, and builds
 * a new adapter for each emitted list. onDestroyView stops the last adapter and reverses each
 * change, putting the saved title back. The host must be a MainActivity, or every cast throws.
 */
package com.app.muslims365.fragments.ninetyNineNames.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.fragments.ninetyNineNames.adapter.NinetyNineNamesAdapter
import com.app.muslims365.fragments.ninetyNineNames.factory.NinetyNineNamesViewModelFactory
import com.app.muslims365.fragments.ninetyNineNames.viewModel.NinetyNineNamesViewModel

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * The ninety-nine names of Allah, each with its recitation; the first row also holds the video.
 * The factory comes from ApplicationClass's Kodein bindings.
 */
class NinetyNineNamesFragment : Fragment(), KodeinAware {
    /**
     * Lazy, so the application is read only when the first injected value is needed;
     * requireActivity throws if the fragment is not attached then.
     */
    override val kodein: Kodein by lazy { (requireActivity().application as KodeinAware).kodein }
    private val factory: NinetyNineNamesViewModelFactory by instance()
    private lateinit var viewModel: NinetyNineNamesViewModel
    /**
     * Null until the first list arrives, in which case onDestroyView skips screenClosed.
     */
    private var namesAdapter: NinetyNineNamesAdapter? = null
    private var toolbarName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ninety_nine_names, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so onDestroyView can put the title back.
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).hideToolbarBottomTitle()
        (activity as MainActivity).lockDrawer()
        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.title_ninety_nine_names))
        (activity as MainActivity).hideBottomBar()

        // Scoped to the fragment, so the view model and its loaded list outlive a recreated view;
        // the factory is used only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(NinetyNineNamesViewModel::class.java)
        val recyclerView = view.findViewById<RecyclerView>(R.id.ninetyNineNamesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Tied to viewLifecycleOwner, so a recreated view's observer receives the last list at
        // once and builds a fresh adapter that replaces namesAdapter.
        viewModel.getNames().observe(viewLifecycleOwner, Observer {
            namesAdapter = NinetyNineNamesAdapter(requireActivity(), it)
            recyclerView.adapter = namesAdapter
        })
    }

    /**
     * Stops a recitation that is still playing, and undoes the toolbar, drawer and bottom bar
     * changes made in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Skipped when no list has arrived yet.
        namesAdapter?.screenClosed()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).showToolbarBottomTitle()
        (activity as MainActivity).hideLeftContainer()
        (activity as MainActivity).unlockDrawer()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).showBottomBar()
    }
}
