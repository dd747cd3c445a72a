/*
 * Shows one masjid's iqama (jamaat) times inside MainActivity and lets the user edit the times,
 * upload an annual timetable image, call the masjid, share the times or navigate to it.
 * newInstance packs the arguments, and onAttach unpacks them into masjidDetail, the user
 * coordinates and indexOpenFrom. onViewCreated reshapes MainActivity's toolbar, drawers and bottom
 * bar by that index, and onDestroy undoes the same changes for the same index, so the two branch
 * sets must be kept in step. The time list is built from masjidDetail by Utils, filtered by
 * changeArrayList and shown by JamaatTimeAdapter. update() rebuilds it when the edit screen calls
 * back. An image upload runs from the chooser sheet through the permission callbacks and
 * onActivityResult to a multipart Retrofit POST.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.JamaatTimeAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.JamaatTimePOJO
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.POJO.Reverse_GeocodingPOJO.GooglePlaceDetail
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.activity.login.view.LoginActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.ImageFileHelper.ImageFilePath
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.helpers.tutorial.showTutorial
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Acts as the listener for its own buttons and for two MainActivity views, so the single-argument
 * onClick must handle every id registered in onViewCreated.
 */
class JamatFragment : Fragment() , InterfaceHelper.RecyclerViewInterface , InterfaceHelper.UpdateFragment{

    /**
     * Tag for this fragment's log lines.
     */
    private val jamatTag = "JamatFragment"

    /**
     * Records which screen opened this fragment. Values 0 to 3 pick the layout changes in
     * onViewCreated and onDestroy, and any other value changes nothing there.
     */
    private var indexOpenFrom = 0
    private lateinit var activityContext: Activity
    /**
     * Holds the activity title from before this screen so that onDestroy can put it back.
     */
    private var toolbarName = ""
    private var jaamatAdapter: JamaatTimeAdapter? = null
    /**
     * Each request code is used both for a permission request and for startActivityForResult, so
     * onRequestPermissionsResult and onActivityResult both branch on the same values.
     */
    private val PERMISSION_CODE_GALLERY = 3010
    private val PERMISSION_CODE_CAPTURE = 3011
    private val utils = Utils
    private var masjidDetail = MasterPOJO.Table()
    /**
     * Holds the full, unfiltered list. The adapter only gets the filtered copy from
     * changeArrayList, while the edit screen gets a copy of this full list.
     */
    private var jamatTimeList = arrayListOf<JamaatTimePOJO>()
    /**
     * userLat and userLong stay null when the arguments lack them, and the navigate button then
     * does nothing.
     */
    private var userLat : String? = null
    private var userLong :String? = null
    private val PERMISSION_PHONE_ID = 301
    private var NamazTimesString = ""
    /**
     * Stays empty until getPhoneNumber finds a number. After that it is cached, so later call taps
     * skip the network request.
     */
    private var phoneNumber = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The argument keys here must match the ones written in newInstance.
        arguments?.getParcelable<MasterPOJO.Table>("jamatDetail")?.let {
            masjidDetail = it
        }
        arguments?.getString("userLat")?.let {
            userLat = it
        }
        arguments?.getString("userLong")?.let {
            userLong = it
        }
        // getInt gives 0 for a missing key, so a bundle without "index" behaves like index 0.
        arguments?.getInt("index")?.let {
            indexOpenFrom = it
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.content_fragment_jamat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment assumes MainActivity as its host, and the casts throw if it is attached
        // anywhere else.
        activityContext = activity as MainActivity

        // The current title is read before changeToolbarTitle below replaces it.
        toolbarName = (activity as MainActivity).getToolbarName()

        (activity as MainActivity).showLeftContainer()
        (activity as MainActivity).expandToolbar()
        (activity as MainActivity).disableToolBarScrolling()
        (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.jamat_time))
        (activity as MainActivity).getJamatDrawer().visibility = View.VISIBLE

        // Each branch here has a mirror branch in onDestroy that reverses it, for example index 0
        // hides the masjid drawer here and shows it again there.
        if (indexOpenFrom == 0){
            (activity as MainActivity).getMasjidDrawer().visibility = View.GONE
            (activity as MainActivity).hideBottomBar()
        }else  if (indexOpenFrom == 1){
            (activity as MainActivity).getHomeMasjidDrawer().visibility = View.GONE
            (activity as MainActivity).hideToolbarBottomTitle()
            (activity as MainActivity).hideBottomBar()
        }else if (indexOpenFrom ==2){
            (activity as MainActivity).unlockDrawer()
        }else if (indexOpenFrom ==3){
            (activity as MainActivity).unlockDrawer()
            (activity as MainActivity).getHomeMasjidDrawer().visibility = View.GONE
        }




        // initializations of jamat UI
        view.findViewById<TextView>(R.id.jamat_detail_masjid_name).text = masjidDetail.masjidName

        // location of masjid
        view.findViewById<TextView>(R.id.jamat_detail_location).text = masjidDetail.vicinity


        // Shows today's date as a full month name, a two-digit day and a four-digit year.
        view.findViewById<TextView>(R.id.jamat_detail_current_date).text = utils.getCurrentTime("MMMM dd, yyyy")

        // Builds one entry per prayer time from masjidDetail, and this list is the source for both
        // the adapter and the edit screen.
        jamatTimeList  = utils.createJamaatArrayList(activityContext, masjidDetail)


        // Alternates two colour spans so the call to action reads in two colours.
        view.findViewById<TextView>(R.id.update_jamat_text).text = HtmlCompat.fromHtml("<font color=#B8860B>Please Update </font> <font color=#ffffff>Iqama Times </font> <font color=#B8860B>for your </font> <font color=#ffffff>fellow Muslims </font> <font color=#B8860B>and </font> <font color=#ffffff>Earn Sawab-e-Jariah </font>", HtmlCompat.FROM_HTML_MODE_LEGACY)

        // binding of namaz data with the recycler view adapter
        jaamatAdapter = JamaatTimeAdapter(activity!!, changeArrayList(jamatTimeList), this@JamatFragment, false)
        // The adapter is given the filtered list, so hidden "00:00" rows never reach the
        // RecyclerView.
        val prayerTimesRecyclerView = view.findViewById<RecyclerView>(R.id.jamat_detail_recycler_view)
        prayerTimesRecyclerView.layoutManager = LinearLayoutManager(activity)
        prayerTimesRecyclerView.adapter = jaamatAdapter

        // on click listener
        view.findViewById<ImageView>(R.id.annual_iqama_times).setOnClickListener(this@JamatFragment)
        // All these buttons route to onClick(View) below.
        view.findViewById<ImageView>(R.id.jamat_detail_call).setOnClickListener(this@JamatFragment)
        view.findViewById<ImageView>(R.id.jamat_detail_share).setOnClickListener(this@JamatFragment)
        view.findViewById<ImageView>(R.id.jamat_detail_navigate).setOnClickListener(this@JamatFragment)
        view.findViewById<ImageView>(R.id.jamat_detail_edit).setOnClickListener(this@JamatFragment)
        (activity as MainActivity).getClaimMasjid().setOnClickListener(this@JamatFragment)
        (activity as MainActivity).getShowJamaatTutorial().setOnClickListener(this@JamatFragment)

        // Debug log of the second Jumu'ah fields and the masjid identifiers.
        Log.d(jamatTag, "Testing jumma 2 ${masjidDetail.juma2} ${masjidDetail.isVerifiedJuma2} ${masjidDetail.iD} ${masjidDetail.placeID}")
    }

    /**
     * Restores toolbar scrolling and the saved title, hides the jamat drawer, then reverses the
     * per-index changes made in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).enableToolBarScrolling()
        (activity as MainActivity).changeToolbarTitle(toolbarName)
        (activity as MainActivity).getJamatDrawer().visibility = View.GONE
        // Mirror of the index branches in onViewCreated. A new index needs a matching branch in
        // both places.
        if (indexOpenFrom == 0){
            (activity as MainActivity).getMasjidDrawer().visibility = View.VISIBLE
            (activity as MainActivity).hideLeftContainer()
            (activity as MainActivity).showBottomBar()
        }else  if (indexOpenFrom == 1){
            (activity as MainActivity).getHomeMasjidDrawer().visibility = View.VISIBLE
            (activity as MainActivity).showToolbarBottomTitle()
            (activity as MainActivity).hideLeftContainer()
            (activity as MainActivity).showBottomBar()
        }else if (indexOpenFrom ==2){
            (activity as MainActivity).lockDrawer()
        }else if (indexOpenFrom ==3){
            (activity as MainActivity).lockDrawer()
            (activity as MainActivity).getHomeMasjidDrawer().visibility = View.VISIBLE
        }
    }


    /**
     * Row-click callback from the adapter. It has no cases, so tapping a row does nothing.
     */
    override fun onClick(view: View?, position: Int) {
        when(view?.id){
        }
    }

    /**
     * Dispatches clicks from the buttons registered in onViewCreated by view id.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.jamat_detail_edit->{
                // A userId of "-9999" is treated as no signed-in user. The dialog offers sign-in,
                // which starts LoginActivity and finishes MainActivity.
                if (CommonHelper.userId == "-9999") {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(activityContext.resources.getString(R.string.sign_in))
                    builder.setMessage(activityContext.resources.getString(R.string.sign_in_note))

                    builder.setPositiveButton(activityContext.resources.getString(R.string.sign_in)) { _, _ ->
                        val intent = Intent(activity!!, LoginActivity::class.java)
                        activity!!.startActivity(intent)
                        activity!!.finish()
                    }

                    builder.setNegativeButton(activityContext.resources.getString(R.string.cancel)) { _, _ -> }
                    builder.show()
                } else {
                    // for updating namaz list  in actual list  as well because in list we have only sorted namaz timing that we have passed in adapter
                    Log.d(jamatTag, "jamatTimeList  " + jamatTimeList[0].namazTime.toString() + " " + jamatTimeList[0].namazTimeVerified.toString())

                    // The edit screen gets a new list object, so adding or removing entries there
                    // leaves jamatTimeList as it is. The entries themselves are the same object
                    // references.
                    val list = arrayListOf<JamaatTimePOJO>()
                    list.addAll(jamatTimeList)
                    val updateJamatBottomSheetFragment = EditJamaatTimeFragment.newInstance(list,masjidDetail)
                    // Registers this fragment so that the edit screen can call update() once the
                    // times change.
                    updateJamatBottomSheetFragment.setFragmentCallback(this@JamatFragment)
                    (activity as MainActivity).changeFragment("EditJamaatTimeFragment",updateJamatBottomSheetFragment)
                }
            }
            R.id.annual_iqama_times->{
                // Same sign-in gate as the edit button, placed in front of the image chooser.
                if (CommonHelper.userId == "-9999") {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                    builder.setTitle(activityContext.resources.getString(R.string.sign_in))
                    builder.setMessage(activityContext.resources.getString(R.string.sign_in_note))

                    builder.setPositiveButton(activityContext.resources.getString(R.string.sign_in)) { _, _ ->
                        val intent = Intent(activity!!, LoginActivity::class.java)
                        activity!!.startActivity(intent)
                        activity!!.finish()
                    }

                    builder.setNegativeButton(activityContext.resources.getString(R.string.cancel)) { _, _ -> }
                    builder.show()
                } else {
                    pickImageDialog()
                }

            }
            // The first tap fetches the number and later taps reuse the cached value. An empty
            // result keeps the field empty, so the next tap fetches again.
            R.id.jamat_detail_call->{
                if (phoneNumber == ""){
                    getPhoneNumber()
                }else{
                    showAlertForCall()
                }

            }
            R.id.jamat_detail_share->{
                shareJamatTime()
            }
            // Runs only when both user coordinates are known. The masjid's lat and long are
            // asserted non-null and throw if they are missing.
            R.id.jamat_detail_navigate->{
                // method for google map deep link navigation
                if (userLat != null && userLong != null){

                    Log.d(jamatTag, "lat $userLat , longi $userLong")
                    utils.navigateToMap(activity, userLat!!, userLong!!, masjidDetail.lat!!, masjidDetail.long!!)

                }
            }
            // show_tutorial and claim_this_masjid are MainActivity views registered in
            // onViewCreated. Both branches close the drawer first.
            R.id.show_tutorial->{
                (activity as MainActivity).closeDrawer()
                showTutorial(requireView().findViewById(R.id.jamat_detail_edit))
            }
            R.id.claim_this_masjid->{
                (activity as MainActivity).closeDrawer()
                // Kotlin's toString on a null value gives the text "null", so a missing name or
                // vicinity is passed on as that text.
                var name = ""
                var vicinity = ""

                try {
                    name = masjidDetail.masjidName.toString()
                }catch (e : Exception){

                }

                try {
                    vicinity = masjidDetail.vicinity.toString()
                }catch (e : Exception){

                }


                (activity as MainActivity).changeFragment("ClaimFragment",ClaimFragment.newInstance(masjidDetail.placeID!!,"1",name,vicinity,true))
            }
        }
    }

    /**
     * Builds a plain-text summary of the times and hands it to the share helper. A null field or
     * "00:00" counts as unset for the second and third Jumu'ah and Taraveeh. For example, juma2
     * "13:30", juma3 "00:00" and taraveeh null give details equal to the Jumu'ah-2 label, ":
     * 13:30" and two line breaks.
     */
    private fun shareJamatTime() {
        // This single line break is kept when neither the second Jumu'ah nor Taraveeh is set.
        var details="\n"
        if (masjidDetail.juma2 != null && !masjidDetail.juma2.equals("00:00", true)){
            details = activityContext.resources.getString(R.string.jumma_english_2)+": "+masjidDetail.juma2+"\n"
            // The third Jumu'ah is only checked when the second one is set.
            if (masjidDetail.juma3 != null && !masjidDetail.juma3.equals("00:00",true)){
                details+= activityContext.resources.getString(R.string.jumma_english_3)+": "+masjidDetail.juma3+"\n\n"

            }else{
                details+="\n"
            }
            if (masjidDetail.taraveeh != null && !masjidDetail.taraveeh.equals("00:00", true)){
                details += activityContext.resources.getString(R.string.taraveeh_english)+": "+masjidDetail.taraveeh+"\n\n"
            }
        }else{
            // With no second Jumu'ah, Taraveeh alone replaces the default line break.
            if (masjidDetail.taraveeh != null && !masjidDetail.taraveeh.equals("00:00", true)){
                details = activityContext.resources.getString(R.string.taraveeh_english)+": "+masjidDetail.taraveeh+"\n\n"
            }
        }


        // The vicinity line is left out completely when the value is null or empty.
        val vicinity = if (masjidDetail.vicinity != null && masjidDetail.vicinity != ""){
            masjidDetail.vicinity+'\n'
        }else ""

        // The date is read back from the TextView set in onViewCreated, so this needs the
        // fragment's view to exist. The five daily prayers and the first Jumu'ah are always
        // printed, even when unset.
        val message = "${masjidDetail.masjidName}"+'\n'+
                vicinity+
                "${requireView().findViewById<TextView>(R.id.jamat_detail_current_date).text}"+'\n'+'\n'+
                "*IQAMA TIMES*"+'\n'+
                "Fajr:          ${masjidDetail.fajar}"+'\n'+
                "Dhuhr:      ${masjidDetail.zuhar}"+'\n'+
                "Asr:           ${masjidDetail.asr}"+'\n'+
                "Magrib:    ${masjidDetail.maghrib}"+'\n'+
                "Isha:         ${masjidDetail.isha}" +'\n'+
                "Jumu'ah: ${masjidDetail.juma}" +'\n'+
                details+
                "Easily find nearby masajid and Track Iqama Times for all Masajid around the world on Muslims 365 App.Help others by updating time change directly accessible from Muslims 365 App & Earn Sawab-e-Jariah."+"\n\n"+
                "https://app-download.example/downloadtheapp"

        utils.shareWithText(activityContext, message)

    }

    /**
     * Shows the progress overlay and asks the place-details API for the masjid's placeID. A
     * non-empty number is cached and shown in the call dialog. An error status, an empty body, a
     * missing number or a network failure each hide the overlay and show the same "no number"
     * dialog.
     */
    private fun getPhoneNumber() {
        (activity as MainActivity).showProgressContainer(true)

        val client = RetrofitHelper.getClient(true).create(IMasterAPI.ILocationApi::class.java)

        client.getPhoneNumber(CommonHelper.google_maps_api_key, masjidDetail.placeID)
            .enqueue(object : Callback<GooglePlaceDetail.PlaceDetail>{
                override fun onResponse(
                    call: Call<GooglePlaceDetail.PlaceDetail>,
                    response: Response<GooglePlaceDetail.PlaceDetail>
                ) {
                    // The overlay is hidden on every path, each branch doing so separately.
                    if (response.isSuccessful && response.body() != null){

                        (activity as MainActivity).hideProgressContainer()
                        val googlePlaceDetail = response.body()!!
                        val result = googlePlaceDetail.getResults()
                        Log.d(tag," result " + result)
                        println(result)

                        // The number may be absent from the result, and null or empty counts as no
                        // number.
                        val number = result?.getPhoneNumber()
                        if (number != null && number != ""){
                            phoneNumber = number
                            showAlertForCall()
                        }else{
                            utils.showDialog(activity, activityContext.resources.getString(R.string.phone_number), activityContext.resources.getString(R.string.phone_number_not_exist_note), activityContext.resources.getString(R.string.ok), "")
                        }
                    }else{
                        (activity as MainActivity).hideProgressContainer()
                        utils.showDialog(activity, activityContext.resources.getString(R.string.phone_number), activityContext.resources.getString(R.string.phone_number_not_exist_note), activityContext.resources.getString(R.string.ok), "")
                    }
                }

                override fun onFailure(call: Call<GooglePlaceDetail.PlaceDetail>, t: Throwable) {
                    (activity as MainActivity).hideProgressContainer()
                    utils.showDialog(activity, activityContext.resources.getString(R.string.phone_number), activityContext.resources.getString(R.string.phone_number_not_exist_note), activityContext.resources.getString(R.string.ok), "")
                }


            })

    }

    /**
     * Shows the cached number with a Call button. When permission is missing, the tap only starts
     * a request, and the call is placed later from onRequestPermissionsResult.
     */
    private fun showAlertForCall() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

        builder.setTitle(activityContext.resources.getString(R.string.phone_number))
            .setMessage(phoneNumber)

        builder.setPositiveButton(activityContext.resources.getString(R.string.call)) { dialogInterface, i ->
            if (isPermissionGranted()){
                makeCall()
            }
        }

        builder.setNegativeButton(activityContext.resources.getString(R.string.cancel)){ dialogInterface, i ->

        }

        builder.show()
    }

    /**
     * Returns true only when CALL_PHONE is granted. Otherwise it uses the fragment's
     * requestPermissions, so the answer comes back to this fragment's onRequestPermissionsResult
     * under PERMISSION_PHONE_ID.
     */
    private fun isPermissionGranted(): Boolean{
        if (ActivityCompat.checkSelfPermission(activityContext,android.Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(activityContext, android.Manifest.permission.CALL_PHONE)
            == PackageManager.PERMISSION_GRANTED){
            return true
        }else{

            requestPermissions(arrayOf<String>(Manifest.permission.CALL_PHONE),PERMISSION_PHONE_ID)
            return false
        }
    }

    /**
     * Each branch looks only at the first grant result. On a grant it resumes the action that
     * asked: placing the call, opening the gallery or opening the camera.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_PHONE_ID) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(jamatTag, " permission granted")
                makeCall()
            } else {
                Log.d(jamatTag, " permission not granted")
            }
        }
        else if (requestCode == PERMISSION_CODE_GALLERY) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPictureFromGallery()
            }
        } else if (requestCode == PERMISSION_CODE_CAPTURE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            }
        }
    }

    /**
     * ACTION_CALL dials right away instead of opening the dialer, which is why CALL_PHONE is
     * needed first.
     */
    private fun makeCall(){
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + phoneNumber)
        startActivity(intent)
    }

    /**
     * Drops rows whose time is "00:00". The Taraveeh row is kept only while
     * isCurrentMonthOrShabanRamdan returns true, whatever its time. For example, Fajr 05:00, Juma2
     * 00:00 and Taraveeh 21:00 outside that period leave only Fajr.
     */
    private fun changeArrayList(list : ArrayList<JamaatTimePOJO>) : ArrayList<JamaatTimePOJO>{
        val changeList = arrayListOf<JamaatTimePOJO>()
        for (obj in list){
            if(obj.namazTimeName == resources.getString(R.string.taraveeh_english)){
                // condition for showing taraveeh time in detail

                if (utils.isCurrentMonthOrShabanRamdan())changeList.add(obj)
            }
            else if(obj.namazTime != "00:00") changeList.add(obj)
        }
        return changeList
    }

    /**
     * Rebuilds jamatTimeList from the masjidDetail field, and the masjid parameter is not read. It
     * then gives the adapter a freshly filtered list and redraws every row.
     */
    override fun update(masjid: MasterPOJO.Table) {
        jamatTimeList .clear()
        jamatTimeList = utils.createJamaatArrayList(activityContext, masjidDetail)
        val arrayList = jamatTimeList
        jaamatAdapter?.changeListInAdapter(changeArrayList(arrayList))
        jaamatAdapter?.notifyDataSetChanged()
    }



    /**
     * Packs the user coordinates, the masjid record and the opening index under the keys that
     * onAttach reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(userLatitude : String,userLongitude : String,
                        jamatDetail :MasterPOJO.Table,index : Int) =  JamatFragment().apply {
            arguments = Bundle().apply {
                putString("userLat",userLatitude)
                putString("userLong",userLongitude)
                putParcelable("jamatDetail",jamatDetail)
                putInt("index",index)

            }
        }
    }

    /**
     * The capture branch takes the bitmap from the "data" extra and saves it to MediaStore,
     * through saveImageInQ on Android Q and later or getImageUri before that. It then turns the
     * Uri into a file path. The gallery branch gets its Uri from the result intent. Both the path
     * and the Uri are needed for the upload.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(jamatTag, "onActivityResult in Jamaat Fragment " + resultCode + " and " + requestCode)
        if (requestCode == PERMISSION_CODE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast below throws if the result carries no "data" bitmap.
                val bitmap = data?.extras?.get("data")
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //to get image in pic/file path
                    saveImageInQ(bitmap as Bitmap)
                } else {
                    getImageUri(requireContext(), bitmap as Bitmap)
                }

                // ImageFilePath turns the content Uri into a file path. A null path ends in the
                // "Invalid Image" toast and no upload.
                val image = ImageFilePath().getPath(requireActivity(), uri)

                if (image != null && uri != null) uploadImage(image, uri)
                else
                    toast(requireContext(), "Invalid Image")
            }
        } else if (requestCode == PERMISSION_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // The result intent is asserted non-null whenever the result is OK.
                val pictureUri = data!!.data
                val uri = ImageFilePath().getPath(requireActivity(), data.data!!)
                if (uri != null && pictureUri != null)
                    uploadImage(uri, pictureUri)
                else
                    toast(requireContext(), "Invalid Image")
            }
        }

    }

    /**
     * insertImage adds the bitmap to the shared image store under a name built from the current
     * time in milliseconds, and returns the new row's Uri as a string, which is parsed back into a
     * Uri.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "IMG_" + System.currentTimeMillis() + ".jpg", null)
        return Uri.parse(path)
    }

    /**
     * Writes the bitmap as JPEG into Pictures through MediaStore. IS_PENDING is 1 while the bytes
     * are written and is reset to 0 afterwards so the image becomes visible. If insert returns
     * null, no bytes are written and the later imageUri assertion throws.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageInQ(bitmap: Bitmap): Uri {
        val filename = "IMG_${System.currentTimeMillis()}.jpg"
        var fos: OutputStream?
        var imageUri: Uri?
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = requireContext().contentResolver
        imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        fos = imageUri?.let { resolver.openOutputStream(it) }

        // The output stream is closed by use before the pending flag is cleared.
        fos?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }

        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(imageUri!!, contentValues, null, null)

        return imageUri
    }

    /**
     * Shows a bottom sheet with two radio options. Picking one closes the sheet and starts the
     * camera or the gallery, and Cancel only closes it.
     */
    private fun pickImageDialog() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<TextView>(R.id.bottom_sheet_title).text = resources.getString(R.string.choose_option)
        view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).text = resources.getString(R.string.take_pic)
        view.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).text = resources.getString(R.string.upload_pic)
        view.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.bottom_sheet_radio_button1 -> {
                    dialog.cancel()
                    openCamera()
                }
                R.id.bottom_sheet_radio_button2 -> {
                    dialog.cancel()
                    getPictureFromGallery()
                }
            }
        }
        view.findViewById<Button>(R.id.bottom_sheet_cancel).setOnClickListener {
            dialog.cancel()
        }
    }

    /**
     * Launches through the activity, not the fragment, so the result arrives in the activity's
     * onActivityResult under PERMISSION_CODE_CAPTURE.
     */
    private fun openCamera() {
        if (isCameraPermissionGranted()) {
            val pictureAddIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            requireActivity().startActivityForResult(pictureAddIntent, PERMISSION_CODE_CAPTURE)
        }
    }

    /**
     * Needs both storage write and camera. Both are requested in one call under the capture code,
     * and false is returned meanwhile.
     */
    private fun isCameraPermissionGranted(): Boolean {
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) return true
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PERMISSION_CODE_CAPTURE)
        return false
    }

    /**
     * Limits the picker to JPEG and PNG through EXTRA_MIME_TYPES. As with the camera, the activity
     * receives the result.
     */
    private fun getPictureFromGallery() {
        if (isStoragePermissionGranted(PERMISSION_CODE_GALLERY)) {
            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            i.type = "image/*"
            val mimeTypes = arrayOf("image/jpeg", "image/png")
            i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            requireActivity().startActivityForResult(i, PERMISSION_CODE_GALLERY)
        }
    }

    /**
     * The caller's request code is passed through so the permission answer can be routed back to
     * the right action.
     */
    private fun isStoragePermissionGranted(code: Int): Boolean {
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), code)
        return false
    }

    /**
     * Uploads only over Wi-Fi. The body has the file as part "annual_iqama_image" and the masjid's
     * placeID as a form field, and is sent through a dedicated Retrofit client with 60-second
     * timeouts and the annual-iqama base URL.
     */
    private fun uploadImage(path: String, fileUri: Uri) {
        if (NetworkHelper.isWiFiConnected(requireContext())) {
            (requireActivity() as MainActivity).showProgressContainer(true)

            val file = File(path)
            Log.d("TestingJaneRoe", "file ---> " + file.absolutePath)
            // The MIME type comes from the content resolver for the Uri. A null type turns into
            // the text "null", which toMediaTypeOrNull cannot parse, so the part is sent without a
            // content type.
            val requestFile: RequestBody = file.asRequestBody((requireContext().contentResolver.getType(fileUri) as String?).toString().toMediaTypeOrNull())

            val body: MultipartBody.Part = MultipartBody.Part.createFormData("annual_iqama_image", file.name, requestFile)
            // placeID is asserted non-null and throws before any request is made if it is missing.
            val placeIdBody = RequestBody.create(MultipartBody.FORM, masjidDetail.placeID!!)

            val logging = HttpLoggingInterceptor()
            // Level NONE means the interceptor logs nothing.
            logging.level = HttpLoggingInterceptor.Level.NONE
            val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            val retrofit = Retrofit.Builder()
                .baseUrl(MasterPOJO.base_Url_AnualIqamaTime)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
            val restClient = retrofit.create(IMasterAPI.IMasjidListApi::class.java)

            restClient.uploadIqamaTimeImage(body, placeIdBody)
                .enqueue(object : Callback<JsonArray> {
                    override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                        // On success, it shows the "message" field of the first array element, and
                        // any parsing exception falls back to a generic success toast. A
                        // non-success status only hides the overlay.
                        if (response.isSuccessful) {
                            try {
                                val json = response.body()?.get(0)?.asJsonObject
                                toast(requireContext(), json?.get("message")?.asString.toString())
                            } catch (e: Exception) {
                                toast(requireContext(), "Successfully uploaded!")
                            }
                        }
                        (requireActivity() as MainActivity).hideProgressContainer()
                    }

                    // A network failure hides the overlay and shows the generic error text.
                    override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                        Log.d("TestingJane", "t " + t.message)
                        (requireActivity() as MainActivity).hideProgressContainer()
                        toast(requireContext(), resources.getString(R.string.error_something_wrong))
                    }
                })
        } else {
            // Without Wi-Fi, nothing is sent and the overlay is hidden.
            toast(requireContext(), resources.getString(R.string.internet_error))
            (requireActivity() as MainActivity).hideProgressContainer()
        }
    }
}
