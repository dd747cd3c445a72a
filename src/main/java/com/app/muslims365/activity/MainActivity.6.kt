package com.app.muslims365.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.fragments.MasjidFragments.EditJamaatTimeFragment
import com.app.muslims365.fragments.MasjidFragments.FavouriteMasjidFragment
import com.app.muslims365.fragments.QuranFragments.AyatByAyatFragment
import com.app.muslims365.fragments.QuranFragments.FullSurah.view.FullSuraFragment
import com.app.muslims365.fragments.QuranFragments.QuranSearchFragment
import com.app.muslims365.fragments.QuranFragments.RecitorsFragment
import com.app.muslims365.fragments.QuranFragments.SingleAyatFragment
import com.app.muslims365.fragments.QuranFragments.TranslatorsFragment
import com.app.muslims365.fragments.TasbihFragments.JoinTasbihFragment
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, InterfaceHelper.GetQuranFlagCode,
    MediaPlayer.OnCompletionListener {
    // Chooses which reading fragment receives font updates: 1 is AyatByAyatFragment, 2 is
    // SingleAyatFragment and 3 is FullSuraFragment. The casts in the font handlers are unchecked,
    // so index must match the fragment shown on mainLayout or the cast throws.
    private var index = 0
    private lateinit var fm: FragmentManager
    // Font changes reach the open fragment only while this is true. Otherwise the new size is only
    // stored.
    private var isOpened = false

    private var mediaPlayer: MediaPlayer? = null
    // True once playback should restart from the first ayat on the next play tap.
    var isPlayingAgain = false

    // Each entry is a whole number of milliseconds kept as text, giving where an ayat starts in
    // the audio. The list is indexed by CommonHelper.playing_ayat_index and handed to
    // MediaPlayer.seekTo, so every entry must parse with toInt.
    var listOfLines = ArrayList<String>()

    // Holds the player position in milliseconds at the moment of pausing.
    private var resumeTime = 0
    private var timerInstance: CountDownTimer? = null
    // Play state for the playingOnOff toggle: 1 means playing, 0 means paused or stopped. Stop
    // resets it to 0, so the next toggle starts playback instead of pausing.
    private var idd = 0

    private lateinit var DAL: DataLayerHelper


    // playMedia is lateinit, so reading it before it is assigned throws. quranViewId uses the same
    // 1 to 3 mapping as the view type sheet.
    companion object {
        lateinit var playMedia: ImageView
        var quranViewId = 1
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nav_arabic_script -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.arabic_script)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.indopak)
                    // Pre-selection compares against the literal "IndoPak", so it applies only
                    // when the label holds exactly that text.
                    if (arabic_script_text_view.text.toString() == "IndoPak") {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.uthmani)
                        if (arabic_script_text_view.text.toString() == "Uthmani") {
                            isChecked = true
                        }
                    }


                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                // The listener is attached only after the current choice is pre-checked, so
                // opening the sheet does not itself fire a write to the settings table.
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        arabic_script_text_view.text = resources.getString(R.string.indopak)
                        bottomSheetDialog.cancel()
                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {
                        arabic_script_text_view.text = resources.getString(R.string.uthmani)
                        bottomSheetDialog.cancel()
                    }

                    // The connection is closed whether or not the UPDATE succeeds. The statement
                    // has no WHERE clause, so it sets the column on every row of the settings
                    // table.
                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranScriptName = '" + arabic_script_text_view.text + "'")) {
                        DAL.close()
                    } else {
                        DAL.close()
                    }

                    // Only the fragment now on mainLayout is refreshed with the new script.
                    val fragmentAyat =
                        fm.findFragmentById(R.id.mainLayout)

                    if (fragmentAyat is AyatByAyatFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    } else if (fragmentAyat is SingleAyatFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    } else if (fragmentAyat is FullSuraFragment) {
                        fragmentAyat.updateArabicScript(arabic_script_text_view.text.toString())
                    }
                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ArabicScriptCancelListener(bottomSheetDialog))

            }
            R.id.nav_Quran_Arabic_textSize_minus -> {
                // The font size is a step from 1 to 5. Minus stops at 1 and plus stops at 5, so 3
                // becomes 2 here. The label must hold a plain integer or toInt throws.
                if (quran_textView_arabicfont.text.toString().toInt() != 1) {
                    if (quran_textView_arabicfont.text.toString().toInt() > 1) {
                        quran_textView_arabicfont.text =
                            (quran_textView_arabicfont.text.toString()
                                .toInt() - 1).toString()
                        DAL.open()
                        if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranFontSize = '" + quran_textView_arabicfont.text + "'"))
                            DAL.close()
                        else
                            DAL.close()
                        if (isOpened) {
                            // The second argument of updateFont is 0 for the Arabic size and 1 for
                            // the translation size. FullSuraFragment takes only the size.
                            when (index) {
                                1 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as AyatByAyatFragment).updateFont(
                                        quran_textView_arabicfont.text.toString(),
                                        0
                                    )
                                }
                                2 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as SingleAyatFragment).updateFont(
                                        quran_textView_arabicfont.text.toString(),
                                        0
                                    )
                                }

                                3 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as FullSuraFragment).updateFont(
                                        quran_textView_arabicfont.text.toString()
                                    )
                                }


                            }
                        }
                    }
                }
            }
            R.id.nav_Quran_Arabic_textSize_plus -> {
                // The upper bound of 5 is checked before the increment, so 4 becomes 5 and 5 stays
                // 5.
                if (quran_textView_arabicfont.text.toString().toInt() < 5) {
                    quran_textView_arabicfont.text =
                        (quran_textView_arabicfont.text.toString()
                            .toInt() + 1).toString()

                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranFontSize = '" + quran_textView_arabicfont.text + "'"))
                        DAL.close()
                    else
                        DAL.close()
                    if (isOpened) {
                        when (index) {
                            1 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as AyatByAyatFragment).updateFont(
                                    quran_textView_arabicfont.text.toString(),
                                    0
                                )
                            }
                            2 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as SingleAyatFragment).updateFont(
                                    quran_textView_arabicfont.text.toString(),
                                    0
                                )
                            }

                            3 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as FullSuraFragment).updateFont(
                                    quran_textView_arabicfont.text.toString()
                                )
                            }


                        }
                    }

                }
            }
            R.id.nav_Quran_Translation_textSize_minus -> {
                if (quran_textView_translatiofont.text.toString().toInt() != 1) {
                    if (quran_textView_translatiofont.text.toString().toInt() > 1) {
                        quran_textView_translatiofont.text =
                            (quran_textView_translatiofont.text.toString()
                                .toInt() - 1).toString()

                        DAL.open()
                        if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET TranslationFontSize = '" + quran_textView_translatiofont.text + "'"))
                            DAL.close()
                        else
                            DAL.close()

                        if (isOpened) {
                            // Only index 1 and 2 are handled here, so a full surah view gets no
                            // live translation size change.
                            when (index) {
                                1 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as AyatByAyatFragment).updateFont(
                                        quran_textView_translatiofont.text.toString(),
                                        1
                                    )
                                }
                                2 -> {
                                    val fragment =
                                        fm.findFragmentById(R.id.mainLayout)
                                    (fragment as SingleAyatFragment).updateFont(
                                        quran_textView_translatiofont.text.toString(),
                                        1
                                    )
                                }


                            }
                        }
                    }
                }
            }
            R.id.nav_Quran_Translation_textSize_plus -> {
                // The translation size keeps the same 1 to 5 bound as the Arabic size.
                if (quran_textView_translatiofont.text.toString().toInt() < 5) {
                    quran_textView_translatiofont.text =
                        (quran_textView_translatiofont.text.toString()
                            .toInt() + 1).toString()

                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET TranslationFontSize = '" + quran_textView_translatiofont.text + "'"))
                        DAL.close()
                    else
                        DAL.close()
                    if (isOpened) {
                        when (index) {
                            1 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as AyatByAyatFragment).updateFont(
                                    quran_textView_translatiofont.text.toString(),
                                    1
                                )
                            }
                            2 -> {
                                val fragment =
                                    fm.findFragmentById(R.id.mainLayout)
                                (fragment as SingleAyatFragment).updateFont(
                                    quran_textView_translatiofont.text.toString(),
                                    1
                                )
                            }


                        }
                    }
                }
            }
            R.id.nav_quran_reciters -> {
                val fragment = fm.findFragmentById(R.id.mainLayout)
                // 2 is passed when a Quran reading fragment is on screen and 1 otherwise.
                val recitorId =
                    if (fragment is AyatByAyatFragment || fragment is FullSuraFragment || fragment is SingleAyatFragment) 2 else 1

                val recitorsFragment = RecitorsFragment.newInstance("", recitorId) as RecitorsFragment
                recitorsFragment.setFragmentCallback(this)

                // The fragment is added over the current one, not put in its place. The reading
                // fragment stays beneath it and the back stack returns to it.
                fm.beginTransaction()
                    .add(R.id.mainLayout, recitorsFragment, "RecitorsFragment").addToBackStack(null)
                    .commit()

            }
            R.id.nav_quran_theme -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.quran_theme)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.light)
                    // As with the script sheet, pre-selection depends on the label holding exactly
                    // "Light" or "Dark".
                    if (quranview_theme_view.text.toString() == "Light") {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.dark)
                        if (quranview_theme_view.text.toString() == "Dark") {
                            isChecked = true
                        }
                    }



                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                // As with the script sheet, the listener is set after pre-checking, so showing the
                // sheet writes nothing.
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
						quranview_theme_view.text = resources.getString(R.string.light)
						bottomSheetDialog.cancel()

                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {

							quranview_theme_view.text = resources.getString(R.string.dark)
							bottomSheetDialog.cancel()
                    }


                    DAL.open()
                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranTheme = '" + quranview_theme_view.text + "'")) {
                        DAL.close()

                    } else {
                        DAL.close()
                    }


                    val fragmentAyat =
                        fm.findFragmentById(R.id.mainLayout)

                    if (fragmentAyat is AyatByAyatFragment) {
                        fragmentAyat.updateTheme(quranview_theme_view.text.toString())
                    } else if (fragmentAyat is SingleAyatFragment) {
                        fragmentAyat.updateTheme(quranview_theme_view.text.toString())
                    } else if (fragmentAyat is FullSuraFragment) {
						fragmentAyat.updateTheme(quranview_theme_view.text.toString())
					}
                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ThemeCancelListener(bottomSheetDialog))


            }
            R.id.nav_quran_translator -> {
                val fragment = fm.findFragmentById(R.id.mainLayout)
				// Full surah gets 3, the other reading fragments get 2, and any other screen gets
				// 1.
				var RecitorId = 0

				if (fragment is AyatByAyatFragment )
				{
					RecitorId = 2
				}
				else if (fragment is FullSuraFragment)
				{
					RecitorId = 3
				}
				else if (fragment is SingleAyatFragment)
				{
					RecitorId = 2
				}
				else
				{
					RecitorId =
						1
				}

				val translatorsFragment =
					TranslatorsFragment.newInstance("",RecitorId) as TranslatorsFragment
				// The activity is the fragment callback through InterfaceHelper.GetQuranFlagCode.
				translatorsFragment.setFragmentCallback(this)
				fm.beginTransaction()
					.add(R.id.mainLayout, translatorsFragment, "TranslatorsFragment")
					.addToBackStack(null).commit()




			}
            R.id.nav_view_type -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                val sheetView: View =
                    this.layoutInflater.inflate(R.layout.bottom_sheet_dialogarabic_scriptd, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.show()

                val sheetTitle =
                    sheetView.findViewById<TextView>(R.id.bottom_sheet_title).apply {
                        text = resources.getString(R.string.menu_home_language)
                    }

                val sheetRadioButton1 = sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button1).apply {
                    text = resources.getString(R.string.ayat_by_ayat)
                    if (quranview_text_view.text == resources.getString(R.string.ayat_by_ayat)) {
                        isChecked = true
                    }
                }

                val sheetRadioButton2 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button2).apply {
                        text = resources.getString(R.string.single_aya)
                        if (quranview_text_view.text == resources.getString(R.string.single_aya)) {
                            isChecked = true
                        }
                    }

                val sheetRadioButton3 =
                    sheetView.findViewById<RadioButton>(R.id.bottom_sheet_radio_button3).apply {
                        // The third radio button is made visible here only because this sheet
                        // offers three view types.
                        this.visibility = View.VISIBLE
                        text = resources.getString(R.string.full_surah)
                        if (quranview_text_view.text == resources.getString(R.string.full_surah)) {
                            isChecked = true
                        }
                    }

                val sheetRadioGroup =
                    sheetView.findViewById<RadioGroup>(R.id.bottom_sheet_radio_group)
                sheetRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.bottom_sheet_radio_button1) {
                        quranview_text_view.text =
                            resources.getString(R.string.ayat_by_ayat)
                        bottomSheetDialog.cancel()

                    } else if (checkedId == R.id.bottom_sheet_radio_button2) {

                        quranview_text_view.text =
                            resources.getString(R.string.single_aya)
                        bottomSheetDialog.cancel()
                    } else if (checkedId == R.id.bottom_sheet_radio_button3) {
                        quranview_text_view.text =
                            resources.getString(R.string.full_surah)
                        bottomSheetDialog.cancel()
                    }


                    DAL.open()
                    // quranViewId is derived from the label text: ayat by ayat gives 1, single aya
                    // gives 2 and full surah gives 3. If the label matches none of these, the
                    // previous value is kept.
                    when (quranview_text_view.text.toString()) {
                        resources.getString(R.string.ayat_by_ayat) -> {
                            quranViewId = 1
                        }
                        resources.getString(R.string.single_aya) -> {
                            quranViewId = 2
                        }
                        resources.getString(R.string.full_surah) -> {
                            quranViewId = 3
                        }
                    }

                    // Both UPDATEs run inside one open/close, so id and type are written together.
                    // The result of the first is not checked.
                    DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranViewId = " + quranViewId)

                    if (DAL.executeQuery("UPDATE " + SQLiteHelper.SETTINGS_TABLE + " SET QuranViewType = '" + quranview_text_view.text + "'")) {
                        DAL.close()

                    } else {
                        DAL.close()
                    }


                    val fragmentAyat = fm.findFragmentById(R.id.mainLayout)

                    // The view is rebuilt only when a Quran reading fragment is on screen.
                    // Elsewhere, the new type is only stored.
                    if (fragmentAyat is AyatByAyatFragment) {
                        changeQuranView()
                    } else if (fragmentAyat is SingleAyatFragment) {
                        changeQuranView()
                    } else if (fragmentAyat is FullSuraFragment) {
						changeQuranView()
					}


                }

                val sheetCancel = sheetView.findViewById<Button>(R.id.bottom_sheet_cancel)
                sheetCancel.setOnClickListener(ViewTypeCancelListener(bottomSheetDialog))
            }

            2131362103 -> {
                closeDrawer()
            }

            R.id.navSearchQuran -> {
                // this fragment opens up the search layout and search work
                val fragmentTag = "QuranSearchFragment"
                fm.beginTransaction()
                    .add(
                        R.id.mainLayout,
                        QuranSearchFragment(),
                        fragmentTag
                    ).addToBackStack(null)
                    .commit()
            }

            R.id.backbtnImageView -> {

                // A favourite masjid screen is re-sorted instead of popped. Every other fragment
                // is popped.
                when (fm.findFragmentById(R.id.mainLayout)) {

                    is JoinTasbihFragment -> {
                        // Leaving a tasbih with a count above 0 asks first. "No" pops without
                        // adding the count. "Yes" is handled by JoinTasbihYesListener.
                        if ((fm.findFragmentById(R.id.mainLayout) as JoinTasbihFragment).total_prayed_count > 0) {
                            //show dialog to confirm
                            AlertDialog.Builder(this)
                                .setTitle("Confirm your contribution")
                                .setMessage("Would like to add your contributions before leaving?")
                                .setPositiveButton(
                                    resources.getString(R.string.yes), JoinTasbihYesListener(
                                        fm.findFragmentById(R.id.mainLayout) as JoinTasbihFragment
                                    )
                                )
                                .setNegativeButton(
                                    resources.getString(R.string.no),
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(p0: DialogInterface?, p1: Int) {
                                            fm.popBackStack()
                                        }

                                    }).show()

                        } else {
                            fm.popBackStack()
                        }


                    }
                    is FavouriteMasjidFragment -> {
                        (fm.findFragmentById(R.id.mainLayout) as FavouriteMasjidFragment).sortFavMasjid()
                    }

                    else -> {
                        fm.popBackStack()
                    }
                }
            }


            2131362383 -> {
                TransitionManager.beginDelayedTransition(drawer_layoutmain)
                // show_media_players and mediacontrols are kept opposite: exactly one is visible
                // after each tap. EditJamaatTimeFragment's dummy control is shown together with
                // the full controls.
                val MediaControl = findViewById<View>(R.id.show_media_players)
                val Mediacontrols = findViewById<ConstraintLayout>(R.id.mediacontrols)
                if (MediaControl.visibility == View.VISIBLE) {
                    Mediacontrols.visibility = View.VISIBLE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment){
                        fragment.showDummyControl()
                    }
                    MediaControl.visibility = View.GONE
                } else {
                    Mediacontrols.visibility = View.GONE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment)
                    {
                        fragment.hideDummyControl()
                    }
                    MediaControl.visibility = View.VISIBLE
                }
            }

            R.id.brn_mMediaControl -> {
                // This mirrors the other toggle but tests mediacontrols instead of
                // show_media_players. The result is the same swap of the two views.
                TransitionManager.beginDelayedTransition(drawer_layoutmain)
                val MediaControl = findViewById<View>(R.id.show_media_players)
                val Mediacontrols = findViewById<ConstraintLayout>(R.id.mediacontrols)
                if (Mediacontrols.visibility == View.VISIBLE) {
                    MediaControl.visibility = View.VISIBLE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment)
                    {
                        fragment.hideDummyControl()
                    }
                    Mediacontrols.visibility = View.GONE
                } else {
                    MediaControl.visibility = View.GONE
                    val fragment = fm.findFragmentById(R.id.mainLayout)
                    if(fragment is EditJamaatTimeFragment){
                        fragment.showDummyControl()
                    }
                    Mediacontrols.visibility = View.VISIBLE
                }
            }

            R.id.stop -> {
                // Stopping also drops the keep-screen-on flag that playingOnOff may have set.
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Resetting idd to 0 and clearing the ayat index below means the next play tap
                // starts playback and does not pause it.
                CommonHelper.playing_ayat_index = -1 // -1 means no ayat is playing
                playMedia.setBackgroundResource(R.drawable.ic_play)
                idd = 0
                // The player is paused rather than released, so playingOnOff can start it again
                // without setting it up anew.
                mediaPlayer?.pause()
                timerInstance?.cancel()
                findViewById<ConstraintLayout>(R.id.mediacontrols).visibility =
                    View.GONE

                // Only the fragment now on mainLayout is told that audio stopped.
                // EditJamaatTimeFragment instead hides its dummy control.
                val fragment = fm.findFragmentById(R.id.mainLayout)
                if (fragment is FullSuraFragment) {
                    (fragment).audioStops()
                } else if (fragment is AyatByAyatFragment) {
                    (fragment).audioStops()
                } else if (fragment is SingleAyatFragment) {
                    (fragment).audioStops()
                } else if (fragment is EditJamaatTimeFragment){
                    (fragment).hideDummyControl()
                }



            }
            R.id.playingNext -> {
                // Next and previous are ignored while playback is waiting to restart from the
                // beginning.
                if (isPlayingAgain == false) {
                    CommonHelper.playing_ayat_index++
                    onNextOrPreviousAyat()
                    // The index is moved before the seek because the seek reads the offset at the
                    // new index. The index must stay below listOfLines.size or the lookup throws.
                    mediaPlayer?.seekTo(listOfLines[CommonHelper.playing_ayat_index].toInt())
                    mediaPlayer?.start()
                    StartingTimmer()
                    findViewById<ConstraintLayout>(R.id.mediacontrols).visibility = View.VISIBLE
                    playMedia.setBackgroundResource(R.drawable.ic_pause)
                }
            }
            R.id.playingPrevious -> {
                if (isPlayingAgain == false) {
                    // Previous stops at the first ayat, so the index never drops below 0.
                    if (CommonHelper.playing_ayat_index >= 1) {

                        CommonHelper.playing_ayat_index--
                        onNextOrPreviousAyat()
                        mediaPlayer?.seekTo(listOfLines[CommonHelper.playing_ayat_index].toInt())
                        mediaPlayer?.start()
                        StartingTimmer()
                        findViewById<ConstraintLayout>(R.id.mediacontrols).visibility = View.VISIBLE
                        playMedia.setBackgroundResource(R.drawable.ic_pause)
                    }
                }
            }

            R.id.playingOnOff -> {


                // The keep-screen-on setting is read again on every play/pause tap, so a changed
                // setting takes effect at the next tap. The settings table must hold at least one
                // row, or getString on the unmoved cursor throws.
                DAL.open()
                val cursor =
                    DAL.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE)
                cursor.moveToNext()
                // column 20 holds the keep-screen-on setting
                if (cursor.getString(20) == "1") {
                    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }

                DAL.close()


                // While playing, the current position is saved and the timer is cancelled. The !!
                // means mediaPlayer must exist whenever idd is 1.
                if (idd == 1) {
                    playMedia.setBackgroundResource(R.drawable.ic_play)
                    mediaPlayer?.pause()
                    resumeTime = mediaPlayer?.currentPosition!!
                    timerInstance?.cancel()
                    idd = 0

                } else {

                    // When isPlayingAgain is set, playback restarts at the first ayat. The index
                    // is reset and the player seeks to listOfLines[0] before start.
                    // FullSuraFragment is given no playingAgain call.
                    if (isPlayingAgain) {
                        CommonHelper.playing_ayat_index = 0
                        mediaPlayer?.seekTo(listOfLines[0].toInt())
                        val fragment = fm.findFragmentById(R.id.mainLayout)
                        if (fragment is FullSuraFragment) {

                        } else if (fragment is AyatByAyatFragment) {
                            (fragment).playingAgain()
                        } else if (fragment is SingleAyatFragment) {
                            (fragment).playingAgain()
                        }

                        isPlayingAgain = false
                    }

                    playMedia.setBackgroundResource(R.drawable.ic_pause)
                    mediaPlayer?.start()
                    StartingTimmer()
                    idd =
                        1
                }
                Log.d("AyatByAyatFragment", "listOfLines $listOfLines")


            }



        }
    }

}
