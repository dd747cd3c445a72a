/*
 * Supplies place suggestions from the Places SDK to an autocomplete text field. Typing runs the
 * filter: performFiltering calls getAutocomplete, which builds a prediction request and blocks up
 * to 60 seconds for its answer. publishResults then swaps the new list into mResultList and
 * notifies the view. getCount, getItem and getView read only mResultList, and only publishResults
 * assigns it. When isOpenFromMajisd is false, suggestions are limited to cities.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.app.muslims365.R
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.utils.Utils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.concurrent.TimeUnit

class AutoCompleteAdapter(
    context: Context,
    private val placesClient: PlacesClient,
    private val isOpenFromMajisd: Boolean
) :
    ArrayAdapter<AutocompletePrediction>(
        context,
        R.layout.cell_search_location,
        R.id.google_place_name
    ), Filterable {

    private var utils = Utils
    /**
     * Holds the latest non-empty prediction list; an empty result leaves the previous list in
     * place.
     */
    private lateinit var mResultList: ArrayList<AutocompletePrediction>


    override fun getCount(): Int {
        return mResultList.size
    }

    override fun getItem(position: Int): AutocompletePrediction {
        return mResultList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base ArrayAdapter inflates or reuses cell_search_location; the place-name text is
        // then overwritten with the prediction's full text, with null meaning no highlight style
        // is applied.
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)
        val textView1 = view.findViewById<TextView>(R.id.google_place_name)
        if (item != null) {
            Log.d("TESTING ", "abcdef " + item.getFullText(null))
            textView1.text = item.getFullText(null)
        }
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the main thread, which is why getAutocomplete may block on the
             * network here; a null constraint yields an empty result with count 0.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                var filteredData = ArrayList<AutocompletePrediction>()
                if (constraint != null) {
                    filteredData = getAutocomplete(constraint)
                }
                filterResults.values = filteredData
                filterResults.count = filteredData.size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // With zero results the list is not replaced; the view is only told its data is
                // invalid.
                if (results != null && results.count > 0) {
                    mResultList = results.values as ArrayList<AutocompletePrediction>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

            override fun convertResultToString(resultValue: Any): CharSequence {
                // When a suggestion is picked, this full text is what goes into the input field.
                return if (resultValue is AutocompletePrediction) {
                    resultValue.getFullText(null)
                } else {
                    super.convertResultToString(resultValue)
                }
            }
        }
    }

    private fun getAutocomplete(constraint: CharSequence): ArrayList<AutocompletePrediction> {
        val resultList = ArrayList<AutocompletePrediction>()
        // An empty query returns an empty list at once without sending any request.
        if (constraint == "") {
            return resultList
        } else {
            // Both requests set no country and no location bias, so results are not limited by
            // region, and each call gets a fresh session token; they differ only in the city type
            // filter.
            val filtRequest = if (isOpenFromMajisd) {
                FindAutocompletePredictionsRequest.builder()
                    .setQuery(constraint.toString())
                    .setCountry(null)
                    .setLocationBias(null)
                    .setSessionToken(AutocompleteSessionToken.newInstance())
            } else {
                FindAutocompletePredictionsRequest.builder()
                    .setQuery(constraint.toString())
                    .setCountry(null)
                    .setLocationBias(null)
                    .setSessionToken(AutocompleteSessionToken.newInstance())
                    .setTypeFilter(TypeFilter.CITIES)
            }
            val task: Task<FindAutocompletePredictionsResponse> =
                placesClient.findAutocompletePredictions(filtRequest.build())
            try {
                // A timeout or failed task is caught here, and the error toast is shown only when
                // Wi-Fi is connected.
                Tasks.await(task, 60, TimeUnit.SECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
                if (NetworkHelper.isWiFiConnected(context)) {
                    utils.showLongToast(context, context.resources.getString(R.string.error_something_wrong))
                }
            }
            // After a timeout or failure the task is not successful, so nothing is added and the
            // caller gets an empty list.
            if (task.isSuccessful && task.result != null) {
                Log.d("TESTING ", " asdfasdf " + task.result!!.autocompletePredictions.size)
                resultList.addAll(task.result!!.autocompletePredictions)
            }
        }
        return resultList
    }

}
