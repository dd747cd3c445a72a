/*
 * Renders pages of Quran text in a RecyclerView. Each item is one inner list of ayat models, and
 * bind splits that list into up to four surah sections, builds clickable spannable Arabic text for
 * each section, and applies theme colours, fonts and headers. The adapter keeps the script, font
 * size, theme and playback settings in fields that the update methods change, and every bind reads
 * them, so a change shows once an item is bound again. While playing, bind highlights the ayat
 * matching CommonHelper.current_Surah_Id and CommonHelper.playing_ayat_index. After layout it
 * scrolls the page's ScrollView to that ayat. Span taps are forwarded with the item position to
 * the spannable listener.
 */
package com.app.muslims365.Adapters

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan
import cn.iwgang.simplifyspan.other.OnClickableSpanListener
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit
import cn.iwgang.simplifyspan.unit.SpecialTextUnit

import com.app.muslims365.Interfaces.InterfaceHelper
import com.app.muslims365.R
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.utils.Utils

import kotlinx.android.synthetic.main.cell_full_surah.view.*

class FullSurahAdapter(activity: Context, list: ArrayList<ArrayList<AyatByAyatModel>>, quranFont : String, isPlaying : Boolean, isIndoPak : Boolean, isThemeDark : Boolean, listener : InterfaceHelper.RecyclerViewBottomSheetInterface, spannableListener: InterfaceHelper.FullSurahSpannableClickListener) : RecyclerView.Adapter<FullSurahAdapter.FullSurahViewHolder>() {

    // Both listeners are set in init from the constructor arguments and handed to every bind call.
    private  var listener : InterfaceHelper.RecyclerViewBottomSheetInterface
    private  var spannableListener : InterfaceHelper.FullSurahSpannableClickListener
    private var context: Context = activity
    private var ayatList: ArrayList<ArrayList<AyatByAyatModel>> = list
    // These initial values are replaced in init by the constructor arguments; property
    // initializers run before init because they are declared above it.
    private var quranFont : String = ""
    private var isPlaying : Boolean = false
    private var isIndoPak : Boolean = true
    private var isThemeDark : Boolean = false


   // Copies each constructor argument into its mutable field so the update methods below can
   // change them later.
   init {
       this.context = activity
       this.ayatList = list
       this.quranFont = quranFont
       this.isPlaying = isPlaying
       this.isIndoPak = isIndoPak
       this.isThemeDark = isThemeDark
       this.listener = listener
       this.spannableListener = spannableListener
   }

    // The holder is both the view click listener and the span click listener; bind passes it as
    // `this` to every SpecialClickableUnit so span taps come back to onClick(tv, clickableSpan).
    class FullSurahViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener, OnClickableSpanListener {

        private val utils: Utils = Utils
        private var mListener: InterfaceHelper.RecyclerViewInterface? = null
        private var mSpannableListener : InterfaceHelper.FullSurahSpannableClickListener? = null
        /**
         * The colour and drawable fields are reset from the theme on every bind; normalTextColor
         * and normalBGColor are also switched per ayat while playing.
         */
        private var normalTextColor = 0
        private var normalBGColor = 0
        private var colorPlaying = 0
        private var colorPlayingBackground= 0
        private var backgroundColor = 0
        private var surahTextColor = 0
        private var pageNoColor = 0
        private var backgroundOutlineResource: Drawable? = null
        private var backgroundTextView: Drawable? = null
        private var backgroundBismillah:Int = 0

        /**
         * Builds the whole page in one pass: picks theme resources and font, walks the ayat in
         * order to fill one of four span builders, sets section visibility, headers and bismillah,
         * then, if playing, schedules a scroll to the playing ayat after layout.
         */
        fun bind(context: Context, listAyat: ArrayList<AyatByAyatModel>, quranFont: String, isPlaying: Boolean, isIndoPak: Boolean, isThemeDark: Boolean, listener: InterfaceHelper.RecyclerViewBottomSheetInterface?, spannableClickListener: InterfaceHelper.FullSurahSpannableClickListener) {


            this.mSpannableListener = spannableClickListener
            // The page number is one-based; adapter position 0 shows "1".
            itemView.page_number.text = (adapterPosition+1).toString()
            this.colorPlaying = ContextCompat.getColor(context, R.color.white)
            this.colorPlayingBackground = ContextCompat.getColor(context, R.color.colorDarkPurple)

            var fontName: String
            var font: Typeface?

            if (isThemeDark){
                // Dark theme: black backgrounds, white text and page colour, white arrows and
                // bismillah; the light branch below uses white and dark purple instead.
                this.surahTextColor = ContextCompat.getColor(context, R.color.colorBlack)
                this.normalBGColor = ContextCompat.getColor(context, R.color.colorBlack)
                this.backgroundColor = ContextCompat.getColor(context, R.color.colorBlackShade)
                this.normalTextColor = ContextCompat.getColor(context, R.color.White)
                this.pageNoColor = ContextCompat.getColor(context, R.color.White)
                this.backgroundOutlineResource = ContextCompat.getDrawable(context, R.drawable.rectangle_border_white)
                this.backgroundTextView = ContextCompat.getDrawable(context, R.drawable.ic_quran_header_full_surah_black)
                this.backgroundBismillah = R.drawable.ic_bismillah_white_new
                itemView.imageView.setImageResource(R.drawable.ic_arrow_quran_down_white)
                itemView.imageView24.setImageResource(R.drawable.ic_arrow_quran_up_white)
                itemView.imageView11.setImageResource(R.drawable.ic_arrow_quran_left_white)
                itemView.imageView12.setImageResource(R.drawable.ic_arrow_quran_right_white)

            }else{
                this.surahTextColor = ContextCompat.getColor(context, R.color.colorDarkPurple)
                this.normalBGColor = ContextCompat.getColor(context, R.color.White)
                this.backgroundColor = ContextCompat.getColor(context, R.color.White)
                this.normalTextColor = ContextCompat.getColor(context, R.color.colorBlack)
                this.pageNoColor = ContextCompat.getColor(context, R.color.colorDarkPurple)
                this.backgroundTextView = ContextCompat.getDrawable(context, R.drawable.ic_quran_header_full_surah)
                this.backgroundOutlineResource =
                    ContextCompat.getDrawable(context, R.drawable.rectangle_border_purple)
                this.backgroundBismillah = R.drawable.ic_bismillah_purple_new
                itemView.imageView.setImageResource(R.drawable.ic_arrow_quran_down_purple)
                itemView.imageView24.setImageResource(R.drawable.ic_arrow_quran_up_purple)
                itemView.imageView11.setImageResource(R.drawable.ic_arrow_quran_left_purple)
                itemView.imageView12.setImageResource(R.drawable.ic_arrow_quran_right_purple)

            }

            // fontName and font are used only for the ayat text; the ayat number marker is always
            // drawn with me_quran.
            if (isIndoPak) {
                fontName = "noorehuda"
                font =
                    ResourcesCompat.getFont(context, R.font.noorehuda)



            } else {
                fontName = "me_quran"
                font =
                        ResourcesCompat.getFont(context, R.font.me_quran)



            }

            // One builder per surah section, filled in the order the ayat appear on the page.
            val builderSpannableFirst = SimplifySpanBuild()
            val builderSpannableSecond = SimplifySpanBuild()
            val builderSpannableThird = SimplifySpanBuild()
            val builderSpannableForth = SimplifySpanBuild()
            var surahHeader = ""
            var paraHeader = ""
            var currentSurahId = 0
            // -1 while still in the first surah; counts surah changes up to the fourth container
            var surahSwitchCount = -1
            // Heights of the sections above the playing ayat's section; their sum is added to the
            // line offset to get the scroll target.
            var firstSurahHeight = 0
            var secondSurahHeight = 0
            var thirdSurahHeight= 0
            // pressedBismillah shows the bismillah container when the page starts at ayat 1;
            // hasBismillah hides the image inside it for surahs 1 and 9. On an empty list both
            // keep their true defaults, so the container and image are shown.
            var pressedBismillah = true
            var hasBismillah = true
            // Set only when the playing ayat is the first ayat of the page, so the view scrolls to
            // the top instead of to a computed offset.
            var scrollToTop = false
            var playingAyatText = ""
            var firstSurahVisible = true
            var secondSurahVisible = false
            var thirdSurahVisible = false
            var forthSurahVisible = false

            // Assigned only when an ayat on this page matches the playing surah and ayat.
            lateinit var playingTextView: TextView


            // With an empty list the headers stay empty, currentSurahId stays 0, and the loop
            // below adds nothing.
            if (listAyat.size > 0) {
                currentSurahId = listAyat[0].surahID.toInt()
                pressedBismillah = listAyat[0].ayatId.toInt() == 1
                hasBismillah = listAyat[0].surahID.toInt() != 1 && listAyat[0].surahID.toInt() != 9
                // The surah title appears only if the page opens at ayat 1; a page that starts
                // mid-surah gets an empty header.
                surahHeader = if (listAyat[0].ayatId.toInt() == 1) {
                    context.resources.getString(R.string.surat_arabic) + " " + listAyat[0].surahName
                } else {
                    ""
                }
                // Shown as the para name, a dash and the para number.
                paraHeader = listAyat[0].paraName + "-" + listAyat[0].paraID
            }

            var surahNameTwo = ""
            var surahNameThird = ""
            var surahNameForth = ""

            // Each ayat goes to the section of the surah it belongs to; a change of surahID moves
            // all following ayat to the next section.
            for (i in listAyat.indices) {

                // Example: a page with surah 2 ayat 283 to 286 then surah 3 ayat 1 to 10 changes
                // once, so surahSwitchCount goes from -1 to 0 and surah 3 fills the second
                // section. After the third change the count is 2, no branch matches, and any
                // further ayat stay in the fourth section.
                if (currentSurahId != listAyat[i].surahID.toInt()) {
                    when (surahSwitchCount) {
                        -1 -> {
                            // A section's title is set only when its surah starts on this page at
                            // ayat 1.
                            if (listAyat[i].ayatId.toInt() == 1) {
                                surahNameTwo = context.resources.getString(R.string.surat_arabic) + " " + listAyat[i].surahName
                            }
                            currentSurahId = listAyat[i].surahID.toInt()
                            firstSurahVisible = false
                            secondSurahVisible = true
                            thirdSurahVisible = false
                            forthSurahVisible = false
                            surahSwitchCount = 0
                        }
                        0 -> {
                            if (listAyat[i].ayatId.toInt() == 1) {
                                surahNameThird = context.resources.getString(R.string.surat_arabic) + " " + listAyat[i].surahName
                            }
                            currentSurahId = listAyat[i].surahID.toInt()
                            firstSurahVisible = false
                            secondSurahVisible = false
                            thirdSurahVisible = true
                            forthSurahVisible = false
                            surahSwitchCount = 1
                        }
                        1 -> {
                            if (listAyat[i].ayatId.toInt() == 1) {
                                surahNameForth = context.resources.getString(R.string.surat_arabic) + " " + listAyat[i].surahName
                            }
                            currentSurahId = listAyat[i].surahID.toInt()
                            firstSurahVisible = false
                            secondSurahVisible = false
                            thirdSurahVisible = false
                            forthSurahVisible = true
                            surahSwitchCount = 2
                        }
                    }

                }

                // playing_ayat_index is zero-based, so an index of 4 highlights ayat 5 in white on
                // dark purple; every other ayat is reset to the theme colours. When not playing,
                // the theme colours set above apply to all ayat.
                if (isPlaying){
                    if (listAyat[i].surahID == CommonHelper.current_Surah_Id && listAyat[i].ayatId.toInt() == CommonHelper.playing_ayat_index + 1) {
                        normalTextColor = colorPlaying
                        normalBGColor = colorPlayingBackground
                    }else{

                        if (isThemeDark) {
                            normalTextColor = ContextCompat.getColor(context, R.color.White)
                            normalBGColor = ContextCompat.getColor(context, R.color.colorBlack)
                        } else {
                            normalTextColor = ContextCompat.getColor(context, R.color.colorBlack)
                            normalBGColor = ContextCompat.getColor(context, R.color.White)
                        }

                    }
                }

                // Each ayat adds two clickable units: the Arabic text and its number marker
                // followed by a space. Both are tagged with the model, so a tap on either hands
                // the same ayat to the span listener.
                if (firstSurahVisible) {
                    builderSpannableFirst
                        .append(SpecialTextUnit(listAyat[i].arabic, fontName, font, utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextOne, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )
                        .append(SpecialTextUnit(listAyat[i].arabicIndex + " ", "me_quran", ResourcesCompat.getFont(context, R.font.me_quran),  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextOne, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )

                }else if (secondSurahVisible){
                    builderSpannableSecond
                        .append(SpecialTextUnit(listAyat[i].arabic, fontName, font,  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextTwo, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )
                        .append(SpecialTextUnit(listAyat[i].arabicIndex + " ", "me_quran", ResourcesCompat.getFont(context, R.font.me_quran),  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextTwo, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )

                }else if (thirdSurahVisible){
                    builderSpannableThird
                        .append(SpecialTextUnit(listAyat[i].arabic, fontName, font, utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextThird, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )
                        .append(SpecialTextUnit(listAyat[i].arabicIndex + " ", "me_quran", ResourcesCompat.getFont(context, R.font.me_quran),  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextThird, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )

                }else if (forthSurahVisible){
                    builderSpannableForth
                        .append(SpecialTextUnit(listAyat[i].arabic, fontName, font,  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextForth, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )
                        .append(SpecialTextUnit(listAyat[i].arabicIndex + " ", "me_quran", ResourcesCompat.getFont(context, R.font.me_quran),  utils.getTextSizeUnitQuran(quranFont), normalTextColor)
                            .setClickableUnit(SpecialClickableUnit(itemView.fullSurahTextForth, this).setTag(listAyat[i]).setNormalTextColor(normalTextColor).setNormalBgColor(normalBGColor))
                        )

                }

                // Records which section text view holds the playing ayat and its text; the scroll
                // step after layout uses both.
                if (isPlaying) {

                    if (listAyat[i].surahID == CommonHelper.current_Surah_Id && listAyat[i].ayatId.toInt() == CommonHelper.playing_ayat_index + 1) {

                        if (firstSurahVisible){
                            playingTextView = itemView.fullSurahTextOne
                            playingAyatText = listAyat[i].arabic
                            // Index 0 means the playing ayat opens the page.
                            if (i == 0) {
                                scrollToTop = true
                            }
                        }else if (secondSurahVisible){
                            // Container heights read here are replaced once this bind has been
                            // laid out.
                            firstSurahHeight = itemView.firstSurahContainer.height
                            playingTextView = itemView.fullSurahTextTwo
                            playingAyatText = listAyat[i].arabic

                        }else if (thirdSurahVisible){
                            firstSurahHeight = itemView.firstSurahContainer.height
                            secondSurahHeight = itemView.secondSurahContainer.height
                            playingTextView = itemView.fullSurahTextThird
                            playingAyatText = listAyat[i].arabic

                        }else if (forthSurahVisible){
                            firstSurahHeight = itemView.firstSurahContainer.height
                            secondSurahHeight = itemView.secondSurahContainer.height
                            thirdSurahHeight = itemView.thirdSurahContainer.height
                            playingTextView = itemView.fullSurahTextForth
                            playingAyatText = listAyat[i].arabic

                        }


                    }

                }

            }

            // The flags end up describing the last section reached, so showing a later section
            // also shows every section before it.
            if (secondSurahVisible){
                itemView.secondSurahContainer.visibility = View.VISIBLE
                itemView.thirdSurahContainer.visibility = View.GONE
                itemView.ForthSurahContainer.visibility = View.GONE
            }else if (thirdSurahVisible){
                itemView.secondSurahContainer.visibility = View.VISIBLE
                itemView.thirdSurahContainer.visibility = View.VISIBLE
                itemView.ForthSurahContainer.visibility = View.GONE
            }else if (forthSurahVisible){
                itemView.secondSurahContainer.visibility = View.VISIBLE
                itemView.thirdSurahContainer.visibility = View.VISIBLE
                itemView.ForthSurahContainer.visibility = View.VISIBLE
            }else{
                itemView.secondSurahContainer.visibility = View.GONE
                itemView.thirdSurahContainer.visibility = View.GONE
                itemView.ForthSurahContainer.visibility = View.GONE
            }

            // The bismillah container is driven only by the first ayat of the page, not by later
            // surahs that start on it.
            if (pressedBismillah) {
                itemView.bismillahContainer.visibility = View.VISIBLE
                if (hasBismillah) {
                    itemView.imageViewbismila.visibility = View.VISIBLE
                }else {
                    itemView.imageViewbismila.visibility = View.GONE
                }
            }else{
                itemView.bismillahContainer.visibility = View.GONE
            }

            itemView.surah_name_textview.text = surahHeader
            itemView.surah_name_textview_two.text = surahNameTwo
            itemView.surah_name_textview_third.text = surahNameThird
            itemView.surah_name_textview_four.text = surahNameForth
            itemView.paraNameHeader.text = paraHeader

            // Sections with no ayat get empty text, and their containers were hidden above.
            itemView.fullSurahTextOne.text = builderSpannableFirst.build()
            itemView.fullSurahTextTwo.text = builderSpannableSecond.build()
            itemView.fullSurahTextThird.text = builderSpannableThird.build()
            itemView.fullSurahTextForth.text = builderSpannableForth.build()

            // Both branches give the surah titles the noorehuda font, whichever script is
            // selected.
            if (isIndoPak){
                itemView.surah_name_textview.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_two.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_third.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_four.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)

            }else{
                itemView.surah_name_textview.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_two.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_third.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
                itemView.surah_name_textview_four.typeface = ResourcesCompat.getFont(context, R.font.noorehuda)
            }

            // Page number, para and surah headers and the hint texts share pageNoColor; the surah
            // titles use surahTextColor.
            itemView.page_number.setTextColor(this.pageNoColor)
            itemView.surah_name_textview.setTextColor(this.surahTextColor)
            itemView.surah_name_textview_two.setTextColor(this.surahTextColor)
            itemView.surah_name_textview_third.setTextColor(this.surahTextColor)
            itemView.surah_name_textview_four.setTextColor(this.surahTextColor)
            itemView.surahNameHeader.setTextColor(this.pageNoColor)
            itemView.paraNameHeader.setTextColor(this.pageNoColor)
            itemView.scrollUpDownText.setTextColor(this.pageNoColor)
            itemView.swipeLeftRightText.setTextColor(this.pageNoColor)

            itemView.surah_name_textview.background = backgroundTextView
            itemView.surah_name_textview_two.background = backgroundTextView
            itemView.surah_name_textview_third.background = backgroundTextView
            itemView.surah_name_textview_four.background = backgroundTextView

            // All four bismillah images get the same theme drawable.
            itemView.imageViewbismila.setImageResource(backgroundBismillah)
            itemView.imageViewbismila1.setImageResource(backgroundBismillah)
            itemView.imageViewbismila2.setImageResource(backgroundBismillah)
            itemView.imageViewbismila4.setImageResource(backgroundBismillah)

            itemView.subContainerFullSurah.background = backgroundOutlineResource
            itemView.fullSurahMainContainer.setBackgroundColor(this.backgroundColor)

            // Scrolling waits for a global layout because text layout and container heights are
            // not known until the views are measured. Each listener removes itself so it runs once
            // per bind.
            if (isPlaying){

                try {

                    if (scrollToTop){
                        itemView.scrollViewfullSurah.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                            override fun onGlobalLayout() {
                                itemView.scrollViewfullSurah.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // The playing ayat is first on the page, so the scroll goes to the
                                // top without measuring anything.
                                itemView.scrollViewfullSurah.fullScroll(View.FOCUS_UP)
                            }
                        })
                    }else{

                        // The container heights and the text layout are read once this bind has
                        // been laid out.
                        itemView.scrollViewfullSurah.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                            override fun onGlobalLayout() {
                                itemView.scrollViewfullSurah.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // Only the sections above the playing one are measured; the others
                                // keep the values from the loop, which are 0 for the first
                                // section. Example: playing in the third section sums the first
                                // and second container heights.
                                if (playingTextView != itemView.fullSurahTextOne) firstSurahHeight = itemView.firstSurahContainer.height
                                if (playingTextView == itemView.fullSurahTextThird || playingTextView == itemView.fullSurahTextForth) secondSurahHeight = itemView.secondSurahContainer.height
                                if (playingTextView == itemView.fullSurahTextForth) thirdSurahHeight = itemView.thirdSurahContainer.height
                        // layout is still null if the text view was not laid out in this pass.
                        // In that case no scroll happens for this bind.
                        playingTextView.layout?.let {

                            // The offset of the first match of the playing ayat's text within the
                            // section is turned into a line number and an x position on that line.
                            val ayatPlayingStartIndex = playingTextView.text.indexOf(playingAyatText)
                            val lineNo = playingTextView.layout.getLineForOffset(ayatPlayingStartIndex)
                            val xCoordinate = it.getPrimaryHorizontal(ayatPlayingStartIndex).toInt()
                            val yCoordinate = it.getLineTop(lineNo)
                            Log.d("TestingDev", "textview line no. $lineNo xCoordinate $xCoordinate yCoordinate $yCoordinate")
                            // Example: line top 120 inside the second section and a first
                            // container 800 high give a scroll target of 920.
                            val totalHeight = yCoordinate + firstSurahHeight + secondSurahHeight + thirdSurahHeight
                            Log.d("TestingDev", "totalHeight $totalHeight")

                            // Posting the scroll defers it until after the current layout pass has
                            // finished.
                            itemView.scrollViewfullSurah.post { itemView.scrollViewfullSurah.smoothScrollTo(xCoordinate,totalHeight) }
                        }
                            }
                        })
                    }

                }catch (e : Exception){

                }
            }

        }


        /**
         * Posts to a Handler on the calling thread's looper so view and scroll positions are read
         * after layout. isTop scrolls to 0, otherwise isBottom false scrolls to the given height,
         * and isBottom true scrolls to the ScrollView's bottom plus its top.
         */
        private fun focusOnView(scroll: ScrollView, view: View, height : Int, isBottom : Boolean, isTop : Boolean = false) {
            Handler().post {
                val top: Int = view.top
                val bottom: Int = view.bottom
                val heightOfView = view.height
                val sHeight: Int = scroll.height
                val startTop: Int = scroll.top
                val startBottom: Int = scroll.bottom + scroll.top
                if (isTop){
                    scroll.smoothScrollTo(0,0)
                }else if (!isBottom) {
                    Log.d("TestingDev", "top ---> $top bottom -> $bottom sHeight -> $sHeight , height -> $height sTop $startTop sBottom $startBottom")
                    Log.d("TestingDev", "heightOfView $heightOfView ans ---> ${(top + bottom - sHeight) / 2}")
                    scroll.smoothScrollTo(0,height )
                } else {
                    scroll.smoothScrollTo(0, startBottom )
                }
            }
        }

        /**
         * Measures the text in an off-screen TextView with the given typeface and sp size, limited
         * to deviceWidth and unlimited in height, then adds the heights of the given containers. A
         * null text throws NullPointerException at the !!. Empty text with no containers returns
         * 0.
         */
        fun getHeight(context: Context, text: CharSequence?, textSize: Float, deviceWidth: Int, typeface : Typeface?, padding: Int, containerOne: ConstraintLayout? = null, containerTwo: ConstraintLayout? = null): Int {

            val firstSurah = containerOne?.height ?: 0
            val secondSurah = containerTwo?.height ?: 0
            if (text?.isEmpty()!! && containerOne == null && containerTwo == null){
                return 0
            }
            val textView = TextView(context)
            textView.typeface = typeface
            textView.setText(text, TextView.BufferType.SPANNABLE)
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                textSize
            )
            Log.d("TestingDev", "textview no of line ${textView.lineCount}")
            textView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            Log.d("TestingDev", "textview no of line ${textView.measuredHeight}")
            // Example: containers 300 and 200 high with text measuring 500 return 1000. The
            // padding argument is not part of the sum.
            return firstSurah + textView.measuredHeight + secondSurah
        }

        /**
         * Forwards a view click with the holder's adapter position, but only when mListener has
         * been set.
         */
        override fun onClick(v: View?) {
            if (v != null) {
                if (mListener != null) {
                    mListener!!.onClick(v,this@FullSurahViewHolder.adapterPosition)
                }
            }
        }

        /**
         * Forwards a span tap with the holder's adapter position and two zero values, only when
         * the view, the span and the listener are all non-null.
         */
        override fun onClick(tv: TextView?, clickableSpan: CustomClickableSpan?) {
            if (tv != null) {
                if (clickableSpan != null) {
                    if (mSpannableListener != null) {
                        mSpannableListener!!.SpannableClickListener(tv,clickableSpan,this@FullSurahViewHolder.adapterPosition,0,0)
                    }
                }
            }

        }
    }

    // attachToRoot is false because the RecyclerView attaches the item view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : FullSurahViewHolder{
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_full_surah,parent,false)
        return FullSurahViewHolder(v)
    }

    // One item per inner list, so each inner list is one page.
    override fun getItemCount(): Int {
        return ayatList.size
    }

    // Passes the adapter's current settings on every bind, which is how changes from the update
    // methods reach the pages.
    override fun onBindViewHolder(holder: FullSurahViewHolder, position: Int) {
        holder.bind(context, ayatList[position], quranFont, isPlaying, isIndoPak, isThemeDark, listener, spannableListener)
    }

   // Only "IndoPak" and "Uthmani" change the script; any other string leaves the setting as it
   // was.
   fun updateArabicScript(isIndoPak : String){
        when(isIndoPak){
            "IndoPak" -> {
                //Indopak Arabic Script
                this.isIndoPak = true
            }
            "Uthmani" -> {
                //Utmani Arabic Script
                this.isIndoPak = false
            }
        }
    }

   // The value is passed to utils.getTextSizeUnitQuran on the next bind to pick the text size.
   fun updateFonts(quran : String){
        quranFont = quran
    }

    // Only "Light" and "Dark" change the theme; other strings leave it unchanged.
    fun updateTheme(theme : String){
        when(theme){
            "Light" -> {
                isThemeDark = false
            }
            "Dark" -> {
                isThemeDark = true
            }
        }
    }

    // Turns highlighting and scroll-to-playing on or off for later binds.
    fun isPlaying(check : Boolean){
        isPlaying = check
    }

    fun getPlaying() : Boolean{
        return isPlaying
    }

}
