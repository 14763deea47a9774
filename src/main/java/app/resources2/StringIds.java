/*
 * Holds one public int constant per string name, which the class comment calls string resource
 * identifiers; callers read them as static fields, and nothing here looks anything up or changes
 * them. Most constants get their value at the declaration. Thirteen are declared without a value
 * and assigned once in the static block at the end. The values rise in the same order as the
 * names, so no two entries share a value. Because the class holds no other state, the only
 * ordering it involves is the JVM running that static block before any of those thirteen fields
 * can be read.
 */
package app.resources2;

/**
 * StringIds contains the string resource identifiers of the app.
 */
public final class StringIds {
    // Strings are sorted in this file by name.
    public final static int MediaControlView_ad_remaining_time = 2131820544;
    /**
     * Every MediaControlView_ name comes before every lowercase name because the ordering follows
     * character codes, and capital letters have lower codes than small ones. A new name that
     * starts with a capital belongs in this leading block, not among the names starting with "m".
     */
    public final static int MediaControlView_ad_skip_wait_time = 2131820545;
    public final static int MediaControlView_ad_text = 2131820546;
    public final static int MediaControlView_audio_track_none_text = 2131820547;
    public final static int MediaControlView_audio_track_number_text = 2131820548;
    public final static int MediaControlView_audio_track_text = 2131820549;
    public final static int MediaControlView_custom_playback_speed_text = 2131820550;
    public final static int MediaControlView_playback_speed_normal = 2131820551;
    public final static int MediaControlView_playback_speed_text = 2131820552;
    public final static int MediaControlView_subtitle_off_text = 2131820553;
    public final static int MediaControlView_subtitle_track_number_and_lang_text = 2131820554;
    public final static int MediaControlView_subtitle_track_number_text = 2131820555;
    public final static int MediaControlView_time_placeholder = 2131820556;
    public final static int MediaControlView_video_quality_auto_text = 2131820557;
    /**
     * The values run on by one from the previous block, from 2131820557 here to 2131820558. This
     * shows that ascending value follows ascending name across the case change as well.
     */
    public final static int abc_action_bar_home_description = 2131820558;
    public final static int abc_action_bar_up_description = 2131820559;
    public final static int abc_action_menu_overflow_description = 2131820560;
    public final static int abc_action_mode_done = 2131820561;
    public final static int abc_activity_chooser_view_see_all = 2131820562;
    public final static int abc_activitychooserview_choose_application = 2131820563;
    public final static int abc_capital_off = 2131820564;
    public final static int abc_capital_on = 2131820565;
    public final static int abc_menu_alt_shortcut_label = 2131820566;
    public final static int abc_menu_ctrl_shortcut_label = 2131820567;
    public final static int abc_menu_delete_shortcut_label = 2131820568;
    public final static int abc_menu_enter_shortcut_label = 2131820569;
    public final static int abc_menu_function_shortcut_label = 2131820570;
    public final static int abc_menu_meta_shortcut_label = 2131820571;
    public final static int abc_menu_shift_shortcut_label = 2131820572;
    public final static int abc_menu_space_shortcut_label = 2131820573;
    public final static int abc_menu_sym_shortcut_label = 2131820574;
    public final static int abc_prepend_shortcut_label = 2131820575;
    public final static int abc_search_hint = 2131820576;
    public final static int abc_searchview_description_clear = 2131820577;
    public final static int abc_searchview_description_query = 2131820578;
    public final static int abc_searchview_description_search = 2131820579;
    public final static int abc_searchview_description_submit = 2131820580;
    public final static int abc_searchview_description_voice = 2131820581;
    public final static int abc_shareactionprovider_share_with = 2131820582;
    public final static int abc_shareactionprovider_share_with_application = 2131820583;
    public final static int abc_toolbar_collapse_description = 2131820584;
    /**
     * The value jumps by two here, from 2131820584 on the previous line to 2131820586.
     * Neighbouring entries are not always one apart, so never work out an identifier by adding one
     * to the one before it. Copy each value exactly.
     */
    public final static int accept = 2131820586;
    public final static int accepted = 2131820587;
    public final static int ad_identifier = 2131820588;
    public final static int app_analytics = 2131820593;
    public final static int app_name = 2131820594;
    public final static int appbar_scrolling_view_behavior = 2131820595;
    public final static int applovin_list_item_image_description = 2131820596;
    public final static int bottom_sheet_behavior = 2131820599;
    public final static int by_consenting_to_the_following = 2131820602;
    public final static int cancel = 2131820603;
    /**
     * Declared without a value, so it is a blank final and not a compile-time constant. Callers do
     * not get 2131820604 copied into their own class files. Instead they read the field at run
     * time, and that read starts class initialization of StringIds if it has not already run. The
     * value is set in the static block.
     */
    public final static int century_attribution;
    public final static int change_consent = 2131820605;
    public final static int character_counter_content_description = 2131820606;
    public final static int character_counter_overflowed_content_description = 2131820607;
    public final static int character_counter_pattern = 2131820608;
    public final static int chip_text = 2131820609;
    public final static int clear_text_end_icon_content_description = 2131820612;
    public final static int close = 2131820613;
    public final static int close_button_default_text = 2131820614;
    public final static int close_button_type_face = 2131820615;
    public final static int collapse_card = 2131820616;
    public final static int common_google_play_services_enable_button = 2131820618;
    public final static int common_google_play_services_enable_text = 2131820619;
    public final static int common_google_play_services_enable_title = 2131820620;
    public final static int common_google_play_services_install_button = 2131820621;
    public final static int common_google_play_services_install_text = 2131820622;
    public final static int common_google_play_services_install_title = 2131820623;
    public final static int common_google_play_services_notification_channel_name = 2131820624;
    public final static int common_google_play_services_notification_ticker = 2131820625;
    public final static int common_google_play_services_unknown_issue = 2131820626;
    public final static int common_google_play_services_unsupported_text = 2131820627;
    public final static int common_google_play_services_update_button = 2131820628;
    public final static int common_google_play_services_update_text = 2131820629;
    public final static int common_google_play_services_update_title = 2131820630;
    public final static int common_google_play_services_updating_text = 2131820631;
    public final static int common_google_play_services_wear_update_text = 2131820632;
    public final static int common_open_on_phone = 2131820633;
    public final static int common_signin_button_text = 2131820634;
    public final static int common_signin_button_text_long = 2131820635;
    public final static int consent_last_changed = 2131820636;
    public final static int copy_toast_msg = 2131820638;
    public final static int decline = 2131820642;
    public final static int declined = 2131820643;
    public final static int default_notification_channel_name = 2131820644;
    public final static int disable_word = 2131820654;
    public final static int done = 2131820658;
    /**
     * "error" sorts before "error_definition_timeout_msg" because a name that is a prefix of
     * another comes first. Their static-block values, 2131820669 and 2131820670, sit just below
     * error_icon_content_description at 2131820671, so the rising sequence still holds.
     */
    public final static int error;
    public final static int error_definition_timeout_msg;
    public final static int error_icon_content_description = 2131820671;
    public final static int exposed_dropdown_menu_content_description = 2131820672;
    public final static int fab_transformation_scrim_behavior = 2131820673;
    public final static int fab_transformation_sheet_behavior = 2131820674;
    public final static int fallback_menu_item_copy_link = 2131820676;
    public final static int fallback_menu_item_open_in_browser = 2131820677;
    public final static int fallback_menu_item_share_link = 2131820678;
    /**
     * Another blank final, whose value 2131820687 is assigned later. It sits between 2131820677
     * above and 2131820689 below, which keeps it in order even though it is not written on this
     * line.
     */
    public final static int gcide_attribution;
    public final static int gdpr_consent_overview = 2131820689;
    public final static int gdpr_consent_title = 2131820690;
    public final static int gdpr_personalized_advertising_card_description = 2131820691;
    public final static int gdpr_still_see_ads = 2131820692;
    public final static int gdpr_use_analytics_overview = 2131820693;
    public final static int hide_bottom_view_on_scroll_behavior = 2131820701;
    public final static int icon_content_description = 2131820708;
    public final static int mcv2_back_button_desc = 2131820747;
    public final static int mcv2_cc_is_off = 2131820748;
    public final static int mcv2_cc_is_on = 2131820749;
    public final static int mcv2_error_dialog_button = 2131820750;
    public final static int mcv2_ffwd_button_desc = 2131820751;
    public final static int mcv2_full_screen_button_desc = 2131820752;
    public final static int mcv2_launch_button_desc = 2131820753;
    public final static int mcv2_music_artist_unknown_text = 2131820754;
    public final static int mcv2_music_title_unknown_text = 2131820755;
    public final static int mcv2_next_button_desc = 2131820756;
    public final static int mcv2_non_music_title_unknown_text = 2131820757;
    public final static int mcv2_overflow_left_button_desc = 2131820758;
    public final static int mcv2_overflow_right_button_desc = 2131820759;
    public final static int mcv2_pause_button_desc = 2131820760;
    public final static int mcv2_play_button_desc = 2131820761;
    public final static int mcv2_playback_error_text = 2131820762;
    public final static int mcv2_previous_button_desc = 2131820763;
    public final static int mcv2_replay_button_desc = 2131820764;
    public final static int mcv2_rewind_button_desc = 2131820765;
    public final static int mcv2_seek_bar_desc = 2131820766;
    public final static int mcv2_settings_button_desc = 2131820767;
    public final static int mcv2_video_quality_button_desc = 2131820768;
    public final static int more_also_try = 2131820774;
    public final static int more_snap_assist_colon = 2131820775;
    public final static int moreapps = 2131820776;
    public final static int mtrl_badge_numberless_content_description = 2131820777;
    public final static int mtrl_chip_close_icon_content_description = 2131820778;
    public final static int mtrl_exceed_max_badge_number_suffix = 2131820780;
    public final static int mtrl_picker_a11y_next_month = 2131820781;
    public final static int mtrl_picker_a11y_prev_month = 2131820782;
    public final static int mtrl_picker_announce_current_selection = 2131820783;
    public final static int mtrl_picker_cancel = 2131820784;
    public final static int mtrl_picker_confirm = 2131820785;
    public final static int mtrl_picker_date_header_selected = 2131820786;
    public final static int mtrl_picker_date_header_title = 2131820787;
    public final static int mtrl_picker_date_header_unselected = 2131820788;
    public final static int mtrl_picker_day_of_week_column_header = 2131820789;
    public final static int mtrl_picker_invalid_format = 2131820790;
    public final static int mtrl_picker_invalid_format_example = 2131820791;
    public final static int mtrl_picker_invalid_format_use = 2131820792;
    public final static int mtrl_picker_invalid_range = 2131820793;
    public final static int mtrl_picker_navigate_to_year_description = 2131820794;
    public final static int mtrl_picker_out_of_range = 2131820795;
    public final static int mtrl_picker_range_header_only_end_selected = 2131820796;
    public final static int mtrl_picker_range_header_only_start_selected = 2131820797;
    public final static int mtrl_picker_range_header_selected = 2131820798;
    public final static int mtrl_picker_range_header_title = 2131820799;
    public final static int mtrl_picker_range_header_unselected = 2131820800;
    public final static int mtrl_picker_save = 2131820801;
    public final static int mtrl_picker_text_input_date_hint = 2131820802;
    public final static int mtrl_picker_text_input_date_range_end_hint = 2131820803;
    public final static int mtrl_picker_text_input_date_range_start_hint = 2131820804;
    public final static int mtrl_picker_text_input_day_abbr = 2131820805;
    public final static int mtrl_picker_text_input_month_abbr = 2131820806;
    public final static int mtrl_picker_text_input_year_abbr = 2131820807;
    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131820808;
    public final static int mtrl_picker_toggle_to_day_selection = 2131820809;
    public final static int mtrl_picker_toggle_to_text_input_mode = 2131820810;
    public final static int mtrl_picker_toggle_to_year_selection = 2131820811;
    public final static int no = 2131820813;
    public final static int offline_notification_text = 2131820824;
    public final static int offline_notification_title = 2131820825;
    public final static int offline_opt_in_confirm = 2131820826;
    public final static int offline_opt_in_confirmation = 2131820827;
    public final static int offline_opt_in_decline = 2131820828;
    public final static int offline_opt_in_message = 2131820829;
    public final static int offline_opt_in_title = 2131820830;
    /**
     * Since ok is not a constant expression, it cannot be a case label in a switch or an
     * annotation element value. Code that must branch on this identifier has to compare with == in
     * an if statement. The same holds for every field declared here without an initializer.
     */
    public final static int ok;
    public final static int password_toggle_content_description = 2131820844;
    public final static int path_password_eye = 2131820845;
    public final static int path_password_eye_mask_strike_through = 2131820846;
    public final static int path_password_eye_mask_visible = 2131820847;
    public final static int path_password_strike_through = 2131820848;
    public final static int pause_button_content_description = 2131820849;
    /**
     * Its static-block value, 2131820850, fills the only gap between 2131820849 on the line above
     * and 2131820851 on the line below. Moving a declaration into or out of the static block never
     * changes its value or its place in the order.
     */
    public final static int permission_app_analytics;
    public final static int permission_details = 2131820851;
    public final static int permission_personalized_advertising = 2131820852;
    public final static int personalized_advertising = 2131820855;
    public final static int play_button_content_description = 2131820856;
    public final static int privacy_center = 2131820858;
    public final static int privacy_policy = 2131820860;
    public final static int restart_recommended = 2131820880;
    public final static int restart_recommended_msg = 2131820881;
    public final static int restart_required = 2131820882;
    public final static int retrieving_definition;
    /**
     * s1 to s7 take seven consecutive values, from 2131820893 to 2131820899, in the order their
     * names sort.
     */
    public final static int s1 = 2131820893;
    public final static int s2 = 2131820894;
    public final static int s3 = 2131820895;
    public final static int s4 = 2131820896;
    public final static int s5 = 2131820897;
    public final static int s6 = 2131820898;
    public final static int s7 = 2131820899;
    /**
     * The sequence jumps from 2131820899 to 2131820909 here, another case where name order holds
     * but the values are not contiguous.
     */
    public final static int search_menu_title = 2131820909;
    public final static int skip_to_next_item_button_content_description = 2131820924;
    public final static int skip_to_previous_item_button_content_description = 2131820925;
    /**
     * For each snap_assist_ prefix, the _desc entry sorts just before its _title entry and has the
     * lower value. For example, 2131820927 precedes 2131820928, so new pairs should keep desc
     * above title.
     */
    public final static int snap_assist_aworded_desc = 2131820927;
    public final static int snap_assist_aworded_title = 2131820928;
    public final static int snap_assist_scrabble_desc = 2131820929;
    public final static int snap_assist_scrabble_title = 2131820930;
    public final static int snap_assist_word_chums_desc = 2131820931;
    public final static int snap_assist_word_chums_title = 2131820932;
    public final static int snap_assist_wordfeud_desc = 2131820933;
    public final static int snap_assist_wordfeud_title = 2131820934;
    public final static int snap_assist_wwf_desc = 2131820935;
    public final static int snap_assist_wwf_title = 2131820936;
    public final static int status_bar_notification_info_overflow = 2131820942;
    /**
     * A blank final whose value 2131820960 is assigned in the static block. Reading
     * StringIds.unknown therefore goes through a field access and is not folded into the calling
     * code.
     */
    public final static int unknown;
    public final static int use_basic = 2131820977;
    public final static int use_necessary_permissions = 2131820979;
    public final static int use_recommended_permissions = 2131820980;
    /**
     * wikipedia_attribution and wiktionary_attribution take adjacent values, 2131821001 and
     * 2131821002. Both are assigned below, like the other attribution entries in this file.
     */
    public final static int wikipedia_attribution;
    public final static int wiktionary_attribution;
    public final static int word_not_found_msg;
    public final static int wordbreaker_colon = 2131821007;
    public final static int wordnet_attribution;
    public final static int wordnik_attribution;
    /**
     * Last by name and largest by value. At 2131821010 it is still below Integer.MAX_VALUE,
     * 2147483647, so every value in the class fits in an int without overflow. Any name sorting
     * after "yes" goes below this line.
     */
    public final static int yes = 2131821010;

    static {
        // Runs exactly once, when the JVM initializes StringIds. Class initialization finishes
        // before any thread can read these fields, so no reader sees the default zero. Java
        // requires each blank final above to be definitely assigned exactly once here. Dropping a
        // line, or assigning a field twice, is a compile error. The order of the lines inside the
        // block does not matter, because no assignment reads another field.
        century_attribution = 2131820604;
        error = 2131820669;
        error_definition_timeout_msg = 2131820670;
        // Keeps gcide_attribution at 2131820687, between fallback_menu_item_share_link at
        // 2131820678 and gdpr_consent_overview at 2131820689.
        gcide_attribution = 2131820687;
        // Sets ok to 2131820831, one above offline_opt_in_title at 2131820830, which matches where
        // ok sits by name.
        ok = 2131820831;
        permission_app_analytics = 2131820850;
        // Places retrieving_definition at 2131820890, below s1 at 2131820893, in line with "r"
        // sorting before "s".
        retrieving_definition = 2131820890;
        unknown = 2131820960;
        wikipedia_attribution = 2131821001;
        wiktionary_attribution = 2131821002;
        // Puts word_not_found_msg at 2131821006, just before wordbreaker_colon at 2131821007.
        // Underscore has a lower character code than the letter "b", which fixes this order.
        word_not_found_msg = 2131821006;
        wordnet_attribution = 2131821008;
        wordnik_attribution = 2131821009;
    }
}
