/*
 * Shows the details of one Quran search hit: the first ayah's Arabic and transliteration, then
 * every entry's text with each occurrence of the search text highlighted. newInstance packs the
 * search text, the result list and a toolbar title into arguments, and onCreate unpacks them into
 * fields. onViewCreated sets the toolbar title and builds one spannable text from all entries.
 * onDestroy puts the toolbar title back to the search-results string. Both toolbar calls cast the
 * activity to MainActivity, so the fragment must be hosted there.
 */
package com.app.muslims365.fragments.QuranFragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialTextUnit
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity

/**
 * A simple [Fragment] subclass.
 * Use the [QuranSearchResultDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class QuranSearchResultDetailFragment : Fragment() {

    /**
     * These keep their empty defaults when an argument is missing, so the view builds an empty
     * text instead of failing.
     */
    private var searchList = arrayListOf<MasterPOJO.QuranSearchAyah>()
    private var searchText = ""
    private var toolbarName = ""

     private var fragmentView : View? =null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys read here must match the ones written in newInstance.
        arguments?.getParcelableArrayList<MasterPOJO.QuranSearchAyah>("list")?.let {
            searchList = it
        }

        arguments?.getString("SearchText")?.let {
            searchText = it
        }

        arguments?.getString("toolbarName")?.let {
            toolbarName = it
        }

        Log.d("QuranSearchResult", "list " + searchList + ".size searchText " + searchText)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quran_search_result_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view

        (activity as MainActivity).changeToolbarTitle(toolbarName)

        Log.d("QuranSearchFragment", "searchText $searchText")

        val simplifySpanBuild = SimplifySpanBuild()

        // Index 0 also fills the header views, so those views stay at their layout defaults when
        // the list is empty.
        for ((i, model) in searchList.withIndex()) {
            if (i==0){
                requireView().findViewById<TextView>(R.id.search_detail_arabic).text = searchList[i].ayatArabic

                requireView().findViewById<TextView>(R.id.search_detail_transliteration).text = searchList[i].translitration

            }

            // Each entry starts with a bold label such as "translator (englishName) : " before its
            // text.
            simplifySpanBuild.append(SpecialTextUnit(model.translator + " (" + model.englishName + ") : ", Color.BLACK).useTextBold())

            // split before and after every match of the search text so that matches become separate parts
            val escapedSearch = Regex.escape(searchText)
            // The lookarounds split on both sides of each match, with case ignored, so matches
            // become parts of their own. For example, "The Mercy of" with search text "mercy"
            // gives ["The ", "Mercy", " of"]. Escaping makes any regex characters in the search
            // text match literally.
            val parts = searchList[i].arabic?.split(Regex("((?<=$escapedSearch)|(?=$escapedSearch))", RegexOption.IGNORE_CASE))

            parts?.forEachIndexed { index, search ->

                if (search.equals(searchText, ignoreCase = true)){

                    // Only the last part of an entry gets a blank line, which separates one entry
                    // from the next. Every part also gets a trailing space.
                    val vForth = if (index == parts.lastIndex) "\n\n" else ""

                    simplifySpanBuild.append(SpecialTextUnit("$search $vForth", Color.BLACK).setTextBackgroundColor(ContextCompat.getColor(context!!, R.color.colorYellowNew)))

                }else{

                    val vThird =  if (index == parts.lastIndex) "\n\n" else ""

                    simplifySpanBuild.append(SpecialTextUnit("$search $vThird", Color.BLACK))

                }

            }

        }

        // All entries go into the single search_detail_text view as one built spannable.
        requireView().findViewById<TextView>(R.id.search_detail_text).text = simplifySpanBuild.build()

        // Scrolls to the top so the first result is in view.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_search_detail).scrollTo(0,0)


    }

    companion object {

        @JvmStatic
        fun newInstance(searchText: String,list : ArrayList<MasterPOJO.QuranSearchAyah>, toolbarName : String) =
            QuranSearchResultDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("SearchText", searchText)
                    putString("toolbarName", toolbarName)
                    putParcelableArrayList("list", list)
                }
            }
    }

    /**
     * Restores the shared toolbar title that onViewCreated replaced.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.searc_result))
    }

}
