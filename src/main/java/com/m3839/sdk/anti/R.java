package com.m3839.sdk.anti;

public final class R {
    private R() {}

    public static final class attr {
        public static final int hykb_max_height = 0x7f030148;

        private attr() {}
    }

    public static final class drawable {
        public static final int hkyb_keyboard_delete=0x7f07008f;
        public static final int hykb_bg_anti_float_pop=0x7f070090;
        public static final int hykb_bg_default_dialog=0x7f070096;
        public static final int hykb_bg_default_dialog_left_btn=0x7f070097;
        public static final int hykb_bg_default_dialog_right_btn=0x7f070098;
        public static final int hykb_bg_default_dialog_single_btn=0x7f070099;
        public static final int hykb_bg_disable_button=0x7f07009a;
        public static final int hykb_bg_edit=0x7f07009b;
        public static final int hykb_bg_enable_button=0x7f07009c;
        public static final int hykb_bg_network_bad=0x7f0700a2;
        public static final int hykb_icon_anti_close_grey=0x7f0700ac;
        public static final int hykb_icon_anti_switch_account=0x7f0700ad;
        public static final int hykb_keyboard_delete=0x7f0700c3;
        public static final int hykb_keyboard_delete_normal=0x7f0700c4;
        public static final int hykb_keyboard_delete_pressed=0x7f0700c5;
        public static final int hykb_switch_account=0x7f0700ca;
        public static final int hykb_switch_account_bg=0x7f0700cb;
        public static final int hykb_warm_tip_bg=0x7f0700ce;
        private drawable() {}
    }

    public static final class id {
        public static final int bettermovementmethod_highlight_background_span=0x7f080068;
        public static final int bottom_layout=0x7f08006c;
        public static final int btn_paste=0x7f080078;
        public static final int btn_send=0x7f080079;
        public static final int cancel_txt=0x7f080084;
        public static final int common_dialog_web_webView=0x7f080099;
        public static final int confirm_txt=0x7f08009e;
        public static final int content_txt=0x7f0800a4;
        public static final int dialog_all_layout=0x7f0800b6;
        public static final int dialog_bottom_layout=0x7f0800b7;
        public static final int dialog_content_layout=0x7f0800ba;
        public static final int divider_view=0x7f0800be;
        public static final int edit_input=0x7f0800c2;
        public static final int iv_close=0x7f080109;
        public static final int ll_container=0x7f08012a;
        public static final int ll_input=0x7f08012d;
        public static final int ll_switch_account=0x7f080131;
        public static final int tip_txt=0x7f080245;
        public static final int title_txt=0x7f08024c;
        public static final int tv_detail=0x7f08027b;
        public static final int tv_public_policy=0x7f080295;
        public static final int tv_public_policy_tip=0x7f080296;
        public static final int tv_switch_account=0x7f080299;
        public static final int tv_tip=0x7f08029c;
        public static final int tv_warm_tip=0x7f0802a0;
        public static final int webView=0x7f0802b4;
        private id() {}
    }

    public static final class layout {
        public static final int hykb_anti_dialog_anti = 0x7f0b0046;
        public static final int hykb_anti_dialog_real_name = 0x7f0b0047;
        public static final int hykb_anti_float_pop = 0x7f0b0048;
        public static final int hykb_common_dialog_abstract_body = 0x7f0b0049;
        public static final int hykb_common_dialog_abstract_bottom = 0x7f0b004a;
        public static final int hykb_common_dialog_abstract_web = 0x7f0b004b;
        public static final int hykb_common_dialog_network_bad = 0x7f0b004c;
        public static final int hykb_common_dialog_tip = 0x7f0b004d;
        public static final int hykb_digit_keyboard = 0x7f0b004e;
        public static final int hykb_widget_float_pop = 0x7f0b0057;

        private layout() {}
    }

    public static final class string {
        public static final int hykb_common_anti_dialog_close = 0x7f0f002b;
        public static final int hykb_common_anti_major = 0x7f0f002c;
        public static final int hykb_common_exit = 0x7f0f002d;
        public static final int hykb_common_login_exit_game = 0x7f0f002e;
        public static final int hykb_common_login_reset = 0x7f0f002f;
        public static final int hykb_common_login_switch = 0x7f0f0030;
        public static final int hykb_common_network_bad = 0x7f0f0031;
        public static final int hykb_common_network_bad_content = 0x7f0f0032;
        public static final int hykb_common_network_bad_tips = 0x7f0f0033;
        public static final int hykb_common_not_init = 0x7f0f0034;
        public static final int hykb_common_not_login = 0x7f0f0035;
        public static final int hykb_common_param_error = 0x7f0f0036;
        public static final int hykb_common_pay_dialog_close = 0x7f0f0037;
        public static final int hykb_common_pay_good = 0x7f0f0038;
        public static final int hykb_common_pay_good_long = 0x7f0f0039;
        public static final int hykb_common_pay_limit_dialog_close = 0x7f0f003a;
        public static final int hykb_common_pay_maintenance_close = 0x7f0f003b;
        public static final int hykb_common_pay_money = 0x7f0f003c;
        public static final int hykb_common_pay_money_long = 0x7f0f003d;
        public static final int hykb_common_pay_order_id = 0x7f0f003e;
        public static final int hykb_common_pay_order_id_long = 0x7f0f003f;
        public static final int hykb_common_pay_retry_dialog_close = 0x7f0f0040;
        public static final int hykb_common_server_exception = 0x7f0f0041;
        public static final int hykb_common_sever_error_content = 0x7f0f0042;

        private string() {}
    }

    public static final class style {
        public static final int CommonDlgBottomTheme = 0x7f1000e8;
        public static final int CommonDlgTheme = 0x7f1000e9;

        private style() {}
    }

    public static final class styleable {
        public static final int[] HykbMaxHeightView={R.attr.hykb_max_height};
        public static final int HykbMaxHeightView_hykb_max_height=0x0;
        private styleable() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f120004;
        private xml() {}
    }
}
