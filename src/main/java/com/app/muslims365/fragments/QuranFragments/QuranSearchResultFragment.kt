/*
 * Shows a list of Quran search hits passed in as fragment arguments. When a row's detail control
 * is tapped, it sends a second search limited to that hit's surah and aya, then opens a detail
 * fragment with the returned ayahs. newInstance packs the list, the search text and the translator
 * list into a Bundle, and onCreate unpacks them. onViewCreated binds the list to a RecyclerView
 * with this fragment as the click listener, so row taps reach searchQuran. The toolbar title is
 * set when the view is created and set to the search title again in onDestroy.
 */
package com.app.muslims365.fragments.QuranFragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.Adapters.QuranSearchAdapter
import com.app.muslims365.Interfaces.IMasterAPI.IGlobalQuranApi
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterface
import com.app.muslims365.POJO.MasterPOJO.Companion.base_Url
import com.app.muslims365.POJO.MasterPOJO.QuranSearch
import com.app.muslims365.POJO.MasterPOJO.QuranSearchAyah
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.utils.Utils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class QuranSearchResultFragment : Fragment(), RecyclerViewInterface {
    /**
     * Replaced by the "list" argument when present, otherwise stays empty; adapter positions index
     * into this same instance.
     */
    private var searchList = ArrayList<QuranSearch>()
    private var searchText: String = ""
    /**
     * Inserted into the request body through ArrayList.toString.
     */
    private var translationList = ArrayList<String>()
    private var quranSearchAdapter: QuranSearchAdapter? = null
    private var ayaTag = "QuranSearchResultFragment"
    private var utils = Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each argument is applied only if its key is present, so missing keys keep the
            // defaults above.
            it.getParcelableArrayList<QuranSearch>("list")?.let { list -> searchList = list }
            it.getString("searchText")?.let { text -> searchText = text }
            it.getStringArrayList("translationArray")?.let { list -> translationList = list }
        }
        Log.d("QuranSearchResult", "list " + "$searchList" + ".size")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quran_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before searchQuran runs, because its offline branch passes this lateinit
        // view to the snackbar; row clicks only happen after this point.
        fragmentView = view

        (requireActivity() as MainActivity).changeToolbarTitle(resources.getString(R.string.searc_result))

        // For example, three hits give "Result Found 3".
        val resultText = "Result Found " + "${searchList.size}"
        requireView().findViewById<TextView>(R.id.result_found_text).text = resultText

        val layoutManager = LinearLayoutManager(requireActivity())
        // Passing this fragment as RecyclerViewInterface is what routes row taps to onClick(view,
        // position).
        quranSearchAdapter =
            QuranSearchAdapter(requireActivity(), searchList, this@QuranSearchResultFragment)
        requireView().findViewById<RecyclerView>(R.id.search_result_recyclerview).apply {
            this.layoutManager = layoutManager
            adapter = quranSearchAdapter
        }


    }

    override fun onDestroy() {
        super.onDestroy()

        (requireActivity() as MainActivity).changeToolbarTitle(resources.getString(R.string.quran_search))
    }

    /**
     * Shows the progress container, posts the search and hides the container again on every
     * callback path.
     */
    private fun searchQuran(quranSearch: QuranSearch) {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (requireActivity() as MainActivity).showProgressContainer(true)
            // Request body sent as a raw string through the scalars converter
            val paramJson =
                "{SearchText: " + "\"" + searchText.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + ", Translators: " + "$translationList" + ", SurahNo: [" + quranSearch.surahNo + "], AyaNo: ["+quranSearch.ayaNo+"]}"

            // The body built above escapes backslashes before quotes, so the quote escapes are not
            // doubled: say "hi" becomes say \"hi\". Translators appear as toString output such as
            // [a, b], with unquoted elements. Surah and aya are each wrapped in a one-element
            // array.
            Log.d(ayaTag, "paramJson $paramJson")
            val interceptor = HttpLoggingInterceptor()
            // Level NONE makes the interceptor log nothing.
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            // A new client with 60-second connect and read timeouts is built on each search.
            val client =
                OkHttpClient.Builder().addInterceptor(interceptor).readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS).build()
            // Scalars is registered before Gson, so the String body is sent as-is, while the ayah
            // list response is parsed by Gson.
            val retrofit = Retrofit.Builder()
                .baseUrl(base_Url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build()

            val apiKeysService = retrofit.create(IGlobalQuranApi::class.java)

            val call = apiKeysService.getSearchQuranAyah(paramJson)
            // Retrofit runs the request off the main thread and delivers these callbacks on the
            // Android main thread.
            call.enqueue(object : Callback<ArrayList<QuranSearchAyah>> {
                override fun onFailure(call: Call<ArrayList<QuranSearchAyah>>, t: Throwable) {
                    Log.d("error response", "$t")
                    // The fragment may be detached by the time the request fails; requireActivity
                    // and requireContext would throw in that case.
                    if (!isAdded) return

                    (requireActivity() as MainActivity).hideProgressContainer()
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }

                override fun onResponse(
                    call: Call<ArrayList<QuranSearchAyah>>,
                    response: Response<ArrayList<QuranSearchAyah>>
                ) {
                    if (!isAdded) return
                    // A successful but empty list only shows a toast; the progress container is
                    // hidden in both cases.
                    if (response.isSuccessful && response.body() != null) {
                        val resultList = response.body()!!
                        if (resultList.isNotEmpty()) {
                            // For example, surah 2 and aya 255 give "Surah #: 2 Aya #: 255".
                            val ayaText = "Surah #: " + quranSearch.surahNo + " Aya #: " + quranSearch.ayaNo
                            // add keeps this fragment underneath the detail fragment, and the back
                            // stack entry returns to it. commitAllowingStateLoss lets the commit
                            // go through even after the activity's state has been saved.
                            requireActivity().supportFragmentManager.beginTransaction()
                                .add(
                                    R.id.mainLayout,
                                    QuranSearchResultDetailFragment.newInstance(searchText, resultList, ayaText),
                                    "QuranSearchResultFragment")
                                .addToBackStack(null).commitAllowingStateLoss()
                        } else {
                            utils.showShortToast(requireContext(), "No Data Found")
                        }
                        (requireActivity() as MainActivity).hideProgressContainer()
                    } else {
                        (requireActivity() as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(),
                            requireContext().resources.getString(R.string.response_error)
                        )

                    }
                }
            })
        } else {
            (requireActivity() as MainActivity).hideProgressContainer()
            // Without a connection no request is made, and the user gets a snackbar with an OK
            // button instead.
            utils.showSnackBarWithButton(
                fragmentView,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onClick(view: View?, position: Int) {
        when (view?.id) {
            // Only taps on the detail control trigger a search, and the position picks the hit
            // from searchList.
            R.id.search_quran_detail -> {
                val quranSearch = searchList.get(position)
                searchQuran(quranSearch)

            }
        }
    }

    private lateinit var fragmentView: View

    companion object {
        /**
         * These Bundle keys must match the ones read in onCreate, or the arguments are silently
         * ignored.
         */
        @JvmStatic
        fun newInstance(
            list: ArrayList<QuranSearch>,
            searchText: String,
            translationArray: ArrayList<String>
        ) =
            QuranSearchResultFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("list", list)
                    putString("searchText", searchText)
                    putStringArrayList("translationArray", translationArray)
                }
            }
    }


}
