/*
 * Context extension helpers that show short toasts, write images into the app's external files
 * directory, encode bitmaps as JPEG Base64 text and decode downsampled bitmaps. Each extension
 * also has a plain function form that takes the Context first. saveFileToLocal calls checkDir so
 * the folder named by fileTemp exists before writing. Because fileTemp is mutable top-level state,
 * reassigning it redirects later saves. The Base64 helpers return an empty string on any failure.
 */
package com.app.muslims365.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.widget.ImageView
import android.widget.Toast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

var fileTemp = "temp"
fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

// Plain forms of the extensions for callers that pass the context first; their JVM names keep them
// apart from the extensions, which compile to the same signatures.
@JvmName("toastIn")
fun toast(context: Context, msg: String) = context.toast(msg)

@JvmName("convertImageToBase64In")
fun convertImageToBase64(context: Context, imageView: ImageView): String = context.convertImageToBase64(imageView)

@JvmName("convertImageToBase64In")
fun convertImageToBase64(context: Context, bm: Bitmap): String = context.convertImageToBase64(bm)

@JvmName("decodeImageFromFilesIn")
fun decodeImageFromFiles(context: Context, path: String?, width: Int, height: Int): Bitmap? =
    context.decodeImageFromFiles(path, width, height)


/**
 * The path is relative to the external files directory. mkdir creates only the last folder, so a
 * nested path needs its parent folders to exist.
 */
fun Context.checkDir(path: String): Boolean {
    try {
        val file = File(getExternalFilesDir(null).toString() + File.separator + path)
        if (!file.exists()) {
            file.mkdir()
        }
        return true
    } catch (e: Exception) {
        return false
    }
}


/**
 * Every call writes to the same Image-temp.jpg at quality 100, replacing the previous image. The
 * result is null on any failure.
 */
fun Context.saveFileToLocal(imageBitmap: Bitmap): File? {
    try {
        checkDir(fileTemp)
        val file =
            File(getExternalFilesDir(null).toString() + File.separator + fileTemp, "Image-temp.jpg")
        file.createNewFile()
        //write the bytes in file
        val fos = FileOutputStream(file)
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
        return file
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

fun Context.convertImageToBase64(imageView: ImageView): String {
    try {
        // A drawable that is not a BitmapDrawable fails this cast, and the catch then returns "".
        // NO_WRAP produces a single line with no line breaks.
        val bm = (imageView.drawable as BitmapDrawable).bitmap
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) {
        return ""
    }

}

fun Context.convertImageToBase64(bm: Bitmap): String {
    try {
        val baos = ByteArrayOutputStream()
        // Quality 10 gives much smaller output than the quality-50 ImageView version.
        bm.compress(Bitmap.CompressFormat.JPEG, 10, baos)
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) {
        return ""
    }

}


/**
 * The first decode reads only the dimensions. The sample size then doubles while halving it again
 * would still meet both targets. Example: 4000x3000 with a 1000x700 target gives a sample size of
 * 4 and a 1000x750 bitmap. An unreadable file reports -1 sizes, so the loop is skipped and the
 * final decode returns null.
 */
fun Context.decodeImageFromFiles(path: String?, width: Int, height :Int): Bitmap? {
    val options = BitmapFactory.Options()
    var inSimpleSize = 1
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    while (options.outWidth / inSimpleSize / 2 >= width && options.outHeight / inSimpleSize / 2 >= height) {
        inSimpleSize *= 2
    }
    val decodeOptions = BitmapFactory.Options()
    decodeOptions.inSampleSize = inSimpleSize
    return BitmapFactory.decodeFile(path, decodeOptions)
}
