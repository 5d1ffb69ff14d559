/*
 * Maps string names to fixed int constants in one static table, in the same shape as the layout
 * table: final, with a private constructor and no methods. Its values start at 2131558483, above
 * the layout values, which end at 2131427428, so no value appears in both tables.
 */
package android.support.v7.appcompat;

public final class R$string {
   /**
    * Values rise by one through the abc_ entries, from 2131558483 here to 2131558513 at the last
    * one.
    */
   public static final int abc_action_bar_home_description = 2131558483;
   public static final int abc_action_bar_home_description_format = 2131558484;
   public static final int abc_action_bar_home_subtitle_description_format = 2131558485;
   public static final int abc_action_bar_up_description = 2131558486;
   public static final int abc_action_menu_overflow_description = 2131558487;
   public static final int abc_action_mode_done = 2131558488;
   public static final int abc_activity_chooser_view_see_all = 2131558489;
   public static final int abc_activitychooserview_choose_application = 2131558490;
   public static final int abc_capital_off = 2131558491;
   public static final int abc_capital_on = 2131558492;
   public static final int abc_font_family_body_1_material = 2131558493;
   public static final int abc_font_family_body_2_material = 2131558494;
   public static final int abc_font_family_button_material = 2131558495;
   public static final int abc_font_family_caption_material = 2131558496;
   public static final int abc_font_family_display_1_material = 2131558497;
   public static final int abc_font_family_display_2_material = 2131558498;
   public static final int abc_font_family_display_3_material = 2131558499;
   public static final int abc_font_family_display_4_material = 2131558500;
   public static final int abc_font_family_headline_material = 2131558501;
   public static final int abc_font_family_menu_material = 2131558502;
   public static final int abc_font_family_subhead_material = 2131558503;
   public static final int abc_font_family_title_material = 2131558504;
   public static final int abc_search_hint = 2131558505;
   public static final int abc_searchview_description_clear = 2131558506;
   public static final int abc_searchview_description_query = 2131558507;
   public static final int abc_searchview_description_search = 2131558508;
   public static final int abc_searchview_description_submit = 2131558509;
   public static final int abc_searchview_description_voice = 2131558510;
   public static final int abc_shareactionprovider_share_with = 2131558511;
   public static final int abc_shareactionprovider_share_with_application = 2131558512;
   public static final int abc_toolbar_collapse_description = 2131558513;
   /**
    * A jump from 2131558513 to 2131558723 follows, then 2131558730 on the next line, so these last
    * two are not adjacent to the block above or to each other.
    */
   public static final int search_menu_title = 2131558723;
   public static final int status_bar_notification_info_overflow = 2131558730;

   /**
    * Private and empty, which blocks instantiation from outside; the constants are only read
    * statically.
    */
   private R$string() {
   }
}
