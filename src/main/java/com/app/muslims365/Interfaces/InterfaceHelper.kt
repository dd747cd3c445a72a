/*
 * Groups callback interfaces as nested types of one holder class, so other code can pass listeners
 * for location results, list item clicks, data handed back between fragments, and tasbih and Quran
 * updates. The holder keeps no state. Each interface is implemented by a listener and invoked by
 * whichever object holds a reference to it. Several click interfaces extend View.OnClickListener
 * and add an overloaded onClick, so an implementer has to supply both methods.
 */
package com.app.muslims365.Interfaces

import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.iwgang.simplifyspan.customspan.CustomClickableSpan
import com.app.muslims365.POJO.MasterPOJO
import com.app.muslims365.model.TasbihModel

/**
 * Declares no fields or methods of its own, so the nested interfaces are referenced as
 * InterfaceHelper.Name without needing an instance.
 */
class InterfaceHelper {
    interface LocationInterface {
        /**
         * The parameter is nullable, so implementations must handle a null location.
         */
        fun GetCurrentLocation(location: Location?)
    }

    //  RECYCLERVIEW INTERFACE
    interface RecyclerViewInterface : View.OnClickListener {
        /**
         * This is an overload next to the inherited onClick(View), which every implementer must
         * still override; position identifies the clicked item.
         */
        fun onClick(v: View?, position: Int)

    }

    //  RECYCLERVIEW INTERFACE
    interface RecyclerViewBottomSheetInterface : View.OnClickListener {
        /**
         * Callers that omit type get -1; an overriding function inherits this default and may not
         * declare its own.
         */
        fun onClick(v: View?, position: Int, type: Int = -1)
    }

    interface RecyclerViewInterfaceQuran : View.OnClickListener {
        fun onClick(v: View?, position: Int, layout: ConstraintLayout)

    }


    //  DIALOG RECYCLERVIEW INTERFACE
    interface DialogRecyclerViewInterface : View.OnClickListener {
        fun onClick(v: View?, position: Int, data: String)

    }


    //   INTERFACE TO SEND DATA BETWEEN FRAGMENTS
    interface PassData {
        fun sendDataToPreviousFragment(review: MasterPOJO.HalalPlaceDetailReview)
    }

    //  INTERFACE TO SEND DATA BETWEEN FRAGMENTS
    interface PassReviewData {
        fun sendReviewListToPreviousFragment(reviewArrayList: ArrayList<MasterPOJO.HalalPlaceDetailReview>)
    }


    interface RefreshFavourite {
        fun refreshFavouriteData()
    }


    interface FragmentCallBack {
        //  DEFINING BACK BUTTON ACTION ON BACK PRESS
        fun performFuntionalityOnBackPress()
    }


    interface GetData {
        //  GETTING POSITION FROM ADAPTER
        fun getCount(count: Int, position: Int)

    }

    interface UpdateFragment {
        fun update(masjid: MasterPOJO.Table)
    }

    interface TasbihData {
        fun getTasbihData(tasbihModel: TasbihModel)
    }

    interface SelectedImage {
        fun getSelectedImage(imageName: String?)
    }

    interface GetManualCorrection {
        fun getManualCorrectionUpdateData(data: String)
    }

    interface GetQuranFlagCode {
        fun getFlagCode(flagCode: String?, type: Int, isSuraOpen: Boolean)
    }


    //  RECYCLERVIEW INTERFACE
    interface BottomSheetRecyclerViewInterface : View.OnClickListener {
        fun onClick(v: View?, position: Int)

    }

    interface GlobalTasbihUpdate {
        /**
         * All counters arrive as Strings, so an implementer parses them before doing any
         * arithmetic.
         */
        fun updateGlobalTasbih(
            chainIdPK: String, rem: String, iPrayed: String, userJoined: String,
            remaining: String,
            tasbihCode: String,
            isCompleted: Boolean
        )
    }

    interface QuranFileDownload {
        fun fileDownloaded(isDownloaded: Boolean, position: Int, translitration: String, isInternetAvailable: Boolean)
    }

    interface QuranTranslationLanguageListener {
        fun QuranTranslationLanguage(isDownload : Boolean, isAlreadyDownload : Boolean)
    }

    interface FullSurahSpannableClickListener{
        fun SpannableClickListener(tv:TextView,clickableSpan: CustomClickableSpan,adapterPosition:Int,
                                   surahId:Int, ayaID:Int)
    }
    interface UpdateGlobalQuranTranslation{
        fun updateGlobalQuran(shouldUpdate:Boolean)
    }

}
