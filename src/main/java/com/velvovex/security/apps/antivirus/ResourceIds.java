/*
 * Groups integer constants into static holder classes, one per kind of value. FontAttrs pairs two
 * arrays with index constants into them, and those arrays hold the same values as the font
 * constants in Attrs, so the two must change together. Every other holder is a flat list of named
 * values, and no value can be computed from another by offset.
 */
package com.velvovex.security.apps.antivirus;

public final class ResourceIds
{

    /**
     * Index constants point into the arrays below: FontFamily_fontProviderCerts is 3, and
     * FontFamily[3] is 0x7f010124, equal to Attrs.fontProviderCerts.
     */
    public static final class FontAttrs
    {

        /**
         * Index constants are listed by name, not by position; FontFamily positions run 0 to 5
         * with no gaps, one per array element.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * FontFamilyFont positions 0 to 2 cover its three-element array; reordering that array
         * requires updating these three indices.
         */
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Elements follow the indices above: position 0 matches Attrs.fontProviderAuthority, then
         * package, query, certs, fetch strategy and fetch timeout.
         */
        public static final int FontFamily[] = {
            0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126
        };
        /**
         * FontFamilyFont[FontFamilyFont_font] is FontFamilyFont[1], 0x7f010128, the same value as
         * Attrs.font; position 0 is fontStyle and 2 is fontWeight.
         */
        public static final int FontFamilyFont[] = {
            0x7f010127, 0x7f010128, 0x7f010129
        };

        /**
         * Has no instance fields; the constants are read statically.
         */
        public FontAttrs()
        {
        }
    }

    /**
     * Sorted by name, not by value: Notification_Line2 is 0x7f0f015e while the other entries lie
     * between 0x7f0f008f and 0x7f0f0098.
     */
    public static final class TextAppearanceStyles
    {

        public static final int TextAppearance_Compat_Notification = 0x7f0f008f;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0090;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f015e;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0093;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0095;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0097;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f0098;

        public TextAppearanceStyles()
        {
        }
    }

    public static final class StatusBarStrings
    {

        public static final int status_bar_notification_info_overflow = 0x7f090045;

        public StatusBarStrings()
        {
        }
    }

    /**
     * Values are not consecutive; there is a gap from 0x7f0401a5 to 0x7f0401b2, so one entry
     * cannot be derived from its neighbour.
     */
    public static final class NotificationLayouts
    {

        public static final int notification_action = 0x7f0401a4;
        public static final int notification_action_tombstone = 0x7f0401a5;
        public static final int notification_template_custom_big = 0x7f0401b2;
        public static final int notification_template_icon_group = 0x7f0401b3;
        public static final int notification_template_part_chronometer = 0x7f0401b7;
        public static final int notification_template_part_time = 0x7f0401b8;

        public NotificationLayouts()
        {
        }
    }

    public static final class StatusBarIntegers
    {

        public static final int status_bar_notification_info_maxnum = 0x7f11000a;

        public StatusBarIntegers()
        {
        }
    }

    /**
     * Values span several separate bands: line1 is 0x7f0b0008 while actions is 0x7f0b0712, so name
     * order and value order differ.
     */
    public static final class ViewIds
    {

        public static final int action_container = 0x7f0b05b3;
        public static final int action_divider = 0x7f0b0709;
        public static final int action_image = 0x7f0b06eb;
        public static final int action_text = 0x7f0b06ec;
        public static final int actions = 0x7f0b0712;
        public static final int async = 0x7f0b005a;
        public static final int blocking = 0x7f0b005b;
        public static final int chronometer = 0x7f0b070e;
        public static final int forever = 0x7f0b005c;
        public static final int icon = 0x7f0b008d;
        public static final int icon_group = 0x7f0b0713;
        public static final int info = 0x7f0b070f;
        public static final int italic = 0x7f0b005d;
        public static final int line1 = 0x7f0b0008;
        public static final int line3 = 0x7f0b0009;
        public static final int normal = 0x7f0b0034;
        public static final int notification_background = 0x7f0b0711;
        public static final int notification_main_column = 0x7f0b070b;
        public static final int notification_main_column_container = 0x7f0b070a;
        public static final int right_icon = 0x7f0b0710;
        public static final int right_side = 0x7f0b070c;
        public static final int text = 0x7f0b0014;
        public static final int text2 = 0x7f0b0015;
        public static final int time = 0x7f0b070d;
        public static final int title = 0x7f0b0018;

        public ViewIds()
        {
        }
    }

    /**
     * The two notification_template entries sit at 0x7f020450 and 0x7f020451, apart from the
     * 0x7f020280 to 0x7f020297 run of the rest.
     */
    public static final class NotificationDrawables
    {

        public static final int notification_action_background = 0x7f020280;
        public static final int notification_bg = 0x7f020281;
        public static final int notification_bg_low = 0x7f020282;
        public static final int notification_bg_low_normal = 0x7f020283;
        public static final int notification_bg_low_pressed = 0x7f020284;
        public static final int notification_bg_normal = 0x7f020285;
        public static final int notification_bg_normal_pressed = 0x7f020286;
        public static final int notification_icon_background = 0x7f020288;
        public static final int notification_template_icon_bg = 0x7f020450;
        public static final int notification_template_icon_low_bg = 0x7f020451;
        public static final int notification_tile_bg = 0x7f020296;
        public static final int notify_panel_notification_icon_bg = 0x7f020297;

        public NotificationDrawables()
        {
        }
    }

    /**
     * All values share the 0x7f0d prefix, but some fall in a low band from 0x7f0d00e4 to
     * 0x7f0d00eb and the rest start at 0x7f0d018b.
     */
    public static final class Dimens
    {

        public static final int compat_button_inset_horizontal_material = 0x7f0d018b;
        public static final int compat_button_inset_vertical_material = 0x7f0d018c;
        public static final int compat_button_padding_horizontal_material = 0x7f0d018d;
        public static final int compat_button_padding_vertical_material = 0x7f0d018e;
        public static final int compat_control_corner_material = 0x7f0d018f;
        public static final int notification_action_icon_size = 0x7f0d0217;
        public static final int notification_action_text_size = 0x7f0d0218;
        public static final int notification_big_circle_margin = 0x7f0d0219;
        public static final int notification_content_margin_start = 0x7f0d00e9;
        public static final int notification_large_icon_height = 0x7f0d021a;
        public static final int notification_large_icon_width = 0x7f0d021b;
        public static final int notification_main_column_padding_top = 0x7f0d00ea;
        public static final int notification_media_narrow_margin = 0x7f0d00eb;
        public static final int notification_right_icon_size = 0x7f0d021e;
        public static final int notification_right_side_padding_top = 0x7f0d00e4;
        public static final int notification_small_icon_background_padding = 0x7f0d021f;
        public static final int notification_small_icon_size_as_large = 0x7f0d0220;
        public static final int notification_subtext_size = 0x7f0d0221;
        public static final int notification_top_pad = 0x7f0d0229;
        public static final int notification_top_pad_large_text = 0x7f0d022a;

        public Dimens()
        {
        }
    }

    /**
     * notification_action_color_filter is 0x7f120000, the lowest here; the other three lie above
     * 0x7f120100.
     */
    public static final class Colors
    {

        public static final int notification_action_color_filter = 0x7f120000;
        public static final int notification_icon_bg_color = 0x7f120113;
        public static final int ripple_material_light = 0x7f12016a;
        public static final int secondary_text_default_material_light = 0x7f120174;

        public Colors()
        {
        }
    }

    public static final class Bools
    {

        public static final int abc_action_bar_embed_tabs = 0x7f100000;

        public Bools()
        {
        }
    }

    /**
     * Mirrors the FontAttrs arrays: fontProviderAuthority through fontProviderFetchTimeout are
     * 0x7f010121 to 0x7f010126 in array order, and fontStyle, font and fontWeight are 0x7f010127
     * to 0x7f010129.
     */
    public static final class Attrs
    {

        /**
         * Changing a value here without the matching FontAttrs array element leaves the two out of
         * step.
         */
        public static final int font = 0x7f010128;
        public static final int fontProviderAuthority = 0x7f010121;
        public static final int fontProviderCerts = 0x7f010124;
        public static final int fontProviderFetchStrategy = 0x7f010125;
        public static final int fontProviderFetchTimeout = 0x7f010126;
        public static final int fontProviderPackage = 0x7f010122;
        public static final int fontProviderQuery = 0x7f010123;
        public static final int fontStyle = 0x7f010127;
        public static final int fontWeight = 0x7f010129;

        public Attrs()
        {
        }
    }
}
