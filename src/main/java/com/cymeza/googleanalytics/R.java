package com.cymeza.googleanalytics;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130837569;
        public static final int circleCrop = 2130837583;
        public static final int colorScheme = 2130837598;
        public static final int imageAspectRatio = 2130837676;
        public static final int imageAspectRatioAdjust = 2130837677;
        public static final int scopeUris = 2130837738;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2130968641;
        public static final int common_google_signin_btn_text_dark_default = 2130968642;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968643;
        public static final int common_google_signin_btn_text_dark_focused = 2130968644;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968645;
        public static final int common_google_signin_btn_text_light = 2130968646;
        public static final int common_google_signin_btn_text_light_default = 2130968647;
        public static final int common_google_signin_btn_text_light_disabled = 2130968648;
        public static final int common_google_signin_btn_text_light_focused = 2130968649;
        public static final int common_google_signin_btn_text_light_pressed = 2130968650;
        public static final int common_google_signin_btn_tint = 2130968651;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131099765;
        public static final int common_google_signin_btn_icon_dark = 2131099766;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099767;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099768;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099769;
        public static final int common_google_signin_btn_icon_disabled = 2131099770;
        public static final int common_google_signin_btn_icon_light = 2131099771;
        public static final int common_google_signin_btn_icon_light_focused = 2131099772;
        public static final int common_google_signin_btn_icon_light_normal = 2131099773;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099774;
        public static final int common_google_signin_btn_text_dark = 2131099775;
        public static final int common_google_signin_btn_text_dark_focused = 2131099776;
        public static final int common_google_signin_btn_text_dark_normal = 2131099777;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099778;
        public static final int common_google_signin_btn_text_disabled = 2131099779;
        public static final int common_google_signin_btn_text_light = 2131099780;
        public static final int common_google_signin_btn_text_light_focused = 2131099781;
        public static final int common_google_signin_btn_text_light_normal = 2131099782;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099783;
        public static final int googleg_disabled_color_18 = 2131099784;
        public static final int googleg_standard_color_18 = 2131099785;
        public static final int ic_plusone_medium_off_client = 2131099788;
        public static final int ic_plusone_small_off_client = 2131099789;
        public static final int ic_plusone_standard_off_client = 2131099790;
        public static final int ic_plusone_tall_off_client = 2131099791;
    }

    public static final class id {
        private id() {}

        public static final int adjust_height = 2131165244;
        public static final int adjust_width = 2131165245;
        public static final int auto = 2131165250;
        public static final int button = 2131165261;
        public static final int center = 2131165265;
        public static final int dark = 2131165289;
        public static final int icon_only = 2131165309;
        public static final int light = 2131165317;
        public static final int none = 2131165328;
        public static final int normal = 2131165329;
        public static final int radio = 2131165341;
        public static final int standard = 2131165370;
        public static final int text = 2131165384;
        public static final int text2 = 2131165385;
        public static final int wide = 2131165400;
        public static final int wrap_content = 2131165402;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] LoadingImageView = { 2130837583, 2130837676, 2130837677 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130837569, 2130837598, 2130837738 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 2131230724;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131492891;
        public static final int common_google_play_services_enable_button = 2131492917;
        public static final int common_google_play_services_enable_text = 2131492918;
        public static final int common_google_play_services_enable_title = 2131492919;
        public static final int common_google_play_services_install_button = 2131492920;
        public static final int common_google_play_services_install_text = 2131492921;
        public static final int common_google_play_services_install_title = 2131492922;
        public static final int common_google_play_services_notification_ticker = 2131492924;
        public static final int common_google_play_services_unknown_issue = 2131492925;
        public static final int common_google_play_services_unsupported_text = 2131492926;
        public static final int common_google_play_services_update_button = 2131492927;
        public static final int common_google_play_services_update_text = 2131492928;
        public static final int common_google_play_services_update_title = 2131492929;
        public static final int common_google_play_services_updating_text = 2131492930;
        public static final int common_google_play_services_wear_update_text = 2131492931;
        public static final int common_open_on_phone = 2131492932;
        public static final int common_signin_button_text = 2131492933;
        public static final int common_signin_button_text_long = 2131492934;
    }
}
