/*
 * Collects stateless helpers for an Android app: UI feedback (keyboard, snackbars, toasts,
 * dialogs, a bottom-sheet picker), sharing and map intents, time and unit conversions, Hijri date
 * lookups, jamaat time lists, and fixed Quran page and juz tables. Every method sits on one
 * singleton object, and the object keeps no mutable state between calls. Several time and Hijri
 * methods read CommonHelper.settingsData by index: entry 6 as a day offset and entry 7 as an hour
 * offset, so both must hold integer strings before those methods run. addTime drives both
 * timing-array methods, and getCurrentIslamicMonth feeds the three Ramadan checks. The Quran
 * tables share keys: checkIfParaStart and juzName accept the same surah and aya pairs,
 * paraStartAya turns getParaPageIndex's pairs into those, and getSurahPageNo numbers pages the
 * same way as getParaPageIndex.
 */
package com.app.muslims365.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.app.muslims365.Adapters.BottomSheetAdapter
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.JamaatTimePOJO
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DateHijri
import com.app.muslims365.model.ParamModel
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields

object Utils {

    private const val TEN_MINS_IN_MILLIS = 10 * 60 * 1000

    /**
     * Hides the soft keyboard for the window that owns view. The view must be non-null, or the !!
     * throws NullPointerException. Passing 0 as the flags asks for no special hiding behaviour.
     */
    fun hideKeyboard(view: View?, activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * Empty input returns false before the pattern runs. Otherwise the whole sequence must match
     * Android's built-in email pattern, so leading or trailing spaces make it fail.
     */
    fun isValidEmail(target: CharSequence): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }

    /**
     * Gson writes the list as a JSON array, and each element's keys come from ParamModel's fields.
     */
    fun getParamJson(params: List<ParamModel>): String {
        return Gson().toJson(params)
    }

    /**
     * Gson encodes the value as a JSON string literal, adding surrounding quotes and escapes, so
     * the input ab comes back as the four characters "ab", quotes included.
     */
    fun getStringJson(string: String): String {
        return Gson().toJson(string)
    }

    fun showLongSnackbar(view: View, msg: String) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
    }

    fun showShortSnackbar(view: View, msg: String) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * LENGTH_INDEFINITE keeps the bar on screen until the action is tapped or code dismisses it.
     * The empty action lambda adds nothing beyond the dismissal Snackbar itself performs on an
     * action click.
     */
    fun showSnackBarWithButton(view: View, msg: String, buttonTitle: String) {
        Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
            .setActionTextColor(Color.WHITE)
            .setAction(buttonTitle) {}.show()
    }

    fun showLongToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showShortToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * createChooser with a null title lets the system use its default heading.
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity, such
     * as the application context.
     */
    fun shareWithText(context: Context, msg: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Writes the bitmap into the device's shared image store on every call, titled with the design
     * string resource. It then shares the returned content URI, with CommonHelper.sharingText as
     * both the text extra and the chooser title.
     */
    fun shareWithImage(context: Context, bitmap: Bitmap) {
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, context.resources.getString(
            R.string.design), null)
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_TEXT, CommonHelper.sharingText)
        context.startActivity(Intent.createChooser(intent, CommonHelper.sharingText))
    }

    /**
     * Both buttons only dismiss the dialog, and neither reports which was pressed, so the dialog
     * can only inform the user. The activity is passed straight to the builder.
     */
    fun showDialog(
        activity: FragmentActivity?,
        title: String,
        message: String,
        positiveButtontitle: String,
        negativeButtonTitle: String,
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtontitle) { dialog, _ -> dialog.dismiss() }
            .setNegativeButton(negativeButtonTitle) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Builds a map marker bitmap from one vector resource loaded twice: the first copy sets the
     * bitmap's size, and the second is drawn as the visible icon. A resource that yields no
     * drawable fails at the !! calls.
     */
    fun bitmapDescriptorFromVector(
        context: FragmentActivity,
        vectorDrawableResourceId: Int,
    ): BitmapDescriptor {

        val background = ContextCompat.getDrawable(context, vectorDrawableResourceId)
        // Zero bounds make the later draw of this copy paint nothing. It serves only to supply the
        // intrinsic width and height used for the bitmap.
        background!!.setBounds(0, 0, 0, 0)

        val vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)
        // The icon is drawn into the rectangle from (40, 20) to the intrinsic size. For a 120 by
        // 120 drawable, that is an 80 by 100 area pressed into the bitmap's lower right.
        vectorDrawable!!.setBounds(40, 20, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)

        val bitmap = Bitmap.createBitmap(background.intrinsicWidth,
            background.intrinsicHeight,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        background.draw(canvas)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * An empty format returns an empty string without reading the clock. Any other pattern formats
     * the current time in the device's default time zone with English symbols, and an invalid
     * pattern throws IllegalArgumentException.
     */
    fun getCurrentTime(format: String): String {
        return if (format != "") {
            val calendar = Calendar.getInstance()
            val currentLocalTime = calendar.time
            val date = SimpleDateFormat(format, Locale.ENGLISH)
            date.format(currentLocalTime.time)
        } else {
            ""
        }
    }

    /**
     * Follows the same path as getCurrentTime: an empty format gives an empty string, and any
     * other format gives the current time formatted with English symbols.
     */
    fun getCurrentTimeENGLISH(format: String): String {
        return if (format != "") {
            val calendar = Calendar.getInstance()
            val currentLocalTime = calendar.time
            val date = SimpleDateFormat(format, Locale.ENGLISH)
            date.format(currentLocalTime.time)
        } else {
            ""
        }
    }

    /**
     * Parses with the first pattern and formats with the second, both in English. For example,
     * "14:05" read as "HH:mm" and written as "hh:mm a" gives "02:05 PM". Text that does not parse
     * throws ParseException, which Kotlin does not force callers to catch.
     */
    fun changeDateFormat(currentDateFormat: String, formatYouWant: String, dateInString: String): String {
        val dateFormat = SimpleDateFormat(currentDateFormat, Locale.ENGLISH)
        val date = dateFormat.parse(dateInString)
        return SimpleDateFormat(formatYouWant, Locale.ENGLISH).format(date!!)
    }

    /**
     * "07:45 PM" parses to 19:45 and returns "19:45". Input without the AM or PM marker fails with
     * ParseException.
     */
    @Throws(ParseException::class)
    fun convert12to24hours(dateInString: String): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val date = dateFormat.parse(dateInString)
        return SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date!!)
    }

    fun convert12to24hoursENGLISH(dateInString: String): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val date = dateFormat.parse(dateInString)
        return SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date!!)
    }

    /**
     * "00:30" formats as "12:30 AM" and "13:05" as "01:05 PM". The pattern needs the colon, so
     * "1305" throws ParseException.
     */
    fun convert24to12Hours(dateInString: String): String {
        val dateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        val date = dateFormat.parse(dateInString)
        return SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date!!)
    }

    fun meterToKM(meter: Int): Double {
        val value = meter.toDouble() / 1000.0
        return try {
            // "#.#" keeps at most one decimal and uses DecimalFormat's default half-even rounding.
            // 1250 m → 1.25 → "1.2", and 2000 m → "2" → 2.0. English digits and separators, so
            // toDouble reads it back in any language.
            val newValue = DecimalFormat("#.#", DecimalFormatSymbols(Locale.ENGLISH)).format(value)
            newValue.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Divides by 1609.344 meters per mile, then keeps at most one decimal the same way meterToKM
     * does. For example, 5000 m is about 3.107, formatted as "3.1" and read back as 3.1. Any
     * failure in that round trip returns 0.0.
     */
    fun meterToMiles(meter: Int): Double {
        val value = meter.toDouble() / 1609.344
        return try {
            val newValue = DecimalFormat("#.#", DecimalFormatSymbols(Locale.ENGLISH)).format(value)
            newValue.toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Treats target as seconds: integer division by 60 gives whole minutes and drops the leftover
     * seconds. Under 60 minutes the text shows minutes only, so 125 gives "2 min(s)". From 60
     * minutes up, hours is a Double, so 3900 gives 65 minutes, split into 1.0 hour and 5 minutes,
     * and prints "1.0 hour(s) 5 min(s)".
     */
    fun getTimeText(target: Int): String {
        var temp = target / 60
        val timeText: String
        if (temp < 60) {
            temp = getCorrectNumber(temp)
            timeText = "$temp min(s)"
        } else {
            var hours = Math.floor((temp / 60).toDouble())
            var mins = getCorrectNumber((temp - hours * 60).toInt())
            if (mins == 60) {
                hours = hours + 1
                timeText = "$hours hour(s) 0 min(s)"
            } else {
                timeText = "$hours hour(s) $mins min(s)"
            }
        }
        return timeText
    }

    fun getCorrectNumber(target: Int): Int {
        return if (target.toString().indexOf('.') != -1) {
            val splitedData: List<String> = target.toString().split('.')
            if (splitedData[1][0] >= '\u0005') {
                Math.ceil(target.toDouble()).toInt()
            } else {
                Math.floor(target.toDouble()).toInt()
            }
        } else {
            target
        }
    }

    /**
     * Builds a directions link from the user's coordinates to the destination and restricts it to
     * the Google Maps app package. The four strings go into the URL exactly as given, with no
     * encoding. A null activity does nothing, and if that package is not installed, startActivity
     * throws ActivityNotFoundException.
     */
    fun navigateToMap(activity: FragmentActivity?, userlat: String, userlong: String, destlat: String, destlong: String) {
        val uri = Uri.parse("http://maps.google.com/maps?f=d&hl=en&saddr=$userlat,$userlong&daddr=$destlat,$destlong")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.google.android.apps.maps")
        activity?.startActivity(intent)
    }

    /**
     * Shifts today by the settings entry 6 day offset, where a negative value moves back, and
     * converts the result with DateHijri.kuwaiticalendar. Index 6 of that result is the month
     * number. The method returns that number and the name at index month minus 1, so month 9
     * yields "9" and getIslamicMonthName(8). A settings entry that is not an integer throws
     * NumberFormatException.
     */
    fun getCurrentIslamicMonth(): Array<String> {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE,CommonHelper.settingsData.getString(6).toInt())

        val hijriCalendar = DateHijri.kuwaiticalendar(false, c)
        val day = hijriCalendar[5]
        val islamicMonth = hijriCalendar[6].toInt()
        val islamicYear = hijriCalendar[7]

        return arrayOf(islamicMonth.toString(), DateHijri.getIslamicMonthName(islamicMonth - 1).toString())
    }

    /**
     * Returns true only when the month name equals "Ramadan" exactly, so any other spelling or a
     * translated name gives false.
     */
    fun isCurrentMonthRamdan(): Boolean {
        return this.getCurrentIslamicMonth()[1] == "Ramadan"
    }

    /**
     * Uses the same exact-name test and also accepts "Sha'ban", spelled with that apostrophe.
     */
    fun isCurrentMonthOrShabanRamdan(): Boolean {
        val currentIslamicMonth = this.getCurrentIslamicMonth()
        return currentIslamicMonth[1] == "Ramadan" || currentIslamicMonth[1] == "Sha'ban"
    }

    /**
     * Compares the month number rather than the name. Any number above 8, such as 9 or 12, gives
     * true, and 8 or below gives false.
     */
    fun isRamdanMonthPassed(): Boolean {
        return this.getCurrentIslamicMonth()[0].toInt() > 8
    }

    /**
     * Turns one MasterPOJO.Table row into display entries in a fixed order: fajar, zuhar, asr,
     * maghrib, isha, juma, juma2, juma3, taraveeh. The first six are skipped when null or "00:00".
     * The last three are always added, using "00:00", verified 0 and isUpdatedFromServer false
     * when no time is set. The list therefore holds 3 to 9 entries, and a position does not always
     * mean the same prayer. Labels come from paired English and Urdu string resources.
     */
    fun createJamaatArrayList(context: Context, detail: MasterPOJO.Table): ArrayList<JamaatTimePOJO> {
        val list = ArrayList<JamaatTimePOJO>()
        if (detail.fajar != null && detail.fajar != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.fajr_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.fajr_urdu)
            jamaatTimeData.namazTime = detail.fajar
            jamaatTimeData.namazTimeOld = detail.fajar
            jamaatTimeData.namazTimeVerified = detail.isVerifiedFajar
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            // isUpdatedFromServer is true exactly when the verified flag is 1. namazTimeOld starts
            // equal to namazTime.
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedFajar == 1
            list.add(jamaatTimeData)
        }
        if (detail.zuhar != null && detail.zuhar != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.duhur_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.duhur_urdu)
            jamaatTimeData.namazTime = detail.zuhar
            jamaatTimeData.namazTimeOld = detail.zuhar
            jamaatTimeData.namazTimeVerified = detail.isVerifiedZuhar
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedZuhar == 1
            list.add(jamaatTimeData)
        }
        if (detail.asr != null && detail.asr != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.asar_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.asar_urdu)
            jamaatTimeData.namazTime = detail.asr
            jamaatTimeData.namazTimeOld = detail.asr
            jamaatTimeData.namazTimeVerified = detail.isVerifiedAsr
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedAsr == 1
            list.add(jamaatTimeData)
        }
        if (detail.maghrib != null && detail.maghrib != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.magrib_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.magrib_urdu)
            jamaatTimeData.namazTime = detail.maghrib
            jamaatTimeData.namazTimeOld = detail.maghrib
            jamaatTimeData.namazTimeVerified = detail.isVerifiedMaghrib
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedMaghrib == 1
            list.add(jamaatTimeData)
        }
        if (detail.isha != null && detail.isha != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.isha_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.isha_urdu)
            jamaatTimeData.namazTime = detail.isha
            jamaatTimeData.namazTimeOld = detail.isha
            jamaatTimeData.namazTimeVerified = detail.isVerifiedIsha
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedIsha == 1
            list.add(jamaatTimeData)
        }
        if (detail.juma != null && detail.juma != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.jumma_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.jumma_urdu)
            jamaatTimeData.namazTime = detail.juma
            jamaatTimeData.namazTimeOld = detail.juma
            jamaatTimeData.namazTimeVerified = detail.isVerifiedJuma
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedJuma == 1
            list.add(jamaatTimeData)
        }
        if (detail.juma2 != null && detail.juma2 != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.jumma_english_2)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.jumma_urdu_two)
            jamaatTimeData.namazTime = detail.juma2
            jamaatTimeData.namazTimeOld = detail.juma2
            jamaatTimeData.namazTimeVerified = detail.isVerifiedJuma2
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedJuma2 == 1
            list.add(jamaatTimeData)
        } else {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.jumma_english_2)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.jumma_urdu_two)
            jamaatTimeData.namazTime = "00:00"
            jamaatTimeData.namazTimeOld = "00:00"
            jamaatTimeData.namazTimeVerified = 0
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = false
            list.add(jamaatTimeData)
        }
        if (detail.juma3 != null && detail.juma3 != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.jumma_english_3)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.jumma_urdu_three)
            jamaatTimeData.namazTime = detail.juma3
            jamaatTimeData.namazTimeOld = detail.juma3
            jamaatTimeData.namazTimeVerified = detail.isVerifiedJuma3
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedJuma3 == 1
            list.add(jamaatTimeData)
        } else {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.jumma_english_3)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.jumma_urdu_three)
            jamaatTimeData.namazTime = "00:00"
            jamaatTimeData.namazTimeOld = "00:00"
            jamaatTimeData.namazTimeVerified = 0
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = false
            list.add(jamaatTimeData)
        }
        if (detail.taraveeh != null && detail.taraveeh != "00:00") {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.taraveeh_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.taraveeh_urdu)
            jamaatTimeData.namazTime = detail.taraveeh
            jamaatTimeData.namazTimeOld = detail.taraveeh
            jamaatTimeData.namazTimeVerified = detail.isVerifiedTaraveeh
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = detail.isVerifiedTaraveeh == 1
            list.add(jamaatTimeData)
        } else {
            val jamaatTimeData = JamaatTimePOJO()
            jamaatTimeData.namazTimeName = context.resources.getString(R.string.taraveeh_english)
            jamaatTimeData.namazTimeNameArabic = context.resources.getString(R.string.taraveeh_urdu)
            jamaatTimeData.namazTime = "00:00"
            jamaatTimeData.namazTimeOld = "00:00"
            jamaatTimeData.namazTimeVerified = 0
            jamaatTimeData.isJamaatTimeUpdated = false
            jamaatTimeData.isRemoved = false
            jamaatTimeData.isUpdatedFromServer = false
            list.add(jamaatTimeData)
        }
        return list
    }

    /**
     * Truncates the parsed value to an Int first and then uses integer arithmetic. "98.6" becomes
     * 98, then (98 - 32) * 5 / 9 = 330 / 9 = 36, returned as "36". Division truncates toward zero,
     * so "0" gives -160 / 9 = "-17". Any input that cannot be parsed returns "0".
     */
    fun convertFtoC(temp: String): String {
        return try {
            ((temp.toDouble().toInt() - 32) * 5 / 9).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     * Strips double quotes first, so a JSON-quoted value such as "\"rain\"" still matches its key.
     * Unknown keys fall back to the clear-day icon, and VectorDrawableCompat.create can return
     * null if the resource fails to inflate.
     */
    fun getWeatherIcon(icon: String, context: Context): VectorDrawableCompat? {
        val iconType = icon.replace("\"", "")
        return when (iconType) {
            "clear-day" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_clear_day, context.theme)
            "clear-night" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_clear_night, context.theme)
            "rain" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_rain, context.theme)
            "snow" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_snow, context.theme)
            "sleet" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_sleet, context.theme)
            "wind" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_wind, context.theme)
            "fog" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_fog, context.theme)
            "cloudy" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_cloudy, context.theme)
            "partly-cloudy-day" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_partly_cloudy_day, context.theme)
            "partly-cloudy-night" -> VectorDrawableCompat.create(context.resources, R.drawable.ic_partly_cloudy_night, context.theme)
            else -> VectorDrawableCompat.create(context.resources, R.drawable.ic_clear_day, context.theme)
        }
    }

    fun convertCtoF(temp: String): String {
        val tempDouble = temp.toDouble()
        Log.d("Utils", "temp $temp tempDouble $tempDouble")
        val holder = tempDouble * 9 / 5 + 32
        Log.d("Utils", "holder $holder")
        return holder.toString()
    }

    /**
     * Maps font levels "1" to "5" to text sizes. Any other value falls back to the level "1" size,
     * 18.
     */
    fun getTextSizeUnitQuran(font: String): Float {
        return when (font) {
            "1" -> 18f
            "2" -> 28f
            "3" -> 34f
            "4" -> 40f
            "5" -> 45f
            else -> 18f
        }
    }

    /**
     * Uses the same five levels but smaller sizes, and any other value falls back to 18, the level
     * "5" size rather than the level "1" size.
     */
    fun getTextSizeUnitJuz(font: String): Float {
        return when (font) {
            "1" -> 10f
            "2" -> 12f
            "3" -> 14f
            "4" -> 16f
            "5" -> 18f
            else -> 18f
        }
    }

    /**
     * Sizes run from 14 to 30 for levels "1" to "5", and anything else gives the level "1" size,
     * 14.
     */
    fun getTextSizeUnitQuranTranslation(font: String): Float {
        return when (font) {
            "1" -> 14f
            "2" -> 18f
            "3" -> 20f
            "4" -> 24f
            "5" -> 30f
            else -> 14f
        }
    }

    /**
     * Accepts eleven levels, "0" to "10". Anything else, "11" included, returns 10, the same as
     * level "1".
     */
    fun getTextSizeUnit(font: String): Float {
        return when (font) {
            "0" -> 8f
            "1" -> 10f
            "2" -> 14f
            "3" -> 18f
            "4" -> 22f
            "5" -> 26f
            "6" -> 30f
            "7" -> 34f
            "8" -> 37f
            "9" -> 40f
            "10" -> 45f
            else -> 10f
        }
    }

    /**
     * The activity must be non-null, or the !! throws NullPointerException. The dialog is shown
     * before its title, list and cancel button are bound, so they fill the sheet that is already
     * visible. recyclerViewCellPosition goes to BottomSheetAdapter unchanged, with -1 as the
     * default. The dialog is returned so the caller can dismiss it once the listener reports a
     * pick.
     */
    fun showBottomSheet(
        activity: FragmentActivity?,
        title: String,
        list: ArrayList<String>,
        listener: InterfaceHelper.RecyclerViewBottomSheetInterface,
        recyclerViewCellPosition: Int = -1,
    ): BottomSheetDialog {
        val layoutInflater: LayoutInflater = activity!!.layoutInflater
        val view: View = layoutInflater.inflate(R.layout.dialog_bottom_sheet_layout, null)
        val dialog: BottomSheetDialog = BottomSheetDialog(activity)
        dialog.setContentView(view)
        dialog.show()

        val bottomHeadingTextView: TextView = view.findViewById(R.id.bottom_sheet_heading)
        bottomHeadingTextView.text = title

        val adapter: BottomSheetAdapter = BottomSheetAdapter(list, listener, recyclerViewCellPosition)

        val bottomSheetRecyclerView: RecyclerView = view.findViewById(R.id.bottom_sheet_recycler_view)
        // setHasFixedSize tells RecyclerView that adapter changes do not resize the list view
        // itself, which saves layout passes.
        bottomSheetRecyclerView.setHasFixedSize(true)
        bottomSheetRecyclerView.layoutManager = LinearLayoutManager(activity)
        bottomSheetRecyclerView.adapter = adapter

        val cancelBottomSheet: TextView = view.findViewById(R.id.bottom_sheet_cancel)
        cancelBottomSheet.setOnClickListener { dialog.dismiss() }

        return dialog
    }

    /**
     * Reads the text before the colon as a 24-hour hour of day and the digits after it up to the
     * first space as minutes, so "05:30 PM" is read as 05:30 and the marker is ignored. The date
     * and seconds keep the current clock's values. Only when addDTS is 1 does it add settings
     * entry 7 as hours and timeToAdd as minutes; any other addDTS skips both offsets. Example:
     * "04:05" with timeToAdd "10" and entry 7 set to "1" gives 05:15.
     */
    fun addTime(time: String, timeToAdd: String, format: Int, addDTS: Int = 1): String {
        val calendar = Calendar.getInstance()
        Log.d("Utils", "time $time")
        calendar.set(Calendar.HOUR_OF_DAY, time.split(":")[0].toInt())
        calendar.set(Calendar.MINUTE, time.split(":")[1].split(" ")[0].toInt())
        var newTime: String = ""
        if (addDTS == 1) {
            val dts: Int = CommonHelper.settingsData.getString(7).toInt()
            calendar.add(Calendar.HOUR, dts)
            calendar.add(Calendar.MINUTE, timeToAdd.toInt())
        }
        // Format 0 joins the raw Calendar fields without zero padding, so 05:15 prints as "5:15"
        // and 09:05 as "9:5". Any other format gives "hh:mm a". Adding past midnight rolls the
        // date, but only the time is printed, so 23:30 plus one hour gives "0:30".
        if (format == 0) {
            newTime = calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" + calendar.get(Calendar.MINUTE)
        } else {
            val date = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            newTime = date.format(calendar.time)
        }
        return newTime
    }

    /**
     * Rewrites timings in place and returns the same array, so it needs at least seven entries.
     * Each entry goes through addTime with zero minutes and the default addDTS of 1, which applies
     * only the settings hour offset. With the default format 0, the results are unpadded 24-hour
     * text.
     */
    fun convertTimeArrayTo12Hour(timings: Array<String>, format: Int = 0): Array<String> {
        timings[0] = this.addTime(timings[0], "0", format)!!
        timings[1] = this.addTime(timings[1], "0", format)!!
        timings[2] = this.addTime(timings[2], "0", format)!!
        timings[3] = this.addTime(timings[3], "0", format)!!
        timings[4] = this.addTime(timings[4], "0", format)!!
        timings[5] = this.addTime(timings[5], "0", format)!!
        timings[6] = this.addTime(timings[6], "0", format)!!
        return timings
    }

    /**
     * Needs at least seven timings and five JSON objects that each have a "Timing" field, or it
     * throws. Corrections 0 to 4 go to timings 0, 2, 3, 5 and 6, and timings 1 and 4 get zero
     * minutes. Each element is converted to text and parsed again as a JSONObject. All seven
     * timings still get the settings hour offset, and the array is changed in place. For example,
     * a "Timing" of "-2" at index 1 moves timings[2] two minutes earlier.
     */
    @Throws(JSONException::class)
    fun addManualCorrectionTime(timings: Array<String>, manualCorrection: JSONArray, format: Int = 0): Array<String> {
        timings[0] = this.addTime(timings[0], JSONObject(manualCorrection[0].toString()).getString("Timing"), format)!!
        timings[1] = this.addTime(timings[1], "0", format)!!
        timings[2] = this.addTime(timings[2], JSONObject(manualCorrection[1].toString()).getString("Timing"), format)!!
        timings[3] = this.addTime(timings[3], JSONObject(manualCorrection[2].toString()).getString("Timing"), format)!!
        timings[4] = this.addTime(timings[4], "0", format)!!
        timings[5] = this.addTime(timings[5], JSONObject(manualCorrection[3].toString()).getString("Timing"), format)!!
        timings[6] = this.addTime(timings[6], JSONObject(manualCorrection[4].toString()).getString("Timing"), format)!!
        return timings
    }

    /**
     * Uses the fixed Locale.ENGLISH rather than the device locale, so the order is the same on
     * every device.
     */
    fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val weekFields = WeekFields.of(Locale.ENGLISH)
        val firstDayOfWeek: DayOfWeek = weekFields.firstDayOfWeek
        var daysOfWeek: Array<DayOfWeek> = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // For example, if the first day is SUNDAY with ordinal 6, rhs is [SUNDAY] and lhs is
            // MONDAY through SATURDAY, so the joined array begins with SUNDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            daysOfWeek = rhs + lhs
        }
        return daysOfWeek
    }

    /**
     * Parses a 12-hour time on a fixed base day, shifts it by timeToAdjust minutes and formats it
     * back, so crossing midnight wraps without warning. "11:50 PM" plus 20 gives "12:10 AM", and
     * "12:05 AM" minus 10 gives "11:55 PM". Text that cannot be parsed throws ParseException.
     */
    @Throws(ParseException::class)
    fun addOrSubtractTime(timeInString: String, timeToAdjust: Int): String {
        Log.d("TestingLog", "timeInString $timeInString timeToAdjust $timeToAdjust")
        val simpleDateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val timeDate: Date = simpleDateFormat.parse(timeInString)!!
        Log.d("TestingLog", "timeDate $timeDate")

        // The minutes-to-milliseconds product is an Int, so timeToAdjust must stay within about
        // 35,791 minutes in either direction.
        val adjustTime = (timeToAdjust * 60) * 1000
        Log.d("TestingLog", "adjustTime $adjustTime")
        val timeInLong = timeDate.time + adjustTime
        Log.d("TestingLog", "timeInLong $timeInLong")
        return simpleDateFormat.format(Date(timeInLong))
    }

    /**
     * Clones the calendar so the caller's instance is not shifted, then adds the settings entry 6
     * day offset. Rebuilding a GregorianCalendar from year, month and day drops the time of day
     * before the Umm al-Qura conversion.
     */
    fun getCurrentIslamicDate(calendar: Calendar): List<String> {
        val clonedCalendar = calendar.clone() as Calendar
        clonedCalendar.add(Calendar.DATE, CommonHelper.settingsData.getString(6).toInt())
        val calUmm = GregorianCalendar(clonedCalendar.get(Calendar.YEAR),
            clonedCalendar.get(Calendar.MONTH),
            clonedCalendar.get(Calendar.DATE))

        val ummalqura = UmmalquraCalendar()

        ummalqura.time = calUmm.time
        // Joining the fields with commas and splitting them again gives three strings in day,
        // month, year order. The month is the raw MONTH field with nothing added.
        return "${ummalqura.get(UmmalquraCalendar.DATE)},${ummalqura.get(UmmalquraCalendar.MONTH)},${ummalqura.get(UmmalquraCalendar.YEAR)}".split(",")
    }

    /**
     * Returns a page index only for the 30 exact surah and aya pairs listed, with values from 0 up
     * to 585. Any other pair returns 0, the same as the first entry. For example, (2, 142) gives
     * 21. The numbering matches getSurahPageNo, so surah 67 gives 561 in both. The debug log runs
     * on every call.
     */
    fun getParaPageIndex(surahId: Int, ayaId: Int): Int {
        Log.d("TestingAnas", "getParaPageIndex surahID $surahId ayaID $ayaId")
        if (surahId == 1 && ayaId == 0) {
            return 0
        }
        if (surahId == 2 && ayaId == 142) {
            return 21
        }
        if (surahId == 2 && ayaId == 253) {
            return 41
        }
        if (surahId == 3 && ayaId == 93) {
            return 61
        }
        if (surahId == 4 && ayaId == 24) {
            return 81
        }
        if (surahId == 4 && ayaId == 148) {
            return 101
        }
        if (surahId == 5 && ayaId == 82) {
            return 121
        }
        if (surahId == 6 && ayaId == 111) {
            return 141
        }
        if (surahId == 7 && ayaId == 88) {
            return 161
        }
        if (surahId == 8 && ayaId == 41) {
            return 181
        }
        if (surahId == 9 && ayaId == 93) {
            return 201
        }
        if (surahId == 11 && ayaId == 6) {
            return 221
        }
        if (surahId == 12 && ayaId == 53) {
            return 241
        }
        if (surahId == 15 && ayaId == 1) {
            return 261
        }
        if (surahId == 17 && ayaId == 1) {
            return 281
        }
        if (surahId == 18 && ayaId == 75) {
            return 301
        }
        if (surahId == 21 && ayaId == 1) {
            return 321
        }
        if (surahId == 23 && ayaId == 1) {
            return 341
        }
        if (surahId == 25 && ayaId == 21) {
            return 361
        }
        if (surahId == 27 && ayaId == 56) {
            return 381
        }
        if (surahId == 29 && ayaId == 46) {
            return 401
        }
        if (surahId == 33 && ayaId == 31) {
            return 421
        }
        if (surahId == 36 && ayaId == 28) {
            return 441
        }
        if (surahId == 39 && ayaId == 32) {
            return 461
        }
        if (surahId == 41 && ayaId == 47) {
            return 481
        }
        if (surahId == 46 && ayaId == 1) {
            return 501
        }
        if (surahId == 51 && ayaId == 31) {
            return 521
        }
        if (surahId == 58 && ayaId == 1) {
            return 541
        }
        if (surahId == 67 && ayaId == 1) {
            return 561
        }
        if (surahId == 78 && ayaId == 1) {
            return 585
        }
        return 0
    }

    /**
     * Returns the juz number, 1 to 30, when the pair is one of the listed keys, and 0 otherwise.
     * Many keys sit one aya below getParaPageIndex's, such as (2, 141) here against (2, 142)
     * there. juzName accepts exactly these keys, and paraStartAya converts the other form into
     * them.
     */
    fun checkIfParaStart(surahId: Int, ayaId: Int): Int {
        if (surahId == 1 && ayaId == 0) {
            return 1
        }
        if (surahId == 2 && ayaId == 141) {
            return 2
        }
        if (surahId == 2 && ayaId == 252) {
            return 3
        }
        if (surahId == 3 && ayaId == 91) {
            return 4
        }
        if (surahId == 4 && ayaId == 23) {
            return 5
        }
        if (surahId == 4 && ayaId == 147) {
            return 6
        }
        if (surahId == 5 && ayaId == 82) {
            return 7
        }
        if (surahId == 6 && ayaId == 110) {
            return 8
        }
        if (surahId == 7 && ayaId == 87) {
            return 9
        }
        if (surahId == 8 && ayaId == 40) {
            return 10
        }
        if (surahId == 9 && ayaId == 93) {
            return 11
        }
        if (surahId == 11 && ayaId == 5) {
            return 12
        }
        if (surahId == 12 && ayaId == 52) {
            return 13
        }
        if (surahId == 15 && ayaId == 1) {
            return 14
        }
        if (surahId == 17 && ayaId == 0) {
            return 15
        }
        if (surahId == 18 && ayaId == 74) {
            return 16
        }
        if (surahId == 21 && ayaId == 0) {
            return 17
        }
        if (surahId == 23 && ayaId == 0) {
            return 18
        }
        if (surahId == 25 && ayaId == 20) {
            return 19
        }
        if (surahId == 27 && ayaId == 59) {
            return 20
        }
        if (surahId == 29 && ayaId == 44) {
            return 21
        }
        if (surahId == 33 && ayaId == 30) {
            return 22
        }
        if (surahId == 36 && ayaId == 21) {
            return 23
        }
        if (surahId == 39 && ayaId == 31) {
            return 24
        }
        if (surahId == 41 && ayaId == 46) {
            return 25
        }
        if (surahId == 46 && ayaId == 0) {
            return 26
        }
        if (surahId == 51 && ayaId == 30) {
            return 27
        }
        if (surahId == 58 && ayaId == 0) {
            return 28
        }
        if (surahId == 67 && ayaId == 0) {
            return 29
        }
        if (surahId == 78 && ayaId == 0) {
            return 30
        }
        return 0
    }

    fun getSurahName(surahId: Int, ayaId: Int): String {
        if (surahId == 1 && ayaId == 1) {
            return "الْفَاتِحَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "آل عِمْرَان"
        }
        if (surahId == 1 && ayaId == 1) {
            return "النِّسَآء"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْمَآئِدَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْأَنْعَام"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْأَعْرَاف"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْأَنْفَال"
        }
        if (surahId == 1 && ayaId == 1) {
            return "التَّوْبَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "يُوْنـُس"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        if (surahId == 1 && ayaId == 1) {
            return "الْبَقَرَة"
        }
        return ""
    }

    /**
     * Maps a surah number to the page index where it starts, counting from 0 for surah 1. Short
     * surahs share pages, so 87 and 88 both give 596. Numbers outside 1 to 114 return 0, the same
     * value as surah 1.
     */
    fun getSurahPageNo(surahId: Int): Int {
        return when (surahId) {
            1 -> 0
            2 -> 1
            3 -> 49
            4 -> 76
            5 -> 105
            6 -> 127
            7 -> 150
            8 -> 176
            9 -> 186
            10 -> 207
            11 -> 220
            12 -> 234
            13 -> 248
            14 -> 254
            15 -> 260
            16 -> 267
            17 -> 281
            18 -> 292
            19 -> 304
            20 -> 311
            21 -> 321
            22 -> 330
            23 -> 341
            24 -> 349
            25 -> 358
            26 -> 365
            27 -> 375
            28 -> 384
            29 -> 395
            30 -> 403
            31 -> 410
            32 -> 414
            33 -> 417
            34 -> 427
            35 -> 433
            36 -> 439
            37 -> 444
            38 -> 451
            39 -> 457
            40 -> 466
            41 -> 476
            42 -> 482
            43 -> 488
            44 -> 494
            45 -> 497
            46 -> 501
            47 -> 505
            48 -> 510
            49 -> 514
            50 -> 517
            51 -> 519
            52 -> 522
            53 -> 525
            54 -> 527
            55 -> 530
            56 -> 533
            57 -> 536
            58 -> 541
            59 -> 544
            60 -> 548
            61 -> 550
            62 -> 552
            63 -> 553
            64 -> 555
            65 -> 557
            66 -> 559
            67 -> 561
            68 -> 563
            69 -> 566
            70 -> 568
            71 -> 570
            72 -> 572
            73 -> 575
            74 -> 577
            75 -> 579
            76 -> 581
            77 -> 583
            78 -> 585
            79 -> 586
            80 -> 588
            81 -> 589
            82 -> 590
            83 -> 591
            84 -> 593
            85 -> 594
            86 -> 595
            87 -> 596
            88 -> 596
            89 -> 597
            90 -> 599
            91 -> 599
            92 -> 600
            93 -> 601
            94 -> 601
            95 -> 602
            96 -> 602
            97 -> 603
            98 -> 603
            99 -> 604
            100 -> 604
            101 -> 605
            102 -> 605
            103 -> 606
            104 -> 606
            105 -> 606
            106 -> 607
            107 -> 607
            108 -> 607
            109 -> 607
            110 -> 608
            111 -> 608
            112 -> 608
            113 -> 609
            114 -> 609
            else -> 0
        }
    }

    /**
     * Returns a display label for exactly the keys checkIfParaStart accepts, in the same order,
     * and any other pair gives an empty string.
     */
    fun juzName(surahId: Int, ayaId: Int): String {
        if (surahId == 1 && ayaId == 0) {
            return "Juz 1 (Alif Lam Meem - الم)"
        }
        if (surahId == 2 && ayaId == 141) {
            return "Juz 2 (Sayaqool - سَيَقُولُ)"
        }
        if (surahId == 2 && ayaId == 252) {
            return "Juz 3 (Tilkal Rusull - تِلْكَ الرُّسُلُ)"
        }
        if (surahId == 3 && ayaId == 91) {
            return "Juz 4 (Lan Tana Loo - لَنْ تَنَالُوا)"
        }
        if (surahId == 4 && ayaId == 23) {
            return "Juz 5 (Wal Mohsanat - وَالْمُحْصَنَاتُ)"
        }
        if (surahId == 4 && ayaId == 147) {
            return "Juz 6 (La Yuhibbullah - \u0644\u064e\u0627 \u064a\u064f\u062d\u0650\u0628\u064f\u0651 \u0627\u0644\u0644\u064e\u0651\u0647\u064f)"
        }
        if (surahId == 5 && ayaId == 82) {
            return "Juz 7 (Wa Iza Samiu - وَإِذَا سَمِعُوا)"
        }
        if (surahId == 6 && ayaId == 110) {
            return "Juz 8 (Wa Lau Annana - وَلَوْ أَنَّنَا)"
        }
        if (surahId == 7 && ayaId == 87) {
            return "Juz 9 (Qalal Malao - قَالَ الْمَلَأُ)"
        }
        if (surahId == 8 && ayaId == 40) {
            return "Juz 10 (Wa A'lamu - وَاعْلَمُوا)"
        }
        if (surahId == 9 && ayaId == 93) {
            return "Juz 11 (Yatazeroon - يَعْتَذِرُونَ)"
        }
        if (surahId == 11 && ayaId == 5) {
            return "Juz 12 (Wa Mamin Da'abat - وَمَا مِنْ دَابَّةٍ)"
        }
        if (surahId == 12 && ayaId == 52) {
            return "Juz 13 (Wa Ma Ubrioo - وَمَا أُبَرِّئُ)"
        }
        if (surahId == 15 && ayaId == 1) {
            return "Juz 14 (Rubama - رُبَمَا)"
        }
        if (surahId == 17 && ayaId == 0) {
            return "Juz 15 (Subhanallazi - سُبْحَانَ الَّذِي)"
        }
        if (surahId == 18 && ayaId == 74) {
            return "Juz 16 (Qal Alam - قَالَ أَلَمْ)"
        }
        if (surahId == 21 && ayaId == 0) {
            return "Juz 17 (Aqtarabo - اقْتَرَبَ)"
        }
        if (surahId == 23 && ayaId == 0) {
            return "Juz 18 (Qadd Aflaha - قَدْ أَفْلَحَ)"
        }
        if (surahId == 25 && ayaId == 20) {
            return "Juz 19 (Wa Qalallazina - وَقَالَ الَّذِينَ)"
        }
        if (surahId == 27 && ayaId == 59) {
            return "Juz 20 (A'man Khalaq - أَمَّنْ خَلَقَ)"
        }
        if (surahId == 29 && ayaId == 44) {
            return "Juz 21 (Utlu Ma Oohi - اتْلُ مَا أُوحِيَ)"
        }
        if (surahId == 33 && ayaId == 30) {
            return "Juz 22 (Wa Manyaqnut - وَمَنْ يَقْنُتْ)"
        }
        if (surahId == 36 && ayaId == 21) {
            return "Juz 23 (Wa Mali - وَمَا لِيَ)"
        }
        if (surahId == 39 && ayaId == 31) {
            return "Juz 24 (Faman Azlam - فَمَنْ أَظْلَمُ)"
        }
        if (surahId == 41 && ayaId == 46) {
            return "Juz 25 (Elahe Yuruddo - إِلَيْهِ يُرَدُّ)"
        }
        if (surahId == 46 && ayaId == 0) {
            return "Juz 26 (Ha'a Meem - حم)"
        }
        if (surahId == 51 && ayaId == 30) {
            return "Juz 27 (Qala Fama Khatbukum - قَالَ فَمَا خَطْبُكُمْ)"
        }
        if (surahId == 58 && ayaId == 0) {
            return "Juz 28 (Qadd Sami Allah - قَدْ سَمِعَ اللَّهُ)"
        }
        if (surahId == 67 && ayaId == 0) {
            return "Juz 29 (Tabarakallazi - تَبَارَكَ الَّذِي)"
        }
        if (surahId == 78 && ayaId == 0) {
            return "Juz 30 (Amma Yatasa'aloon - عَمَّ يَتَسَاءَلُونَ)"
        }
        return ""
    }

    /**
     * Converts getParaPageIndex-style keys to the aya that checkIfParaStart and juzName expect.
     * For example, (2, 142) gives 141, and checkIfParaStart(2, 141) then gives 2. The first key
     * here is (1, 1), where getParaPageIndex uses (1, 0), and any pair not listed returns 0.
     */
    fun paraStartAya(surahId: Int, ayaId: Int): Int {
        if (surahId == 1 && ayaId == 1) {
            return 0
        }
        if (surahId == 2 && ayaId == 142) {
            return 141
        }
        if (surahId == 2 && ayaId == 253) {
            return 252
        }
        if (surahId == 3 && ayaId == 93) {
            return 91
        }
        if (surahId == 4 && ayaId == 24) {
            return 23
        }
        if (surahId == 4 && ayaId == 148) {
            return 147
        }
        if (surahId == 5 && ayaId == 82) {
            return 82
        }
        if (surahId == 6 && ayaId == 111) {
            return 110
        }
        if (surahId == 7 && ayaId == 88) {
            return 87
        }
        if (surahId == 8 && ayaId == 41) {
            return 40
        }
        if (surahId == 9 && ayaId == 93) {
            return 93
        }
        if (surahId == 11 && ayaId == 6) {
            return 5
        }
        if (surahId == 12 && ayaId == 53) {
            return 52
        }
        if (surahId == 15 && ayaId == 1) {
            return 1
        }
        if (surahId == 17 && ayaId == 1) {
            return 0
        }
        if (surahId == 18 && ayaId == 75) {
            return 74
        }
        if (surahId == 21 && ayaId == 1) {
            return 0
        }
        if (surahId == 23 && ayaId == 1) {
            return 0
        }
        if (surahId == 25 && ayaId == 21) {
            return 20
        }
        if (surahId == 27 && ayaId == 56) {
            return 59
        }
        if (surahId == 29 && ayaId == 46) {
            return 44
        }
        if (surahId == 33 && ayaId == 31) {
            return 30
        }
        if (surahId == 36 && ayaId == 28) {
            return 21
        }
        if (surahId == 39 && ayaId == 32) {
            return 31
        }
        if (surahId == 41 && ayaId == 47) {
            return 46
        }
        if (surahId == 46 && ayaId == 1) {
            return 0
        }
        if (surahId == 51 && ayaId == 31) {
            return 30
        }
        if (surahId == 58 && ayaId == 1) {
            return 0
        }
        if (surahId == 67 && ayaId == 1) {
            return 0
        }
        return 0
    }
}
