package com.priverel.slushatelonline.core;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int cream_bg = 2131034165;
        public static int error_red = 2131034210;
        public static int line_soft = 2131034216;
        public static int text_main = 2131035080;
        public static int text_muted = 2131035081;
        public static int white = 2131035084;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_backspace = 2131165323;
        public static int pin_dot_empty = 2131165484;
        public static int pin_dot_filled = 2131165485;
        public static int pin_key_bg = 2131165486;
        public static int pin_logo = 2131165487;
        public static int pin_logo_bg = 2131165488;
    }

    public static final class id {
        private id() {}
        public static int dot1 = 2131230896;
        public static int dot2 = 2131230897;
        public static int dot3 = 2131230898;
        public static int dot4 = 2131230899;
        public static int key0 = 2131230990;
        public static int key1 = 2131230991;
        public static int key2 = 2131230992;
        public static int key3 = 2131230993;
        public static int key4 = 2131230994;
        public static int key5 = 2131230995;
        public static int key6 = 2131230996;
        public static int key7 = 2131230997;
        public static int key8 = 2131230998;
        public static int key9 = 2131230999;
        public static int keyBackspace = 2131231000;
        public static int keypad = 2131231001;
        public static int nameContinueButton = 2131231085;
        public static int nameError = 2131231086;
        public static int nameInput = 2131231087;
        public static int nameInputLayout = 2131231088;
        public static int nameSubtitle = 2131231089;
        public static int nameTitle = 2131231090;
        public static int pinError = 2131231161;
        public static int pinLogo = 2131231162;
        public static int pinSecondary = 2131231163;
        public static int pinSubtitle = 2131231164;
        public static int pinTitle = 2131231165;
        public static int termsCheckbox = 2131231284;
        public static int termsContinue = 2131231285;
        public static int termsLinks = 2131231286;
    }

    public static final class layout {
        private layout() {}
        public static int activity_name = 2131427359;
        public static int activity_pin = 2131427360;
        public static int activity_terms = 2131427361;
    }

    public static final class string {
        private string() {}
        public static int name_continue = 2131755258;
        public static int name_empty = 2131755259;
        public static int name_hint = 2131755260;
        public static int name_subtitle = 2131755261;
        public static int name_title = 2131755262;
        public static int pin_backspace = 2131755277;
        public static int pin_change = 2131755278;
        public static int pin_confirm_subtitle = 2131755279;
        public static int pin_continue = 2131755280;
        public static int pin_disable = 2131755281;
        public static int pin_disabled = 2131755282;
        public static int pin_enter_subtitle = 2131755283;
        public static int pin_enter_title = 2131755284;
        public static int pin_hint = 2131755285;
        public static int pin_logo_desc = 2131755286;
        public static int pin_mismatch = 2131755287;
        public static int pin_saved = 2131755288;
        public static int pin_set_subtitle = 2131755289;
        public static int pin_set_title = 2131755290;
        public static int pin_settings_off = 2131755291;
        public static int pin_settings_on = 2131755292;
        public static int pin_settings_title = 2131755293;
        public static int pin_use_email = 2131755294;
        public static int pin_wrong = 2131755295;
        public static int terms_accept_checkbox = 2131755317;
        public static int terms_continue = 2131755318;
        public static int terms_links = 2131755319;
        public static int terms_subtitle = 2131755320;
        public static int terms_summary = 2131755321;
        public static int terms_title = 2131755322;
    }

    public static final class style {
        private style() {}
        public static int PinKey = 2131820890;
        public static int Theme_Slushatelonline = 2131821400;
    }

    public static final class xml {
        private xml() {}
        public static int update_paths = 2131951623;
    }
}
