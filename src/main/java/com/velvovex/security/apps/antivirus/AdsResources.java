/*
 * Supplies fixed int resource IDs, grouped by resource kind in nested classes, plus Styleable
 * arrays that pair attribute IDs with index constants for reading them back. Nothing computes a
 * value; callers read the fields directly. The primitive fields are compile-time constants that
 * javac copies into calling classes, so a changed value reaches a caller only once that caller is
 * recompiled.
 */
package com.velvovex.security.apps.antivirus;

public final class AdsResources {

    /**
     * Every value here reappears as an element of one Styleable array, whose index constant fixes
     * where it sits.
     */
    public static final class AttrRes {

        public static final int adSize = 2130772052;
        public static final int adSizes = 2130772053;
        public static final int adUnitId = 2130772054;
        /**
         * These three are declared in reverse numeric order: circleCrop is the largest,
         * 2130772278, so it lands last in Styleable.LoadingImageView.
         */
        public static final int circleCrop = 2130772278;
        public static final int imageAspectRatio = 2130772277;
        public static final int imageAspectRatioAdjust = 2130772276;
        /**
         * buttonSize, colorScheme and scopeUris run 2130772366 to 2130772368, matching
         * Styleable.SignInButton element for element.
         */
        public static final int buttonSize = 2130772366;
        public static final int colorScheme = 2130772367;
        public static final int scopeUris = 2130772368;
    }

    /**
     * Two names here, common_google_signin_btn_text_dark and common_google_signin_btn_text_light,
     * also exist in DrawableRes with other values, so the enclosing class must match the kind of
     * resource looked up.
     */
    public static final class ColorRes {

        public static final int common_google_signin_btn_text_dark = 2131886565;
        public static final int common_google_signin_btn_text_dark_default = 2131886239;
        public static final int common_google_signin_btn_text_dark_disabled = 2131886240;
        public static final int common_google_signin_btn_text_dark_focused = 2131886241;
        public static final int common_google_signin_btn_text_dark_pressed = 2131886242;
        public static final int common_google_signin_btn_text_light = 2131886566;
        public static final int common_google_signin_btn_text_light_default = 2131886243;
        public static final int common_google_signin_btn_text_light_disabled = 2131886244;
        public static final int common_google_signin_btn_text_light_focused = 2131886245;
        public static final int common_google_signin_btn_text_light_pressed = 2131886246;
        public static final int common_google_signin_btn_tint = 2131886567;
    }

    /**
     * Mostly one consecutive run from 2130837767 to 2130837785; the two googleg entries stand
     * apart at 2130837853 and 2130837854.
     */
    public static final class DrawableRes {

        public static final int common_full_open_on_phone = 2130837767;
        public static final int common_google_signin_btn_icon_dark = 2130837768;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837769;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837770;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837771;
        public static final int common_google_signin_btn_icon_disabled = 2130837772;
        public static final int common_google_signin_btn_icon_light = 2130837773;
        public static final int common_google_signin_btn_icon_light_focused = 2130837774;
        public static final int common_google_signin_btn_icon_light_normal = 2130837775;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837776;
        public static final int common_google_signin_btn_text_dark = 2130837777;
        public static final int common_google_signin_btn_text_dark_focused = 2130837778;
        public static final int common_google_signin_btn_text_dark_normal = 2130837779;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837780;
        public static final int common_google_signin_btn_text_disabled = 2130837781;
        public static final int common_google_signin_btn_text_light = 2130837782;
        public static final int common_google_signin_btn_text_light_focused = 2130837783;
        public static final int common_google_signin_btn_text_light_normal = 2130837784;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837785;
        public static final int googleg_disabled_color_18 = 2130837853;
        public static final int googleg_standard_color_18 = 2130837854;
    }

    public static final class IdRes {

        /**
         * Values are not in name order: none is the smallest, 2131427368, and light the largest,
         * 2131427443.
         */
        public static final int adjust_height = 2131427424;
        public static final int adjust_width = 2131427425;
        public static final int auto = 2131427401;
        public static final int dark = 2131427442;
        public static final int icon_only = 2131427439;
        public static final int light = 2131427443;
        public static final int none = 2131427368;
        public static final int standard = 2131427440;
        public static final int wide = 2131427441;
    }

    public static final class IntegerRes {

        /**
         * Holds the ID under which an integer is stored, not that integer itself.
         */
        public static final int google_play_services_version = 2131820551;
    }

    public static final class StringRes {

        /**
         * app_name, at 2131297486, sits far from the other strings, which run from 2131296297
         * upward.
         */
        public static final int app_name = 2131297486;
        public static final int common_google_play_services_enable_button = 2131296297;
        public static final int common_google_play_services_enable_text = 2131296298;
        public static final int common_google_play_services_enable_title = 2131296299;
        public static final int common_google_play_services_install_button = 2131296300;
        public static final int common_google_play_services_install_text = 2131296301;
        public static final int common_google_play_services_install_title = 2131296302;
        public static final int common_google_play_services_notification_channel_name = 2131296303;
        public static final int common_google_play_services_notification_ticker = 2131296304;
        public static final int common_google_play_services_unknown_issue = 2131296305;
        public static final int common_google_play_services_unsupported_text = 2131296306;
        public static final int common_google_play_services_update_button = 2131296307;
        public static final int common_google_play_services_update_text = 2131296308;
        public static final int common_google_play_services_update_title = 2131296309;
        public static final int common_google_play_services_updating_text = 2131296310;
        public static final int common_google_play_services_wear_update_text = 2131296311;
        public static final int common_open_on_phone = 2131296312;
        public static final int common_signin_button_text = 2131296313;
        public static final int common_signin_button_text_long = 2131296314;
        public static final int gcm_fallback_notification_channel_label = 2131296315;
        /**
         * s1 through s7 take the consecutive values 2131296317 to 2131296323; 2131296316 is
         * skipped between the gcm label and s1.
         */
        public static final int s1 = 2131296317;
        public static final int s2 = 2131296318;
        public static final int s3 = 2131296319;
        public static final int s4 = 2131296320;
        public static final int s5 = 2131296321;
        public static final int s6 = 2131296322;
        public static final int s7 = 2131296323;
    }

    public static final class StyleRes {

        public static final int Theme_IAPTheme = 2131689854;
    }

    /**
     * Each array lists attribute IDs in ascending order, and the int after it gives the slot that
     * attribute's value occupies when the array is used to read styled attributes.
     */
    public static final class Styleable {
        /**
         * Same numbers as AttrRes.adSize, adSizes and adUnitId, so changing one of those fields
         * means changing this array too.
         */
        public static final int[] AdsAttrs = new int[]{2130772052, 2130772053, 2130772054};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Sorted ascending, this starts with imageAspectRatioAdjust (2130772276) and ends with
         * circleCrop (2130772278), the reverse of the AttrRes order.
         */
        public static final int[] LoadingImageView = new int[]{2130772276, 2130772277, 2130772278};
        /**
         * Worked case: circleCrop is 2130772278, the third element, hence index 2;
         * imageAspectRatioAdjust, the first, gets 0.
         */
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772366, 2130772367, 2130772368};
        /**
         * 0, 1 and 2 follow the array positions of buttonSize, colorScheme and scopeUris;
         * reordering the array without updating these would read the wrong attribute.
         */
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
