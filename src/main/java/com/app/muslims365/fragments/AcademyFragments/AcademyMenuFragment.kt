/*
 * Shows a searchable list of academy sections received as a serialized list, and opens a sub-menu
 * fragment when a row is tapped or a search is submitted. newInstance stores the list in the
 * arguments bundle, onAttach reads it back, and onViewCreated turns each section into an
 * AcademyMenuModel for the adapter, which reports taps back through onClick. Both getSubAcademy
 * and getSeachResult post JSON parameters through Retrofit and, on success, add an
 * AcademySubMenuFragment over R.id.mainLayout. MainActivity's toolbar, drawer and bars are
 * reconfigured when the view is created, and most of those changes are undone in onDestroy.
 */
package com.app.muslims365.fragments.AcademyFragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.AcademyMenuAdapter
import com.app.muslims365.Adapters.AcademyMenuModel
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

class AcademyMenuFragment : Fragment(), InterfaceHelper.RecyclerViewInterface{
	private lateinit var fragmentView: View
	/**
	 * Assigned only in onAttach, and only when the arguments carry a non-null "list" value;
	 * onViewCreated reads it.
	 */
	private lateinit var response: Serializable
	private var utils:Utils = Utils
	/**
	 * The same list object is handed to the adapter, so an adapter row position indexes straight
	 * into it in getSubAcademy.
	 */
	private var listItems = ArrayList<AcademyMenuModel>()
	private var adapterAcademy: AcademyMenuAdapter? = null


	// This event fires 1st, before creation of fragment or any views
	// The onAttach method is called when the Fragment instance is associated with an Activity.
	// This does not mean the Activity is fully initialized.
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A missing bundle, missing key or null value leaves response unassigned.
		arguments?.let {
			it.getSerializable("list")?.let {
				response = it
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.app_bar_academy_menu_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		var listResponse: List<MasterPOJO.AcademyMenuPOJO>
		fragmentView = view
		(activity as MainActivity).showLeftContainer()
		var title = resources.getString(R.string.title_academy)
		(activity as MainActivity).changeToolbarTitle(title)
		(activity as MainActivity).hideToolbarBottomTitle()
		(activity as MainActivity).lockDrawer()
		(activity as MainActivity).expandToolbar()
		(activity as MainActivity).disableToolBarScrolling()
		(activity as MainActivity).hideBottomBar()

		response.let {
			@Suppress("UNCHECKED_CAST")
			listResponse = response as List<MasterPOJO.AcademyMenuPOJO>
			for (item in listResponse) {
				var model = AcademyMenuModel()
				model.id = item.sectionIdPK!!.toString()
				model.name =item.sectionName!!.toString()
				listItems.add(model)
			}
		}

		// Passing this as the listener routes row taps to onClick(view, position).
		adapterAcademy = AcademyMenuAdapter(requireContext(), listItems, listener = this)
		view.findViewById<RecyclerView>(R.id.academyRecyclerView).apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(context)
			adapter = adapterAcademy
		}
		(activity as MainActivity).hideProgressContainer()

		val etSearch = requireView().findViewById(R.id.search_academy) as EditText
		// Only the search IME action is consumed by returning true; other actions return false and
		// keep their default handling. An empty query is consumed but sends no request.
		etSearch.setOnEditorActionListener{ _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if(requireView().findViewById<EditText>(R.id.search_academy).text.toString() != ""){
					// The keyboard is hidden before the request starts.
					utils.hideKeyboard(fragmentView, activity!!)
					getSeachResult(requireView().findViewById<EditText>(R.id.search_academy).text.toString())
				}
				true
			}
			else {
				false
			}
		}


	}

	/**
	 * Reverses the toolbar, drawer, left container and bottom bar changes made in onViewCreated.
	 */
	override fun onDestroy() {
		super.onDestroy()
		(activity as MainActivity).hideLeftContainer()
		(activity as MainActivity).unlockDrawer()
		(activity as MainActivity).enableToolBarScrolling()
		(activity as MainActivity).changeToolbarTitle(utils.getCurrentTime("MMMM dd, yyyy"))
		(activity as MainActivity).showToolbarBottomTitle()
		(activity as MainActivity).showBottomBar()
	}

	companion object{
		/**
		 * Use this factory method to create a new instance of
		 * this fragment using the provided parameters.
		 *
		 * @param list for list of data
		 * @return A new instance of fragment AcademyMenuFragment.
		 */
		@JvmStatic
		fun newInstance(
			list: Serializable
		): AcademyMenuFragment {
			val fragment = AcademyMenuFragment()
			var bundle = Bundle()
			// The list must be Serializable because it travels in the arguments bundle, which the
			// fragment keeps across recreation.
			bundle.putSerializable("list", list)
			fragment.arguments = bundle
			return fragment
		}
	}

	/**
	 * id is an adapter row position, not a section id: listItems[id] supplies the id sent as
	 * ParentId and the name used as the sub-menu title.
	 */
	private fun getSubAcademy(id: Int) {
		// NetworkHelper.isWiFiConnected accepts any connected network. Without one no request is
		// made and a snackbar is shown instead.
		if (NetworkHelper.isWiFiConnected(requireContext())) {
			(activity as MainActivity).showProgressContainer(true)
			val params = listOf(
				ParamModel("UserId", CommonHelper.userId),
				ParamModel("ParentId", listItems[id].id)
			)
			val paramsJson = utils.getParamJson(params)

			RetrofitHelper.getClient(false)
				.create(IMasterAPI.IAcademyApi::class.java)
				.getAcademySubMenus(paramsJson)
				.enqueue(object : Callback<List<MasterPOJO.AcademySubMenuPojo>> {
					override fun onFailure(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, t: Throwable) {
						// Callbacks can arrive after the fragment has left its activity; returning
						// early keeps requireContext and the MainActivity cast from running then.
						if (!isAdded) return
						(activity as MainActivity).hideProgressContainer()
						utils.showShortToast(
							requireContext(),
							requireContext().resources.getString(R.string.error_something_wrong)
						)
					}

					override fun onResponse(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, response: Response<List<MasterPOJO.AcademySubMenuPojo>>) {
						if (!isAdded) return
						if (response.isSuccessful) {
							// On success the progress container is not hidden here; only the
							// failure and error branches hide it.
							val fragment = AcademySubMenuFragment.newInstance(response.body() as Serializable,listItems[id].name,0)
							// add keeps this fragment beneath the sub-menu, and the back-stack
							// entry lets Back pop the sub-menu and return to this list.
							requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout,fragment, "findThisFragment").addToBackStack("AcademyMenuFragment").commit()
						} else {
							(activity as MainActivity).hideProgressContainer()
							utils.showShortToast(
								requireContext(),
								requireContext().resources.getString(R.string.response_error)
							)
						}
					}

				})
		} else {
			(activity as MainActivity).hideProgressContainer()
			utils.showSnackBarWithButton(
				fragmentView,
				requireContext().resources.getString(R.string.internet_error),
				requireContext().resources.getString(R.string.ok)
			)
		}
	}

	/**
	 * Unlike getSubAcademy there is no connectivity check first; a request that cannot be sent
	 * ends in onFailure and its toast.
	 */
	private fun getSeachResult(searchText: String) {
		(activity as MainActivity).showProgressContainer(true)
		val params = listOf(
			ParamModel("UserId", CommonHelper.userId),
			ParamModel("SearchText", searchText)
		)
		val paramsJson = utils.getParamJson(params)
		Log.d("Academy","paramsJson " + paramsJson)
		RetrofitHelper.getClient(false)
			.create(IMasterAPI.IAcademyApi::class.java)
			.getSearchResult(paramsJson)
			.enqueue(object : Callback<List<MasterPOJO.AcademySubMenuPojo>> {
				override fun onFailure(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, t: Throwable) {
					if (!isAdded) return
					(activity as MainActivity).hideProgressContainer()
					utils.showShortToast(
						requireContext(),
						requireContext().resources.getString(R.string.error_something_wrong)
					)
				}

				override fun onResponse(call: Call<List<MasterPOJO.AcademySubMenuPojo>>, response: Response<List<MasterPOJO.AcademySubMenuPojo>>) {
					if (!isAdded) return
					if (response.isSuccessful) {
						// The title embeds the query, so searching zakat gives "Search Results for
						// 'zakat'"; the third argument is 4 here and 0 for a sub-menu.
						val fragment = AcademySubMenuFragment.newInstance(response.body() as Serializable,"Search Results for '" + searchText + "'" ,4)
						requireActivity().supportFragmentManager.beginTransaction().add(R.id.mainLayout,fragment, "findThisFragment").addToBackStack("AcademyMenuFragment").commit()
					} else {
						(activity as MainActivity).hideProgressContainer()
						utils.showShortToast(
							requireContext(),
							requireContext().resources.getString(R.string.response_error)
						)
					}
				}

			})
	}

	/**
	 * Only taps on the row view R.id.academyMainContainer open a sub-menu. Taps on any other view are ignored.
	 */
	override fun onClick(view: View?, position: Int) {
		when(view?.id) {
			R.id.academyMainContainer -> getSubAcademy(position)
		}
	}

	/**
	 * The single-argument form of the interface callback has an empty body; row taps arrive
	 * through the two-argument overload above.
	 */
	override fun onClick(view: View) {

	}


}
