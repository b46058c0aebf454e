package com.m3839.sdk.review;

/** AAPT-generated constant table. */
public final class R {
    private R() {}

    public static final class attr {
        public static final int hykb_max_height = 2130903368;
        private attr() {}
    }

    public static final class drawable {
        public static final int hkyb_keyboard_delete = 2131165327;
        public static final int hykb_bg_default_dialog = 2131165334;
        public static final int hykb_bg_default_dialog_left_btn = 2131165335;
        public static final int hykb_bg_default_dialog_right_btn = 2131165336;
        public static final int hykb_bg_default_dialog_single_btn = 2131165337;
        public static final int hykb_bg_disable_button = 2131165338;
        public static final int hykb_bg_edit = 2131165339;
        public static final int hykb_bg_enable_button = 2131165340;
        public static final int hykb_bg_network_bad = 2131165346;
        public static final int hykb_keyboard_delete = 2131165379;
        public static final int hykb_keyboard_delete_normal = 2131165380;
        public static final int hykb_keyboard_delete_pressed = 2131165381;
        public static final int icon_check_box = 2131165397;
        public static final int icon_check_box_hover = 2131165398;
        public static final int popup_icon_close = 2131165434;
        public static final int popup_icon_display = 2131165435;
        public static final int popup_icon_hide = 2131165436;
        public static final int popup_icon_password = 2131165437;
        public static final int popup_icon_user = 2131165438;
        public static final int popup_menu_img_bg = 2131165439;
        public static final int review_bg_anti_float_pop = 2131165447;
        public static final int review_bg_policy = 2131165448;
        public static final int review_bg_submit_disable_button = 2131165449;
        public static final int review_bg_submit_enable_button = 2131165450;
        public static final int review_checkbox_remember = 2131165451;
        public static final int review_edit_bg = 2131165452;
        public static final int review_edit_bg2 = 2131165453;
        public static final int review_icon_anti_close_grey = 2131165454;
        public static final int review_menu_item_bg = 2131165455;
        public static final int review_menu_item_selected = 2131165456;
        public static final int review_submit_button_disable = 2131165457;
        public static final int review_submit_button_selector = 2131165458;
        private drawable() {}
    }

    public static final class id {
        public static final int bettermovementmethod_highlight_background_span = 2131230824;
        public static final int bottom_layout = 2131230828;
        public static final int btn_paste = 2131230840;
        public static final int btn_send = 2131230841;
        public static final int cancel_txt = 2131230852;
        public static final int cb_remember = 2131230854;
        public static final int common_dialog_web_webView = 2131230873;
        public static final int confirm_txt = 2131230878;
        public static final int content_txt = 2131230884;
        public static final int dialog_all_layout = 2131230902;
        public static final int dialog_bottom_layout = 2131230903;
        public static final int dialog_content_layout = 2131230906;
        public static final int divider_view = 2131230910;
        public static final int edit_input = 2131230914;
        public static final int hykb_btn_submit = 2131230947;
        public static final int hykb_edit_id_card = 2131230949;
        public static final int hykb_edit_password = 2131230950;
        public static final int hykb_edit_real_name = 2131230951;
        public static final int hykb_edit_user_name = 2131230952;
        public static final int hykb_iv_close = 2131230953;
        public static final int hykb_ll_id_card = 2131230954;
        public static final int hykb_ll_password = 2131230955;
        public static final int hykb_ll_real_name = 2131230956;
        public static final int hykb_ll_user_name = 2131230957;
        public static final int hykb_menu = 2131230958;
        public static final int hykb_tv_login = 2131230960;
        public static final int hykb_tv_policy = 2131230961;
        public static final int hykb_tv_register = 2131230962;
        public static final int hykb_tv_title = 2131230964;
        public static final int iv_close = 2131230985;
        public static final int ll_input = 2131231021;
        public static final int tip_txt = 2131231301;
        public static final int title_txt = 2131231308;
        public static final int tv_detail = 2131231355;
        public static final int tv_public_policy = 2131231381;
        public static final int tv_tip = 2131231388;
        public static final int tv_warm_tip = 2131231392;
        public static final int view_point = 2131231406;
        private id() {}
    }

    public static final class layout {
        public static final int hykb_common_dialog_abstract_body = 2131427401;
        public static final int hykb_common_dialog_abstract_bottom = 2131427402;
        public static final int hykb_common_dialog_abstract_web = 2131427403;
        public static final int hykb_common_dialog_network_bad = 2131427404;
        public static final int hykb_common_dialog_tip = 2131427405;
        public static final int hykb_digit_keyboard = 2131427406;
        public static final int hykb_widget_float_pop = 2131427415;
        public static final int review_anti = 2131427473;
        public static final int review_anti_float_pop = 2131427474;
        public static final int review_login = 2131427475;
        public static final int review_real_name = 2131427476;
        private layout() {}
    }

    public static final class string {
        public static final int hykb_common_anti_dialog_close = 2131689515;
        public static final int hykb_common_anti_major = 2131689516;
        public static final int hykb_common_exit = 2131689517;
        public static final int hykb_common_login_exit_game = 2131689518;
        public static final int hykb_common_login_reset = 2131689519;
        public static final int hykb_common_login_switch = 2131689520;
        public static final int hykb_common_network_bad = 2131689521;
        public static final int hykb_common_network_bad_content = 2131689522;
        public static final int hykb_common_network_bad_tips = 2131689523;
        public static final int hykb_common_not_init = 2131689524;
        public static final int hykb_common_not_login = 2131689525;
        public static final int hykb_common_param_error = 2131689526;
        public static final int hykb_common_pay_dialog_close = 2131689527;
        public static final int hykb_common_pay_good = 2131689528;
        public static final int hykb_common_pay_good_long = 2131689529;
        public static final int hykb_common_pay_limit_dialog_close = 2131689530;
        public static final int hykb_common_pay_maintenance_close = 2131689531;
        public static final int hykb_common_pay_money = 2131689532;
        public static final int hykb_common_pay_money_long = 2131689533;
        public static final int hykb_common_pay_order_id = 2131689534;
        public static final int hykb_common_pay_order_id_long = 2131689535;
        public static final int hykb_common_pay_retry_dialog_close = 2131689536;
        public static final int hykb_common_server_exception = 2131689537;
        public static final int hykb_common_sever_error_content = 2131689538;
        private string() {}
    }

    public static final class style {
        public static final int CommonDlgBottomTheme = 2131755240;
        public static final int CommonDlgTheme = 2131755241;
        private style() {}
    }

    public static final class styleable {
        public static final int[] HykbMaxHeightView = new int[] {2130903368};
        public static final int HykbMaxHeightView_hykb_max_height = 0;
        private styleable() {}
    }

    public static final class xml {
        public static final int network_security_config = 2131886084;
        private xml() {}
    }
}
