package com.app.muslims365.activity.imageEditor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import com.app.muslims365.R
import com.app.muslims365.fragments.imageSelectorFragment.ImageSelector
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton

/**
 * "Edit & Share": the texts passed as text1, text2 and text3 are drawn over a background image,
 * which ImageSelector replaces, and the whole design is shared as one image.
 */
class EditImageActivity : AppCompatActivity(), View.OnClickListener {
    private val utils = Utils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)

        findViewById<TextView>(R.id.designText1).text = intent.getCharSequenceExtra("text1")
        findViewById<TextView>(R.id.designText2).text = intent.getCharSequenceExtra("text2")
        findViewById<TextView>(R.id.designText3).text = intent.getCharSequenceExtra("text3")
        // Quran text is drawn in the Quran font, as the readers show it.
        if (intent.getBooleanExtra("text1Arabic", false)) {
            findViewById<TextView>(R.id.designText1).typeface =
                ResourcesCompat.getFont(this, R.font.me_quran)
        }

        findViewById<MaterialButton>(R.id.chooseImageButton).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.shareImageButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.chooseImageButton -> {
                // ImageSelector pops itself off the back stack once the image is set.
                supportFragmentManager.beginTransaction()
                    .add(R.id.imageSelectorContainer, ImageSelector(), "ImageSelector")
                    .addToBackStack("ImageSelector").commit()
            }
            R.id.shareImageButton -> {
                val design = findViewById<FrameLayout>(R.id.designContainer)
                val bitmap = Bitmap.createBitmap(design.width, design.height, Bitmap.Config.ARGB_8888)
                design.draw(Canvas(bitmap))
                utils.shareWithImage(this, bitmap)
            }
        }
    }

    /**
     * Called by ImageSelector with the full image it has loaded.
     */
    fun setImageWithImageView(imageView: ImageView) {
        findViewById<ImageView>(R.id.designImage)
            .setImageBitmap((imageView.drawable as BitmapDrawable).bitmap)
    }
}
