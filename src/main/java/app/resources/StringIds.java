/*
 * Holds named int identifiers as public static final fields, with values rising in declaration
 * order. Some are set inline as compile-time constants, and the rest are blank finals assigned in
 * the static initializer.
 */
package app.resources;

public final class StringIds {
    /**
     * The abc_ entries run without gaps from 2131820558 to 2131820584, mixing inline constants
     * with blank finals such as abc_action_bar_up_description at 2131820559.
     */
    public static final int abc_action_bar_home_description = 2131820558;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820560;
    public static final int abc_action_mode_done = 2131820561;
    public static final int abc_activity_chooser_view_see_all = 2131820562;
    public static final int abc_activitychooserview_choose_application = 2131820563;
    public static final int abc_capital_off = 2131820564;
    public static final int abc_capital_on = 2131820565;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131820576;
    public static final int abc_searchview_description_clear = 2131820577;
    public static final int abc_searchview_description_query = 2131820578;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820580;
    public static final int abc_searchview_description_voice = 2131820581;
    public static final int abc_shareactionprovider_share_with = 2131820582;
    public static final int abc_shareactionprovider_share_with_application = 2131820583;
    public static final int abc_toolbar_collapse_description = 2131820584;
    /**
     * The inline constants 2131820909 and 2131820942 stand well apart from the abc_ run. As
     * compile-time constants, they are copied into users when those users are compiled.
     */
    public static final int search_menu_title = 2131820909;
    public static final int status_bar_notification_info_overflow = 2131820942;

    static {
        // Sets the 12 blank finals when the class is initialised. Unlike the inline fields, a
        // value changed here is seen by already-compiled callers, because they read the field at
        // run time.
        abc_action_bar_up_description = 2131820559;
        abc_menu_alt_shortcut_label = 2131820566;
        abc_menu_ctrl_shortcut_label = 2131820567;
        abc_menu_delete_shortcut_label = 2131820568;
        abc_menu_enter_shortcut_label = 2131820569;
        abc_menu_function_shortcut_label = 2131820570;
        abc_menu_meta_shortcut_label = 2131820571;
        abc_menu_shift_shortcut_label = 2131820572;
        abc_menu_space_shortcut_label = 2131820573;
        abc_menu_sym_shortcut_label = 2131820574;
        abc_prepend_shortcut_label = 2131820575;
        abc_searchview_description_search = 2131820579;
    }
}
