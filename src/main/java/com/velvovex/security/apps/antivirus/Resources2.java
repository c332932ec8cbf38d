/*
 * Holds fixed integer identifiers grouped into nested classes by kind: attributes, booleans,
 * colors, dimensions, drawables, view ids, integers, layouts and text styles. Nothing is computed
 * here, and the fields are only read. FontFamilyStyleable pairs two arrays with index constants
 * that point into them, so the arrays and the index constants must change together.
 */
package com.velvovex.security.apps.antivirus;

public final class Resources2 {

    public static final class FontFamilyStyleable {
        /**
         * Entries are in ascending order and match the six fontProvider fields of Attr one-to-one.
         * The FontFamily_* constants below are positions in this array.
         */
        public static final int[] FontFamily = {2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262};
        /**
         * Holds the Attr values for fontStyle, font and fontWeight, in that order. The
         * FontFamilyFont_* indices depend on this order.
         */
        public static final int[] FontFamilyFont = {2130772263, 2130772264, 2130772265};
        /**
         * Index 1 of FontFamilyFont, which holds the same value as Attr.font.
         */
        public static final int FontFamilyFont_font = 1;
        /**
         * Index 0 of FontFamilyFont, equal to Attr.fontStyle.
         */
        public static final int FontFamilyFont_fontStyle = 0;
        /**
         * Index 2 of FontFamilyFont, equal to Attr.fontWeight.
         */
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Index 0 of FontFamily, equal to Attr.fontProviderAuthority.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * Index 3 of FontFamily, equal to Attr.fontProviderCerts.
         */
        public static final int FontFamily_fontProviderCerts = 3;
        /**
         * Index 4 of FontFamily, equal to Attr.fontProviderFetchStrategy.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        /**
         * Index 5 of FontFamily, equal to Attr.fontProviderFetchTimeout.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        /**
         * Index 1 of FontFamily, equal to Attr.fontProviderPackage.
         */
        public static final int FontFamily_fontProviderPackage = 1;
        /**
         * Index 2 of FontFamily, equal to Attr.fontProviderQuery.
         */
        public static final int FontFamily_fontProviderQuery = 2;
    }

    /**
     * Each value here also appears in one of the FontFamilyStyleable arrays. Changing one without
     * the other breaks the index pairing.
     */
    public static final class Attr {
        public static final int font = 2130772264;
        public static final int fontProviderAuthority = 2130772257;
        public static final int fontProviderCerts = 2130772260;
        public static final int fontProviderFetchStrategy = 2130772261;
        public static final int fontProviderFetchTimeout = 2130772262;
        public static final int fontProviderPackage = 2130772258;
        public static final int fontProviderQuery = 2130772259;
        public static final int fontStyle = 2130772263;
        public static final int fontWeight = 2130772265;
    }

    /**
     * Only one boolean identifier is kept.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 2131755008;
    }

    /**
     * Named Color2 rather than Color, and Drawable2 below likewise, so the names differ from other
     * classes of the same kind.
     */
    public static final class Color2 {
        public static final int notification_action_color_filter = 2131886080;
        public static final int notification_icon_bg_color = 2131886355;
        public static final int notification_material_background_media_default_color = 2131886358;
        public static final int primary_text_default_material_dark = 2131886380;
        public static final int ripple_material_light = 2131886442;
        public static final int secondary_text_default_material_dark = 2131886451;
        public static final int secondary_text_default_material_light = 2131886452;
    }

    /**
     * Fields are listed by name, not value. notification_content_margin_start,
     * notification_main_column_padding_top, notification_media_narrow_margin and
     * notification_right_side_padding_top have lower values than the rest of the group.
     */
    public static final class Dimension {
        public static final int compat_button_inset_horizontal_material = 2131558795;
        public static final int compat_button_inset_vertical_material = 2131558796;
        public static final int compat_button_padding_horizontal_material = 2131558797;
        public static final int compat_button_padding_vertical_material = 2131558798;
        public static final int compat_control_corner_material = 2131558799;
        public static final int notification_action_icon_size = 2131558935;
        public static final int notification_action_text_size = 2131558936;
        public static final int notification_big_circle_margin = 2131558937;
        public static final int notification_content_margin_start = 2131558633;
        public static final int notification_large_icon_height = 2131558938;
        public static final int notification_large_icon_width = 2131558939;
        public static final int notification_main_column_padding_top = 2131558634;
        public static final int notification_media_narrow_margin = 2131558635;
        public static final int notification_right_icon_size = 2131558942;
        public static final int notification_right_side_padding_top = 2131558628;
        public static final int notification_small_icon_background_padding = 2131558943;
        public static final int notification_small_icon_size_as_large = 2131558944;
        public static final int notification_subtext_size = 2131558945;
        public static final int notification_top_pad = 2131558953;
        public static final int notification_top_pad_large_text = 2131558954;
    }

    /**
     * Values are listed by name. notification_template_icon_bg and
     * notification_template_icon_low_bg sit well above the other drawable values.
     */
    public static final class Drawable2 {
        public static final int notification_action_background = 2130838144;
        public static final int notification_bg = 2130838145;
        public static final int notification_bg_low = 2130838146;
        public static final int notification_bg_low_normal = 2130838147;
        public static final int notification_bg_low_pressed = 2130838148;
        public static final int notification_bg_normal = 2130838149;
        public static final int notification_bg_normal_pressed = 2130838150;
        public static final int notification_icon_background = 2130838152;
        public static final int notification_template_icon_bg = 2130838608;
        public static final int notification_template_icon_low_bg = 2130838609;
        public static final int notification_tile_bg = 2130838166;
        public static final int notify_panel_notification_icon_bg = 2130838167;
    }

    /**
     * View identifiers. The values fall into separate numeric runs, so ids that are adjacent by
     * name are not adjacent by value.
     */
    public static final class Id {
        public static final int action0 = 2131429104;
        public static final int action_container = 2131428787;
        public static final int action_divider = 2131429129;
        public static final int action_image = 2131429099;
        public static final int action_text = 2131429100;
        public static final int actions = 2131429138;
        public static final int async = 2131427418;
        public static final int blocking = 2131427419;
        public static final int cancel_action = 2131429105;
        public static final int chronometer = 2131429134;
        public static final int end_padder = 2131429140;
        public static final int forever = 2131427420;
        public static final int icon = 2131427469;
        public static final int icon_group = 2131429139;
        public static final int info = 2131429135;
        public static final int italic = 2131427421;
        public static final int line1 = 2131427336;
        public static final int line3 = 2131427337;
        public static final int media_actions = 2131429128;
        public static final int normal = 2131427380;
        public static final int notification_background = 2131429137;
        public static final int notification_main_column = 2131429131;
        public static final int notification_main_column_container = 2131429130;
        public static final int right_icon = 2131429136;
        public static final int right_side = 2131429132;
        public static final int status_bar_latest_event_content = 2131429127;
        public static final int text = 2131427348;
        public static final int text2 = 2131427349;
        public static final int time = 2131429133;
        public static final int title = 2131427352;
    }

    /**
     * Two integer identifiers whose values differ from the one in IntegerSingle. The two classes
     * are separate, so the same name would not clash.
     */
    public static final class IntegerValues {
        public static final int cancel_button_image_alpha = 2131820549;
        public static final int status_bar_notification_info_maxnum = 2131820554;
    }

    /**
     * A single integer identifier kept apart from IntegerValues.
     */
    public static final class IntegerSingle {
        public static final int status_bar_notification_info_overflow = 2131296325;
    }

    /**
     * Layout identifiers, listed by name, with values running in ascending order.
     */
    public static final class Layout {
        public static final int notification_action = 2130968996;
        public static final int notification_action_tombstone = 2130968997;
        public static final int notification_media_action = 2130969002;
        public static final int notification_media_cancel_action = 2130969003;
        public static final int notification_template_big_media = 2130969006;
        public static final int notification_template_big_media_custom = 2130969007;
        public static final int notification_template_big_media_narrow = 2130969008;
        public static final int notification_template_big_media_narrow_custom = 2130969009;
        public static final int notification_template_custom_big = 2130969010;
        public static final int notification_template_icon_group = 2130969011;
        public static final int notification_template_lines_media = 2130969012;
        public static final int notification_template_media = 2130969013;
        public static final int notification_template_media_custom = 2130969014;
        public static final int notification_template_part_chronometer = 2130969015;
        public static final int notification_template_part_time = 2130969016;
    }

    /**
     * Style identifiers. Line2 and Line2_Media have higher values than the other entries.
     */
    public static final class TextAppearanceStyle {
        public static final int TextAppearance_Compat_Notification = 2131689615;
        public static final int TextAppearance_Compat_Notification_Info = 2131689616;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689617;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689822;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689823;
        public static final int TextAppearance_Compat_Notification_Media = 2131689618;
        public static final int TextAppearance_Compat_Notification_Time = 2131689619;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689620;
        public static final int TextAppearance_Compat_Notification_Title = 2131689621;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689622;
        public static final int Widget_Compat_NotificationActionContainer = 2131689623;
        public static final int Widget_Compat_NotificationActionText = 2131689624;
    }
}
