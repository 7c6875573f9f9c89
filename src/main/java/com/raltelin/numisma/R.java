package com.raltelin.numisma;

public final class R {

    private R() {}

    public static final class color {

        private color() {}

        public static int background = 2131034141;

        public static int bg_gray = 2131034146;

        public static int black = 2131034147;

        public static int blue = 2131034148;

        public static int button = 2131034155;

        public static int cardViewTextColor = 2131034160;

        public static int greenDarkMode = 2131034211;

        public static int greenLightMode = 2131034212;

        public static int grey = 2131034213;

        public static int overlayColor = 2131035043;

        public static int overlayColorDarkMode = 2131035044;

        public static int primaryColorDarkMode = 2131035045;

        public static int primaryColorLightMode = 2131035046;

        public static int radio_button_tint = 2131035055;

        public static int redDarkMode = 2131035056;

        public static int redLightMode = 2131035057;

        public static int secondaryColorDarkMode = 2131035060;

        public static int secondaryColorLightMode = 2131035061;

        public static int settings_tab_selected_bg = 2131035066;

        public static int settings_tab_selector = 2131035067;

        public static int white = 2131035076;
    }

    public static final class drawable {

        private drawable() {}

        public static int bottom_sheet_background = 2131165306;

        public static int dropdown_background = 2131165320;

        public static int dropdown_item_ripple = 2131165321;

        public static int ic_clock_24 = 2131165330;

        public static int ic_double_arrow_down_24_dark_mode = 2131165332;

        public static int ic_double_arrow_down_24_light_mode = 2131165333;

        public static int ic_double_arrow_up_24_dark_mode = 2131165334;

        public static int ic_double_arrow_up_24_light_mode = 2131165335;

        public static int ic_filter_grey_24 = 2131165338;

        public static int ic_heartbeat_green_24 = 2131165339;

        public static int ic_heartbeat_green_circle = 2131165340;

        public static int ic_heartbeat_grey_24 = 2131165341;

        public static int ic_heartbeat_grey_circle = 2131165342;

        public static int ic_launcher_background = 2131165344;

        public static int ic_launcher_foreground = 2131165345;

        public static int ic_logout_24 = 2131165346;

        public static int ic_menu_24 = 2131165350;

        public static int ic_refresh_24 = 2131165356;

        public static int ic_rounded_select_check_box_24 = 2131165357;

        public static int ic_settings_24 = 2131165359;

        public static int ic_version_grey_24 = 2131165360;

        public static int ic_wallet_24 = 2131165361;

        public static int numisma_icon_1 = 2131165435;

        public static int numisma_icon_10 = 2131165436;

        public static int numisma_icon_2 = 2131165437;

        public static int numisma_icon_3 = 2131165438;

        public static int numisma_icon_4 = 2131165439;

        public static int numisma_icon_5 = 2131165440;

        public static int numisma_icon_6 = 2131165441;

        public static int numisma_icon_7 = 2131165442;

        public static int numisma_icon_8 = 2131165443;

        public static int numisma_icon_9 = 2131165444;

        public static int settings_tab_item_background = 2131165445;
    }

    public static final class id {

        private id() {}

        public static int activity_dashboard_imageView_dropdown = 2131230790;

        public static int activity_dashboard_textView_appVer = 2131230791;

        public static int activity_dashboard_textView_email = 2131230792;

        public static int activity_dashboard_textView_name = 2131230793;

        public static int activity_dashboard_textView_pnl = 2131230794;

        public static int activity_dashboard_textView_refresh = 2131230795;

        public static int activity_dashboard_textView_totalInv = 2131230796;

        public static int activity_main_textView_info = 2131230797;

        public static int activity_main_webView = 2131230798;

        public static int activity_register_constraintLayoutInfo_button_register = 2131230799;

        public static int activity_register_constraintLayoutRegister_button_submit = 2131230800;

        public static int activity_register_constraintLayoutRegister_textInputLayout_appKey = 2131230801;

        public static int activity_register_constraintLayoutRegister_textInputLayout_appSecret = 2131230802;

        public static int activity_register_constraintLayoutRegister_textInputLayout_name = 2131230803;

        public static int activity_register_constraintLayoutRegister_textInputLayout_password = 2131230804;

        public static int activity_register_constraintLayoutRegister_textInputLayout_userId = 2131230805;

        public static int activity_register_constraintLayout_info = 2131230806;

        public static int activity_register_constraintLayout_login = 2131230807;

        public static int activity_register_constraintLayout_login_button_login = 2131230808;

        public static int activity_register_constraintLayout_login_imageView_logo = 2131230809;

        public static int activity_register_constraintLayout_login_textInputLayout_password = 2131230810;

        public static int activity_register_constraintLayout_login_textInputLayout_userId = 2131230811;

        public static int activity_register_constraintLayout_login_textView_title = 2131230812;

        public static int activity_register_constraintLayout_register = 2131230813;

        public static int activity_register_constraintLayout_register_imageView_logo = 2131230814;

        public static int activity_register_constraintLayout_register_textView_title = 2131230815;

        public static int activity_register_imageView_logo = 2131230816;

        public static int activity_register_textView_appVer = 2131230817;

        public static int activity_register_textView_info = 2131230818;

        public static int activity_register_textView_login = 2131230819;

        public static int activity_register_textView_title = 2131230820;

        public static int bottomTabLayout = 2131230849;

        public static int bottomViewPager = 2131230850;

        public static int dashboard_imageView_filter = 2131230894;

        public static int dashboard_tabLayout = 2131230895;

        public static int dashboard_textView_filter = 2131230896;

        public static int dashboard_textView_totalInvested = 2131230897;

        public static int dashboard_textView_totalInvestedAmount = 2131230898;

        public static int dashboard_textView_totalROI = 2131230899;

        public static int dashboard_textView_totalROIAmount = 2131230900;

        public static int dashboard_textView_totalReturn = 2131230901;

        public static int dashboard_textView_totalReturnAmount = 2131230902;

        public static int dashboard_viewPager = 2131230903;

        public static int dialog_updateWallet_button_submit = 2131230917;

        public static int dialog_updateWallet_editText_amount = 2131230918;

        public static int dropdown_menu_container = 2131230935;

        public static int filter_menu_container = 2131230959;

        public static int fragment_holdings_recyclerView = 2131230970;

        public static int fragment_holdings_textView_noData = 2131230971;

        public static int fragment_settings_admin_button_relaunch = 2131230972;

        public static int fragment_settings_admin_constraintLayout_admin = 2131230973;

        public static int fragment_settings_admin_imageView_blade_heartbeat = 2131230974;

        public static int fragment_settings_admin_imageView_edge_heartbeat = 2131230975;

        public static int fragment_settings_admin_textView_blade = 2131230976;

        public static int fragment_settings_admin_textView_blade_log = 2131230977;

        public static int fragment_settings_admin_textView_blade_logTime = 2131230978;

        public static int fragment_settings_admin_textView_edge = 2131230979;

        public static int fragment_settings_admin_textView_edge_log = 2131230980;

        public static int fragment_settings_admin_textView_edge_logTime = 2131230981;

        public static int fragment_settings_admin_textView_nonAdmin = 2131230982;

        public static int fragment_settings_blade_button_pause = 2131230983;

        public static int fragment_settings_blade_button_save = 2131230984;

        public static int fragment_settings_blade_cardView_settings = 2131230985;

        public static int fragment_settings_blade_imageView_tradeWindowClose = 2131230986;

        public static int fragment_settings_blade_imageView_tradeWindowOpen = 2131230987;

        public static int fragment_settings_blade_linearLayout_buttonBar = 2131230988;

        public static int fragment_settings_blade_radiobutton_monthly = 2131230989;

        public static int fragment_settings_blade_radiobutton_profit = 2131230990;

        public static int fragment_settings_blade_radiobutton_trailingSL = 2131230991;

        public static int fragment_settings_blade_radiobutton_weekly = 2131230992;

        public static int fragment_settings_blade_radiogroup_exitStrategy = 2131230993;

        public static int fragment_settings_blade_radiogroup_expiry_type = 2131230994;

        public static int fragment_settings_blade_slider_lots = 2131230995;

        public static int fragment_settings_blade_slider_profit = 2131230996;

        public static int fragment_settings_blade_slider_sl = 2131230997;

        public static int fragment_settings_blade_slider_spread = 2131230998;

        public static int fragment_settings_blade_slider_trades = 2131230999;

        public static int fragment_settings_blade_switch_enable = 2131231000;

        public static int fragment_settings_blade_textView_close = 2131231001;

        public static int fragment_settings_blade_textView_enable = 2131231002;

        public static int fragment_settings_blade_textView_exitStrategy = 2131231003;

        public static int fragment_settings_blade_textView_expiryType = 2131231004;

        public static int fragment_settings_blade_textView_lots = 2131231005;

        public static int fragment_settings_blade_textView_open = 2131231006;

        public static int fragment_settings_blade_textView_profit = 2131231007;

        public static int fragment_settings_blade_textView_sl = 2131231008;

        public static int fragment_settings_blade_textView_spread = 2131231009;

        public static int fragment_settings_blade_textView_tradeWindowClose = 2131231010;

        public static int fragment_settings_blade_textView_tradeWindowOpen = 2131231011;

        public static int fragment_settings_blade_textView_trades = 2131231012;

        public static int fragment_settings_bolt_button_pause = 2131231013;

        public static int fragment_settings_bolt_button_save = 2131231014;

        public static int fragment_settings_bolt_cardView_settings = 2131231015;

        public static int fragment_settings_bolt_imageView_tradeWindowClose = 2131231016;

        public static int fragment_settings_bolt_imageView_tradeWindowOpen = 2131231017;

        public static int fragment_settings_bolt_linearLayout_buttonBar = 2131231018;

        public static int fragment_settings_bolt_radiobutton_monthly = 2131231019;

        public static int fragment_settings_bolt_radiobutton_profit = 2131231020;

        public static int fragment_settings_bolt_radiobutton_trailingSL = 2131231021;

        public static int fragment_settings_bolt_radiobutton_weekly = 2131231022;

        public static int fragment_settings_bolt_radiogroup_exitStrategy = 2131231023;

        public static int fragment_settings_bolt_radiogroup_expiry_type = 2131231024;

        public static int fragment_settings_bolt_slider_lots = 2131231025;

        public static int fragment_settings_bolt_slider_profit = 2131231026;

        public static int fragment_settings_bolt_slider_sl = 2131231027;

        public static int fragment_settings_bolt_slider_spread = 2131231028;

        public static int fragment_settings_bolt_slider_trades = 2131231029;

        public static int fragment_settings_bolt_switch_enable = 2131231030;

        public static int fragment_settings_bolt_textView_close = 2131231031;

        public static int fragment_settings_bolt_textView_enable = 2131231032;

        public static int fragment_settings_bolt_textView_exitStrategy = 2131231033;

        public static int fragment_settings_bolt_textView_expiryType = 2131231034;

        public static int fragment_settings_bolt_textView_lots = 2131231035;

        public static int fragment_settings_bolt_textView_open = 2131231036;

        public static int fragment_settings_bolt_textView_profit = 2131231037;

        public static int fragment_settings_bolt_textView_sl = 2131231038;

        public static int fragment_settings_bolt_textView_spread = 2131231039;

        public static int fragment_settings_bolt_textView_tradeWindowClose = 2131231040;

        public static int fragment_settings_bolt_textView_tradeWindowOpen = 2131231041;

        public static int fragment_settings_bolt_textView_trades = 2131231042;

        public static int item_icon = 2131231075;

        public static int item_text = 2131231076;

        public static int main = 2131231091;

        public static int recyclerview_vertical_holdings_cardView = 2131231215;

        public static int recyclerview_vertical_holdings_constraintLayout = 2131231216;

        public static int recyclerview_vertical_holdings_imageView_autoPilotStatus = 2131231217;

        public static int recyclerview_vertical_holdings_imageView_direction = 2131231218;

        public static int recyclerview_vertical_holdings_textView_autoPilotExitPrice = 2131231219;

        public static int recyclerview_vertical_holdings_textView_autoPilotStatus = 2131231220;

        public static int recyclerview_vertical_holdings_textView_averagePrice = 2131231221;

        public static int recyclerview_vertical_holdings_textView_lastTradedPrice = 2131231222;

        public static int recyclerview_vertical_holdings_textView_marketValue = 2131231223;

        public static int recyclerview_vertical_holdings_textView_marketValue_label = 2131231224;

        public static int recyclerview_vertical_holdings_textView_quantity = 2131231225;

        public static int recyclerview_vertical_holdings_textView_totalInvested = 2131231226;

        public static int recyclerview_vertical_holdings_textView_tradingSymbol = 2131231227;

        public static int recyclerview_vertical_positions_cardView = 2131231228;

        public static int recyclerview_vertical_positions_constraintLayout = 2131231229;

        public static int recyclerview_vertical_positions_textView_buyAveragePrice = 2131231230;

        public static int recyclerview_vertical_positions_textView_buyQuantity = 2131231231;

        public static int recyclerview_vertical_positions_textView_expiryDate = 2131231232;

        public static int recyclerview_vertical_positions_textView_expiryType = 2131231233;

        public static int recyclerview_vertical_positions_textView_pnl = 2131231234;

        public static int recyclerview_vertical_positions_textView_pnlAmount = 2131231235;

        public static int recyclerview_vertical_positions_textView_pnlRoi = 2131231236;

        public static int recyclerview_vertical_positions_textView_process = 2131231237;

        public static int recyclerview_vertical_positions_textView_sellAveragePrice = 2131231238;

        public static int recyclerview_vertical_positions_textView_sellQuantity = 2131231239;

        public static int recyclerview_vertical_positions_textView_totalInvested = 2131231240;

        public static int recyclerview_vertical_positions_textView_totalReturn = 2131231241;

        public static int recyclerview_vertical_positions_textView_tradingSymbol = 2131231242;

        public static int recyclerview_vertical_positions_textView_trxDate = 2131231243;

        public static int tabText = 2131231316;
    }

    public static final class layout {

        private layout() {}

        public static int activity_dashboard = 2131427356;

        public static int activity_main = 2131427357;

        public static int activity_register = 2131427358;

        public static int bottom_sheet_settings = 2131427359;

        public static int bottom_sheet_update_wallet = 2131427360;

        public static int dropdown_item = 2131427377;

        public static int dropdown_menu = 2131427378;

        public static int filter_item = 2131427379;

        public static int filter_menu = 2131427380;

        public static int fragment_equity = 2131427381;

        public static int fragment_settings_admin = 2131427382;

        public static int fragment_settings_blade = 2131427383;

        public static int fragment_settings_bolt = 2131427384;

        public static int recyclerview_vertical_fno_transactions = 2131427446;

        public static int recyclerview_vertical_holdings = 2131427447;

        public static int settings_custom_tab = 2131427451;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {

        private string() {}

        public static int activity_dashboard_launch_wave_scalper = 2131689499;

        public static int activity_dashboard_refresh_wave_scalper_status = 2131689500;

        public static int app_info = 2131689502;

        public static int app_name = 2131689503;

        public static int app_title = 2131689504;

        public static int app_version = 2131689505;

        public static int common_appKey = 2131689523;

        public static int common_appSecret = 2131689524;

        public static int common_check_appKey = 2131689525;

        public static int common_check_appSecret = 2131689526;

        public static int common_check_name = 2131689527;

        public static int common_check_password_length = 2131689528;

        public static int common_check_userId = 2131689529;

        public static int common_check_userId_length = 2131689530;

        public static int common_click_to_login = 2131689531;

        public static int common_click_to_register = 2131689532;

        public static int common_configs_error = 2131689533;

        public static int common_configs_saved = 2131689534;

        public static int common_enter_amount_here = 2131689535;

        public static int common_eq_no_data = 2131689536;

        public static int common_fno_no_data = 2131689537;

        public static int common_login = 2131689538;

        public static int common_login_failed = 2131689539;

        public static int common_login_successful = 2131689540;

        public static int common_name = 2131689541;

        public static int common_password = 2131689542;

        public static int common_refresh = 2131689543;

        public static int common_register = 2131689544;

        public static int common_registration_failed = 2131689545;

        public static int common_registration_successful = 2131689546;

        public static int common_submit = 2131689547;

        public static int common_tabLayout_equity = 2131689548;

        public static int common_tabLayout_fno = 2131689549;

        public static int common_tabLayout_settings = 2131689550;

        public static int common_update_wallet = 2131689551;

        public static int common_userId = 2131689552;

        public static int sharedPref_string_last_access_token_refresh_date = 2131689677;

        public static int sharedPref_string_logged_in_user_id = 2131689678;

        public static int sharedPref_string_user_logged_in = 2131689679;

        public static int sharedPref_string_user_registered = 2131689680;

        public static int string_constant_na = 2131689684;

        public static int string_constant_no = 2131689685;

        public static int string_constant_yes = 2131689686;

        public static int upstox_warning = 2131689687;
    }

    public static final class style {

        private style() {}

        public static int Base_Theme_NUMISMA = 2131755127;

        public static int BottomSheetDialogTheme = 2131755299;

        public static int CustomBottomSheet = 2131755303;

        public static int Theme_NUMISMA = 2131755707;

        public static int cardViewStyle = 2131756241;

        public static int cardviewStyle = 2131756242;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules = 2131886080;

        public static int data_extraction_rules = 2131886081;
    }
}
