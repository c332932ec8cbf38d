/*
 * Groups int resource identifiers by kind in nested classes: font attributes, a boolean, styles, a
 * string, layouts, an integer, view ids, drawables, dimensions and colors. Only FontFamilyAttrs
 * goes beyond plain constants, with two attribute-id arrays and index constants that pick
 * positions within them; the array entries match the values in FontAttrIds. Every field is a
 * static final compile-time constant, so Java copies its value into any class that reads it, and
 * changing a value means recompiling those readers.
 */
package com.velvovex.security.apps.antivirus;

public final class ResourceIds3 {
	/**
	 * Attributes that can be used with a FontFamily or FontFamilyFont tag.
	 */
	public static final class FontFamilyAttrs {

		/**
		 * Positions within the FontFamilyFont array: index 0 holds the same id as
		 * FontAttrIds.fontStyle, index 1 FontAttrIds.font, and index 2 FontAttrIds.fontWeight.
		 */
		public static final int FontFamilyFont_fontStyle = 0;

		public static final int FontFamilyFont_font = 1;

		public static final int FontFamilyFont_fontWeight = 2;

		/**
		 * Positions within the FontFamily array, not FontFamilyFont; both arrays use indices 0 to
		 * 2, so an index constant only means something with its own array.
		 */
		public static final int FontFamily_fontProviderAuthority = 0;

		public static final int FontFamily_fontProviderPackage = 1;

		public static final int FontFamily_fontProviderQuery = 2;

		public static final int FontFamily_fontProviderCerts = 3;

		/**
		 * The value 4 selects the fifth entry, which holds the same value as
		 * FontAttrIds.fontProviderFetchStrategy.
		 */
		public static final int FontFamily_fontProviderFetchStrategy = 4;

		public static final int FontFamily_fontProviderFetchTimeout = 5;

		/**
		 * Entry order must stay in step with the FontFamily_* indices, so that for a TypedArray
		 * obtained with this array, index 3 yields the fontProviderCerts attribute. Reordering
		 * entries without updating the indices makes lookups return the wrong attribute.
		 */
		public static final int[] FontFamily = {
				0x7f010121, 0x7f010122, 0x7f010123,
				0x7f010124, 0x7f010125, 0x7f010126
		};
		/**
		 * Attributes that can be used with a FontFamilyFont tag.
		 */
		public static final int[] FontFamilyFont = {
				0x7f010127, 0x7f010128, 0x7f010129
		};
	}

	/**
	 * Boolean resource ids.
	 */
	public static final class ActionBarIds {

		/**
		 * The single boolean resource id, read with Resources.getBoolean.
		 */
		public static final int abc_action_bar_embed_tabs = 2131755008;
	}

	/**
	 * Attribute resource ids.
	 */
	public static final class FontAttrIds {

		/**
		 * Declared in a different order from the arrays above, so declaration order here says
		 * nothing about array positions.
		 */
		public static final int font = 0x7f010128;

		public static final int fontStyle = 0x7f010127;

		public static final int fontWeight = 0x7f010129;

		public static final int fontProviderAuthority = 0x7f010121;

		public static final int fontProviderCerts = 0x7f010124;

		public static final int fontProviderFetchStrategy = 0x7f010125;

		public static final int fontProviderFetchTimeout = 0x7f010126;

		public static final int fontProviderPackage = 0x7f010122;

		public static final int fontProviderQuery = 0x7f010123;
	}

	/**
	 * Style resource ids.
	 */
	public static final class TextAppearanceIds {

		/**
		 * Style ids for compat notification text appearances and action widgets, usable wherever a
		 * style resource id is expected.
		 */
		public static final int TextAppearance_Compat_Notification = 2131689615;

		public static final int TextAppearance_Compat_Notification_Info = 2131689616;

		public static final int TextAppearance_Compat_Notification_Line2 = 2131689822;

		public static final int TextAppearance_Compat_Notification_Time = 2131689619;

		public static final int TextAppearance_Compat_Notification_Title = 2131689621;

		public static final int Widget_Compat_NotificationActionContainer = 2131689623;

		public static final int Widget_Compat_NotificationActionText = 2131689624;
	}

	/**
	 * String resource ids.
	 */
	public static final class NotificationInfoIds {
		/**
		 * String id, read with Resources.getString.
		 */
		public static final int status_bar_notification_info_overflow = 2131296325;
	}

	/**
	 * Layout resource ids.
	 */
	public static final class NotificationLayoutIds {

		/**
		 * Layout ids, usable with LayoutInflater.inflate or RemoteViews.
		 */
		public static final int notification_action = 2130968996;

		public static final int notification_action_tombstone = 2130968997;

		public static final int notification_template_custom_big = 2130969010;

		public static final int notification_template_icon_group = 2130969011;

		public static final int notification_template_part_chronometer = 2130969015;

		public static final int notification_template_part_time = 2130969016;
	}

	/**
	 * Integer resource ids.
	 */
	public static final class NotificationMaxIds {

		/**
		 * Integer resource id, read with Resources.getInteger.
		 */
		public static final int status_bar_notification_info_maxnum = 2131820554;
	}

	/**
	 * View ids.
	 */
	public static final class NotificationViewIds {

		/**
		 * View ids, matched by findViewById against views inflated from layouts that declare them.
		 */
		public static final int action_container = 2131428787;

		public static final int action_divider = 2131429129;

		public static final int action_image = 2131429099;

		public static final int action_text = 2131429100;

		public static final int actions = 2131429138;

		public static final int async = 2131427418;

		public static final int blocking = 2131427419;

		public static final int chronometer = 2131429134;

		public static final int forever = 2131427420;

		public static final int icon = 2131427469;

		public static final int icon_group = 2131429139;

		public static final int info = 2131429135;

		public static final int italic = 2131427421;

		public static final int line1 = 2131427336;

		public static final int line3 = 2131427337;

		public static final int normal = 2131427380;

		public static final int notification_background = 2131429137;

		public static final int notification_main_column = 2131429131;

		public static final int notification_main_column_container = 2131429130;

		public static final int right_icon = 2131429136;

		public static final int right_side = 2131429132;

		public static final int text = 2131427348;

		public static final int text2 = 2131427349;

		public static final int time = 2131429133;

		public static final int title = 2131427352;
	}

	/**
	 * Drawable resource ids.
	 */
	public static final class NotificationDrawableIds {

		/**
		 * Drawable ids, passed to calls such as setImageResource.
		 */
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
	 * Dimension resource ids.
	 */
	public static final class NotificationDimenIds {

		/**
		 * Dimension ids, which Resources.getDimensionPixelSize converts to pixels for the current
		 * screen density.
		 */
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
	 * Color resource ids.
	 */
	public static final class NotificationColorIds {

		/**
		 * Color ids, readable through ColorUtils.getColor in the same way DataThievesAlertActivity
		 * reads its highlight color.
		 */
		public static final int notification_action_color_filter = 2131886080;

		public static final int notification_icon_bg_color = 2131886355;

		public static final int ripple_material_light = 2131886442;

		public static final int secondary_text_default_material_light = 2131886452;
	}
}
