/*
 * Checks the app's layout XML against the view ids its code looks up. Three maps pair each layout
 * resource with the ids expected in it, grouped by screen area, and each test hands one map to
 * check. check inflates every layout with a context themed by R.style.AppTheme and asserts that
 * each listed id is found somewhere in the inflated tree, naming the layout and the id when one is
 * missing. Only the masjid map's test loads the app's settings row into CommonHelper.settingsData
 * before checking. An empty id list, as for spinner_prayer_request, checks only that the layout
 * inflates.
 */
package com.app.muslims365

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.app.muslims365.helpers.CommonHelper
import com.app.muslims365.helpers.DataLayerHelper
import com.app.muslims365.helpers.SQLiteHelper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every layout inflates with the app's theme and holds each id that its code looks up in it. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    // Start, login, main and adhan screens.
    private val startLoginMainAndAdhan = mapOf<Int, List<Int>>(
        R.layout.activity_main to listOf(
            R.id.drawer_layoutmain, R.id.appBarLayout, R.id.toolbarhome, R.id.toolbarLeftContainer,
            R.id.toolbarTitle, R.id.toolbarTitleSecond, R.id.toolbarRightIconContainer,
            R.id.toolbarIconLeft, R.id.toolbarIconCenter, R.id.toolbarIconRight,
            R.id.toolbarRightContainer, R.id.toolBarRightTitle, R.id.islamic_calendar_icon,
            R.id.drawer, R.id.mainLayout, R.id.show_media_players, R.id.mediacontrols, R.id.prev,
            R.id.play, R.id.stop, R.id.next, R.id.expand_media_player, R.id.bottom_nav_view,
            R.id.progressContainer, R.id.nav_viewdrawermain, R.id.close_drawer_text,
            R.id.iv_user_image, R.id.editProfileImage, R.id.text_user_name, R.id.text_user_email,
            R.id.constraint_home_menu, R.id.home_menu_favourite, R.id.home_menu_bookmark,
            R.id.hone_menu_notification, R.id.hone_menu_saved_videos, R.id.hone_menu_setting,
            R.id.hone_menu_language, R.id.hone_menu_contact, R.id.hone_menu_about_us,
            R.id.hone_menu_privacy_policy, R.id.hone_menu_terms_and_condition,
            R.id.hone_menu_data_protection, R.id.constraint_masjid_menu,
            R.id.masjid_menu_distance_unit, R.id.masjid_menu_distance_unit_text,
            R.id.masjid_menu_view_on_map, R.id.masjid_menu_view_map_text,
            R.id.masjid_menu_favourite, R.id.masjid_menu_wadu, R.id.masjid_menu_salah,
            R.id.masjid_menu_tutorail, R.id.constraint_jamat_time_menu, R.id.claim_this_masjid,
            R.id.show_tutorial, R.id.constraint_quran_menu, R.id.constraintquransearch,
            R.id.constraintLayoutarabicscript, R.id.quran_arabic_selector,
            R.id.arabic_script_text_view, R.id.constraintLayoutqurantheme,
            R.id.quran_theme_selector, R.id.quranview_theme_view, R.id.constraintLayoutquranvew,
            R.id.quran_view_selector, R.id.quranview_text_view, R.id.quran_minus_arabicfont,
            R.id.quran_textView_arabicfont, R.id.quran_add_arabicfont,
            R.id.quran_minus_translatiofont, R.id.quran_textView_translatiofont,
            R.id.quran_add_translatiofont, R.id.constraintaudiorecitation, R.id.recitor_flag_img,
            R.id.constrainttranslationlanguages, R.id.translation_flag_img, R.id.switchstayawake,
            R.id.switchshowtranslation, R.id.switchshowphonetics, R.id.constraint_adhan_menu,
            R.id.adhan_menu_favourite, R.id.adhan_menu_salah, R.id.adhan_menu_asr_calculation,
            R.id.adhan_menu_asr_calculation_text, R.id.adhan_menu_adhan_method,
            R.id.adhan_menu_method_text, R.id.adhan_menu_day_light,
            R.id.adhan_menu_day_light_unit_text, R.id.adhan_menu_manual_correction,
            R.id.menu_adhan_manual_correction_text, R.id.adhan_menu_adhan_sound,
            R.id.adhan_menu_tutorail, R.id.constraint_global_tasbih_menu,
            R.id.global_quran_tutorial, R.id.constraint_qibla_menu, R.id.cmd_logout,
            R.id.text_app_version
        ),
        R.layout.activity_agreement to listOf(R.id.agreementText, R.id.agreementBtn),
        R.layout.activity_change_password to listOf(R.id.toolbarLeftContainer, R.id.new_password_container,
            R.id.confirm_password_container, R.id.confirm_password, R.id.progressContainerUpdate),
        R.layout.activity_first_demo to listOf(R.id.salam_label, R.id.amina_label, R.id.ali_label,
            R.id.button3),
        R.layout.activity_location_demo to listOf(R.id.location_activity_main_container,
            R.id.ali_permission_label, R.id.storage_label, R.id.location_label, R.id.notification_label,
            R.id.button5, R.id.progressContainer),
        R.layout.activity_login to listOf(R.id.txtEmail, R.id.txtPassword, R.id.forget_password_label_login,
            R.id.cmdLogin, R.id.cmdGoogleLogin, R.id.cmdfbLogin, R.id.Signup_label, R.id.continueAsGuestLabel,
            R.id.forget_password_main_container, R.id.forget_password_container, R.id.cancel, R.id.forget,
            R.id.progressContainer),
        R.layout.activity_notification_handler to listOf(R.id.mainLayout2),
        R.layout.activity_second_demo to listOf(R.id.demo_view_pager, R.id.dots_indicator,
            R.id.next_arrow_page_1, R.id.progressContainer),
        R.layout.activity_sign_up to listOf(R.id.text_first_name, R.id.text_last_name, R.id.text_email,
            R.id.text_phone, R.id.text_password, R.id.text_confirm_password, R.id.checkBox,
            R.id.privacyPolicyAndTermsText, R.id.cmd_signup, R.id.progressContainer),
        R.layout.activity_verification to listOf(R.id.verify_main_container, R.id.toolbarLeftContainer,
            R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.timerSeconds, R.id.verify,
            R.id.resend, R.id.progressContainerVerification),
        R.layout.app_bar_adhan_fragment to listOf(R.id.search_academy_adhan, R.id.search_locate_me,
            R.id.text_city, R.id.iv_share, R.id.img_previous, R.id.text_current_date, R.id.text_hijri_date,
            R.id.img_next, R.id.pointerSpeedometer, R.id.text_next_prayer, R.id.text_timer, R.id.text_Sunrise,
            R.id.text_Sunset, R.id.adhanMethodHeading, R.id.adhanMethod, R.id.cl_Imsak, R.id.text_Imsak,
            R.id.img_Imsak, R.id.cl_Fajr, R.id.text_Fajr, R.id.img_Fajr, R.id.cl_Dhuhr, R.id.text_Dhuhar,
            R.id.img_Dhuhar, R.id.cl_Asr, R.id.text_Asr, R.id.img_Asr, R.id.cl_Maghrib, R.id.text_Maghrib,
            R.id.img_Maghrib, R.id.cl_Isha, R.id.text_Isha, R.id.img_Isha),
        R.layout.bottom_sheet_dialogarabic_scriptd to listOf(R.id.bottom_sheet_title,
            R.id.bottom_sheet_radio_group, R.id.bottom_sheet_radio_button1, R.id.bottom_sheet_radio_button2,
            R.id.bottom_sheet_radio_button3, R.id.bottom_sheet_cancel),
        R.layout.cell_notification to listOf(R.id.notification_cell_container, R.id.view_seperator,
            R.id.notification_title),
        R.layout.cell_search_location to listOf(R.id.google_place_name),
        R.layout.custom_input_dialog_box to listOf(R.id.txt_head, R.id.text_title, R.id.btn_cancel,
            R.id.btn_ok),
        R.layout.dialog_bottom_sheet_layout to listOf(R.id.bottom_sheet_heading,
            R.id.bottom_sheet_recycler_view, R.id.bottom_sheet_cancel),
        R.layout.dialog_manual_correction to listOf(R.id.dialog_title, R.id.dialog_recycler_view,
            R.id.cancel_label, R.id.ok_label),
        R.layout.dialog_option_selecter to listOf(R.id.current_location, R.id.manual_location),
        R.layout.fragment_about_us to listOf(R.id.textviewScroll, R.id.textView7, R.id.webViewFoam),
        R.layout.fragment_web_view to listOf(R.id.webview),
        R.layout.fragment_adhan_setting to listOf(R.id.adhan_asr_calculation, R.id.adhan_asr_calculation_text,
            R.id.adhan_methods, R.id.adhan_methods_text, R.id.adhan_day_light_saving_selector,
            R.id.day_light_text, R.id.adhan_manual_correction, R.id.manual_correction_text,
            R.id.adhan_ringtones, R.id.adhan_setting_save, R.id.adhan_skip_setting),
        R.layout.fragment_change_location to listOf(R.id.search_manual_location),
        R.layout.fragment_contact_us to listOf(R.id.contact_name, R.id.contact_email, R.id.contact_subject,
            R.id.contact_message, R.id.submit_button),
        R.layout.fragment_first_demo to listOf(R.id.close_icon, R.id.al_mutaqabbir_label,
            R.id.al_hadi_translation, R.id.adhan_icon, R.id.athan_premiun_sounds_icon, R.id.adhan_label,
            R.id.adhan_description, R.id.jamaat_icon, R.id.earth_image, R.id.jamaat_label,
            R.id.jamaat_description, R.id.mobile_demo_img),
        R.layout.fragment_manual_correction to listOf(R.id.imsak_container, R.id.manual_imsak_text,
            R.id.fajr_container, R.id.manual_fajr_text, R.id.dhuhr_container, R.id.manual_dhuhr_text,
            R.id.asr_container, R.id.manual_asr_text, R.id.magrib_container, R.id.manual_magrib_text,
            R.id.isha_container, R.id.manual_isha_text, R.id.manual_update_button),
        R.layout.fragment_notification to listOf(R.id.constraintLayout21, R.id.verse_of_day_heading,
            R.id.verse_notification_count, R.id.verse_of_day_option, R.id.verse_no_notification,
            R.id.verse_notification_container, R.id.clear_verse_notification, R.id.recyclerView,
            R.id.faourite_masjid_heading, R.id.masjid_notification_count, R.id.faourite_masjid_option,
            R.id.masjid_no_notification, R.id.masjid_notification_container, R.id.clear_masjid_notification,
            R.id.masjid_recyclerView, R.id.global_tasbih_heading, R.id.global_tasbih_notification_count,
            R.id.global_tasbih_option, R.id.global_no_notification, R.id.global_notification_container,
            R.id.clear_global_notification, R.id.global_recyclerView, R.id.other_heading,
            R.id.other_notification_count, R.id.other_option, R.id.other_no_notification,
            R.id.other_notification_container, R.id.clear_other_notification, R.id.other_recyclerView,
            R.id.notification_detail_text, R.id.close_notification, R.id.verse_detail_container,
            R.id.verse_arabic, R.id.verse_roman, R.id.verse_english, R.id.verse_iread,
            R.id.masjid_detail_container, R.id.notification_text, R.id.open_masjid_button,
            R.id.global_tasbih_container, R.id.global_tasbih_text),
        R.layout.fragment_ringtones to listOf(R.id.imsak_container, R.id.manual_imsak_text,
            R.id.imsak_sound_container, R.id.imsak_sound, R.id.fajr_container, R.id.manual_fajr_text,
            R.id.fajr_sound_container, R.id.fajr_sound, R.id.dhuhr_container, R.id.manual_dhuhr_text,
            R.id.dhuhr_sound_container, R.id.dhuhr_sound, R.id.asr_container, R.id.manual_asr_text,
            R.id.asr_sound_container, R.id.asr_sound, R.id.magrib_container, R.id.manual_magrib_text,
            R.id.magrib_sound_container, R.id.magrib_sound, R.id.isha_container, R.id.manual_isha_text,
            R.id.isha_sound_container, R.id.isha_sound, R.id.ringtone_update_button),
        R.layout.fragment_second_demo to listOf(R.id.close_icon_page2, R.id.al_hadi_heading,
            R.id.al_hadi_translation, R.id.mobile_demo_screen, R.id.academy_label, R.id.library_label,
            R.id.islamic_articles_label, R.id.verified_icon, R.id.quran_icon, R.id.quran_label,
            R.id.choose_list_label, R.id.famous_reciters_label, R.id.translation_label, R.id.language_label),
        R.layout.fragment_setting to listOf(R.id.setting_main_container, R.id.quran_heading_container,
            R.id.quran_dropdown_button, R.id.quran_option_container, R.id.quran_translation_flag_image,
            R.id.quran_audio_recitation_flag, R.id.quran_arabic_script_selector, R.id.arabic_script_text,
            R.id.quran_minusarabicfont, R.id.quran_textViewarabicfont, R.id.quran_addarabicfont,
            R.id.quran_minustranslatiofont, R.id.quran_textViewtranslatiofont, R.id.quran_addtranslatiofont,
            R.id.quran_view_selector, R.id.quran_view_text, R.id.quran_stay_awake_switch,
            R.id.quran_show_translation_switch, R.id.quran_show_phonetics_switch,
            R.id.adhan_heading_container, R.id.adhan_dropdown_button, R.id.adhan_option_container,
            R.id.adhan_asr_calculation, R.id.adhan_asr_calculation_text, R.id.adhan_methods,
            R.id.adhan_methods_text, R.id.adhan_day_light_saving_selector, R.id.day_light_text,
            R.id.adhan_manual_correction, R.id.manual_correction_text, R.id.adhan_ringtones,
            R.id.jamaat_heading_container, R.id.jamaat_dropdown_button, R.id.jamaat_options_container,
            R.id.jamaat_distance_selector, R.id.jamaat_distance_text, R.id.hijri_calendar_heading_containers,
            R.id.hijri_dropdown_button, R.id.hijri_calendar_options_container, R.id.hijri_calendar_selector,
            R.id.hijri_text, R.id.other_settings_heading_container, R.id.other_settings_dropdown,
            R.id.other_settings_options_container, R.id.others_application_setting,
            R.id.other_language_selector, R.id.other_language_text, R.id.other_notification_time,
            R.id.user_notification_time_text, R.id.other_verse_notification_selector, R.id.other_country_name,
            R.id.other_change_location, R.id.weather_selector, R.id.weather_text),
        R.layout.fragment_third_demo to listOf(R.id.al_mujeeb_heading, R.id.al_mujeeb_translation1,
            R.id.al_mujeeb_translation2, R.id.global_tasbih_icon, R.id.global_tasbih_label,
            R.id.create_chain_icon, R.id.create_chain_label, R.id.join_button, R.id.video_icon,
            R.id.videos_label, R.id.thousands_of_islamic_label, R.id.get_started_btn),
        R.layout.iqama_widget to listOf(R.id.adhanTimingContainer, R.id.sunriseTime, R.id.row0, R.id.fajrtime,
            R.id.row1, R.id.dhuhrTime, R.id.row2, R.id.asrTime, R.id.row3, R.id.magribTime, R.id.row4,
            R.id.ishaTime, R.id.locationSetupContainer, R.id.openAppButton),
        R.layout.list_item_manual_correction to listOf(R.id.radioButton),
        R.layout.recycler_view_item to listOf(R.id.recycler_view_item_text),
        R.layout.spinner_prayer_request to listOf(),
        R.layout.activity_edit_image to listOf(
            R.id.designContainer, R.id.designImage, R.id.designText1, R.id.designText2,
            R.id.designText3, R.id.imageSelectorContainer, R.id.chooseImageButton,
            R.id.shareImageButton
        ),
        R.layout.fragment_academy_document_content to listOf(R.id.academyDocumentWebView),
        R.layout.fragment_ninety_nine_names to listOf(R.id.ninetyNineNamesRecyclerView),
    )

    // Quran, tasbih, academy and image screens.
    private val quranTasbihAcademyAndImage = mapOf<Int, List<Int>>(
        R.layout.app_bar_academy_menu_fragment to listOf(
            R.id.search_academy, R.id.academyRecyclerView
        ),
        R.layout.app_bar_academy_story_content_fragment to listOf(
            R.id.cl_academy_content_main, R.id.text_story_container, R.id.text_story_content,
            R.id.scrollview_academy, R.id.cl_arabic, R.id.text_academy_arabic,
            R.id.text_academy_translitration, R.id.cl_trasnlation,
            R.id.text_academy_translation_heading, R.id.text_academy_translation, R.id.share,
            R.id.fabShare, R.id.fabZoomIn, R.id.fabZoomOut, R.id.floatingAction
        ),
        R.layout.app_bar_academy_sub_menu_fragment to listOf(R.id.lv_academy_sub_menu),
        R.layout.app_bar_ayat_by_ayat_fragment to listOf(
            R.id.pull_top_text, R.id.singleayatrecycler
        ),
        R.layout.app_bar_create_tasbih_chain_fragment to listOf(
            R.id.cmd_select_tasbih, R.id.select_tasbih_buton, R.id.spinner_tasbih_type,
            R.id.tasbih_type_image, R.id.text_reason, R.id.text_max_count, R.id.text_expiry_date,
            R.id.cmd_cancel, R.id.cmd_create
        ),
        R.layout.app_bar_main_quran_fragment to listOf(R.id.tabs, R.id.viewPager),
        R.layout.app_bar_recitors_fragment to listOf(R.id.recitorsRecyclerView),
        R.layout.app_bar_single_ayat_fragment to listOf(R.id.singleayatrecycler),
        R.layout.app_bar_tasbih_chain_fragment to listOf(
            R.id.search_tasbih, R.id.cmd_start_chain, R.id.spn_filter, R.id.spn_sort,
            R.id.tasbihRecyclerView
        ),
        R.layout.app_bar_tasbih_main_fragment to listOf(
            R.id.text_tasbih_arabic, R.id.text_tasbih_translitration, R.id.text_reason,
            R.id.text_started_by, R.id.text_created_date, R.id.text_total_count,
            R.id.text_remaining, R.id.text_i_prayed, R.id.text_expiry, R.id.text_tasbih_code,
            R.id.text_joined_users, R.id.text_tasbih_id, R.id.cmd_substract, R.id.cmd_tap_here,
            R.id.change_counter_view, R.id.text_laps, R.id.add_manually, R.id.cmd_contribute,
            R.id.cmd_share_tasbih
        ),
        R.layout.app_bar_translator_fragment to listOf(R.id.translatorsingleayatrecycler),
        R.layout.cell_full_surah to listOf(
            R.id.fullSurahMainContainer, R.id.surahNameHeader, R.id.paraNameHeader,
            R.id.subContainerFullSurah, R.id.scrollViewfullSurah, R.id.firstSurahContainer,
            R.id.bismillahContainer, R.id.surah_name_textview, R.id.imageViewbismila,
            R.id.fullSurahTextOne, R.id.secondSurahContainer, R.id.surah_name_textview_two,
            R.id.imageViewbismila1, R.id.fullSurahTextTwo, R.id.thirdSurahContainer,
            R.id.surah_name_textview_third, R.id.imageViewbismila2, R.id.fullSurahTextThird,
            R.id.ForthSurahContainer, R.id.surah_name_textview_four, R.id.imageViewbismila4,
            R.id.fullSurahTextForth, R.id.imageView24, R.id.scrollUpDownText, R.id.imageView,
            R.id.imageView11, R.id.swipeLeftRightText, R.id.imageView12, R.id.page_number
        ),
        R.layout.cell_global_tasbih to listOf(
            R.id.text_tabih_arabic, R.id.text_reason, R.id.text_started_by, R.id.text_created_date,
            R.id.text_total_count, R.id.text_remaining, R.id.text_i_prayed, R.id.text_expiry,
            R.id.text_tasbih_code, R.id.text_joined_users, R.id.text_tasbih_id,
            R.id.cmd_view_share, R.id.cmd_join
        ),
        R.layout.cell_image_picker to listOf(R.id.iv_selector_image),
        R.layout.cell_quran_search to listOf(
            R.id.search_surah_name, R.id.search_surah_name_arabic, R.id.search_surah_no,
            R.id.search_ayah_no, R.id.search_instance, R.id.search_quran_detail
        ),
        R.layout.cell_quran_search_filter to listOf(
            R.id.cell_quran_search_main_container, R.id.cell_filter_text
        ),
        R.layout.cell_tasbih_list to listOf(
            R.id.cell_tasbih_container, R.id.tasbih_arabic, R.id.tasbih_english,
            R.id.tasbih_meaning
        ),
        R.layout.content_juz_fragment to listOf(R.id.swipeToRefresh, R.id.surahRecyclerView),
        R.layout.content_surahfragment to listOf(
            R.id.swipeToRefresh, R.id.lastReadPositionContainer, R.id.surahmeaning,
            R.id.surahnamearabic, R.id.surahRecyclerView
        ),
        R.layout.custom_juz_card_item to listOf(
            R.id.juzCellMainContainer, R.id.text_para_name_english, R.id.text_para_name_arabic,
            R.id.text_surah_english, R.id.text_aya, R.id.text_surah_arabic
        ),
        R.layout.custom_note_dialog_box to listOf(
            R.id.dialog_text_title, R.id.dialog_text_description, R.id.btn_cancel, R.id.btn_ok
        ),
        R.layout.custom_surah_card_item to listOf(
            R.id.lastReadPositionContainer, R.id.surahmeaning1, R.id.surahnamearabic1,
            R.id.surahCellMainContianer, R.id.surahnameeng, R.id.surahmeaning, R.id.versecount,
            R.id.makkahicon, R.id.madniicon, R.id.surahnamearabic
        ),
        R.layout.dialog_add_global_tasbih to listOf(R.id.count_container, R.id.cancel, R.id.add),
        R.layout.dialog_box_full_surah to listOf(
            R.id.fullSurahPlay, R.id.fullSurahBookmark, R.id.fullSurahCheck,
            R.id.fullSurahQuickMark, R.id.fullSurahNotes, R.id.fullSurahShare, R.id.cancel_label
        ),
        R.layout.dialog_selection_items to listOf(
            R.id.dialog_title, R.id.dialog_recycler_view, R.id.cancel_label, R.id.ok_label
        ),
        R.layout.fragment_full_sura to listOf(R.id.fullSurahRecyclerView),
        R.layout.fragment_global_quran_recitation to listOf(
            R.id.globalQuranAyat, R.id.globalQuranPhonetics, R.id.globalQuranTranslation,
            R.id.globalQuranBookmark, R.id.globalQuranCheck, R.id.globalQuranNotes,
            R.id.globalQuranQuickMark, R.id.globalQuranShare
        ),
        R.layout.fragment_image_selector to listOf(
            R.id.rv_image_selector, R.id.downloadImageForSelection, R.id.progressContainer
        ),
        R.layout.fragment_my_quran to listOf(
            R.id.quickmark_container, R.id.quickmark_recyclerview, R.id.bookmark_container,
            R.id.bookmark_recyclerview, R.id.check_container, R.id.check_recyclerview,
            R.id.notes_container, R.id.notes_recyclerview
        ),
        R.layout.fragment_quran_search to listOf(
            R.id.search_quran, R.id.search_quran_text, R.id.language_filter,
            R.id.translator_filter, R.id.surah_filter, R.id.quran_search_recyclerview
        ),
        R.layout.fragment_quran_search_result to listOf(
            R.id.result_found_text, R.id.search_result_recyclerview
        ),
        R.layout.fragment_quran_search_result_detail to listOf(
            R.id.nested_scroll_search_detail, R.id.search_detail_arabic,
            R.id.search_detail_transliteration, R.id.search_detail_text
        ),
        R.layout.fragment_tasbih_list to listOf(R.id.tasbih_list_recycler_view),
        R.layout.fragment_tasbih_personal to listOf(
            R.id.guideline2, R.id.select_tasbih_image, R.id.select_tasbih_text, R.id.expand_image,
            R.id.tasbih_arabic, R.id.tasbih_english, R.id.counter, R.id.lap_counter,
            R.id.minus_tasbih_count, R.id.change_counter_view
        ),
        R.layout.global_tasbih_main_fragment to listOf(
            R.id.global_tasbih_tablayout, R.id.view_pager_global_tasbih
        ),
        R.layout.layout_academy_menu to listOf(
            R.id.academyMainContainer, R.id.img_academy_menu, R.id.text_academy_menu_name
        ),
        R.layout.layout_academy_sub_menu to listOf(
            R.id.constraintLayout22, R.id.text_academy_sub_menu_post_id,
            R.id.text_academy_sub_menu_id, R.id.text_academy_sub_menu_type,
            R.id.text_academy_sub_menu_SNo, R.id.text_academy_sub_menu_name,
            R.id.chk_academy_sub_menu_favt, R.id.text_academy_sub_menu_name_arabic,
            R.id.text_academy_sub_menu_section
        ),
        R.layout.layout_ayat_by_ayat to listOf(
            R.id.ayatByAyatMainContainer, R.id.juz_name, R.id.pull_text_view,
            R.id.bismillahMainContainer, R.id.bismillahTextView, R.id.myayatitem, R.id.text_arabic,
            R.id.text_translitration, R.id.text_translation, R.id.btn_card_play,
            R.id.btn_card_bookmark, R.id.btn_card_check, R.id.btn_card_note, R.id.btn_quickmark,
            R.id.btn_card_share
        ),
        R.layout.layout_recitors to listOf(
            R.id.recitorsContainerView, R.id.img_flag, R.id.text_recitor, R.id.text_language
        ),
        R.layout.layout_single_ayat to listOf(
            R.id.ayatByAyatMainContainer, R.id.juz_name, R.id.pull_text_view,
            R.id.bismillahMainContainer, R.id.bismillahTextView, R.id.myayatitem, R.id.text_arabic,
            R.id.text_translitration, R.id.text_translation, R.id.btn_card_play,
            R.id.btn_card_bookmark, R.id.btn_card_check, R.id.btn_card_note, R.id.btn_quickmark,
            R.id.btn_card_share
        ),
        R.layout.layout_translators to listOf(
            R.id.translatorsContainerView, R.id.img_flag, R.id.text_translator, R.id.text_language
        ),
        R.layout.list_group_child to listOf(
            R.id.myQuranCellContainer, R.id.lbl_surah_text, R.id.lbl_Verses_text
        )
    )

    // Masjid, halal places, videos, prayer requests and home tools.
    private val masjidHalalVideoPrayerAndTool = mapOf<Int, List<Int>>(
        R.layout.content_fragment_jamat to listOf(R.id.jamat_detail_masjid_name, R.id.jamat_detail_location,
            R.id.jamat_detail_current_date, R.id.annual_iqama_times, R.id.jamat_detail_call, R.id.jamat_detail_share,
            R.id.jamat_detail_navigate, R.id.jamat_detail_edit, R.id.update_jamat_text,
            R.id.jamat_detail_recycler_view),
        R.layout.cell_jamat_detail to listOf(R.id.cell_jamat_detail_main_container, R.id.jamat_image,
            R.id.jamat_name_english, R.id.jamat_name_arabic, R.id.jamat_time, R.id.remove_jamat_image),
        R.layout.cell_masjid to listOf(R.id.masjid_container, R.id.text_masjid_mame, R.id.text_next_jamaat,
            R.id.text_distance, R.id.distance_text, R.id.text_eta, R.id.chk_is_favt),
        R.layout.cell_favourite_masjid to listOf(R.id.cell_fav_masjid_container, R.id.fav_masjid_type,
            R.id.fav_masjid_name, R.id.delete_fav_masjid, R.id.move_fav_masjid),
        R.layout.fragment_favourite_masjid to listOf(R.id.fav_masjid_recycler_view, R.id.fav_masjid_nearby_masjid),
        R.layout.fragment_edit_jamaat_time to listOf(R.id.jamat_detail_masjid_name, R.id.jamat_detail_location,
            R.id.edit_jamat_detail_recycler_view, R.id.add_jamat_time, R.id.cancel_jamat_time, R.id.save_jamat_time,
            R.id.dummyControl),
        R.layout.cell_update_jamaat_time to listOf(R.id.namaz_name, R.id.old_time, R.id.updated_time),
        R.layout.dialog_update_info to listOf(R.id.updated_jamat_time_info, R.id.info_update_ok),
        R.layout.dialog_update_jammat_time to listOf(R.id.updated_jamat_time, R.id.cancel_update_time,
            R.id.update_time_later, R.id.update_time_now),
        R.layout.fragment_claim to listOf(R.id.claim_place_name, R.id.claim_address, R.id.first_name, R.id.last_name,
            R.id.email_claim, R.id.phone_number, R.id.street_address, R.id.city_claim, R.id.country_claim,
            R.id.title_claim, R.id.upload_button, R.id.document_image, R.id.submit_button),
        R.layout.fragment_halal_places to listOf(R.id.searchLocation, R.id.searchLocateMe, R.id.halalPlacesTab,
            R.id.viewPager),
        R.layout.fragment_restaurants to listOf(R.id.swipeToRefresh, R.id.restaurantRecyclerView,
            R.id.mapview_container_restaurant, R.id.mapView, R.id.restaurant_search_this_area, R.id.loadMore),
        R.layout.fragment_store to listOf(R.id.swipeToRefresh, R.id.storeRecyclerView, R.id.mapview_container_store,
            R.id.mapView, R.id.store_search_this_area, R.id.loadMore),
        R.layout.fragment_favourite to listOf(R.id.swipeToRefresh, R.id.favouriteRecyclerView),
        R.layout.cell_restaurants to listOf(R.id.halalPlaceContainer, R.id.placeName, R.id.placeAddress,
            R.id.placeRatingBar, R.id.placeReviewCount, R.id.tapForReviews, R.id.placeFavouriteIcon,
            R.id.placeNavigationIcon),
        R.layout.cell_favourite_restaurant to listOf(R.id.cell_favourite_container, R.id.favouritePlaceName,
            R.id.favouritePlaceAddress),
        R.layout.fragment_halal_place_detail to listOf(R.id.placeName, R.id.placeAddress, R.id.placeDetailNavigate,
            R.id.placeDetailCall, R.id.placeDetailClaim, R.id.placeDetailShare, R.id.placeDetailWebsite,
            R.id.favoriteButton, R.id.placeRatingBar, R.id.placeReviewCount, R.id.placeReviewMsg,
            R.id.placeNoDataText, R.id.placeWeeklyContainer, R.id.dayOne, R.id.timeOne, R.id.dayTwo, R.id.timeTwo,
            R.id.dayThree, R.id.timeThree, R.id.dayFour, R.id.timeFour, R.id.dayFive, R.id.timeFive, R.id.daySix,
            R.id.timeSix, R.id.daySeven, R.id.timeSeven),
        R.layout.fragment_review_list to listOf(R.id.review_count, R.id.write_a_review, R.id.review_recycler_view),
        R.layout.cell_review to listOf(R.id.auther_name, R.id.review_description, R.id.review_review),
        R.layout.fragment_write_review to listOf(R.id.write_review_rating_bar, R.id.write_review_edittext,
            R.id.review_text_count),
        R.layout.fragment_video to listOf(R.id.search_academy, R.id.video_view_all, R.id.video_most_recent,
            R.id.video_most_popular, R.id.swipe_to_refresh_video, R.id.lv_home_videos, R.id.btn_videos_load_more,
            R.id.load_more_text, R.id.loadMoreProgress),
        R.layout.fragment_videos to listOf(R.id.search_academy, R.id.video_view_all, R.id.video_most_recent,
            R.id.video_most_popular, R.id.swipe_to_refresh_video, R.id.lv_home_videos, R.id.btn_videos_load_more),
        R.layout.cell_home_videos to listOf(R.id.text_id, R.id.iv_video_thumbnail, R.id.iv_play_video, R.id.text_title,
            R.id.text_description, R.id.ib_video_like, R.id.ib_video_like_image, R.id.ib_video_like_text,
            R.id.ib_video_comment, R.id.ib_video_comment_text, R.id.ib_video_share, R.id.ib_video_share_text,
            R.id.ib_video_bookmark, R.id.ib_video_bookmark_image),
        R.layout.fragment_video_comments to listOf(R.id.lv_videos_comments, R.id.btn_videos_load_more,
            R.id.text_comment1, R.id.btn_post_comment),
        R.layout.cell_video_comments to listOf(R.id.text_name, R.id.text_comment),
        R.layout.fragment_live_streaming to listOf(R.id.watch_makkah_streaming, R.id.watch_madinah_streaming),
        R.layout.fragment_prayer_request to listOf(R.id.search_academy, R.id.prayer_view_all,
            R.id.prayer_most_recent, R.id.prayer_most_popular, R.id.swipe_to_refresh_prayer,
            R.id.lv_home_prayer_requests, R.id.btn_prayer_load_more, R.id.btn_add_request),
        R.layout.cell_prayer_request to listOf(R.id.text_id, R.id.text_post_by, R.id.text_description, R.id.text_title,
            R.id.ib_video_like, R.id.ib_video_share),
        R.layout.fragment_add_prayer_request to listOf(R.id.text_request_text, R.id.text_count, R.id.chk_is_location,
            R.id.text_city, R.id.btn_post_request),
        R.layout.fragment_zakat_calculator to listOf(R.id.lv_zakat_list, R.id.cmd_calcuate),
        R.layout.fragment_calculate_zakat to listOf(R.id.cl_zakat_main, R.id.text_name, R.id.text_due, R.id.cmd_reset,
            R.id.cmd_calculate, R.id.cmd_save),
        R.layout.cell_zakat_list to listOf(R.id.cl_zakat_list, R.id.text_id, R.id.text_name, R.id.text_date,
            R.id.text_assets, R.id.text_due, R.id.deleteZakatData),
        R.layout.fragment_fasting_tracker to listOf(R.id.cl_academy_info, R.id.calendar_view_new),
        R.layout.custom_calendar to listOf(R.id.calendar_header, R.id.calendar_prev_button, R.id.date_display_date,
            R.id.date_display_day, R.id.calendar_next_button, R.id.calendar_grid, R.id.gridRecyclerView,
            R.id.calendar_fasting_content, R.id.day_fasted_container, R.id.day_fasted_count, R.id.day_fasted_seperator,
            R.id.day_missed_container, R.id.day_missed_count, R.id.day_missed_seperator, R.id.day_intent_container,
            R.id.day_intent_count, R.id.day_intent_seperator),
        R.layout.custom_calendar_day to listOf(R.id.calendar_main_container, R.id.custom_calendar_day,
            R.id.custom_calendar_image),
        R.layout.fragment_islamic_calendar to listOf(R.id.calendar_view_new, R.id.constraintLayout2,
            R.id.img_previous, R.id.current_year_muslims_holiday, R.id.img_next, R.id.iv_ud_2, R.id.rv_holidays,
            R.id.constraintLayout3, R.id.iv_ud_1, R.id.constraintLayout4, R.id.add_my_birthday_container,
            R.id.btn_add, R.id.show_my_birthday_container, R.id.text_eng_date, R.id.text_islamic_date, R.id.iv_menu,
            R.id.add_my_friend_birthday_container, R.id.addFriendBirthday, R.id.rv_birthdays),
        R.layout.cell_anual_holiday to listOf(R.id.text_name, R.id.text_date),
        R.layout.cell_birthdays to listOf(R.id.text_name, R.id.text_eng_date, R.id.text_islamic_date, R.id.iv_menu),
        R.layout.cell_ninety_nine_names to listOf(R.id.webviewContainer, R.id.namesYoutubeWebview,
            R.id.namesShareButton, R.id.playAudio),
        R.layout.fragment_shahadah to listOf(R.id.shahadah_arabic, R.id.shahadah_english, R.id.shahadah_translation,
            R.id.previous_shahadah, R.id.share_shahadah, R.id.next_shahadah),
        R.layout.fragment_masjid to listOf(R.id.search_masjid, R.id.search_locate_me, R.id.sort_masjid_group,
            R.id.sort_by_distance, R.id.swipeToRefresh, R.id.masjidRecyclerView, R.id.mapview_container_masjid,
            R.id.mapView, R.id.loadMore),
        R.layout.fragment_qibla to listOf(R.id.text_city, R.id.search_locate_me, R.id.text_qibla_degree,
            R.id.qibla_compass, R.id.qibla_needle),
        R.layout.fragment_home to listOf(R.id.swipe_container, R.id.home_city, R.id.home_weather_icon,
            R.id.home_weather_degree, R.id.home_next_prayer, R.id.home_next_prayer_time, R.id.home_prayer_timer,
            R.id.pointerSpeedometer, R.id.home_academy, R.id.home_halal_places, R.id.home_videos,
            R.id.home_live_streaming, R.id.home_prayer_requests, R.id.home_zakat, R.id.home_fasting_tracker,
            R.id.home_islamic_calendar, R.id.home_ninety_nine_names, R.id.home_shahadah, R.id.home_tasbih,
            R.id.layout_iclude_global_quran, R.id.home_verse_surah, R.id.home_verse_arabic,
            R.id.home_verse_phonetics, R.id.home_verse_translation, R.id.home_verse_show_translation,
            R.id.home_verse_show_phonetics, R.id.home_verse_iread, R.id.home_verse_time, R.id.home_quran_stats,
            R.id.refreshGlobalQuran, R.id.globalQuranProgressBar, R.id.layout_iclude_global_tasbih,
            R.id.home_tasbih_text, R.id.home_tasbih_description, R.id.home_tasbih_remaining, R.id.home_tasbih_users,
            R.id.home_tasbih_join, R.id.refreshGlobalTasbih, R.id.tasbihProgressBar, R.id.home_dua_title,
            R.id.home_dua_description, R.id.home_dua_translation, R.id.layout_include_home_prayer_req,
            R.id.home_prayer_post_by, R.id.home_prayer_description, R.id.home_prayer_dua, R.id.home_prayer_share,
            R.id.refreshPrayerRequest, R.id.prayerProgressBar, R.id.home_iqama_card, R.id.home_iqama_masjid_name,
            R.id.home_iqama_next_jamat, R.id.home_iqama_times, R.id.iqamaProgressBar),
        R.layout.dialog_select_language to listOf(R.id.language_english, R.id.radioEnglish, R.id.language_arabic,
            R.id.radioArabic, R.id.language_cancel, R.id.language_select)
    )

    /**
     * Runs check over the start, login, main and adhan layouts. The first missing id, or a layout
     * that throws while inflating, ends the test there, so later entries in the map are not
     * reached until the earlier failure is gone. activity_main carries by far the longest list,
     * covering its toolbar, media controls, bottom navigation and drawer ids, so renaming any of
     * those in the XML without changing the code that looks them up shows up here.
     */
    @Test
    fun startLoginMainAndAdhanLayouts() = check(startLoginMainAndAdhan)

    /**
     * Runs the same check for the Quran, tasbih, academy and image layouts. Several ids repeat
     * across these layouts: singleayatrecycler appears in two app-bar layouts, and
     * layout_ayat_by_ayat and layout_single_ayat list the same row ids. Every layout is inflated
     * and searched on its own, so each copy must exist in each file that lists it.
     */
    @Test
    fun quranTasbihAcademyAndImageLayouts() = check(quranTasbihAcademyAndImage)

    /**
     * The only test with setup. The settings row must be in CommonHelper.settingsData before check
     * inflates anything, so these loading steps have to stay ahead of the call to check.
     */
    @Test
    fun masjidHalalVideoPrayerAndToolLayouts() {
        // CalendarViewCustom reads the settings row, loaded as MainActivity.onCreate loads it.
        val dal = DataLayerHelper(RuntimeEnvironment.getApplication())
        // The connection is opened before the query and closed once the row is taken. This test
        // inserts nothing, so the row read is whatever the app's own database creation put in the
        // settings table.
        dal.open()
        // apply calls moveToNext on the returned cursor before it is stored, so readers of
        // settingsData find it already on the first row; the Boolean result is dropped, so an
        // empty settings table would leave the cursor past its end instead of failing here.
        CommonHelper.settingsData = dal.getQuery("SELECT * FROM " + SQLiteHelper.SETTINGS_TABLE).apply { moveToNext() }
        // Comes after the assignment because the query needs the open connection.
        dal.close()
        // Checks the masjid, halal places, video, prayer request and tool layouts with the
        // settings already loaded. fragment_home's long list covers every card, refresh button and
        // progress bar id on the home screen. Shared ids such as swipeToRefresh, mapView and
        // loadMore are checked separately in each layout that lists them.
        check(masjidHalalVideoPrayerAndTool)
    }

    /**
     * Shared by all three tests. Every layout in the map is inflated fresh, so no view state
     * carries over from one layout to the next, and each id in a list is searched for in that
     * layout only.
     */
    private fun check(layouts: Map<Int, List<Int>>) {
        // Wrapping the application context in R.style.AppTheme lets attributes and styled widgets
        // in the XML resolve against the app's own theme; one wrapper serves every layout, since
        // inflating does not change it.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // mapOf keeps entries in the order they are written, so layouts are inflated top to bottom
        // and a failure points at the earliest broken entry. A key written twice in one mapOf
        // literal would keep only the later list.
        for ((layout, ids) in layouts) {
            // With a null root, the layout's root view is returned attached to nothing, and its
            // own layout params are dropped; that does not matter here because nothing is
            // measured. Views brought in by include tags are part of the returned tree, so ids
            // inside included layouts are found too.
            val view: View = LayoutInflater.from(context).inflate(layout, null)
            for (id in ids) {
                // The failure message is the layout's entry name, a slash, and the id's entry
                // name; for example, activity_agreement/agreementBtn when that id is missing from
                // that layout. getResourceEntryName drops the package and the type, so the message
                // matches the names written in the XML and in these lists.
                val name = context.resources.getResourceEntryName(layout) + "/" + context.resources.getResourceEntryName(id)
                // findViewById searches the root and all its descendants, so an id passes wherever
                // it sits in the tree, on the root view included. Only presence is checked, not
                // the view's class or visibility, and a null result fails with the name built
                // above.
                assertNotNull(name, view.findViewById<View>(id))
            }
        }
    }
}
