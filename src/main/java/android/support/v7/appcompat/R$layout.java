/*
 * Holds one static table of named int constants, one per layout name, with no methods and no other
 * state. Callers read the fields statically, and the private constructor keeps the class from
 * being instantiated outside itself. Values rise in name order with a few gaps, and none repeats.
 */
package android.support.v7.appcompat;

/**
 * Declared final, so no subclass can add to the table; its contents are exactly the fields listed
 * here.
 */
public final class R$layout {
   /**
    * Each field is a static final int with a literal initializer, so Java treats it as a constant
    * variable and copies the value into every class compiled against it. Changing a number here
    * has no effect on those classes until they are recompiled.
    */
   public static final int abc_action_bar_title_item = 2131427328;
   public static final int abc_action_bar_up_container = 2131427329;
   public static final int abc_action_bar_view_list_nav_layout = 2131427330;
   public static final int abc_action_menu_item_layout = 2131427331;
   public static final int abc_action_menu_layout = 2131427332;
   public static final int abc_action_mode_bar = 2131427333;
   public static final int abc_action_mode_close_item_material = 2131427334;
   public static final int abc_activity_chooser_view = 2131427335;
   public static final int abc_activity_chooser_view_list_item = 2131427336;
   public static final int abc_alert_dialog_button_bar_material = 2131427337;
   public static final int abc_alert_dialog_material = 2131427338;
   public static final int abc_alert_dialog_title_material = 2131427339;
   public static final int abc_dialog_title_material = 2131427340;
   public static final int abc_expanded_menu_layout = 2131427341;
   public static final int abc_list_menu_item_checkbox = 2131427342;
   public static final int abc_list_menu_item_icon = 2131427343;
   public static final int abc_list_menu_item_layout = 2131427344;
   public static final int abc_list_menu_item_radio = 2131427345;
   public static final int abc_popup_menu_header_item_layout = 2131427346;
   public static final int abc_popup_menu_item_layout = 2131427347;
   public static final int abc_screen_content_include = 2131427348;
   public static final int abc_screen_simple = 2131427349;
   public static final int abc_screen_simple_overlay_action_mode = 2131427350;
   public static final int abc_screen_toolbar = 2131427351;
   public static final int abc_search_dropdown_item_icons_2line = 2131427352;
   public static final int abc_search_view = 2131427353;
   public static final int abc_select_dialog_material = 2131427354;
   /**
    * Numbering jumps here from 2131427354 to 2131427397, a gap of 43. Values are not contiguous,
    * so no constant can be derived from another by adding an offset.
    */
   public static final int notification_action = 2131427397;
   public static final int notification_action_tombstone = 2131427398;
   public static final int notification_media_action = 2131427399;
   public static final int notification_media_cancel_action = 2131427400;
   public static final int notification_template_big_media = 2131427401;
   public static final int notification_template_big_media_custom = 2131427402;
   public static final int notification_template_big_media_narrow = 2131427403;
   public static final int notification_template_big_media_narrow_custom = 2131427404;
   public static final int notification_template_custom_big = 2131427405;
   public static final int notification_template_icon_group = 2131427406;
   public static final int notification_template_lines_media = 2131427407;
   public static final int notification_template_media = 2131427408;
   public static final int notification_template_media_custom = 2131427409;
   public static final int notification_template_part_chronometer = 2131427410;
   public static final int notification_template_part_time = 2131427411;
   /**
    * Another gap: 2131427411 is followed by 2131427416, skipping four values.
    */
   public static final int select_dialog_item_material = 2131427416;
   public static final int select_dialog_multichoice_material = 2131427417;
   public static final int select_dialog_singlechoice_material = 2131427418;
   /**
    * The gaps continue: 2131427418 to 2131427425 here, then 2131427425 to 2131427428 for the last
    * entry.
    */
   public static final int support_simple_spinner_dropdown_item = 2131427425;
   public static final int tooltip = 2131427428;

   /**
    * Private and empty, so all access goes through the static fields.
    */
   private R$layout() {
   }
}
