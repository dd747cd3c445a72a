/*
 * Runs a tap counter for one tasbih. On start it restores the most recently updated saved row,
 * then counts taps in laps under a selectable limit. It writes count, limit and laps back to the
 * database when the fragment is destroyed or another tasbih is picked. State lives partly in
 * fields (count, lapCount, total_prayed_count, tasbih) and partly in the tags of the activity's
 * toolbar icons: the counter icon's tag holds the current limit and the volume icon's tag holds
 * the feedback mode, and both are read on every tap. All clicks go through one onClick dispatch by
 * view id, and picking a tasbih opens TasbihListFragment, which calls back into getTasbihData;
 * display texts come from the tasbihat.json asset matched by tasbihId.
 */
package com.app.muslims365.fragments.TasbihFragments

import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.activity.MainActivity
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.app.muslims365.model.TasbihModel
import com.app.muslims365.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.abs

/**
 * Serves as the click listener for its own views and the toolbar icons, and as the TasbihData
 * callback that TasbihListFragment receives in parseTasbihList.
 */
class TasbihPersonalFragment : Fragment(),View.OnClickListener,
    InterfaceHelper.TasbihData {
    private lateinit var fragmentView: View
    /**
     * The tasbih being counted. It is null until a saved row loads or a tasbih is picked, and
     * while it is null updateCounterData and resetCounterData write nothing.
     */
    private var tasbih: TasbihModel?=null
    /**
     * Taps in the current lap, shown as "count/limit". Under a numeric limit N it stays within
     * 0..N-1; under the no-limit tag it grows without bound.
     */
    private var count: Int = 0
    private lateinit var volumeImageView: ImageView
    private lateinit var counterImageView: ImageView
    /**
     * Completed laps. It rises only when a tap wraps count under a numeric limit, and it is
     * recomputed from the total when the limit changes.
     */
    private var lapCount: Int = 0
    /**
     * All the taps behind lapCount and count: set from the stored or picked tasbih's laps and count,
     * then changed by each tap and minus press. The limit switch derives laps and count from it.
     */
    private var total_prayed_count: Int = 0
    private var tagTasbih="Global TasbihPersonal"
    var vibrator: Vibrator?=null
    /**
     * Opened and closed around each query in checkIfTasbihExist, updateCounterData and
     * resetCounterData rather than kept open.
     */
    private lateinit var DAL: DataLayerHelper
    private var utils= Utils

    /**
     * The completion listener set in onViewCreated is attached to this first instance; taps in
     * sound mode replace it with players from MediaPlayer.create.
     */
    var mediaPlayer = MediaPlayer()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tasbih_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the snack bars in checkIfTasbihExist and parseTasbihList have a view to attach
        // to.
        fragmentView=view
        VectorDrawableCompat.create(requireContext().resources, R.drawable.ic_minus_count, requireContext().theme)
            .also { requireView().findViewById<ImageView>(R.id.minus_tasbih_count).background = it }
        DAL = DataLayerHelper(requireContext())
        vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // These icons belong to MainActivity's toolbar, and their tags carry the feedback mode and
        // the limit that each tap reads.
        volumeImageView=(requireActivity() as MainActivity).getToolbarVolumeIcon()
        volumeImageView.setOnClickListener(this)

        counterImageView=(requireActivity() as MainActivity).getToolbarCounterIcon()
        counterImageView.setOnClickListener(this)
        // Must run after counterImageView is assigned, because it writes the restored limit into
        // that icon's tag and changeUiForCounter reads it from there.
        checkIfTasbihExist()

        requireView().findViewById<ImageView>(R.id.expand_image).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.minus_tasbih_count).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.counter).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.change_counter_view).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.select_tasbih_image).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.select_tasbih_text).setOnClickListener(this)
        (requireActivity() as MainActivity).getToolbarRefreshIcon().setOnClickListener(this)


        mediaPlayer.setOnCompletionListener {
            stopPlaying()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(tagTasbih,"onResume")
        (requireActivity() as MainActivity).getToolbarRefreshIcon().setOnClickListener(this)
        volumeImageView=(requireActivity() as MainActivity).getToolbarVolumeIcon()
        volumeImageView.setOnClickListener(this)
        counterImageView=(requireActivity() as MainActivity).getToolbarCounterIcon()
        counterImageView.setOnClickListener(this)
        (requireActivity() as MainActivity).showRightIconContainer()

    }

    override fun onStop() {
        super.onStop()
        Log.d(tagTasbih," tag = "+counterImageView.tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saves the current count, limit and laps for the loaded tasbih before the player is
        // released; with no tasbih loaded, nothing is written.
        updateCounterData(tasbih)
        mediaPlayer.release()

    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                R.id.minus_tasbih_count ->{
                    // Minus never goes below zero and never takes back a lap. At count 0 the press
                    // is ignored, so total_prayed_count stays in step with laps and count.
                    if (count!=0) {
                        total_prayed_count--
                        count--
                        if(count==0){
                            requireView().findViewById<TextView>(R.id.counter).text=
                            resources.getString(R.string.tap_here)
                        }else{
                            requireView().findViewById<TextView>(R.id.counter).text= "$count/${
                                counterImageView.tag
                            }"
                        }
                    }
                }
                R.id.select_tasbih_image ->{
                    parseTasbihList()
                }

                R.id.counter -> {
                    // Counted first, under every limit, so a later limit change can rebuild laps
                    // and count from it.
                    total_prayed_count++
                    if (volumeImageView.tag==resources.getString(R.string.volume_tag_one)) {
                        if(mediaPlayer.isPlaying){
                            stopPlaying()
                            mediaPlayer= MediaPlayer.create(context,R.raw.tune)
                            mediaPlayer.start()
                        }else {
                            mediaPlayer.release()
                            mediaPlayer= MediaPlayer.create(context,R.raw.tune)
                            mediaPlayer.start()
                        }
                    }else if(volumeImageView.tag==resources.getString(R.string.volume_tag_three)){
                        vibrate()
                    }
                    if(counterImageView.tag==resources.getString(R.string.counter_tag_one)){
                        // The limit N is parsed from the tag's string. Taps raise count only up to
                        // N-1; the tap that finds count at N-1 shows tap_here, resets count to 0
                        // and adds a lap. With N = 5, taps 1 to 4 show 1/5 to 4/5 and tap 5
                        // completes the lap, so each lap is exactly N taps.
                        if (count != resources.getString(R.string.counter_tag_one).toInt()-1 &&
                                count <=resources.getString(R.string.counter_tag_one).toInt() ) {
                            count++
                            requireView().findViewById<TextView>(R.id.counter).text= "$count/${
                                counterImageView.tag
                            }"
                        }
                         else {
                            requireView().findViewById<TextView>(R.id.counter).text=
                            resources.getString(R.string.tap_here)
                            count =  0
                            lapCount++
                            requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"
                        }
                    }
                    else if(counterImageView.tag==resources.getString(R.string.counter_tag_two)){
                        // Same wrap rule as the branch above, using the second limit's value as N.
                        if (count != resources.getString(R.string.counter_tag_two).toInt()-1 &&
                            count <=resources.getString(R.string.counter_tag_two).toInt() ) {
                            count++
                            requireView().findViewById<TextView>(R.id.counter).text= "$count/${
                                counterImageView.tag
                            }"
                        }
                        else {
                            requireView().findViewById<TextView>(R.id.counter).text=
                            resources.getString(R.string.tap_here)
                            count =  0
                            lapCount++
                            requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"
                        }
                    }
                    else if(counterImageView.tag==resources.getString(R.string.counter_tag_three)){
                        // With no limit, count only grows and laps are never added.
                        count++
                        requireView().findViewById<TextView>(R.id.counter).text= "$count/${
                            counterImageView.tag
                        }"
                    }
                }
                R.id.expand_image -> {
                    // Toggles the layout split. A guide percent of exactly 1.0 moves to 0.3, and
                    // any other value moves to 1.0. Reassigning layoutParams is what applies the
                    // change.
                    val params = requireView().findViewById<Guideline>(R.id.guideline2)
                        .layoutParams as ConstraintLayout.LayoutParams
                    Log.d(tagTasbih,"guide Percentage "+params.guidePercent)
                    if(params.guidePercent==1.0f) {
                        params.guidePercent =0.3f
                        requireView().findViewById<Guideline>(R.id.guideline2).layoutParams=params
                    }else{
                        params.guidePercent =1.0f
                        requireView().findViewById<Guideline>(R.id.guideline2).layoutParams=params
                    }
                }
                R.id.toolbarIconCenter -> {
                    // Cycle 99 -> 33 -> infinity, recomputing laps and count from the total
                    if(counterImageView.tag==resources.getString(R.string.counter_tag_one)){
                        counterImageView.tag=resources.getString(R.string.counter_tag_two)
                        counterImageView.setImageResource(R.drawable.ic_count_33)
                        // Rebuilds from the total so no taps are lost: a total of 70 gives 70/33 =
                        // 2 laps and a count of |66-70| = 4.
                        lapCount=total_prayed_count/33
                        count= abs(lapCount*33-total_prayed_count)
                        requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"

                        if(count!=0) {
                            requireView().findViewById<TextView>(R.id.counter).text =
                                "$count/${counterImageView.tag}"
                        } else{
                            requireView().findViewById<TextView>(R.id.counter).text=
                            resources.getString(R.string.tap_here)
                        }
                    }
                    else if(counterImageView.tag==resources.getString(R.string.counter_tag_two)){
                        // Moving to no limit keeps lapCount and count as they are, and when count
                        // is 0 the counter text is left untouched.
                        counterImageView.tag=resources.getString(R.string.counter_tag_three)
                        counterImageView.setImageResource(R.drawable.ic_count_infinity)
                        if(count!=0) {
                            requireView().findViewById<TextView>(R.id.counter).text = "$count/${counterImageView.tag}"
                        }
                    }
                    else if(counterImageView.tag==resources.getString(R.string.counter_tag_three)){
                        counterImageView.tag=resources.getString(R.string.counter_tag_one)
                        counterImageView.setImageResource(R.drawable.ic_count_99)
                        // Same rebuild for 99: a total of 70 gives 0 laps and a count of 70, while
                        // a total of 250 gives 2 laps and a count of 52.
                        lapCount=total_prayed_count/99
                        count= abs(lapCount*99-total_prayed_count)
                        requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"

                        if(count!=0) {
                        requireView().findViewById<TextView>(R.id.counter).text =
                            "$count/${counterImageView.tag}"
                        }else{
                            requireView().findViewById<TextView>(R.id.counter).text=
                            resources.getString(R.string.tap_here)
                        }

                    }
                }
                R.id.select_tasbih_text ->{
                    parseTasbihList()
                }
                R.id.toolbarIconLeft -> {
                    // Feedback mode cycles sound, then vibrate, then mute, then back to sound,
                    // with the icon following the tag. A tag matching none of the three is left
                    // unchanged.
                    if(volumeImageView.tag==resources.getString(R.string.volume_tag_one)) {
                        volumeImageView.tag=resources.getString(R.string.volume_tag_three)
                        volumeImageView.setImageResource(R.drawable.ic_vibrate)
                    }
                    else if(volumeImageView.tag==resources.getString(R.string.volume_tag_three)) {
                        volumeImageView.tag=resources.getString(R.string.volume_tag_two)
                        volumeImageView.setImageResource(R.drawable.ic_volume_mute)
                    }
                    else if(volumeImageView.tag==resources.getString(R.string.volume_tag_two)) {
                        volumeImageView.tag=resources.getString(R.string.volume_tag_one)
                        volumeImageView.setImageResource(R.drawable.ic_volume)
                    }
                }
                R.id.toolbarIconRight ->{
                    // Reset asks for confirmation first; only the positive button clears anything.
                    showDialog()
                }

            }
        }
    }

    /**
     * Leaves mediaPlayer released; the next tap in sound mode replaces it before starting again.
     */
    private fun stopPlaying() {
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    /**
     * Invoked by TasbihListFragment when a tasbih is picked. The previous tasbih's values were
     * already saved by parseTasbihList when the list was opened.
     */
    override fun getTasbihData(tasbihModel: TasbihModel) {
        tasbih=tasbihModel
        // Replaces the counts with the picked tasbih's stored values, and the total that a change
        // of limit rebuilds them from (count alone without a limit).
        count= tasbihModel.count!!
        // The model's stored limit string goes into the tag first, and changeUiForCounter then
        // maps it to a tag resource and redraws the counter text. That is why count must be set
        // before this call.
        counterImageView.tag =tasbihModel.maxCounter
        changeUiForCounter()
        // The model must carry non-null count and lapCount; a null throws here.
        lapCount=tasbihModel.lapCount!!
        total_prayed_count = lapCount * (counterImageView.tag.toString().toIntOrNull() ?: 0) + count
        requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"
        requireView().findViewById<TextView>(R.id.tasbih_arabic).text= tasbihModel.arabic
        requireView().findViewById<TextView>(R.id.tasbih_english).text= tasbihModel.english

    }

    /**
     * Restores the row with the latest updated_at, which is the tasbih saved last. The stored
     * yyyy-MM-dd HH:mm:ss strings sort chronologically as text. With an empty table nothing
     * changes and tasbih stays null.
     */
    private fun checkIfTasbihExist() {
        DAL.open()
        var selectQuery = "SELECT * FROM " + SQLiteHelper.TASBIH_CALCULATION+" ORDER BY updated_at DESC limit 1"
        var cur =  DAL.getQuery(selectQuery)
        if (cur.count != 0) {
            // Either call leaves the cursor on the single returned row.
            cur.moveToNext()
            cur.moveToFirst()
            try {
                var tasbihGet = TasbihModel()
                // The column indices assume the table order id, Count, startedDate, maxCounter,
                // lapCount, tasbihId, updated_at. Reordering the table's columns breaks this
                // mapping. The model's id is the tasbih's, as TasbihListFragment stores it in
                // tasbihId and the updates below look it up.
                tasbihGet.id = cur.getString(5)
                tasbihGet.count = cur.getInt(1)
                tasbihGet.startedDate = cur.getString(2)
                tasbihGet.maxCounter = cur.getString(3)
                tasbihGet.lapCount = cur.getInt(4)
                tasbihGet.tasbihId = cur.getInt(5).toString()
                tasbihGet.updated_at = cur.getString(6)

                // Arabic, English and meaning are not in the table. They are filled from the asset
                // entry with the same tasbihId and stay unset if no entry matches.
                var tasbihJson=requireContext().assets.open("tasbihat.json").bufferedReader().use {
                    it.readText()
                }
               val myTypeSkills = object : TypeToken<ArrayList<TasbihModel?>?>() {}.type
                var tasbirObjtList = Gson().fromJson<ArrayList<TasbihModel>>(tasbihJson, myTypeSkills)
                for (i in tasbirObjtList.indices) {
                    if(tasbihGet.tasbihId==tasbirObjtList[i].tasbihId){
                        tasbihGet.english=tasbirObjtList[i].english
                        tasbihGet.arabic=tasbirObjtList[i].arabic
                        tasbihGet.meaning=tasbirObjtList[i].meaning
                        break
                    }
                }

                // Same order as getTasbihData: count before the limit mapping, then laps and the
                // rebuilt total.
                count = tasbihGet.count!!
                counterImageView.tag=tasbihGet.maxCounter
                changeUiForCounter()
                lapCount= tasbihGet.lapCount!!
                total_prayed_count = lapCount * (counterImageView.tag.toString().toIntOrNull() ?: 0) + count
                requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"
                requireView().findViewById<TextView>(R.id.tasbih_arabic).text= tasbihGet.arabic
                requireView().findViewById<TextView>(R.id.tasbih_english).text= tasbihGet.english
                tasbih=tasbihGet
            }catch (e: Exception){
                utils.showSnackBarWithButton(fragmentView,"Something Went Wrong!!","OK")
            }
        }
        cur.close()
        DAL.close()
    }

    /**
     * Only updates an existing row keyed by tasbihId; if none exists, nothing is inserted.
     * total_prayed_count is not stored, since it is rebuilt from laps and count on load.
     */
    private fun updateCounterData(tasbih: TasbihModel?) {
            tasbih?.let {
                DAL.open()
                var selectQuery = "SELECT * FROM " + SQLiteHelper.TASBIH_CALCULATION + " where tasbihId = " + tasbih.id
               var cur =  DAL.getQuery(selectQuery)
                if (cur.count != 0) {
                    // The tag is saved as the limit, so a reload passes it back through
                    // changeUiForCounter. The fresh timestamp makes this row the one
                    // checkIfTasbihExist restores next time.
                    var selectQuery = "UPDATE " + SQLiteHelper.TASBIH_CALCULATION + " SET [Count] = "+count +
                            " , maxCounter = '" +
                            counterImageView.tag+
                            "' , lapCount = "+lapCount+
                            " , updated_at = '"+utils.getCurrentTimeENGLISH("yyyy-MM-dd HH:mm:ss") +
                            "' where tasbihId = "+tasbih.id
                    DAL.executeQuery(selectQuery)
                }
                cur.close()
                DAL.close()
            }
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(resources.getString(R.string.confirmation))
        builder.setMessage(resources.getString(R.string.reset_note))
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The stored row is cleared before the fields, and the row keeps the current
                    // limit.
                    resetCounterData(tasbih)
                    count=0
                    lapCount=0
                    total_prayed_count=0
                    requireView().findViewById<TextView>(R.id.lap_counter).text= "$lapCount Laps"
                    requireView().findViewById<TextView>(R.id.counter).text=
                    resources.getString(R.string.tap_here)
                }
                DialogInterface.BUTTON_NEGATIVE -> println("Negative/No button clicked.")
            }
        }
        builder.setPositiveButton(resources.getString(R.string.yes), dialogClickListener)
        builder.setNegativeButton(resources.getString(R.string.no), dialogClickListener)
        val alert = builder.create()
        alert.show()
    }

    /**
     * Zeroes count and laps in the stored row but keeps its limit and refreshes updated_at. When
     * no tasbih is loaded it only logs.
     */
    private fun resetCounterData(tasbih: TasbihModel?) {
        tasbih?.let {
            DAL.open()
            var selectQuery = "SELECT * FROM " + SQLiteHelper.TASBIH_CALCULATION + " where tasbihId = " + tasbih.id
            var cur =  DAL.getQuery(selectQuery)
            if (cur.count != 0) {
                var selectQuery = "UPDATE " + SQLiteHelper.TASBIH_CALCULATION + " SET [Count] = 0" +
                        " , maxCounter = '" +
                        counterImageView.tag+
                        "' , lapCount = 0" +
                        " , updated_at = '"+utils.getCurrentTimeENGLISH("yyyy-MM-dd HH:mm:ss") +
                        "' where tasbihId = "+tasbih.id
                DAL.executeQuery(selectQuery)
            }
            cur.close()
            DAL.close()
        }
        if(tasbih==null){
            Log.d(tagTasbih,"tabih model is null")
        }
    }

    private fun vibrate() {
        // API 26 and above take a VibrationEffect and older versions use the duration overload;
        // both buzz for 200 ms.
        val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(200)
        }
    }

    /**
     * Opens the picker with every tasbih from the asset, stacked over this fragment with a back
     * stack entry, and hands it this fragment as its callback.
     */
    private fun parseTasbihList() {
        try{
            var tasbihJson=requireContext().assets.open("tasbihat.json").bufferedReader().use {
                it.readText()
            }
            val myTypeSkills = object : TypeToken<ArrayList<TasbihModel?>?>() {}.type
            var tasbirObjtList = Gson().fromJson<ArrayList<TasbihModel>>(tasbihJson, myTypeSkills)

            var fragment = TasbihListFragment.newInstance(tasbirObjtList,false)
            (fragment as TasbihListFragment).setFragmentCallback(this)
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.mainLayout, fragment, "findThisFragment")
                .addToBackStack("HomeFragment")
                .commit()

            // Saves the current tasbih's progress now, before the picked one replaces it through
            // getTasbihData.
            updateCounterData(tasbih)

        }catch (e:Exception){
            utils.showSnackBarWithButton(fragmentView,requireContext().resources.getString(R.string.error_something_wrong),
                requireContext().resources.getString(R.string.ok))
        }
    }

    /**
     * Maps a stored limit of "99", "33", or no limit ("0" for a new tasbih, "∞" as
     * updateCounterData saves it) to the matching counter tag resource and icon. Any other value is
     * left on the tag unchanged, and the icon is not updated.
     */
    private fun changeUiForCounter() {
        if(counterImageView.tag.equals("99")){
            counterImageView.tag=resources.getString(R.string.counter_tag_one)
            counterImageView.setImageResource(R.drawable.ic_count_99)
            if(count!=0) {
                requireView().findViewById<TextView>(R.id.counter).text = "$count/${counterImageView.tag}"
            }else{
                requireView().findViewById<TextView>(R.id.counter).text=
                resources.getString(R.string.tap_here)}
        }
        else if(counterImageView.tag.equals("33")){
            counterImageView.tag=resources.getString(R.string.counter_tag_two)
            counterImageView.setImageResource(R.drawable.ic_count_33)
            if(count!=0) {
                requireView().findViewById<TextView>(R.id.counter).text = "$count/${counterImageView.tag}"
            }else{
                requireView().findViewById<TextView>(R.id.counter).text=
                    resources.getString(R.string.tap_here)}
        }
        else if(counterImageView.tag.equals("0") || counterImageView.tag == resources.getString(R.string.counter_tag_three)){
            counterImageView.tag=resources.getString(R.string.counter_tag_three)
            counterImageView.setImageResource(R.drawable.ic_count_infinity)
            if(count!=0) {
                requireView().findViewById<TextView>(R.id.counter).text = "$count/${counterImageView.tag}"
            }else{
                requireView().findViewById<TextView>(R.id.counter).text=
                resources.getString(R.string.tap_here)}
        }
    }


}
