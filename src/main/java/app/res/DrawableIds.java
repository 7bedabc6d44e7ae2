/*
 * Holds a fixed table of named int constants, with no methods and no state beyond the values
 * themselves. Each name maps to one distinct number. The numbers climb strictly as the names run
 * down the list in alphabetical order. They come in several consecutive runs separated by gaps, so
 * neighbouring names do not always differ by one.
 */
package app.res;

/**
 * The class is final and every member is static, so it is used only through its constants and
 * never extended. Each field is a constant variable, so javac copies its value into any class that
 * reads it. Editing a number here therefore reaches a caller only once that caller is recompiled
 * too. Because the fields are constant expressions, they can serve as switch case labels. A switch
 * listing two names that share a value would fail to compile, which is one reason every value must
 * stay unique.
 */
public final class DrawableIds {
  /**
   * This opens the longest consecutive run. It has 86 names from here through abc_vector_test, so
   * the last value is 2131230727 + 85 = 2131230812. A name inserted inside this run with a fresh
   * number would break the one-step spacing, but not the ordering.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  /**
   * Still inside the first run, this name has value 2131230781, which is 2131230727 + 54. That
   * matches its place as the 55th name in the list.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  /**
   * This is the last value of the first run, 2131230812. The next name skips 2131230813, so no
   * name in this table holds that number.
   */
  public static final int abc_vector_test = 2131230812;

  /**
   * Only two names sit in this short run, 2131230814 and 2131230815. After them the values jump
   * again.
   */
  public static final int avd_hide_password = 2131230814;

  public static final int avd_show_password = 2131230815;

  /**
   * The jump from 2131230815 to 2131230830 leaves fourteen values unassigned. The four names here
   * then run consecutively to 2131230833.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230830;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230831;

  public static final int btn_checkbox_unchecked_mtrl = 2131230832;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230833;

  /**
   * Another gap, from 2131230833 to 2131230846, precedes a four-name run that ends at 2131230849.
   * Each gap means the next value cannot be found by adding one to the previous name.
   */
  public static final int btn_radio_off_mtrl = 2131230846;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230847;

  public static final int btn_radio_on_mtrl = 2131230848;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230849;

  /**
   * The gap from 2131230849 to 2131230959 leaves 109 values unused. The six names from here run
   * consecutively to 2131230964.
   */
  public static final int design_bottom_navigation_item_background = 2131230959;

  public static final int design_fab_background = 2131230960;

  public static final int design_ic_visibility = 2131230961;

  public static final int design_ic_visibility_off = 2131230962;

  public static final int design_password_eye = 2131230963;

  public static final int design_snackbar_background = 2131230964;

  /**
   * This is the widest gap in the table. It runs from 2131230964 to 2131232957, a difference of
   * 1993, so 1992 values in between belong to no name here. Code that walks these ids numerically
   * must not assume they are dense.
   */
  public static final int ic_clock_black_24dp = 2131232957;

  /**
   * This value, 2131232960, is three above the previous name, so 2131232958 and 2131232959 are not
   * used here.
   */
  public static final int ic_keyboard_black_24dp = 2131232960;

  /**
   * A four-name run starts at 2131232965 and ends at 2131232968, after skipping 2131232961 through
   * 2131232964.
   */
  public static final int ic_mtrl_checked_circle = 2131232965;

  public static final int ic_mtrl_chip_checked_black = 2131232966;

  public static final int ic_mtrl_chip_checked_circle = 2131232967;

  public static final int ic_mtrl_chip_close_circle = 2131232968;

  /**
   * After a gap from 2131232968, ten consecutive names follow, from 2131233337 up to 2131233346.
   */
  public static final int material_cursor_drawable = 2131233337;

  public static final int material_ic_calendar_black_24dp = 2131233338;

  public static final int material_ic_clear_black_24dp = 2131233339;

  public static final int material_ic_edit_black_24dp = 2131233340;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131233341;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131233342;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131233343;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131233344;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131233345;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131233346;

  /**
   * Nine consecutive names follow, from 2131233351 through 2131233359, after skipping four values.
   */
  public static final int mtrl_dialog_background = 2131233351;

  public static final int mtrl_dropdown_arrow = 2131233352;

  public static final int mtrl_ic_arrow_drop_down = 2131233353;

  public static final int mtrl_ic_arrow_drop_up = 2131233354;

  public static final int mtrl_ic_cancel = 2131233355;

  public static final int mtrl_ic_error = 2131233356;

  public static final int mtrl_popupmenu_background = 2131233357;

  public static final int mtrl_popupmenu_background_dark = 2131233358;

  public static final int mtrl_tabs_default_indicator = 2131233359;

  /**
   * Only 2131233360 is skipped before this name. From here the thirteen names run consecutively to
   * 2131233373.
   */
  public static final int navigation_empty_icon = 2131233361;

  public static final int notification_action_background = 2131233362;

  public static final int notification_bg = 2131233363;

  public static final int notification_bg_low = 2131233364;

  public static final int notification_bg_low_normal = 2131233365;

  public static final int notification_bg_low_pressed = 2131233366;

  public static final int notification_bg_normal = 2131233367;

  public static final int notification_bg_normal_pressed = 2131233368;

  public static final int notification_icon_background = 2131233369;

  public static final int notification_template_icon_bg = 2131233370;

  public static final int notification_template_icon_low_bg = 2131233371;

  public static final int notification_tile_bg = 2131233372;

  public static final int notify_panel_notification_icon_bg = 2131233373;

  /**
   * This is the lone value 2131233800, which sits 427 above the previous name.
   */
  public static final int test_custom_background = 2131233800;

  /**
   * The last two names hold 2131233808 and 2131233809. That makes 2131233809 the largest value in
   * the table, so any constant added after it in name order needs a larger number to keep the
   * ascending order.
   */
  public static final int tooltip_frame_dark = 2131233808;

  public static final int tooltip_frame_light = 2131233809;
}
