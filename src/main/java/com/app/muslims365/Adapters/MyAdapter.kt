/*
 * A RecyclerView adapter that shows a list of AyatByAyatModel items. Each row gets span-built
 * Arabic text, a transliteration, a translation and a row of action icons. Display settings such
 * as script, font sizes, theme, playback state and visibility flags are stored as adapter fields.
 * onBindViewHolder passes them, with the item, into ViewHolder.setupOnClick, which does all the
 * per-row view work. The update* setters only change those fields and never call a notify method,
 * so a change appears only when rows are bound again. Clicks on the card and on its six icons all
 * go to the single listener given to the constructor.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialTextUnit

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.Interfaces.InterfaceHelper.RecyclerViewInterfaceQuran
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.FileHelper
import com.app.muslims365.utils.Utils

import java.util.ArrayList

/**
 * The constructor values become the initial state. isSingleAyat, isJuz, positionIndex and
 * isUrduOrSindhi have no setter, so they stay fixed for the adapter's lifetime.
 */
class MyAdapter(context: Context,list : ArrayList<AyatByAyatModel>,showtrans:Int,showphonetics:Int,quranFont:String, translationFont:String,isSingleAyat:Boolean,isPlaying:Boolean,isIndoPak:Boolean,isThemeDark:Boolean,listener: InterfaceHelper.RecyclerViewInterfaceQuran,positionIndex:Int = 0,isJuz:Boolean = false,ayaId:Int = -1,isUrduOrSindhi : Int = 0) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
    private var context = context
    private var status = true
    private var ayatList : ArrayList<AyatByAyatModel>
    private var DAL: DataLayerHelper? = null
    private val utils = Utils
    /**
     * Starts at -2 until previousPosition() changes it, and is passed into every bind.
     */
    private var previousPosition = -2
    /**
     * 0 hides the translation line and any other value shows it, as checked in setupOnClick.
     */
    private var showtrans = showtrans
    private var showphonetics = showphonetics
    private var quranFont = quranFont
    private var translationFont = translationFont
    private var isSingleAyat = isSingleAyat
    private val listener : RecyclerViewInterfaceQuran = listener
    private var isPlaying = isPlaying
    private var isIndoPak = isIndoPak
    private var isThemeDark = isThemeDark
    /**
     * Passed to each bind as indexOfSurah. It drives the juz-name lookup and which pull hint a row
     * shows.
     */
    private var positionIndexOfSurah = positionIndex
    private var isJuzView = isJuz
    private var ayaId = ayaId
    /**
     * 1 and 2 each select a different translation typeface; any other value keeps the layout's
     * typeface.
     */
    private var isUrduOrSindhi = isUrduOrSindhi

    init {
        ayatList = list
    }

    /**
     * Holds the position of the most recent bind. RecyclerView also binds rows ahead of scrolling,
     * so this is not necessarily the row on screen.
     */
    private var currentItemPosition : Int = 0


    /**
     * viewType is ignored and isSingleAyat alone picks the layout. Both layouts must contain every
     * id the ViewHolder looks up, because a missing view assigned to a non-null property throws a
     * NullPointerException when the holder is constructed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        lateinit var view : View
        if (isSingleAyat){
            view = LayoutInflater.from(parent.context).inflate(R.layout.layout_single_ayat,parent,false)
        }else{
            view = LayoutInflater.from(parent.context).inflate(R.layout.layout_ayat_by_ayat,parent,false)
        }
        return ViewHolder(view)
    }

    /**
     * The last-row flag is computed here. For example, with 7 items only position 6 passes true.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        currentItemPosition = position
        holder.setupOnClick(context,showtrans,showphonetics,quranFont,translationFont,ayatList[position],isSingleAyat,listener,isJuzView,isPlaying,isIndoPak,isThemeDark,previousPosition,position == itemCount - 1,positionIndexOfSurah,currentItemPosition,isUrduOrSindhi)
    }

    override fun getItemCount(): Int {
        return ayatList.size
    }

    /**
     * The holder is its own click listener, and the same instance is registered on the card and on
     * all six icon views.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener{

        private var DAL: DataLayerHelper? = null
        private var mListener : RecyclerViewInterfaceQuran? = null
        private val utils = Utils
        // UI Components

        val mainContainer: ConstraintLayout = itemView.findViewById(R.id.myayatitem)
        val arabic: TextView = itemView.findViewById(R.id.text_arabic)
        val translitration: TextView = itemView.findViewById(R.id.text_translitration)
        val translation: TextView = itemView.findViewById(R.id.text_translation)
        val btn_card_play: ImageView = itemView.findViewById(R.id.btn_card_play)
        val btn_card_bookmark: ImageView = itemView.findViewById(R.id.btn_card_bookmark)
        val btn_card_check: ImageView = itemView.findViewById(R.id.btn_card_check)
        val btn_card_note: ImageView = itemView.findViewById(R.id.btn_card_note)
        val btn_quickmark: ImageView = itemView.findViewById(R.id.btn_quickmark)
        val btn_share: ImageView = itemView.findViewById(R.id.btn_card_share)
        val bismillahContainer: ConstraintLayout = itemView.findViewById(R.id.bismillahMainContainer)



        /**
         * Despite its name, this binds the whole row. It runs on every bind, so each branch sets
         * visibility and colour explicitly, ensuring a recycled holder doesn't keep the previous
         * row's state. It reads adapterPosition for the header and playback checks and the
         * position argument for the pull hints.
         */
        fun setupOnClick(context: Context, showtrans:Int,showphonetics:Int, quranFont:String, translationFont:String, ayatByAyat: AyatByAyatModel, isSingleAyat:Boolean,listener:RecyclerViewInterfaceQuran?,isJuzView:Boolean,isPlaying:Boolean,isIndoPak:Boolean,isThemeDark:Boolean,previousPosition:Int,lastPosition:Boolean,indexOfSurah:Int,position:Int,isUrduOrSindhi : Int){

            mListener = listener
            DAL = DataLayerHelper(context)


            // Only the first row can show the bismillah header, and every other row hides it
            // explicitly. A holder first used at position 0 can later be rebound further down the
            // list.
            if (adapterPosition == 0) {




                // The juz name shows when checkIfParaStart returns more than 0. Outside juz view
                // the juz_name visibility is not touched, so it keeps whatever the layout or an
                // earlier bind left.
                if (isJuzView){
                    if (utils.checkIfParaStart(indexOfSurah,adapterPosition) > 0){
                        itemView.findViewById<TextView>(R.id.juz_name).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.juz_name).text = utils.juzName(indexOfSurah,adapterPosition)
                    }else{
                        itemView.findViewById<TextView>(R.id.juz_name).visibility = GONE
                    }
                }

                    // This reads the global FileHelper.surahnumber, not the indexOfSurah passed
                    // in. The header is hidden when that value is 1 or 9.
                    if (FileHelper.surahnumber != 1 && FileHelper.surahnumber != 9){
                        bismillahContainer.visibility = VISIBLE
                    }else{
                        bismillahContainer.visibility = GONE
                    }



            } else{

                bismillahContainer.visibility = GONE

                if (isJuzView){
                    if (utils.checkIfParaStart(indexOfSurah,adapterPosition) > 0){
                        itemView.findViewById<TextView>(R.id.juz_name).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.juz_name).text = utils.juzName(indexOfSurah,adapterPosition)
                    }else{
                        itemView.findViewById<TextView>(R.id.juz_name).visibility = GONE
                    }
                }

            }

            // In list mode the hint text comes from the layout. The hint shows on the last row
            // unless indexOfSurah is 114.
            if (!isSingleAyat){

                if (indexOfSurah != 114){
                    if (lastPosition){

                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = VISIBLE


                    }else {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = GONE

                    }
                }else{
                    itemView.findViewById<TextView>(R.id.pull_text_view).visibility = GONE
                }

            }else{
                // In single mode: for 1 only the last row shows drag_left; for 114 only position 0
                // shows drag_right; otherwise the last row gets drag_left and position 0 gets
                // drag_right. With a single item, position 0 is also last, and drag_left wins
                // because lastPosition is checked first.
                if(indexOfSurah == 1){
                    if (lastPosition) {

                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.pull_text_view).text =
                            context.resources.getString(R.string.drag_left)
                    } else {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = GONE

                    }
                }else if(indexOfSurah == 114){
                    if (position == 0) {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.pull_text_view).text =
                            context.resources.getString(R.string.drag_right)
                    } else {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = GONE

                    }
                }else {
                    if (lastPosition) {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.pull_text_view).text =
                            context.resources.getString(R.string.drag_left)
                    }else if (position == 0){
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = VISIBLE
                        itemView.findViewById<TextView>(R.id.pull_text_view).text =
                            context.resources.getString(R.string.drag_right)
                    } else {
                        itemView.findViewById<TextView>(R.id.pull_text_view).visibility = GONE

                    }
                }

            }


            // These theme colours cover only the outer container, the pull hint and the bismillah
            // text. The card background and the ayah text colours are set in the playback block
            // further down.
            if (isThemeDark){
                itemView.findViewById<ConstraintLayout>(R.id.ayatByAyatMainContainer).setBackgroundColor(ContextCompat.getColor(context,R.color.colorBlackLight))
                itemView.findViewById<TextView>(R.id.pull_text_view).setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
                itemView.findViewById<TextView>(R.id.bismillahTextView).setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
            }else{
                itemView.findViewById<ConstraintLayout>(R.id.ayatByAyatMainContainer).setBackgroundColor(ContextCompat.getColor(context,R.color.colorWhite))
                itemView.findViewById<TextView>(R.id.pull_text_view).setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
                itemView.findViewById<TextView>(R.id.bismillahTextView).setTextColor(ContextCompat.getColor(context,R.color.colorDarkPurple))
            }


            val fontname: String
            val mainfont: Typeface?

            if (isIndoPak == true){
                mainfont = ResourcesCompat.getFont(context,R.font.noorehuda)
                fontname = "noorehuda"
            }else{
                mainfont = ResourcesCompat.getFont(context,R.font.me_quran)
                fontname = "me_quran"
            }





            // The old text and bold or italic style are cleared before the new spans are applied,
            // so a recycled row starts from a plain state.
            arabic?.text = ""
            arabic?.setTypeface(null, Typeface.NORMAL);
            val spannable = SimplifySpanBuild()
            // The ayah text uses the selected script's font. The arabicIndex suffix always uses
            // me_quran, whichever script is chosen.
            spannable.append(SpecialTextUnit(ayatByAyat.arabic, fontname,mainfont))
                .append(SpecialTextUnit(ayatByAyat.arabicIndex, "me_quran",
                ResourcesCompat.getFont(context, R.font.me_quran)))

            // Sizes come from the font-setting strings through Utils. The translation and the
            // transliteration share one size derived from translationFont.
            itemView.findViewById<TextView>(R.id.juz_name).textSize = utils.getTextSizeUnitJuz(quranFont)
            arabic.textSize = utils.getTextSizeUnitQuran(quranFont)
            translation.textSize = utils.getTextSizeUnitQuranTranslation(translationFont)
            translitration.textSize = utils.getTextSizeUnitQuranTranslation(translationFont)

            arabic?.text = spannable.build()
            translitration?.text = ayatByAyat.translitration
            translation?.text = ayatByAyat.translation




            // isUrduOrSindhi is fixed per adapter, so every bind takes the same branch here.
            if (isUrduOrSindhi == 1){
                val font = ResourcesCompat.getFont(context,R.font.jameel_noori_nastaleeq_kasheeda_urdu)

                translation.setTypeface(font)
            }else if (isUrduOrSindhi == 2){
                val font = ResourcesCompat.getFont(context,R.font.mb_bhittai_sattar_sindhi)

                translation.setTypeface(font)
            }




            // Only exactly 0 hides. Any other value, including negatives, shows the line.
            if (showtrans == 0){
                translation.visibility = GONE
            }else{
                translation.visibility = VISIBLE
            }

            if (showphonetics == 0){
                translitration?.visibility = GONE
            }else{
                translitration?.visibility = VISIBLE
            }


            // While playing, the row whose adapterPosition equals CommonHelper.playing_ayat_index
            // gets a dark purple background and white text and icons in either theme. Other rows
            // follow the theme, and the non-playing path does the same.
            if (isPlaying){
                if (CommonHelper.playing_ayat_index == adapterPosition){
                    mainContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.colorDarkPurple))
                    changeViewsToWhite(context,ayatByAyat.isBookmarkAdded,ayatByAyat.isCheckAdded,ayatByAyat.isQuickMarkAdded,ayatByAyat.isNotesAdded)
                }else{
                    if (isThemeDark){
                        mainContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBlackShade))
                        changeViewsToWhite(context,ayatByAyat.isBookmarkAdded,ayatByAyat.isCheckAdded,ayatByAyat.isQuickMarkAdded,ayatByAyat.isNotesAdded)
                    }else{
                        mainContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.White))
                        changeViewsToBlack(context,ayatByAyat.isBookmarkAdded,ayatByAyat.isCheckAdded,ayatByAyat.isQuickMarkAdded,ayatByAyat.isNotesAdded)
                    }

                }
            }else{
                if (isThemeDark){
                    mainContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.colorBlackShade))
                    changeViewsToWhite(context,ayatByAyat.isBookmarkAdded,ayatByAyat.isCheckAdded,ayatByAyat.isQuickMarkAdded,ayatByAyat.isNotesAdded)
                }else{
                    mainContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.White))
                    changeViewsToBlack(context,ayatByAyat.isBookmarkAdded,ayatByAyat.isCheckAdded,ayatByAyat.isQuickMarkAdded,ayatByAyat.isNotesAdded)
                }
            }




            // Listeners are set again on every bind. That is harmless because each view holds one
            // click listener and it is always this holder.
            mainContainer.setOnClickListener(this)
            btn_card_bookmark.setOnClickListener(this)
            btn_card_check.setOnClickListener(this)
            btn_card_note.setOnClickListener(this)
            btn_quickmark.setOnClickListener(this)
            btn_card_play.setOnClickListener(this)
            btn_share.setOnClickListener(this)


        }

    /**
     * Turns a Unicode code point into a String. A supplementary code point such as 0x1F600 becomes
     * a two-char surrogate pair.
     */
    private fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    /**
     * Sets white text and white icons. Each of the four flags picks the filled or the unfilled
     * icon, while play and share have no state and always get the same icon.
     */
    private fun changeViewsToWhite(context: Context,isBookmarkAdded:Boolean = false,isCheckAdded:Boolean = false,isQuickmarkAdded:Boolean = false,isNotesAdded:Boolean = false){
        arabic.setTextColor(ContextCompat.getColor(context,R.color.White))
        translitration.setTextColor(ContextCompat.getColor(context,R.color.White))
        translation.setTextColor(ContextCompat.getColor(context,R.color.White))

        if (!isBookmarkAdded){
            btn_card_bookmark.setImageResource(R.drawable.ic_bookmark_unfilled_new_white)
        }else{
            btn_card_bookmark.setImageResource(R.drawable.ic_bookmark_filled_new_white)
        }

        if (!isCheckAdded){
            btn_card_check.setImageResource(R.drawable.ic_check_unfilled_new_white)
        }else{
            btn_card_check.setImageResource(R.drawable.ic_check_filled_new_white)
        }

        if (!isQuickmarkAdded){
            btn_quickmark.setImageResource(R.drawable.ic_quickmark_unfilled_new_white)
        }else{
            btn_quickmark.setImageResource(R.drawable.ic_quickmark_new_white)
        }

        if (!isNotesAdded){
            btn_card_note.setImageResource(R.drawable.ic_notes_unfilled_new_white)
        }else{
            btn_card_note.setImageResource(R.drawable.ic_notes_new_white)
        }

        btn_card_play.setImageResource(R.drawable.ic_play_new_white)
        btn_share.setImageResource(R.drawable.ic_share_new_white)

    }


    /**
     * The light-theme counterpart: black text with purple icons, using the same filled or unfilled
     * choice per flag.
     */
    private fun changeViewsToBlack(context: Context,isBookmarkAdded:Boolean = false,isCheckAdded:Boolean = false,isQuickmarkAdded:Boolean = false,isNotesAdded:Boolean = false){
        arabic.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        translitration.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        translation.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))

        if (!isBookmarkAdded){
            btn_card_bookmark.setImageResource(R.drawable.ic_bookmark_unfilled_new_purple)
        }else{
            btn_card_bookmark.setImageResource(R.drawable.ic_bookmark_filled_new_purple)
        }

        if (!isCheckAdded){
            btn_card_check.setImageResource(R.drawable.ic_check_unfilled_new_purple)
        }else{
            btn_card_check.setImageResource(R.drawable.ic_check_filled_new_purple)
        }

        if (!isQuickmarkAdded){
            btn_quickmark.setImageResource(R.drawable.ic_quickmark_unfille_new_purple)
        }else{
            btn_quickmark.setImageResource(R.drawable.ic_quickmark_new_purple)
        }

        if (!isNotesAdded){
            btn_card_note.setImageResource(R.drawable.ic_notes_unfilled_new_purple)
        }else{
            btn_card_note.setImageResource(R.drawable.ic_notes_new_purple)
        }
        btn_card_play.setImageResource(R.drawable.ic_play_new_purple)
        btn_share.setImageResource(R.drawable.ic_share_new_purple)
    }


        /**
         * v tells the listener which of the seven views was tapped. adapterPosition may be
         * RecyclerView.NO_POSITION (-1) if the item was removed before layout ran, and it is
         * forwarded unchanged.
         */
        override fun onClick(v: View?) {
            if (v != null){
                if (mListener != null){
                    mListener!!.onClick(v,adapterPosition,mainContainer)
                }
            }
        }

    }



    /**
     * Strings other than "IndoPak" and "Uthmani" leave the setting unchanged. Like the other
     * setters, this doesn't refresh the list, so the caller must trigger a rebind.
     */
    fun updateArabicScript(isIndoPak:String){
        when(isIndoPak){
            "IndoPak" -> {
                this.isIndoPak = true
            }
            "Uthmani" -> {
                this.isIndoPak = false
            }
        }
    }

    /**
     * type 0 stores the string as the Quran font and type 1 as the translation font, and any other
     * type is ignored. The parameter named quran is used for both.
     */
    fun updateFonts(quran:String,type:Int){
        when(type){
            0 -> {
                this.quranFont = quran
            }
            1 -> {
                this.translationFont = quran
            }

        }
    }

    /**
     * Only the exact strings "Light" and "Dark" change the theme, and anything else is ignored.
     */
    fun updateTheme(quran:String){
        when(quran){
            "Light" -> {
                this.isThemeDark = false
            }
            "Dark" -> {
                this.isThemeDark = true
            }
        }
    }

    /**
     * Stored as given. 0 hides translations on the next bind and any other value shows them.
     */
    fun updateTranslation(check: Int){
        this.showtrans = check
    }

    /**
     * Stored as given. 0 hides transliteration on the next bind and any other value shows it.
     */
    fun updateTranslitration(check: Int){
        this.showphonetics = check
    }

    /**
     * When true, later binds highlight the row at CommonHelper.playing_ayat_index.
     */
    fun isPlaying(check: Boolean){
        this.isPlaying = check
    }

    /**
     * Returns the position from the latest onBindViewHolder call, or 0 if no row has been bound
     * yet.
     */
    fun getCurrentPosition(): Int{
        return currentItemPosition
    }

    /**
     * Replaces the starting value of -2, and the new value reaches rows only when they are bound
     * again.
     */
    fun previousPosition(position: Int){
        previousPosition = position
    }

}
