/*
 * Holds a fixed table of named int identifiers as public static final fields, in a class with no
 * methods. Some fields get their value in the declaration, which makes them compile-time constants
 * that the compiler copies into any class using them. The rest are blank finals set once in the
 * static initializer, so code that reads them loads this class and fetches the value at run time.
 * Values rise in declaration order, and no two fields share a value.
 */
package app.resources;

public final class DrawableIds {
    /**
     * Blank final: it has no value here, so the static initializer must assign it exactly once or
     * the class fails to compile. It is not a constant expression, so it cannot serve as a switch
     * case label or an annotation argument.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Constant variable: its value is inlined into callers at compile time, so changing it here
     * leaves already-compiled users holding the old number until they are rebuilt. It is one above
     * abc_ab_share_pack_mtrl_alpha (2131230736), which shows how inline and static-block fields
     * interleave in one run of values.
     */
    public static final int abc_action_bar_item_background_material = 2131230737;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * The abc_ values step by one from 2131230736 to 2131230821, whichever way each field is
     * initialised. For example, abc_btn_check_material_anim gets 2131230740 in the static block,
     * and this field is 2131230741 inline.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230741;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230742;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230747;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230748;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230749;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230750;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230754;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230758;
    public static final int abc_ic_clear_material = 2131230759;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230761;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230764;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230768;
    public static final int abc_ic_star_black_16dp = 2131230769;
    public static final int abc_ic_star_black_36dp = 2131230770;
    public static final int abc_ic_star_black_48dp = 2131230771;
    public static final int abc_ic_star_half_black_16dp = 2131230772;
    public static final int abc_ic_star_half_black_36dp = 2131230773;
    public static final int abc_ic_star_half_black_48dp = 2131230774;
    public static final int abc_ic_voice_search_api_material = 2131230775;
    public static final int abc_item_background_holo_dark = 2131230776;
    public static final int abc_item_background_holo_light = 2131230777;
    public static final int abc_list_divider_material = 2131230778;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230780;
    public static final int abc_list_longpressed_holo = 2131230781;
    public static final int abc_list_pressed_holo_dark = 2131230782;
    public static final int abc_list_pressed_holo_light = 2131230783;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230784;
    public static final int abc_list_selector_background_transition_holo_light = 2131230785;
    public static final int abc_list_selector_disabled_holo_dark = 2131230786;
    public static final int abc_list_selector_disabled_holo_light = 2131230787;
    public static final int abc_list_selector_holo_dark = 2131230788;
    public static final int abc_list_selector_holo_light = 2131230789;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230795;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230796;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230797;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230798;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230799;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230808;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_vector_test = 2131230821;
    /**
     * The sequence jumps from 2131230821 to 2131230897 here, and again from 2131230900 to
     * 2131230910 before btn_radio_off_mtrl. From this field to the end of the list every field is
     * initialised inline, so all of them are compile-time constants.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230897;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230898;
    public static final int btn_checkbox_unchecked_mtrl = 2131230899;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230900;
    public static final int btn_radio_off_mtrl = 2131230910;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230911;
    public static final int btn_radio_on_mtrl = 2131230912;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230913;
    /**
     * The notification_ values run from 2131231106 to 2131231116, and
     * notify_panel_notification_icon_bg takes the next value, 2131231117.
     */
    public static final int notification_action_background = 2131231106;
    public static final int notification_bg = 2131231107;
    public static final int notification_bg_low = 2131231108;
    public static final int notification_bg_low_normal = 2131231109;
    public static final int notification_bg_low_pressed = 2131231110;
    public static final int notification_bg_normal = 2131231111;
    public static final int notification_bg_normal_pressed = 2131231112;
    public static final int notification_icon_background = 2131231113;
    public static final int notification_template_icon_bg = 2131231114;
    public static final int notification_template_icon_low_bg = 2131231115;
    public static final int notification_tile_bg = 2131231116;
    public static final int notify_panel_notification_icon_bg = 2131231117;
    /**
     * These two values, 2131231153 and 2131231154, are the largest in the class. Reading either
     * one needs no class initialisation, because the compiler substitutes the number.
     */
    public static final int tooltip_frame_dark = 2131231153;
    public static final int tooltip_frame_light = 2131231154;

    static {
        // Runs once when the class is first initialised, for example on the first read of a
        // blank-final field, and assigns the 46 blank finals in ascending order of value. The
        // order has no effect, because no assignment reads another field.
        abc_ab_share_pack_mtrl_alpha = 2131230736;
        abc_btn_borderless_material = 2131230738;
        abc_btn_check_material = 2131230739;
        abc_btn_check_material_anim = 2131230740;
        abc_btn_colored_material = 2131230743;
        abc_btn_default_mtrl_shape = 2131230744;
        abc_btn_radio_material = 2131230745;
        abc_btn_radio_material_anim = 2131230746;
        abc_cab_background_internal_bg = 2131230751;
        abc_cab_background_top_material = 2131230752;
        abc_cab_background_top_mtrl_alpha = 2131230753;
        abc_dialog_material_background = 2131230755;
        abc_edit_text_material = 2131230756;
        abc_ic_ab_back_material = 2131230757;
        abc_ic_commit_search_api_mtrl_alpha = 2131230760;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230762;
        abc_ic_menu_cut_mtrl_alpha = 2131230763;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230765;
        abc_ic_menu_selectall_mtrl_alpha = 2131230766;
        abc_ic_menu_share_mtrl_alpha = 2131230767;
        abc_list_divider_mtrl_alpha = 2131230779;
        abc_menu_hardkey_panel_mtrl_mult = 2131230790;
        abc_popup_background_mtrl_mult = 2131230791;
        abc_ratingbar_indicator_material = 2131230792;
        abc_ratingbar_material = 2131230793;
        abc_ratingbar_small_material = 2131230794;
        abc_seekbar_thumb_material = 2131230800;
        abc_seekbar_tick_mark_material = 2131230801;
        abc_seekbar_track_material = 2131230802;
        abc_spinner_mtrl_am_alpha = 2131230803;
        abc_spinner_textfield_background_material = 2131230804;
        abc_switch_thumb_material = 2131230805;
        abc_switch_track_mtrl_alpha = 2131230806;
        abc_tab_indicator_material = 2131230807;
        abc_text_cursor_material = 2131230809;
        abc_text_select_handle_left_mtrl_dark = 2131230810;
        abc_text_select_handle_left_mtrl_light = 2131230811;
        abc_text_select_handle_middle_mtrl_dark = 2131230812;
        abc_text_select_handle_middle_mtrl_light = 2131230813;
        abc_text_select_handle_right_mtrl_dark = 2131230814;
        abc_text_select_handle_right_mtrl_light = 2131230815;
        abc_textfield_activated_mtrl_alpha = 2131230816;
        abc_textfield_default_mtrl_alpha = 2131230817;
        abc_textfield_search_activated_mtrl_alpha = 2131230818;
        abc_textfield_search_default_mtrl_alpha = 2131230819;
        // This is the last assignment in the block. Its value, 2131230820, sits just below the
        // inline abc_vector_test value of 2131230821 and closes the blank-final part of the abc_
        // run.
        abc_textfield_search_material = 2131230820;
    }
}
