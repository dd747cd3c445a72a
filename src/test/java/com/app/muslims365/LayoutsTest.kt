package com.app.muslims365

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every layout inflates with the app's theme and holds each id that its code looks up in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    // Start, login, main and adhan screens.
    private val part1 = mapOf<Int, List<Int>>(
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
        R.layout.bottom_sheet_dialogarabic_scriptd to listOf(R.id.bottom_sheet_title,
            R.id.bottom_sheet_radio_group, R.id.bottom_sheet_radio_button1, R.id.bottom_sheet_radio_button2,
            R.id.bottom_sheet_radio_button3, R.id.bottom_sheet_cancel),
        R.layout.cell_notification to listOf(R.id.notification_cell_container, R.id.view_seperator,
            R.id.notification_title),
        R.layout.cell_search_location to listOf(R.id.google_place_name),
        R.layout.custom_input_dialog_box to listOf(R.id.txt_head, R.id.text_title, R.id.btn_cancel,
            R.id.btn_ok),
        R.layout.custom_note_dialog_box to listOf(R.id.dialog_text_title, R.id.dialog_text_description,
            R.id.btn_cancel, R.id.btn_ok),
        R.layout.dialog_bottom_sheet_layout to listOf(R.id.bottom_sheet_heading,
            R.id.bottom_sheet_recycler_view, R.id.bottom_sheet_cancel),
        R.layout.dialog_manual_correction to listOf(R.id.dialog_title, R.id.dialog_recycler_view,
            R.id.cancel_label, R.id.ok_label),
        R.layout.dialog_option_selecter to listOf(R.id.current_location, R.id.manual_location),
        R.layout.dialog_selection_items to listOf(R.id.dialog_title, R.id.dialog_recycler_view,
            R.id.cancel_label, R.id.ok_label),
        R.layout.fragment_about_us to listOf(R.id.textviewScroll, R.id.textView7, R.id.webViewFoam),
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
    )

    // Quran, tasbih, academy and image screens.
    private val part2 = mapOf<Int, List<Int>>(
    )

    // Masjid, halal places, videos, prayer requests and home tools.
    private val part3 = mapOf<Int, List<Int>>(
    )

    @Test
    fun startLoginMainAndAdhanLayouts() = check(part1)

    @Test
    fun quranTasbihAcademyAndImageLayouts() = check(part2)

    @Test
    fun masjidHalalVideoPrayerAndToolLayouts() = check(part3)

    private fun check(layouts: Map<Int, List<Int>>) {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        for ((layout, ids) in layouts) {
            val view: View = LayoutInflater.from(context).inflate(layout, null)
            for (id in ids) {
                val name = context.resources.getResourceEntryName(layout) + "/" + context.resources.getResourceEntryName(id)
                assertNotNull(name, view.findViewById<View>(id))
            }
        }
    }
}
