package com.app.muslims365.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.NetworkHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.app.muslims365.utils.convertImageToBase64
import com.app.muslims365.utils.toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationView
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Suppresses warnings for the deprecated startActivityForResult calls used for the camera and
 * gallery.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {

    /**
     * Views shared through the companion so other classes can reach them; reading one before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var drawerLayout: DrawerLayout
        lateinit var navViewdraw: NavigationView

        lateinit var progressBarContainer: RelativeLayout

        lateinit var mediaControl: ConstraintLayout
        lateinit var expandMediaPlayer: ImageView
        lateinit var prevMedia: ImageView
        lateinit var playMedia: ImageView
        lateinit var stopMedia: ImageView
        lateinit var nextMedia: ImageView
        lateinit var showMediaPlayers: View

        var quranViewId: Int = R.id.constraintQuranMenu

        lateinit var constraintHomeMenu: ConstraintLayout
        lateinit var constraintQuranMenu: ConstraintLayout
        lateinit var constraintQiblaMenu: ConstraintLayout
        lateinit var constraintAdhanMenu: ConstraintLayout
        lateinit var constraintJamatMenu: ConstraintLayout
        lateinit var constraintMasjidMenu: ConstraintLayout
        lateinit var constraintGlobalQuranMenu: ConstraintLayout

    }

    private lateinit var utils: Utils
    /**
     * These codes serve as both permission request codes and activity request codes, so a result
     * can be told apart as gallery or capture.
     */
    private val PERMISSION_CODE_GALLERY = 111
    private val PERMISSION_CODE_CAPTURE = 222

    private fun pickImageDialog() {

        val dialogView: View =
            layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()

        val bottom_sheet_title = dialogView.findViewById<TextView>(R.id.bottom_sheet_title)
        bottom_sheet_title.text = resources.getString(R.string.choose_option)

        val bsRadioBtn1 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1)
        bsRadioBtn1.text = resources.getString(R.string.take_pic)

        val bsRadioBtn2 = dialogView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2)
        bsRadioBtn2.text = resources.getString(R.string.upload_pic)

        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
        // Each option closes the sheet before launching, so the sheet is gone when the camera or
        // picker opens.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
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

        val cancelBtn = dialogView.findViewById<Button>(R.id.bottom_sheet_cancel)
        cancelBtn.setOnClickListener { dialog.cancel() }
    }

    private fun openCamera() {
        // When permission is missing, the check only asks for it; the user has to choose the
        // option again after granting.
        if (isCameraPermissionGranted()) {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                PERMISSION_CODE_CAPTURE
            )
        } else {
            toast(this, resources.getString(R.string.error_something_wrong))
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        return if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            // The result of this request comes back with PERMISSION_CODE_CAPTURE as its request
            // code.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                PERMISSION_CODE_CAPTURE
            )
            // Returns false even if the user grants access at once, because the grant arrives
            // later and asynchronously.
            false
        }
    }

    private fun getPictureFromGallery() {
        if (isStoragePermissionGranted(PERMISSION_CODE_GALLERY)) {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
            startActivityForResult(intent, PERMISSION_CODE_GALLERY)
        }
    }

    private fun isStoragePermissionGranted(REQUEST_CODE: Int): Boolean {
        return if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE
            )
            false
        }
    }

    private fun uploadImage(img: ImageView, bitmap: Bitmap?) {

        if (NetworkHelper.isWiFiConnected(this)) {
            showProgressContainer(true)
            // A supplied bitmap is used first; when it is null, the image is read from the view
            // instead.
            val imageUser = if (bitmap != null) {
                convertImageToBase64(this, bitmap)
            } else {
                convertImageToBase64(this, img)
            }

            // The image goes as a data URI, and the same string is saved locally on success so the
            // stored copy matches what was sent.
            val param = listOf(
                ParamModel("Image", "data:image/jpeg;base64,$imageUser"),
                ParamModel("UserId", CommonHelper.getUserId()),
                ParamModel("ProfileUpdate", "1")
            )

            val params = utils.getParamJson(param)

            // Log in chunks of 4000 characters
            if (params.length > 4000) {
                Log.d("TestingAbas", "sb.length = ${params.length}")
                // For 9500 characters, chunkCount is 2 and the loop logs [0,4000), [4000,8000) and
                // then from 8000 to the end.
                val chunkCount = params.length / 4000     // integer division
                for (i in 0..chunkCount) {
                    val max = 4000 * (i + 1)
                    if (max >= params.length) {
                        Log.d("TestingAbas", params.substring(4000 * i))
                    } else {
                        Log.d("TestingAbas", params.substring(4000 * i, max))
                    }
                }
            } else {
                Log.d("TestingAbas", params.toString())
            }
            Log.d("TestingAnas", "params --> $params")
            val interceptor = HttpLoggingInterceptor()
            // Level NONE logs nothing, so the large base64 body never reaches the HTTP log.
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            // Long timeouts give the large base64 payload time to upload.
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build()

            val retrofitBuilder = Retrofit.Builder()
                .baseUrl(MasterPOJO.base_Url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
            val retrofitAPI = retrofitBuilder.create(IMasterAPI.ILoginApi::class.java)

            retrofitAPI.signup(params).enqueue(object :
                Callback<List<MasterPOJO.SignupPOJO?>> {
                override fun onResponse(
                    call: Call<List<MasterPOJO.SignupPOJO?>?>,
                    response: Response<List<MasterPOJO.SignupPOJO?>?>
                ) {
                    if (response.isSuccessful) {
                        // Relies on a successful response having a non-null body with at least one
                        // element.
                        val modal = response.body()!!
                        // Only status 1 writes the image locally; any other status, or an
                        // unsuccessful response, just hides the progress.
                        when (modal[0]?.status) {
                            1 -> {
                                DAL!!.open()
                                // There is no WHERE clause, so every row of the user table gets
                                // this image.
                                DAL!!.executeQuery("UPDATE " + SQLiteHelper.USER_TABLE + " SET image = 'data:image/jpeg;base64,$imageUser'")
                                DAL!!.close()
                                toast(this@MainActivity, "Profile Updated")
                            }
                        }
                    }
                    // Runs on every response path so the progress overlay is always cleared.
                    hideProgressContainer()
                }

                override fun onFailure(
                    call: Call<List<MasterPOJO.SignupPOJO?>?>?,
                    t: Throwable?
                ) {
                    Log.d("TestingAnas", "t ${t?.message}")
                    hideProgressContainer()
                    toast(this@MainActivity, resources.getString(R.string.error_something_wrong))
                    // Column 5 of the cached user row holds the image; anything over 30 characters
                    // is treated as base64 and restored, otherwise the default drawable is shown.
                    if (CommonHelper.userData!!.getString(5).length > 30) {
                        findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                            convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                        )
                    } else {
                        findViewById<ShapeableImageView>(R.id.iv_user_image).setImageResource(R.drawable.aminanew)
                    }
                }


            })

        } else {
            toast(this@MainActivity, resources.getString(R.string.internet_error))
            // Puts back the previously saved picture in place of the one just chosen, since
            // nothing was uploaded.
            if (CommonHelper.userData!!.getString(5).length > 30) {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageBitmap(
                    convertBase64IntoBitmap(CommonHelper.userData!!.getString(5))
                )
            } else {
                findViewById<ShapeableImageView>(R.id.iv_user_image).setImageResource(R.drawable.aminanew)
            }
        }

    }

    fun refreshRamdanWidget() {
    }
}
