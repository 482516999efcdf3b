package com.dortevan.traac.android;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772276;
        public static final int circleCrop = 2130772217;
        public static final int colorScheme = 2130772277;
        public static final int imageAspectRatio = 2130772216;
        public static final int imageAspectRatioAdjust = 2130772215;
        public static final int scopeUris = 2130772278;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131624177;
        public static final int common_google_signin_btn_text_dark_default = 2131623996;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623997;
        public static final int common_google_signin_btn_text_dark_focused = 2131623998;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623999;
        public static final int common_google_signin_btn_text_light = 2131624178;
        public static final int common_google_signin_btn_text_light_default = 2131624000;
        public static final int common_google_signin_btn_text_light_disabled = 2131624001;
        public static final int common_google_signin_btn_text_light_focused = 2131624002;
        public static final int common_google_signin_btn_text_light_pressed = 2131624003;
        public static final int common_plus_signin_btn_text_dark = 2131624179;
        public static final int common_plus_signin_btn_text_dark_default = 2131624004;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131624005;
        public static final int common_plus_signin_btn_text_dark_focused = 2131624006;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131624007;
        public static final int common_plus_signin_btn_text_light = 2131624180;
        public static final int common_plus_signin_btn_text_light_default = 2131624008;
        public static final int common_plus_signin_btn_text_light_disabled = 2131624009;
        public static final int common_plus_signin_btn_text_light_focused = 2131624010;
        public static final int common_plus_signin_btn_text_light_pressed = 2131624011;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837696;
        public static final int common_google_signin_btn_icon_dark = 2130837697;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837698;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837699;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837700;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837701;
        public static final int common_google_signin_btn_icon_light = 2130837702;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837703;
        public static final int common_google_signin_btn_icon_light_focused = 2130837704;
        public static final int common_google_signin_btn_icon_light_normal = 2130837705;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837706;
        public static final int common_google_signin_btn_text_dark = 2130837707;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837708;
        public static final int common_google_signin_btn_text_dark_focused = 2130837709;
        public static final int common_google_signin_btn_text_dark_normal = 2130837710;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837711;
        public static final int common_google_signin_btn_text_light = 2130837712;
        public static final int common_google_signin_btn_text_light_disabled = 2130837713;
        public static final int common_google_signin_btn_text_light_focused = 2130837714;
        public static final int common_google_signin_btn_text_light_normal = 2130837715;
        public static final int common_google_signin_btn_text_light_pressed = 2130837716;
        public static final int common_ic_googleplayservices = 2130837717;
        public static final int common_plus_signin_btn_icon_dark = 2130837718;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837719;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837720;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837721;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837722;
        public static final int common_plus_signin_btn_icon_light = 2130837723;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837724;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837725;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837726;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837727;
        public static final int common_plus_signin_btn_text_dark = 2130837728;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837729;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837730;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837731;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837732;
        public static final int common_plus_signin_btn_text_light = 2130837733;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837734;
        public static final int common_plus_signin_btn_text_light_focused = 2130837735;
        public static final int common_plus_signin_btn_text_light_normal = 2130837736;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837737;
    }
    public static final class id {
        public static final int adjust_height = 2131689531;
        public static final int adjust_width = 2131689532;
        public static final int auto = 2131689506;
        public static final int dark = 2131689544;
        public static final int icon_only = 2131689541;
        public static final int light = 2131689545;
        public static final int none = 2131689489;
        public static final int standard = 2131689542;
        public static final int wide = 2131689543;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131492871;
    }
    public static final class string {
        public static final int app_name = 2131165273;
        public static final int common_google_play_services_enable_button = 2131165220;
        public static final int common_google_play_services_enable_text = 2131165221;
        public static final int common_google_play_services_enable_title = 2131165222;
        public static final int common_google_play_services_install_button = 2131165223;
        public static final int common_google_play_services_install_text_phone = 2131165224;
        public static final int common_google_play_services_install_text_tablet = 2131165225;
        public static final int common_google_play_services_install_title = 2131165226;
        public static final int common_google_play_services_notification_ticker = 2131165227;
        public static final int common_google_play_services_unknown_issue = 2131165228;
        public static final int common_google_play_services_unsupported_text = 2131165229;
        public static final int common_google_play_services_unsupported_title = 2131165230;
        public static final int common_google_play_services_update_button = 2131165231;
        public static final int common_google_play_services_update_text = 2131165232;
        public static final int common_google_play_services_update_title = 2131165233;
        public static final int common_google_play_services_updating_text = 2131165234;
        public static final int common_google_play_services_updating_title = 2131165235;
        public static final int common_google_play_services_wear_update_text = 2131165236;
        public static final int common_open_on_phone = 2131165237;
        public static final int common_signin_button_text = 2131165238;
        public static final int common_signin_button_text_long = 2131165239;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            2130772215, 2130772216, 2130772217
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
            2130772276, 2130772277, 2130772278
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
