/*
 * Lets the user pick, preview and save a sound file for each of six prayer slots: Imsak, Fajr,
 * Dhuhr, Asr, Maghrib and Isha. When the view is created, it reads a JSON array of per-slot
 * settings into six TextViews and lists the file names found in the tune folder. If that read
 * returns null, it starts a chain that downloads and unzips the tunes, then the notification
 * files, then reloads. Tapping a slot opens a radio-list dialog; the adapter's callback records
 * the pick in the shared `value` and `radio` fields, and OK copies it into the slot's TextView.
 * Sound rows play the named file through one shared MediaPlayer and swap play/pause icons, while
 * the update button rebuilds the JSON from the TextViews, saves it, triggers the alarm and pops
 * the back stack.
 */
package com.app.muslims365.fragments.GeneralFragmnet

import android.app.AlertDialog
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.muslims365.Adapters.DialogManualCorrectionAdapter
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Acts as the click listener for its own rows and buttons and as the adapter's three-argument
 * listener for radio taps inside the dialog; both routes pass `this`.
 */
class RingtonesFragment : Fragment(), View.OnClickListener, InterfaceHelper.DialogRecyclerViewInterface {

    /**
     * Set from the "index" argument by onCreate. It selects which host-activity chrome changes
     * onViewCreated applies and which onDestroy reverses. It stays 0 without arguments, and only
     * 1, 2 and 3 have cases.
     */
    private var index: Int = 0
    /**
     * Holds the last array read by getDataFromJsonFile. makeJSONArray copies Type from its entries
     * 0 to 5 by position, so it must hold at least six objects when the update button is pressed.
     */
    private var jsonArrayList: JSONArray? = null
    /**
     * Shared by every sound row. playSound releases it and swaps in a new player on each fresh
     * start, and onDestroy and the update button release it.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Replaced each time openDialog runs; only the latest dialog's adapter is kept.
     */
    private var dialogAdapter: DialogManualCorrectionAdapter? = null
    /**
     * The RadioButton currently checked in the open dialog. onClick(view, position, type) unchecks
     * it when a different button is tapped, which keeps a single selection across rows.
     */
    private var radio: RadioButton? = null
    private var dontRunAgain = false
    /**
     * Names the slot whose icon currently shows pause, or is empty when none does. playSound uses
     * it to reset the old icon and to tell a second tap on the same slot, which stops, from a tap
     * on another slot, which switches.
     */
    var previousImageName: String = "";
    /**
     * Holds the names of regular files in the tune folder. The dialog list and the position the
     * adapter reports back both index into it, so it must not change while a dialog is open.
     */
    private val stringList = ArrayList<String>()
    /**
     * The pending file name picked in the open dialog; empty means nothing was picked. OK, Cancel
     * and dismissal all reset it so the next dialog starts clean.
     */
    private var value: String = ""
    private var utils = Utils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, index keeps its default of 0 and no toolbar case in onViewCreated
        // matches.
        arguments?.let {
            index = it.getInt("index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ringtones, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each case changes the host MainActivity's chrome, and onDestroy has a matching case for
        // the same index. Case 1 only sets the title.
        when (index) {
            1 -> {
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.ringtone))
            }

            // Case 2 also expands the toolbar, stops its scrolling, hides the bottom title, locks
            // the drawer and shows the left container.
            2 -> {
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.ringtone))
                (activity as MainActivity).expandToolbar()
                (activity as MainActivity).disableToolBarScrolling()
                (activity as MainActivity).hideToolbarBottomTitle()
                (activity as MainActivity).lockDrawer()
                (activity as MainActivity).showLeftContainer()
            }

            3 -> {
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.ringtone))
                (activity as MainActivity).showLeftContainer()
            }
        }
        (activity as MainActivity).hideBottomBar()
        // Must run after the view exists, because it writes into the six TextViews through
        // requireView().
        getDataFromJsonFile()

        // Lists the tune folder under the app's external files directory, the same folder
        // playSound builds its Uri from.
        val path: File = File(requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanTune/")
        val files: Array<File> = path.listFiles()
        // Cleared before refilling, so a recreated view does not list names twice. Only regular
        // files are kept, so subfolders never appear as choices. The order is whatever listFiles
        // returns.
        stringList.clear()
        for (file: File in files) {
            if (file.isFile) {
                stringList.add(file.name)
            }
        }

        // Every name row, sound row and the update button route to onClick(View?) below.
        requireView().findViewById<ConstraintLayout>(R.id.imsak_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.fajr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.dhuhr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.asr_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.magrib_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.isha_container).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.imsak_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.fajr_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.dhuhr_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.asr_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.magrib_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.isha_sound_container)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.ringtone_update_button)
            .setOnClickListener(this)

    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException on a player already released, as after
     * the update button. The try with an empty catch lets the chrome reset below still run.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        }catch (e: Exception){}
        // Reverses onViewCreated for the same index. Case 1 restores the settings title. Case 2
        // restores scrolling, the drawer and the bottom bar and hides the left container. Case 3
        // hides the left container and shows the bottom bar.
        when (index) {
            1 -> {
                (activity as MainActivity).changeToolbarTitle(resources.getString(R.string.menu_home_setting))
            }

            2 -> {
                (activity as MainActivity).changeToolbarTitle("Adhan Timings")
                (activity as MainActivity).enableToolBarScrolling()
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).unlockDrawer()
                (activity as MainActivity).showBottomBar()
            }

            3 -> {
                (activity as MainActivity).changeToolbarTitle("Adhan Timings")
                (activity as MainActivity).hideLeftContainer()
                (activity as MainActivity).showBottomBar()


            }
        }

    }


    /**
     * Name rows open the picker for their slot, and sound rows play the file named in that slot's
     * TextView. The title strings are the keys every helper switches on, so they must match
     * exactly; for example, "Maghrib" is used even though the view ids say magrib.
     */
    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.imsak_container -> {
                    openDialog("Imsak")
                }

                R.id.fajr_container -> {
                    openDialog("Fajr")
                }

                R.id.dhuhr_container -> {
                    openDialog("Dhuhr")
                }

                R.id.asr_container -> {
                    openDialog("Asr")
                }

                R.id.magrib_container -> {
                    openDialog("Maghrib")
                }

                R.id.isha_container -> {
                    openDialog("Isha")
                }

                R.id.imsak_sound_container -> {
                    // Plays whatever name the TextView currently shows, so a choice made in the
                    // dialog can be previewed before it is saved.
                    val value = requireView().findViewById<TextView>(R.id.manual_imsak_text)
                    playSound(value.text.toString(), "Imsak")
                }

                R.id.fajr_sound_container -> {
                    val value = requireView().findViewById<TextView>(R.id.manual_fajr_text)
                    playSound(value.text.toString(), "Fajr")
                }

                R.id.dhuhr_sound_container -> {
                    val value = requireView().findViewById<TextView>(R.id.manual_dhuhr_text)
                    playSound(value.text.toString(), "Dhuhr")
                }

                R.id.asr_sound_container -> {
                    val value = requireView().findViewById<TextView>(R.id.manual_asr_text)
                    playSound(value.text.toString(), "Asr")
                }

                R.id.magrib_sound_container -> {
                    val value = requireView().findViewById<TextView>(R.id.manual_magrib_text)
                    playSound(value.text.toString(), "Maghrib")
                }

                R.id.isha_sound_container -> {
                    val value = requireView().findViewById<TextView>(R.id.manual_isha_text)
                    playSound(value.text.toString(), "Isha")
                }

                R.id.ringtone_update_button -> {
                    // Stops and releases the player before leaving. makeJSONArray reads the six
                    // TextViews, so it must run before popBackStack detaches the view.
                    if (mediaPlayer.isPlaying) mediaPlayer.stop()
                    mediaPlayer.release()
                    // Writes to the same Notitype.json that getDataFromJsonFile reads. Because
                    // that reader keeps only the last segment of TPath, the file names written
                    // here come back as shown on the next open.
                    FileHelper.saveFileToExternalStorage(
                        requireContext(), makeJSONArray(),
                        requireContext().getExternalFilesDir(
                            null
                        ).toString() + "/Adhan/AdhanNotification/Notitype.json"
                    )
                    (activity as MainActivity).triggerAlarm()
                    // The fragment is removed after this handler returns, and onDestroy then
                    // resets the toolbar for the current index.
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
        }
    }

    /**
     * Called by the dialog adapter when a row's radio button is tapped, with position indexing
     * stringList. Every slot branch does the same work: uncheck the remembered button if it is
     * another view, remember this one, and store the file name in value for the OK handler. An
     * unknown type is ignored. Because the tapped view's own id is radioButton, view.findViewById
     * returns the view itself.
     */
    override fun onClick(view: View?, position: Int, type: String) {
        view?.let {
            when (it.id) {
                R.id.radioButton -> {
                    when (type) {
                        "Fajr" -> {
                            // For example, tapping row 2 after row 0 unchecks row 0's button held
                            // in radio, then radio becomes row 2's button and value becomes
                            // stringList[2].
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }

                        "Dhuhr" -> {
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }

                        "Asr" -> {
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }

                        "Maghrib" -> {
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }

                        "Isha" -> {
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }

                        "Imsak" -> {
                            if (radio != null && radio != view.findViewById<RadioButton>(R.id.radioButton)) {
                                radio!!.isChecked = false;
                            }
                            radio = view.findViewById<RadioButton>(R.id.radioButton)
                            value = stringList.get(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh dialog on each call. The adapter gets the shared stringList, this fragment as
     * listener, the title, and the slot's current file name read from its TextView.
     */
    private fun openDialog(title: String) {
        // Inflated with a null parent, so the layout's root layout params are not applied; the
        // dialog hosts the view through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_manual_correction, null)
        val dialog = AlertDialog.Builder(context).setView(dialogView).create()
        val dialog_title = dialogView.findViewById<TextView>(R.id.dialog_title)
        dialog_title.text = title
        val dialog_rv = dialogView.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        // onClick(view, position, type) compares its type against the same six titles that
        // openDialog receives, so the title passed here decides which branch handles radio taps.
        dialogAdapter = DialogManualCorrectionAdapter(
            requireActivity(),
            stringList,
            this,
            title,
            false,
            null,
            getTextView(title).text.toString(),
            true
        )
        dialog_rv.layoutManager = LinearLayoutManager(requireActivity())
        dialog_rv.adapter = dialogAdapter
        // the adapter's selected radio is only known once the list has been laid out
        Handler().postDelayed({
            // Seeds radio with the preselected button, so the first tap on a different row can
            // uncheck it.
            radio = dialogAdapter?.getSelectedRadio()
        }, 100)
        val ok_btn = dialogView.findViewById<TextView>(R.id.ok_label)
        ok_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If no row was tapped, value is empty and OK keeps the current text. For example,
                // opening Asr and pressing OK writes manual_asr_text's own text back into it.
                if (value == "") {
                    value = getTextView(title).text.toString()
                }
                when (title) {
                    "Fajr" -> {
                        requireView().findViewById<TextView>(R.id.manual_fajr_text).text =
                            value
                    }

                    "Dhuhr" -> {
                        requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text =
                            value
                    }

                    "Asr" -> {
                        requireView().findViewById<TextView>(R.id.manual_asr_text).text =
                            value
                    }

                    "Maghrib" -> {
                        requireView().findViewById<TextView>(R.id.manual_magrib_text).text =
                            value
                    }

                    "Isha" -> {
                        requireView().findViewById<TextView>(R.id.manual_isha_text).text =
                            value
                    }

                    "Imsak" -> {
                        requireView().findViewById<TextView>(R.id.manual_imsak_text).text =
                            value
                    }
                }
                // Cleared so the next dialog does not inherit this pick; the dismiss listener
                // clears it again.
                value = ""
                dialog.dismiss()
            }

        })
        val cancel_btn = dialogView.findViewById<TextView>(R.id.cancel_label)
        cancel_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                value = ""
                dialog.dismiss()
            }

        })
        // Covers back-press and outside-touch dismissal, which skip both buttons.
        dialog.setOnDismissListener { value = "" }
        dialog.show()
    }

    /**
     * Reads the settings array and, for each object, shows the last '/' segment of TPath in the
     * TextView chosen by its Azan field. For example, TPath "a/b/tone.mp3" with Azan "Isha" sets
     * manual_isha_text to "tone.mp3". An entry with bad JSON or a missing key is logged and
     * skipped, and an unknown Azan value changes nothing. A null read goes to the download chain.
     */
    private fun getDataFromJsonFile() {
        // if json is cached
        val file: String =
            requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanNotification/Notitype.json"
        jsonArrayList = FileHelper.readFromJsonArrayFile(file, requireContext(), true)
        jsonArrayList?.let {

            for (position in 0 until jsonArrayList!!.length()) {
                try {
                    val json = JSONObject(jsonArrayList!!.get(position).toString())
                    val path: String = json.getString("TPath")
                    val pathArray = path.split("/").toTypedArray()
                    // A TPath with no '/' yields the whole string, and an empty TPath yields an
                    // empty name.
                    val value = pathArray[pathArray.size - 1]
                    when (json.getString("Azan")) {
                        "Fajr" -> {
                            requireView().findViewById<TextView>(R.id.manual_fajr_text).text =
                                value
                        }

                        "Dhuhr" -> {
                            requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text =
                                value
                        }

                        "Asr" -> {
                            requireView().findViewById<TextView>(R.id.manual_asr_text).text =
                                value
                        }

                        "Maghrib" -> {
                            requireView().findViewById<TextView>(R.id.manual_magrib_text).text =
                                value
                        }

                        "Isha" -> {
                            requireView().findViewById<TextView>(R.id.manual_isha_text).text =
                                value
                        }

                        "Imsak" -> {
                            requireView().findViewById<TextView>(R.id.manual_imsak_text).text =
                                value
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } ?: if (!dontRunAgain) {
            // Reached only when the read returned null. Since dontRunAgain is false, the download
            // chain starts here; otherwise the code shows a generic error toast.
            saveAdhanTunes()
        } else {
            utils.showShortToast(
                requireContext(),
                requireContext().resources.getString(R.string.error_something_wrong)
            )
        }
    }

    /**
     * Toggles the preview for one slot. If another slot is playing, or nothing is, the old player
     * is released and a new one is created on the file and started. If the same slot is playing,
     * it stops and its icon returns to play. For example: tap Fajr and it starts with previous set
     * to Fajr; tap Asr and Fajr's icon resets, Fajr stops and Asr starts; tap Asr again and
     * playback stops with Asr's icon back on play.
     */
    private fun playSound(name: String, type: String) {
        val res =
            Uri.parse(requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanTune/" + name)
        // The order matters: the old icon is reset before the new one is set, so when both are the
        // same slot it ends on pause until the stop branch resets it.
        changeImage(previousImageName, true)
        changeImage(type, false)
        Log.d("TestingDev", "res -> $res")
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
            if (previousImageName != type) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer.create(context, res)
                mediaPlayer.start()
                previousImageName = type
            } else {
                changeImage(type, true)
            }

        } else {
            // Releases even when idle, because the field always holds a player object, either the
            // initial empty one or a finished one.
            mediaPlayer.release()
            mediaPlayer = MediaPlayer.create(context, res)
            mediaPlayer.start()
            previousImageName = type
        }
        // On a natural end, the slot's icon returns to play and previousImageName is cleared, so
        // the next tap on any slot starts fresh.
        mediaPlayer.setOnCompletionListener {
            changeImage(type, true)
            previousImageName = ""
        }
    }

    /**
     * A value of true shows the play icon and false the pause icon on the slot's sound ImageView.
     * An unknown type, including an empty previousImageName, changes nothing.
     */
    private fun changeImage(type: String, value: Boolean) {
        // requireView() throws once the view is gone, for example when a completion callback fires
        // after leaving the screen; the catch logs the error and ignores it.
        try {
            when (type) {
                "Fajr" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.fajr_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.fajr_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

                "Dhuhr" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.dhuhr_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.dhuhr_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

                "Asr" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.asr_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.asr_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

                "Maghrib" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.magrib_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.magrib_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

                "Isha" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.isha_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.isha_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

                "Imsak" -> {
                    if (value) {
                        requireView().findViewById<ImageView>(R.id.imsak_sound)
                            .setImageResource(R.drawable.ic_play_ringtones)
                    } else {
                        requireView().findViewById<ImageView>(R.id.imsak_sound)
                            .setImageResource(R.drawable.ic_pause_ringtones)
                    }
                }

            }
        } catch (e: Exception) {
            Log.d("AdhanFragment", "will run when audio is playing and press back button")
        }
    }

    /**
     * Builds the settings JSON as text, with six objects in the fixed order Fajr, Dhuhr, Asr,
     * Maghrib, Isha, Imsak. Type is copied from jsonArrayList by position 0 to 5, so the stored
     * array must list slots in that order and hold six entries, or get() throws. TPath joins a
     * fixed folder prefix with the file name shown in each TextView.
     */
    private fun makeJSONArray(): String {
        var adeptJson: String = ""
        adeptJson = "[\n    {\n        \"Azan\": \"Fajr\",\n"
        // The Type string is inserted without quotes. For example, a stored Type of "2" is written
        // as "Type": 2 for Fajr.
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(0).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_fajr_text).text}\"\n"
        adeptJson += "    },\n"
        adeptJson += "    {\n"
        adeptJson += "        \"Azan\": \"Dhuhr\",\n"
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(1).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_dhuhr_text).text}\"\n"
        adeptJson += "    },\n"
        adeptJson += "    {\n"
        adeptJson += "        \"Azan\": \"Asr\",\n"
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(2).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_asr_text).text}\"\n"
        adeptJson += "    },\n"
        adeptJson += "    {\n"
        adeptJson += "        \"Azan\": \"Maghrib\",\n"
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(3).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_magrib_text).text}\"\n"
        adeptJson += "    },\n"
        adeptJson += "    {\n"
        adeptJson += "        \"Azan\": \"Isha\",\n"
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(4).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_isha_text).text}\"\n"
        adeptJson += "    },\n"
        adeptJson += "    {\n"
        adeptJson += "        \"Azan\": \"Imsak\",\n"
        adeptJson += "        \"Type\": ${JSONObject(jsonArrayList!!.get(5).toString()).getString("Type")},\n"
        adeptJson += "        \"TPath\": \"/storage/emulated/0/Android/data/com.app.muslims365/files/Muslim_365/AdhanTunes/"
        adeptJson += "${requireView().findViewById<TextView>(R.id.manual_imsak_text).text}\"\n"
        adeptJson += "    }\n"
        adeptJson += "]"
        Log.d("ManualFragment", "a string $adeptJson")
        return adeptJson;
    }

    /**
     * Maps a slot name to its TextView. Any other name throws NullPointerException, so callers
     * must pass one of the six exact titles.
     */
    private fun getTextView(type: String): TextView {
        when (type) {
            "Fajr" -> {
                return requireView().findViewById<TextView>(R.id.manual_fajr_text)
            }

            "Dhuhr" -> {
                return requireView().findViewById<TextView>(R.id.manual_dhuhr_text)
            }

            "Asr" -> {
                return requireView().findViewById<TextView>(R.id.manual_asr_text)
            }

            "Maghrib" -> {
                return requireView().findViewById<TextView>(R.id.manual_magrib_text)
            }

            "Isha" -> {
                return requireView().findViewById<TextView>(R.id.manual_isha_text)
            }

            "Imsak" -> {
                return requireView().findViewById<TextView>(R.id.manual_imsak_text)
            }

            else -> {
                throw NullPointerException()
            }
        }
    }

    /**
     * First step of the download chain, which only continues when checkDir and
     * createFolderInAdhanDir both return true. If the tune folder already has content, it goes
     * straight to saveAdhanNotificationFile. Otherwise it shows progress, downloads the tunes zip,
     * unzips it into the tune path and then continues to saveAdhanNotificationFile.
     */
    private fun saveAdhanTunes() {

        if (FileHelper.checkDir(FileHelper.adhan_Path, requireContext())) {

            if (FileHelper.createFolderInAdhanDir(
                    FileHelper.adhan_sub_Dir_Tune,
                    requireContext()
                )
            ) {

                // When checkDirisEmpty returns false, the folder is treated as already populated
                // and no download happens.
                if (!FileHelper.checkDirisEmpty(
                        FileHelper.adhan_sub_Dir_Tune,
                        requireContext()
                    )
                ) {
                    Log.d(tag, "Folder in not empty")
                    saveAdhanNotificationFile()
                    (activity as MainActivity).hideProgressContainer()
                } else {
                    (activity as MainActivity).showProgressContainer(true)
                    Log.d(tag, "Folder in empty")
                    val gson = GsonBuilder()
                        .setLenient()
                        .create()


                    // Builds a Retrofit client on each call with the shared base URL. The callback
                    // receives the raw ResponseBody.
                    val retrofit = Retrofit.Builder()
                        .baseUrl(MasterPOJO.base_Url)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                    val unsync =
                        retrofit.create(IMasterAPI.IAdhanTuneDownloadApi::class.java)
                    // The request runs asynchronously through enqueue, and its result arrives in
                    // the callbacks below.
                    val call = unsync.downloadAdhanTuneWithDynamicUrlSync("AdhanAPI/Adhan/getTunesZip")
                    call.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                        ) {
                            // The callback may arrive after the user has left. Without a view,
                            // every requireView() below would throw, so it returns here.
                            if (view == null) return

                            if (response.isSuccessful && response.body() != null) {

                                // writtenToDisk is only logged; unzip runs either way.
                                val writtenToDisk =
                                    FileHelper.writeResponseBodyToDisk(
                                        response.body()!!,
                                        FileHelper.adhanTune_Path + "",
                                        FileHelper.adhan_sub_Dir_Tune + "s.zip",
                                        requireContext()
                                    )

                                Log.d(
                                    tag,
                                    "download status file download was a success? " + writtenToDisk
                                )
                                // This path must match where the body was written: the external
                                // files directory, then adhanTune_Path, then adhan_sub_Dir_Tune +
                                // "s.zip".
                                val zipFile =
                                    requireContext().getExternalFilesDir(null)
                                        .toString() + File.separator + FileHelper.adhanTune_Path + File.separator + FileHelper.adhan_sub_Dir_Tune + "s.zip"
                                FileHelper.unzip(
                                    zipFile,
                                    requireContext().getExternalFilesDir(null)
                                        .toString() + File.separator + FileHelper.adhanTune_Path
                                )

                                // Continues the chain. On success that step reloads the JSON and
                                // the tune list and re-enables the controls.
                                saveAdhanNotificationFile()

                            } else {
                                // A non-success code or an empty body reuses the failure path,
                                // with the HTTP code in the message.
                                onFailure(call, Throwable("HTTP " + response.code()))
                            }
                        }

                        override fun onFailure(
                            call: Call<ResponseBody?>,
                            t: Throwable
                        ) {
                            if (view == null) return
                            Log.d(tag, " error response $t")

                            // Disables every row, sound button and the update button, so onClick,
                            // and with it makeJSONArray, cannot run while jsonArrayList is null.
                            // Only a successful saveAdhanNotificationFile enables them again.
                            requireView().findViewById<ConstraintLayout>(R.id.imsak_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.fajr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.dhuhr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.asr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.magrib_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.isha_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.imsak_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.fajr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.dhuhr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.asr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.magrib_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.isha_sound_container).isEnabled =
                                false
                            requireView().findViewById<MaterialButton>(R.id.ringtone_update_button).isEnabled =
                                false

                            (activity as MainActivity).hideProgressContainer()
                        }
                    })
                }
            }
        }
    }

    /**
     * Second step of the chain. If the notification folder already has content, it only hides
     * progress. Otherwise it downloads and unzips the notification files, then calls
     * getDataFromJsonFile again and rebuilds stringList so the TextViews and the dialog use the
     * new data.
     */
    private fun saveAdhanNotificationFile() {
        if (FileHelper.checkDir(FileHelper.adhan_Path, requireContext())) {

            if (FileHelper.createFolderInAdhanDir(
                    FileHelper.adhan_sub_Dir_Notification,
                    requireContext()
                )
            ) {

                if (FileHelper.checkAdhanNotificationDir(
                        FileHelper.adhan_sub_Dir_Notification,
                        requireContext()
                    )
                ) {
                    println("Folder in not empty")
                    (activity as MainActivity).hideProgressContainer()
                } else {
                    println("Folder is empty")

                    val gson = GsonBuilder()
                        .setLenient()
                        .create()


                    val retrofit = Retrofit.Builder()
                        .baseUrl(MasterPOJO.base_Url)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                    val unsync =
                        retrofit.create(IMasterAPI.IAdhanTuneDownloadApi::class.java)

                    val call = unsync.downloadAdhanTuneWithDynamicUrlSync("Common/Common/getNotificationFiles")

                    call.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                        ) {
                            if (view == null) return

                            if (response.isSuccessful && response.body() != null) {

                                val writtenToDisk =
                                    FileHelper.writeResponseBodyToDisk(
                                        response.body()!!,
                                        FileHelper.adhanNotification_Path + "",
                                        FileHelper.adhan_sub_Dir_Tune + ".zip",
                                        requireContext()
                                    )

                                Log.d(
                                    tag,
                                    "download status file download was a success? " + writtenToDisk
                                )
                                // Matches the name passed to writeResponseBodyToDisk above:
                                // adhan_sub_Dir_Tune + ".zip" under adhanNotification_Path.
                                val zipFile =
                                    requireContext().getExternalFilesDir(null)
                                        .toString() + File.separator + FileHelper.adhanNotification_Path + File.separator + FileHelper.adhan_sub_Dir_Tune + ".zip"
                                FileHelper.unzip(
                                    zipFile,
                                    requireContext().getExternalFilesDir(null)
                                        .toString() + File.separator + FileHelper.adhanNotification_Path
                                )

                                // Must come after unzip, because it reads the Notitype.json just
                                // extracted and fills the six TextViews.
                                getDataFromJsonFile()
                                // Repeats the tune listing from onViewCreated, because the tunes
                                // may have been downloaded earlier in this chain, after the first
                                // listing ran.
                                val path: File =
                                    File(requireContext().getExternalFilesDir(null).toString() + "/Adhan/AdhanTune/")
                                val files: Array<File> = path.listFiles()
                                stringList.clear()
                                for (file: File in files) {
                                    if (file.isFile) {
                                        stringList.add(file.name)
                                    }
                                }

                                // Re-enables the controls that a failure callback in either
                                // download step may have disabled.
                                requireView().findViewById<ConstraintLayout>(R.id.imsak_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.fajr_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.dhuhr_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.asr_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.magrib_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.isha_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.imsak_sound_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.fajr_sound_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.dhuhr_sound_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.asr_sound_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.magrib_sound_container).isEnabled =
                                    true
                                requireView().findViewById<ConstraintLayout>(R.id.isha_sound_container).isEnabled =
                                    true
                                requireView().findViewById<MaterialButton>(R.id.ringtone_update_button).isEnabled =
                                    true

                                (activity as MainActivity).hideProgressContainer()

                            } else {
                                onFailure(call, Throwable("HTTP " + response.code()))
                            }
                        }

                        override fun onFailure(
                            call: Call<ResponseBody?>,
                            t: Throwable
                        ) {
                            // Same guard as above: with no view, the requireView() calls below
                            // would throw.
                            if (view == null) return
                            (activity as MainActivity).hideProgressContainer()
                            Log.d("error response", "" + t)
                            requireView().findViewById<ConstraintLayout>(R.id.imsak_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.fajr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.dhuhr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.asr_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.magrib_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.isha_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.imsak_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.fajr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.dhuhr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.asr_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.magrib_sound_container).isEnabled =
                                false
                            requireView().findViewById<ConstraintLayout>(R.id.isha_sound_container).isEnabled =
                                false
                            requireView().findViewById<MaterialButton>(R.id.ringtone_update_button).isEnabled =
                                false
                        }
                    })
                }
            }

        }
    }


    /**
     * newInstance is how the index argument reaches onCreate; a fragment built with the bare
     * constructor gets index 0.
     */
    companion object {

        @JvmStatic
        fun newInstance(index: Int) = RingtonesFragment().apply {
            arguments = Bundle().apply {
                putInt("index", index)
            }
        }
    }
}
