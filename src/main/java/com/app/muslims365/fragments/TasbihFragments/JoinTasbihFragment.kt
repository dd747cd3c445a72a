/*
 * Shows one joined global tasbih chain, lets the user count recitations toward it, and sends the
 * session's count to the server. newInstance packs the chain list and an index into the arguments,
 * onAttach unpacks them, and onViewCreated fills the detail views and routes the fragment's
 * buttons and three toolbar icons owned by MainActivity to onClick. onClick keeps three counters:
 * the session total, the count within the current lap, and the laps done. The tags on the toolbar
 * icons pick the feedback mode and the lap size. contributeTasbih posts the session total, then
 * either closes the chain or updates the shown figures and reports them through the
 * GlobalTasbihUpdate callback.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.app.muslims365.Adapters.TasbihChainsModel
import com.app.muslims365.Interfaces.IMasterAPI
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.RetrofitHelper
import com.app.muslims365.model.ParamModel
import com.app.muslims365.utils.Utils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the single click listener for its own views and for the toolbar icons it borrows from
 * MainActivity, so every tap is dispatched by view id in onClick.
 */
class JoinTasbihFragment : Fragment(), View.OnClickListener {

    private var fragmentView: View? = null
    /**
     * Holds the "list" argument. It is lateinit, so onViewCreated and the share action throw if
     * the fragment was built without that argument, for example other than through newInstance. It
     * is cast to a list of TasbihChainsPojo wherever it is used.
     */
    private lateinit var response: Serializable
    /**
     * Read with Bundle.getInt, which yields 0 when the key is absent, so this is non-null whenever
     * arguments exist. A value of 0 makes onResume and onDestroy show and hide extra activity
     * chrome, and a value of 1 makes onDestroy detach the toolbar listeners.
     */
    private var indexNo: Int? = null
    /**
     * Assigned each time openAddManuallyDialog runs. The dialog's Add and Cancel handlers dismiss
     * it through this field, and those clicks can only come after the assignment and show().
     */
    private lateinit var alertDialogProgressBar: AlertDialog
    private lateinit var volumeImageView: ImageView
    private lateinit var counterImageView: ImageView
    /**
     * Holds the toolbar title that was showing when onResume ran, so onDestroy can put it back
     * after this screen replaced it with the global tasbih title.
     */
    private var toolbarName: String = ""
    lateinit var cmdAcademy: Button

    /**
     * Replaced by a new player on each sounding tap or subtract, and released in onDestroy. The
     * completion listener set in onViewCreated is attached to this first instance.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()
    lateinit var tapHere: TextView
    lateinit var laps: TextView
    var vibrator: Vibrator? = null
    var utils = Utils

    /**
     * Receives chain updates after a contribution. It is lateinit, so setFragmentCallback must be
     * called before a contribution response arrives, or reading it throws.
     */
    private lateinit var callbackFragment: InterfaceHelper.GlobalTasbihUpdate

    /**
     * The chain's overall target, taken from item.total in onViewCreated. After a contribution it
     * is used to rebuild the "done / total" label as this value minus the remaining count.
     */
    private var noOfTotalCount = 0

    /**
     * Must be called by the host before any contribution succeeds; it is not set anywhere else in
     * this class.
     */
    fun setFragmentCallback(callback: InterfaceHelper.GlobalTasbihUpdate) {
        callbackFragment = callback
    }

    /**
     * Unpacks the arguments early so they are ready before onViewCreated and onResume read them. A
     * missing "list" key leaves response unset rather than failing here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            it.getSerializable("list")?.let { list ->
                response = list
            }
        }

        arguments?.let {
            indexNo = it.getInt("index")
        }
    }

    companion object {

        /**
         * Builds the fragment with the chain list and an index. The list must be a List of
         * TasbihChainsPojo at runtime, because onViewCreated casts it to that type.
         */
        @JvmStatic
        fun newInstance(list: Serializable, index: Int): JoinTasbihFragment {
            val fragment = JoinTasbihFragment()
            val args = Bundle()
            args.putSerializable("list", list)
            args.putInt("index", index)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only inflates the layout; all lookups and listener wiring wait for onViewCreated, where the
     * view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView: View =
            inflater.inflate(R.layout.app_bar_tasbih_main_fragment, container, false)
        return rootView
    }

    /**
     * Fills the detail views from the chain list, takes over three of the activity's toolbar
     * icons, and wires every clickable view to onClick. It must run before any tap, because
     * onClick reads the lateinit volumeImageView and counterImageView set here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // VectorDrawableCompat inflates the vector icons with the current theme so they can be set
        // as view backgrounds.
        var drawable = VectorDrawableCompat.create(
            resources, R.drawable.ic_minus_count,
            requireContext().theme
        )

        requireView().findViewById<ImageView>(R.id.cmd_substract)
            .setBackground(drawable)

        drawable = VectorDrawableCompat.create(
            resources, R.drawable.ic_tasbih_icon,
            requireContext().theme
        )

        requireView().findViewById<ImageView>(R.id.change_counter_view)
            .setBackground(drawable)

        fragmentView = view

        Log.d("JoinTasbih", "response " + (response as List<MasterPOJO.TasbihChainsPojo>).size)
        // Every item writes into the same set of views, so when the list has more than one entry
        // the last entry's values are the ones shown and its total becomes noOfTotalCount.
        for (item in (response as List<MasterPOJO.TasbihChainsPojo>)) {
            val modelList = TasbihChainsModel()
            // The !! means an item whose total is null throws here. The same holds for startDate
            // and expiryDate below.
            noOfTotalCount = item.total!!

            requireView().findViewById<TextView>(R.id.text_reason).setText("Reason: " + item.description)

            // Shows remaining over total, for example "40 / 100". After a contribution this label
            // is rebuilt differently, as done over total.
            requireView().findViewById<TextView>(R.id.text_total_count).setText("" + item.remaining + " / " + item.total)

            requireView().findViewById<TextView>(R.id.text_started_by).setText(item.startedBy)
            // keep only the date part of an ISO date-time
            if (item.startDate!!.contains("T")) {
                val stringSplit = item.startDate!!.split("T")

                requireView().findViewById<TextView>(R.id.text_created_date).setText(stringSplit[0])
            } else {
                requireView().findViewById<TextView>(R.id.text_created_date).setText(item.startDate)
            }

            // text_remaining and text_i_prayed are later parsed back to integers by
            // openAddManuallyDialog and contributeTasbih. They therefore hold bare numbers with no
            // label text.
            requireView().findViewById<TextView>(R.id.text_remaining).setText("" + item.rem.toString())

            requireView().findViewById<TextView>(R.id.text_i_prayed).setText("" + item.myContribution.toString())

            if (item.expiryDate!!.contains("T")) {
                // For a value holding "T", only the text before the first "T" is shown. A value
                // without "T" is shown unchanged.
                val stringSplit = item.expiryDate!!.split("T")
                requireView().findViewById<TextView>(R.id.text_expiry).setText(stringSplit[0])
            } else {
                requireView().findViewById<TextView>(R.id.text_expiry).setText(item.expiryDate)
            }

            requireView().findViewById<TextView>(R.id.text_tasbih_code).setText("" + item.shareCode.toString())

            requireView().findViewById<TextView>(R.id.text_tasbih_arabic).setText(item.tasbih)

            requireView().findViewById<TextView>(R.id.text_tasbih_translitration).setText(item.english)
            Log.d("JoinTasbihFragment", "english " + item.english)

            // contributeTasbih later splits this label on " User" to send the leading number back
            // through the callback, so the "<count> User Joined" shape matters.
            requireView().findViewById<TextView>(R.id.text_joined_users)
                .setText("" + item.userCount + " User Joined")

            // The chain id is kept only in this view. The share message and contributeTasbih read
            // it back from here, so it must be filled before either runs.
            requireView().findViewById<TextView>(R.id.text_tasbih_id).setText("" + item.chainIdPK.toString())
        }

        laps = view.findViewById(R.id.text_laps)

        // These icons belong to MainActivity's toolbar. Their tags start out at whatever the
        // activity set, and onClick only reacts to the volume_tag_* and counter_tag_* values.
        volumeImageView = (requireActivity() as MainActivity).getToolbarVolumeIcon()
        volumeImageView.setOnClickListener(this)

        counterImageView = (requireActivity() as MainActivity).getToolbarCounterIcon()
        counterImageView.setOnClickListener(this)

        //reset refresh

        (requireActivity() as MainActivity).getToolbarRefreshIcon().setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.cmd_substract).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.cmd_tap_here).setOnClickListener(this)

        requireView().findViewById<MaterialButton>(R.id.cmd_contribute)
            .setOnClickListener(this)

        requireView().findViewById<MaterialButton>(R.id.cmd_share_tasbih)
            .setOnClickListener(this)

        requireView().findViewById<MaterialButton>(R.id.add_manually)
            .setOnClickListener(this)
        // The previous player is released whenever a new one is created. Tap handlers therefore
        // always create a fresh player instead of restarting the old one.
        mediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            stopPlaying()
        })

    }

    /**
     * Undoes what onResume changed on the shared toolbar: it restores the saved title and hides
     * the right icons. requireActivity() throws if the fragment is already detached from its
     * activity at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("JoinTasbihFragment", "onDestroy")
        //make default
        (requireActivity() as MainActivity).changeToolbarTitle(toolbarName)
        (requireActivity() as MainActivity).hideRightIconContainer()
        (requireActivity() as MainActivity).enableToolBarScrolling()

        // Index 0 reverses the extra hiding done in onResume. Index 1 only clears the toolbar
        // click listeners so the activity no longer calls back into this destroyed fragment.
        if (indexNo == 0) {
            (requireActivity() as MainActivity).hideLeftContainer()
            (requireActivity() as MainActivity).unlockDrawer()
            (requireActivity() as MainActivity).showBottomBar()
            (requireActivity() as MainActivity).showToolbarBottomTitle()
        }else if(indexNo==1){
            (requireActivity() as MainActivity).getToolbarRefreshIcon().setOnClickListener(null)
            (requireActivity() as MainActivity).getToolbarVolumeIcon().setOnClickListener(null)
            (requireActivity() as MainActivity).getToolbarCounterIcon().setOnClickListener(null)
        }
        // Releases whichever player was created last. Earlier players were already released when
        // they were replaced.
        mediaPlayer.release()
    }


    /**
     * Laps finished in the session under the current lap size. Only the lap, mode-switch,
     * manual-add and reset paths change it; subtract never lowers it.
     */
    var lap_count: Int = 0
    /**
     * Position within the current lap, shown as "n/size" on the tap button. In the unlimited
     * counter mode it simply counts up.
     */
    var prayed_count: Int = 0
    /**
     * Session total not yet sent to the server. It rises on every tap and manual add, falls on
     * subtract, is used to rebuild laps when the lap size changes, and is zeroed after a
     * successful contribution or a reset.
     */
    var total_prayed_count: Int = 0

    /**
     * Runs on every resume, so the toolbar title is captured again each time before being
     * replaced. That keeps onDestroy restoring the title that was showing just before this screen.
     */
    override fun onResume() {
        super.onResume()
        toolbarName = (requireActivity() as MainActivity)!!.getToolbarName()
        (requireActivity() as MainActivity).changeToolbarTitle(resources.getString(R.string.title_global_tasbih))
        (requireActivity() as MainActivity).showRightIconContainer()
        (requireActivity() as MainActivity).lockDrawer()
        (requireActivity() as MainActivity).disableToolBarScrolling()
        (requireContext() as MainActivity).hideProgressContainer()

        // Only index 0 gets the left container shown and the bottom bar and toolbar subtitle
        // hidden. onDestroy reverses exactly this case.
        if (indexNo != null) {
            if (indexNo == 0) {
                (requireActivity() as MainActivity).showLeftContainer()
               (requireActivity() as MainActivity).hideBottomBar()
                (requireActivity() as MainActivity).hideToolbarBottomTitle()
            }
        }

    }

    override fun onClick(view: View?) {
        view?.let { it ->
            when (it.id) {


                R.id.add_manually -> {
                    openAddManuallyDialog()
                }


                R.id.cmd_contribute -> {
                    // Sending is refused while the session total is 0. After a successful
                    // contribution the total is zeroed, so the same count cannot be sent twice
                    // from this screen.
                    if (total_prayed_count > 0) {
                        contributeTasbih()
                    } else {
                        utils.showDialog(requireActivity(), "Error", "No Contributions to add!\nPlease tap the button to add to your Tasbeeh counter","","Dismiss")
                    }
                }


                R.id.cmd_share_tasbih -> {
                    // Any failure while building or sharing the message is swallowed, so the user
                    // sees nothing happen. The message uses the first list item's description and
                    // ends with the chain id appended to a share address.
                    try {
                        val listModelList = (response as List<MasterPOJO.TasbihChainsPojo>)

                        var message =
                            "Assalaam Alaikum, We have started a *Tasbih Chain* of:\n\n*" + requireView().findViewById<TextView>(
                                R.id.text_tasbih_arabic
                            ).text + "*" +
                                    " \n\nFor " + "\n\n*" + listModelList[0].description + "*" +
                                    " \n\nPlease Join this Global Tasbih using \n\n*Tasbih Code: " + requireView().findViewById<TextView>(
                                R.id.text_tasbih_code).text + "*" +
                                    " \n\non http://share-site.example/app?tasbih=" + requireView().findViewById<TextView>(R.id.text_tasbih_id).text
                        utils.shareWithText(requireContext(), message)
                    } catch (e: Exception) {
                    }
                }

                R.id.cmd_tap_here -> {

                    // The session total rises on every tap, whatever the feedback and counter
                    // modes, before the lap arithmetic below runs.
                    this.total_prayed_count += 1

                    // volume_tag_one plays the tune and volume_tag_three vibrates. volume_tag_two
                    // matches neither branch, so taps are silent.
                    if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_one)
                    ) {
                        // stopPlaying already stops and releases the player. The else path
                        // releases without stopping, because the player is not playing.
                        if (mediaPlayer.isPlaying) {
                            stopPlaying()
                            mediaPlayer =
                                MediaPlayer.create(context, R.raw.tune)
                            mediaPlayer.start()
                        } else {
                            mediaPlayer.release()
                            mediaPlayer =
                                MediaPlayer.create(context, R.raw.tune)
                            mediaPlayer.start()
                        }
                    } else if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_three)
                    ) {

                        vibrate()
                    }


                    // The lap size is parsed from the tag string itself, so counter_tag_one and
                    // counter_tag_two must hold integers. With a size of 33, taps 1 to 32 show
                    // "1/33" to "32/33". On the 33rd tap prayed_count is 32, so it resets to 0,
                    // lap_count rises, and the button shows the tap-here text again.
                    if (counterImageView.getTag() == resources.getString(R.string.counter_tag_one)
                    ) {
                        // a lap is complete on the last bead or when the count has gone past the lap size
                        if (prayed_count == Integer.parseInt(resources.getString(R.string.counter_tag_one)) - 1 || prayed_count > Integer.parseInt(
                                resources.getString(R.string.counter_tag_one)
                            )
                        ) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))

                            prayed_count = 0
                            lap_count += 1

                            requireView().findViewById<TextView>(R.id.text_laps).setText("" +lap_count.toString() + " Laps")
                        } else {
                            // prayed_count only rises here, while it is below size minus 1, so in
                            // this mode it stays in the range 0 to size minus 1.
                            prayed_count += 1

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }

                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_two)
                    ) {

                        if (prayed_count == Integer.parseInt(resources.getString(R.string.counter_tag_two)) - 1 || prayed_count > Integer.parseInt(
                                resources.getString(R.string.counter_tag_two)
                            )
                        ) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))

                            prayed_count = 0
                            lap_count += 1

                            requireView().findViewById<TextView>(R.id.text_laps).setText(""+  lap_count.toString() + " Laps")
                        } else {
                            prayed_count += 1

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }

                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_three)
                    ) {

                        // counter_tag_three has no lap size and no lap logic, so prayed_count just
                        // follows the taps and lap_count stays as it was.
                        prayed_count += 1

                        requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                    }

                }

                R.id.cmd_substract -> {

                    // Subtract does nothing when prayed_count is 0, even if the session total is
                    // above zero. For example, right after a lap completes, a press leaves all
                    // three counters unchanged and gives no sound or vibration.
                    if (prayed_count != 0) {
                        prayed_count -= 1
                        if (prayed_count == 0) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))
                        } else {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }

                        // The previous player is released first, which also stops it if it is
                        // still playing.
                        if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_one)
                        ) {
                            mediaPlayer.release()
                            mediaPlayer =
                                MediaPlayer.create(context, R.raw.tune)
                            mediaPlayer.start()
                        } else if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_three)
                        ) {
                            vibrate()
                        }

                        // Subtract lowers the session total and the lap position by the same
                        // amount, but never lap_count.
                        total_prayed_count -= 1
                    }
                }

                // Only the three volume tags cycle. Any other starting tag on the icon leaves it
                // unchanged.
                R.id.toolbarIconLeft -> {
                    // cycle sound -> mute -> vibrate -> sound
                    if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_one)
                    ) {
                        volumeImageView.setTag(resources.getString(R.string.volume_tag_two))

                        volumeImageView.setImageResource(R.drawable.ic_volume_mute)
                    } else if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_two)
                    ) {
                        volumeImageView.setTag(resources.getString(R.string.volume_tag_three))

                        volumeImageView.setImageResource(R.drawable.ic_vibrate)
                    } else if (volumeImageView.getTag() == resources.getString(R.string.volume_tag_three)
                    ) {
                        volumeImageView.setTag(resources.getString(R.string.volume_tag_one))

                        volumeImageView.setImageResource(R.drawable.ic_volume)
                    }
                }


                // Switching the lap size rebuilds laps and position from the session total, so no
                // taps are lost. Taps made in the unlimited mode are counted when leaving it,
                // because total_prayed_count kept rising there.
                R.id.toolbarIconCenter -> {

                    // cycle 99 -> 33 -> infinity -> 99, recomputing laps from the total count
                    if (counterImageView.getTag() == resources.getString(R.string.counter_tag_one)) {
                        counterImageView.setTag(resources.getString(R.string.counter_tag_two))
                        counterImageView.setImageResource(R.drawable.ic_count_33)
                        // Integer division gives whole laps: a total of 70 gives 70 / 33 = 2 laps.
                        lap_count = total_prayed_count / 33
                        // The remainder is the position in the current lap: 70 - 2 * 33 = 4, shown
                        // as "4/33". The abs has no effect here because lap_count * 33 never
                        // exceeds the total.
                        prayed_count = Math.abs(lap_count * 33 - total_prayed_count)

                        requireView().findViewById<TextView>(R.id.text_laps).setText("" + lap_count.toString() + " Laps")


                        if (prayed_count == 0) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))
                        } else {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }

                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_two)
                    ) {

                        counterImageView.setTag(resources.getString(R.string.counter_tag_three))
                        counterImageView.setImageResource(R.drawable.ic_count_infinity)
                        // In the unlimited mode the position is the whole session total. lap_count
                        // keeps its last value, and the button text is left alone when the total
                        // is 0.
                        prayed_count = total_prayed_count

                        if (prayed_count != 0) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }
                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_three)
                    ) {
                        counterImageView.setTag(resources.getString(R.string.counter_tag_one))
                        counterImageView.setImageResource(R.drawable.ic_count_99)
                        // For example, a total of 150 gives 150 / 99 = 1 lap and 150 - 99 = 51 as
                        // the position, shown as "51/99".
                        lap_count = total_prayed_count / 99
                        prayed_count = Math.abs(lap_count * 99 - total_prayed_count)

                        requireView().findViewById<TextView>(R.id.text_laps).setText(""  + lap_count.toString() + " Laps")
                        if (prayed_count == 0) {

                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))
                        } else {
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }

                    }
                }

                R.id.toolbarIconRight -> {
                    showDialog()
                }
            }
        }
    }


    /**
     * The player is unusable after release, so every later play must create a new instance first,
     * as the tap and subtract handlers do.
     */
    private fun stopPlaying() {

        mediaPlayer.stop()

        mediaPlayer.release()

    }


    /**
     * Gives one 200 ms pulse. API 26 and later use VibrationEffect at the default amplitude; older
     * versions use the plain duration call.
     */
    private fun vibrate() {
        val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for 200 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(
                VibrationEffect.createOneShot(
                    200,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            //deprecated in API 26
            v.vibrate(200)
        }
    }


    /**
     * Asks for confirmation before clearing the session. Only the positive button changes state,
     * and nothing is sent to the server.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(requireContext().resources.getString(R.string.confirmation))
        builder.setMessage(requireContext().resources.getString(R.string.reset_note))

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {

                    // Clears all three counters together so the lap, position and total agree. The
                    // button label is set to a literal here rather than the tap_here resource used
                    // elsewhere.
                    lap_count = 0
                    total_prayed_count = 0
                    prayed_count = 0
                    requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("Tap Here")

                    requireView().findViewById<TextView>(R.id.text_laps).setText("" + lap_count.toString() + " Laps")
                }


                // The negative button only prints to standard output; the dialog closes and the
                // counters are kept.
                DialogInterface.BUTTON_NEGATIVE -> println("Negative/No button clicked.")
            }
        }

        builder.setPositiveButton(requireContext().resources.getString(R.string.yes), dialogClickListener)
        builder.setNegativeButton(requireContext().resources.getString(R.string.no), dialogClickListener)
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Lets the user add a typed count to the session in one step. The Add handler checks the
     * input, folds it into laps and position under the current lap size, and dismisses the dialog
     * only when the count was accepted.
     */
    private fun openAddManuallyDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val customLayout =
            layoutInflater.inflate(R.layout.dialog_add_global_tasbih, null)

        val countContainer = customLayout.findViewById<TextInputLayout>(R.id.count_container)
        val addButton = customLayout.findViewById<MaterialButton>(R.id.add)
        val cancelButton = customLayout.findViewById<MaterialButton>(R.id.cancel)
        addButton.setOnClickListener {
            // An empty field shows an error and keeps the dialog open. toInt is only reached once
            // the field is non-empty.
            if (countContainer.editText?.text.toString() != "") {
                // The check below compares the new session total, not just the typed count,
                // against the remaining count. With 100 remaining and 80 unsent taps, typing 30
                // gives 110, so it is rejected with "Remaining count is 100".
                val totalAddedCount =
                    total_prayed_count + countContainer.editText?.text.toString().toInt()
                if (countContainer.editText?.text.toString() == "") {
                    countContainer.error = "Please Enter tasbih count"
                } else if (countContainer.editText?.text.toString().toInt() == 0) {
                    countContainer.error = "Please Enter tasbih count"
                } else if (totalAddedCount > requireView().findViewById<TextView>(R.id.text_remaining).text.toString().toInt()) {
                    countContainer.error = "Remaining count is " + requireView().findViewById<TextView>(R.id.text_remaining).text
                } else if (countContainer.editText?.text.toString()
                        .toInt() > 0
                ) {
                    countContainer.error = null

                    // The typed count goes into the session total first, so a later contribution
                    // or lap-size switch includes it.
                    total_prayed_count += countContainer.editText?.text.toString()
                        .toInt()

                    if (counterImageView.getTag() == resources.getString(R.string.counter_tag_one)
                    ) {

                        // The typed count is added to the current position, and the sum is split
                        // into extra laps and a new position.
                        val loopCount = (countContainer.editText?.text.toString()
                            .toInt() + prayed_count).toDouble()

                        // For example, position 30 plus 80 typed gives 110, so the position
                        // becomes 110 mod 99 = 11.
                        prayed_count = (loopCount % 99).toInt()

                        // The same sum gives 110 / 99 = 1 extra lap, added to the laps already
                        // done.
                        lap_count += (loopCount / 99).toInt()

                        requireView().findViewById<TextView>(R.id.text_laps).setText("" + lap_count.toString() + " Laps")
                        if (prayed_count == 0) {
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))
                        } else {
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }
                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_two)
                    ) {

                        val loopCount = (countContainer.editText?.text.toString()
                            .toInt() + prayed_count).toDouble()

                        prayed_count = (loopCount % 33).toInt()

                        lap_count += (loopCount / 33).toInt()

                        requireView().findViewById<TextView>(R.id.text_laps).setText("" + lap_count.toString() + " Laps")
                        if (prayed_count == 0) {
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText(resources.getString(R.string.tap_here))
                        } else {
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                        }
                    } else if (counterImageView.getTag() == resources.getString(R.string.counter_tag_three)
                    ) {
                        // In the unlimited mode the typed count is simply added to the position.
                        prayed_count += countContainer.editText?.text.toString()
                            .toInt()

                        requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("" + prayed_count.toString() + "" + "/" + "" + counterImageView.getTag())
                    }

                    // Reached only after a count was accepted. Every error path above leaves the
                    // dialog open so the user can correct the value.
                    alertDialogProgressBar.dismiss()
                }
            } else {
                countContainer.error = "Please Enter tasbih count"
            }
        }



        cancelButton.setOnClickListener {
            alertDialogProgressBar.dismiss()
        }

        builder.setView(customLayout)


        // create the dialog and show it
        alertDialogProgressBar = builder.create()
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        alertDialogProgressBar.setCancelable(true)
        if (alertDialogProgressBar.getWindow() != null) {
            alertDialogProgressBar.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        alertDialogProgressBar.show()


    }

    /**
     * Shows a dialog that cannot be cancelled, whose only button, given as a negative button with
     * the caller's label, pops this fragment. Any exception while building it is logged and
     * dropped.
     */
    private fun showCompletePopUp(
        msg: String, posBtnName: String
    ) {
        try {
            val alertDialogBuilder =
                android.app.AlertDialog.Builder(activity)

            alertDialogBuilder.setTitle(resources.getString(R.string.message))
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(posBtnName, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        (requireActivity() as MainActivity).popFragment()
                    }
                })

            val alertDialog1 = alertDialogBuilder.show()
        } catch (e: Exception) {
            Log.d("HomeFragment", "pop up not showing error")
        }

    }


    /**
     * Sends total_prayed_count for the chain whose id is shown on screen, with the activity's
     * progress overlay shown while the request runs. The callbacks either finish the chain or fold
     * the sent count into the shown figures and clear the session.
     */
    fun contributeTasbih() {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.showProgressContainer(
            true
        )
        // ChainContibuterID is sent as "0". The chain id is read from the text_tasbih_id view, so
        // the view must already be filled by onViewCreated.
        val params = utils.getParamJson(
            listOf(
                ParamModel(
                    "ContributerUserID",
                    CommonHelper.userId
                ),
                ParamModel(
                    "ChainContibuterID",
                    "0"
                ),
                ParamModel(
                    "ChainID",
                    requireView().findViewById<TextView>(R.id.text_tasbih_id).text
                        .toString()
                ),
                ParamModel(
                    "ContributionCount",
                    total_prayed_count.toString()
                )
            )
        )

        // enqueue runs the request off the main thread and delivers onFailure or onResponse later.
        // By then the fragment may have left the screen, which is why both callbacks check its
        // state before touching views.
        RetrofitHelper.getClient(false)
            .create(IMasterAPI.ITasbihApi::class.java).contributeList(params)
            .enqueue(object : Callback<MasterPOJO.ContributeResultTable> {
                override fun onFailure(call: Call<MasterPOJO.ContributeResultTable>, t: Throwable) {
                    // The overlay belongs to the activity captured before the call, so it is
                    // hidden even when the fragment is no longer added.
                    mainActivity.hideProgressContainer()
                    if (!isAdded) return
                    utils.showShortToast(
                        requireContext(),
                        requireContext().resources.getString(R.string.error_something_wrong)
                    )
                }

                override fun onResponse(
                    call: Call<MasterPOJO.ContributeResultTable>,
                    response: Response<MasterPOJO.ContributeResultTable>
                ) {
                    mainActivity.hideProgressContainer()
                    // view is null once the fragment's view is gone; returning here avoids
                    // requireView throwing below.
                    if (view == null) return
                    // A body whose table is null or empty throws on the index 0 read in the status
                    // check.
                    if (response.isSuccessful && response.body() != null) {
                        // status 1 means the chain is complete
                        if (response.body()!!.table!![0].status != null && response.body()!!.table!![0].status == 1) {

                            // On completion the popup's button pops this fragment. The callback
                            // receives the chain id with empty strings for the other fields and
                            // true as its last argument.
                            showCompletePopUp(
                                if (response.body()!!.table != null) response.body()!!.table!![0]!!.msg!! else "",
                                requireContext().resources.getString(R.string.ok)
                            )

                            callbackFragment.updateGlobalTasbih(
                                requireView().findViewById<TextView>(
                                    R.id.text_tasbih_id
                                ).text.toString(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                true
                            )
                        } else {

                            // Remaining falls by the sent count: 500 remaining and 40 sent gives
                            // 460.
                            requireView().findViewById<TextView>(
                                R.id.text_remaining
                            ).setText(
                                (Integer.parseInt(requireView().findViewById<TextView>(R.id.text_remaining).text.toString()) - total_prayed_count).toString()
                            )

                            // The user's contribution rises by the same amount, for example from
                            // 10 to 50.
                            requireView().findViewById<TextView>(R.id.text_i_prayed).setText(
                                (Integer.parseInt(requireView().findViewById<TextView>(R.id.text_i_prayed).text.toString()) + total_prayed_count).toString()
                            )

                            // The label becomes done over total: with a total of 1000 and 460
                            // remaining it reads "540 / 1000". This differs from the
                            // remaining-over-total form set in onViewCreated.
                            requireView().findViewById<TextView>(R.id.text_total_count).setText(
                                (noOfTotalCount - Integer.parseInt(requireView().findViewById<TextView>(R.id.text_remaining).text.toString())).toString() + " / " + noOfTotalCount
                            )

                            // The session is cleared only after the server accepted it. On failure
                            // the counters are kept, so the same count can be sent again.
                            lap_count = 0
                            total_prayed_count = 0
                            prayed_count = 0
                            requireView().findViewById<TextView>(R.id.cmd_tap_here).setText("Tap Here")

                            requireView().findViewById<TextView>(R.id.text_laps).setText("" + lap_count.toString() + " Laps")

                            utils.showDialog(
                                requireActivity(),
                                requireContext().resources.getString(R.string.message),
                                if (response.body()!!.table != null) response.body()!!.table!![0]!!.msg!! else "",
                                requireContext().resources.getString(R.string.ok), ""
                            )

                            var joinedUser: String
                            // The contributers text is split on "Users" and the first part gets
                            // "User Joined" appended: "5 Users" becomes "5 " and the label reads
                            // "5 User Joined". When the field is absent the label set in
                            // onViewCreated stays.
                            if (response.body()!!.table1?.get(0)?.contributers != null) {
                                joinedUser = response.body()!!.table1!![0]!!.contributers!!

                                var stringSplit = joinedUser.split("Users")
                                requireView().findViewById<TextView>(R.id.text_joined_users)
                                    .setText(stringSplit[0] + "User Joined")
                                Log.d(
                                    "JoinTasbih",
                                    "stringSplit[0] " + stringSplit[0] + " stringSplit[1] " + stringSplit[1]
                                )
                            }

                            joinedUser = requireView().findViewById<TextView>(
                                R.id.text_joined_users
                            ).text.toString()
                            // Splitting "5 User Joined" on " User" leaves "5", the bare count
                            // passed to the callback as its fourth argument.
                            var stringSplit = joinedUser.split(" User")
                            // Reports the chain id, remaining, the user's contribution, the
                            // joined-user count, done and the share code, all read back from the
                            // views just updated, with false as the completion flag.
                            callbackFragment.updateGlobalTasbih(
                                requireView().findViewById<TextView>(
                                    R.id.text_tasbih_id
                                ).text.toString(),
                                requireView().findViewById<TextView>(
                                    R.id.text_remaining
                                ).text.toString(),
                                requireView().findViewById<TextView>(
                                    R.id.text_i_prayed
                                ).text.toString(),
                                stringSplit[0],
                                (noOfTotalCount - Integer.parseInt(requireView().findViewById<TextView>(R.id.text_remaining).text.toString())).toString(),
                                requireView().findViewById<TextView>(
                                    R.id.text_tasbih_code
                                ).text.toString(),
                                false
                            )

                        }
                    }
                }
            })


    }

}
