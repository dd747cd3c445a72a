/*
 * Shows a form for claiming an entity whose id, type, name and address arrive as fragment
 * arguments, lets the user attach a proof image from the camera or gallery, and sends the claim to
 * the server. newInstance writes the argument Bundle that onCreate reads back, and onViewCreated
 * fills the header and wires both buttons to onClick. Upload opens a bottom sheet that leads to
 * openCamera or getPictureFromGallery, each checking permissions first. The chosen picture is kept
 * only in the document_image view, and claimMasjid reads it back from there at submit time. The
 * host toolbar title is saved when the view is created and restored in onDestroy.
 */
package com.app.muslims365.fragments.MasjidFragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import java.io.ByteArrayOutputStream

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClaimFragment : Fragment(), View.OnClickListener {
    /**
     * Tag for the log calls about permissions and parameters; the result handlers and the failure
     * callback log under other literal tags.
     */
    private val claimTag: String = "ClaimFragment"
    /**
     * Read from the arguments in onCreate; onDestroy uses it to choose between restoring the
     * jamat_time title with the drawer unlocked, or restoring the saved toolbarName.
     */
    private var isOpenFromMasjid: Boolean = false
    /**
     * Kept from onViewCreated so the no-Wi-Fi snackbar in claimMasjid has a view to anchor to;
     * null until the view exists.
     */
    private var fragmentView: View? = null
    /**
     * Set to true once a camera or gallery image is shown in document_image. validation refuses to
     * submit while it is false, and claimMasjid encodes the image only when it is true. Nothing in
     * this class sets it back to false.
     */
    private var isImageUpload: Boolean = false
    /**
     * Title the activity showed before this fragment changed it to "Claim Form"; onDestroy puts it
     * back when the fragment was not opened from the masjid screen.
     */
    private var toolbarName: String? = ""

    private var utils: Utils = Utils
    /**
     * Each code serves both as a permission request code and as the startActivityForResult code.
     * One number therefore ties a permission grant to its retry in onRequestPermissionsResult, and
     * the returned image to its branch in onActivityResult.
     */
    private val PERMISSION_CODE_GALLERY = 1010
    private val PERMISSION_CODE_CAPTURE = 1011

    private var encodedImage: String = ""

    /**
     * Filled from the "jamatDetail" argument and sent as EntityId in the claim.
     */
    private var masjidDetail: String? = ""
    private var entityType: String? = ""
    /**
     * name and address only fill the two header text views; the Address sent with the claim is
     * read from the street_address input instead.
     */
    private var name: String? = ""
    private var address: String? = ""
    /**
     * Each string field is copied only when its key is present, so a missing key leaves the
     * default empty string. A missing "isOpenFromMasjid" reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("jamatDetail")?.let { value -> masjidDetail = value }
        }
        arguments?.let {
            it.getString("entity")?.let { value -> entityType = value }
        }
        arguments?.let {
            it.getString("name")?.let { value -> name = value }
        }
        arguments?.let {
            it.getString("address")?.let { value -> address = value }
        }
        arguments?.let {
            isOpenFromMasjid = it.getBoolean("isOpenFromMasjid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_claim, container, false)
    }

    /**
     * Casts the host to MainActivity, so the fragment only works inside that activity.
     * getToolbarName must run before changeToolbarTitle; otherwise the saved title would already
     * be "Claim Form". The drawer stays locked while the form is open.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentView = view
        requireView().findViewById<TextView>(R.id.claim_place_name).setText(name)
        requireView().findViewById<TextView>(R.id.claim_address).setText(address)
        toolbarName = (activity as MainActivity).getToolbarName()
        (activity as MainActivity).changeToolbarTitle("Claim Form")
        (activity as MainActivity).lockDrawer()
        requireView().findViewById<MaterialButton>(R.id.upload_button).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener(this)

    }

    /**
     * Restores the title chosen by isOpenFromMasjid. The drawer is unlocked only in the masjid
     * branch. toolbarName.toString() turns a null saved title into the text "null".
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isOpenFromMasjid) {
            val toolbarName = resources.getString(R.string.jamat_time)
            (activity as MainActivity).changeToolbarTitle(toolbarName)
            (activity as MainActivity).unlockDrawer()
        } else
            (activity as MainActivity).changeToolbarTitle(toolbarName.toString())
    }

    /**
     * Submit reaches claimMasjid only when validation returns true. Upload only opens the
     * image-source sheet. A null view is ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.submit_button -> {
                    if (validation())
                        claimMasjid()

                }
                R.id.upload_button -> {
                    pickImageDialog()
                }
            }
        }
    }

    /**
     * Inflates a shared bottom-sheet layout and relabels its title and two radio options for
     * camera and gallery. Picking an option cancels the sheet before starting that flow. Cancel
     * just closes the sheet.
     */
    private fun pickImageDialog() {

        var bottomSheetDialog = layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        var bottomSheetModeDialog = BottomSheetDialog(requireContext())
        bottomSheetModeDialog.setContentView(bottomSheetDialog)
        bottomSheetModeDialog.show()

        bottomSheetDialog?.findViewById<TextView?>(R.id.bottom_sheet_title)?.text =
            resources.getString(R.string.choose_option)
        bottomSheetDialog?.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)?.text =
            resources.getString(R.string.take_pic)
        bottomSheetDialog?.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)?.text =
            resources.getString(R.string.upload_pic)
        bottomSheetDialog?.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
            ?.setOnCheckedChangeListener { radioGroup, optionId ->
                when (optionId) {
                    R.id.bottom_sheet_radio_button1 -> {

                        bottomSheetModeDialog.cancel()
                        openCamera()
                    }
                    R.id.bottom_sheet_radio_button2 -> {

                        bottomSheetModeDialog.cancel()
                        getPictureFromGallery()
                    }
                }
            }

        bottomSheetDialog?.findViewById<Button?>(R.id.bottom_sheet_cancel)
            ?.setOnClickListener {
                bottomSheetModeDialog.cancel()
            }
    }


    /**
     * Chooses the branch by the request code passed to startActivityForResult. Any result other
     * than RESULT_OK leaves the current image and isImageUpload unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
        Log.d("JamatFragment", "onActivityResult in Jamaat Fragment $requestCode result code $resultCode")

        if (requestCode == PERMISSION_CODE_CAPTURE) {

            if (resultCode == Activity.RESULT_OK) {
                // The camera returns a thumbnail bitmap in the "data" extra
                val imageData = imageReturnedIntent?.extras?.get("data")

                Log.d("JamatFragment", "is uri null " + (imageData == null))

                requireView().findViewById<ImageView>(R.id.document_image).visibility =
                    View.VISIBLE
                // The URI is cleared before the new image is set, so the view drops whatever it
                // showed before. The same two steps appear in the gallery branch.
                requireView().findViewById<ImageView>(R.id.document_image)
                    .setImageURI(null)
                requireView().findViewById<ImageView>(R.id.document_image)
                    .setImageBitmap(imageData as Bitmap)

                // The bitmap now lives only in the ImageView; convertImageToBase64 later reads it
                // back from the view's drawable.
                isImageUpload = true

            }
        } else
            if (requestCode == PERMISSION_CODE_GALLERY) {

                if (resultCode == Activity.RESULT_OK) {
                    // A gallery pick returns a content URI in the intent data. The view loads it
                    // directly, and the picture is only encoded when the user submits.
                    val uri: Uri? = imageReturnedIntent!!.data

                    requireView().findViewById<ImageView>(R.id.document_image).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.document_image)
                        .setImageURI(null)
                    requireView().findViewById<ImageView>(R.id.document_image)
                        .setImageURI(uri)

                    isImageUpload = true
                }

            }
    }

    /**
     * When the first grant result is positive, the action that asked for the permission runs
     * again. For the capture code only grantResults[0], the storage permission, is checked;
     * openCamera then checks both permissions again and requests them again if camera is still
     * missing. A denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("JamatFragment", "onRequestPermissionsResult in Jamaat Fragment $requestCode")

        if (requestCode == PERMISSION_CODE_GALLERY) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(claimTag, "permission granted ")
                getPictureFromGallery()
            }

        } else
            if (requestCode == PERMISSION_CODE_CAPTURE) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(claimTag, "permission granted ")
                    openCamera()
                }

            }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and Base64-encodes the bytes. With
     * Base64.DEFAULT the output contains line breaks. These are the same steps
     * convertImageToBase64 applies to a view's drawable.
     */
    private fun encodeImage(bm: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val b = baos.toByteArray()
        val encImage = Base64.encodeToString(b, Base64.DEFAULT)
        return encImage
    }

    /**
     * Proceeds only when NetworkHelper.isWiFiConnected returns true. It then shows the progress
     * overlay, builds the claim as name/value pairs and enqueues the request. Each callback hides
     * the progress overlay.
     */
    private fun claimMasjid() {


        if (NetworkHelper.isWiFiConnected(requireContext()))
        {
            (activity as MainActivity).showProgressContainer(true)

            // This local shadows the encodedImage field. It holds "" when no image was picked, and
            // convertImageToBase64 can also return "" on failure, so ProofOfID may still be sent
            // empty.
            var encodedImage: String? = if (isImageUpload){
                val documentImageView:ImageView = requireView().findViewById<ImageView>(R.id.document_image)
                convertImageToBase64(documentImageView)
            }

            else
                "".toString()

            // If getUserId returns null, UserID is sent as the text "null" because of toString.
            val userId:String? = CommonHelper.getUserId()
            val entity = entityType
            val country = requireView().findViewById<EditText>(R.id.country_claim).text.toString()
            val email =  requireView().findViewById<EditText>(R.id.email_claim).text.toString()
            val firstName =  requireView().findViewById<EditText>(R.id.first_name).text.toString()
            val lastName =  requireView().findViewById<EditText>(R.id.last_name).text.toString()
            val phoneNumber = requireView().findViewById<EditText>(R.id.phone_number).text.toString()
            val address =  requireView().findViewById<EditText>(R.id.street_address).text.toString()
            val city =  requireView().findViewById<EditText>(R.id.city_claim).text.toString()
            // The Notes value is read from the title_claim input.
            val notes =  requireView().findViewById<EditText>(R.id.title_claim).text.toString()

            val entityId = masjidDetail
            val status = "0"

            // 15 pairs are built. CustodianID "0", RoleAtEntity "Admin" and Status "0" are fixed;
            // the rest come from the inputs, the arguments and the user id.
            val params = arrayOf(
                ParamModel("CustodianID", "0"),
                ParamModel("UserID", userId.toString()),
                ParamModel("EntityType", entity.toString()),
                ParamModel("Country", country),
                ParamModel("Email", email),
                ParamModel("FirstName", firstName),
                ParamModel("LastName", lastName),
                ParamModel("RoleAtEntity", "Admin"),
                ParamModel("ContactNo", phoneNumber),
                ParamModel("Address", address),
                ParamModel("City", city),
                ParamModel("Notes", notes),
                ParamModel("EntityId", entityId.toString()),
                ParamModel("Status", status),
                ParamModel("ProofOfID", encodedImage.toString())
            ).toList()
            // The pair list is handed to utils.getParamJson, and its result becomes the body for
            // claimThisMasjid.
            val paramBody = utils.getParamJson(params)

            Log.d(claimTag, "params count ${params.size}")
            // Captured before enqueue so a callback arriving after the fragment is detached can
            // still hide the progress overlay. At that point activity may be null.
            val mainActivity = activity as MainActivity
            val jamatTimeApiModel =
                RetrofitHelper.getClient(false).create(IMasterAPI.IMasjidListApi::class.java)
            jamatTimeApiModel.claimThisMasjid(paramBody)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {

                        // Once the fragment is detached, requireContext would throw, so the
                        // callback only hides the progress overlay and stops.
                        if (!isAdded) {
                            mainActivity.hideProgressContainer()
                            return
                        }
                        // A successful HTTP status pops this fragment. Any other status keeps the
                        // form and shows the response_error toast.
                        if (response.isSuccessful)
                        {
                            (activity as MainActivity).hideProgressContainer()
                            (activity as MainActivity).popFragment()

                        }
                        else {
                            (activity as MainActivity).hideProgressContainer()
                            utils.showShortToast(
                                requireContext(), requireContext().resources.getString
                                    (R.string.response_error)
                            )
                        }

                    }

                    // Runs when the call fails without an HTTP response. It logs the throwable
                    // and, if still attached, shows the generic error toast.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.d("error response", "" + t)
                        if (!isAdded) {
                            mainActivity.hideProgressContainer()
                            return
                        }
                        (activity as MainActivity).hideProgressContainer()
                        utils.showShortToast(
                            requireContext(), requireContext().resources.getString
                                (R.string.error_something_wrong)
                        )
                    }
                })


        }

        else
        {
            (activity as MainActivity).hideProgressContainer()
            // Reached whenever isWiFiConnected returns false. The snackbar needs fragmentView,
            // which onViewCreated set, and offers an OK button.
            utils.showSnackBarWithButton(
                fragmentView!!,
                requireContext().resources.getString(R.string.internet_error),
                requireContext().resources.getString(R.string.ok)
            )
        }

    }
    /**
     * Returns true at once when storage write is granted. Otherwise it starts the request with the
     * caller's code and returns false, so the caller stops and the retry depends on
     * onRequestPermissionsResult.
     */
    private fun isStoragePermissionGranted(code :Int): Boolean {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            return true
        } else {

            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                code
            )
            return false
        }

    }
    /**
     * Opens an ACTION_PICK chooser on the external images collection, limited to JPEG and PNG
     * through EXTRA_MIME_TYPES. It starts from the activity with PERMISSION_CODE_GALLERY, and
     * nothing happens until storage permission is granted.
     */
    private fun getPictureFromGallery() {
        if (isStoragePermissionGranted(PERMISSION_CODE_GALLERY)) {
            val intent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            val mimeTypes = arrayOf("image/jpeg", "image/png")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

            activity?.startActivityForResult(intent, PERMISSION_CODE_GALLERY)
        }

    }


    /**
     * Requires both storage write and camera. If either is missing, both are requested together
     * under PERMISSION_CODE_CAPTURE and false is returned.
     */
    private fun isCameraPermissionGranted(): Boolean {

        return if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            true
        } else {

            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), PERMISSION_CODE_CAPTURE
            )
            false
        }

    }
    /**
     * ACTION_IMAGE_CAPTURE is started without an output URI, so the camera returns a small bitmap
     * in the "data" extra, which onActivityResult reads. When permission is missing, the error
     * toast appears while the permission request is still pending.
     */
    private fun openCamera() {

        if (isCameraPermissionGranted()) {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            activity?.startActivityForResult(cameraIntent, PERMISSION_CODE_CAPTURE)

        } else
            toast(
                requireActivity() as Context, requireContext().resources.getString
                    (R.string.error_something_wrong)
            )
    }


    /**
     * Reads the view's drawable as a BitmapDrawable, compresses it to JPEG at quality 50 and
     * Base64-encodes it. Any exception, such as a drawable of another type or no drawable, yields
     * "" instead of failing the submit.
     */
    private fun convertImageToBase64(imageView: ImageView) : String? {
        var base64: String?
        try {

            val bitmap: Bitmap = (imageView.drawable as BitmapDrawable).bitmap
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            val b = baos.toByteArray()
            base64 = Base64.encodeToString(b, Base64.DEFAULT)
        }

        catch (e: Exception)
        {
            base64 = ""
        }

        return base64
    }

    /**
     * The image is checked first. Without it, only the image error dialog appears and the fields
     * are not checked. With it, all eight inputs must be non-empty; text of only spaces counts as
     * filled, and the email format is not checked. Each failure shows exactly one dialog and
     * returns false.
     */
    private fun validation(): Boolean {

        if (!isImageUpload) {
            utils.showDialog(activity,
                resources.getString(R.string.alert),
                resources.getString(R.string.claim_image_error),
                resources.getString(R.string.ok),
                ""
            )
        }

        else
            if (requireView().findViewById<EditText>(R.id.country_claim).text.isNotEmpty() &&
            requireView().findViewById<EditText>(R.id.email_claim).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.first_name).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.last_name).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.phone_number).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.street_address).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.city_claim).text.isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.title_claim).text.isNotEmpty())
                    return true


        else {
                    utils.showDialog(activity,
                        resources.getString(R.string.alert),
                        resources.getString(R.string.claim_validation_error),
                        resources.getString(R.string.ok),
                        ""
                    )
                }
        return false
    }
    /**
     * Writes the same keys that onCreate reads. jamatDetail becomes masjidDetail, and from there
     * the EntityId of the claim.
     */
    companion object {
        @JvmStatic
        fun newInstance(jamatDetail: String, entity: String, name: String, address: String, isOpenFromMasjid: Boolean) =
            ClaimFragment().apply {
               arguments = Bundle().apply {
                putString("jamatDetail", jamatDetail)
                putString("entity", entity)
                putString("name", name)
                putString("address", address)
                putBoolean("isOpenFromMasjid", isOpenFromMasjid)
            }
        }
    }
}
