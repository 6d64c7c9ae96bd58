package com.huawei.android.hms.base;

/**
 * Class holding resources for entire Android application.
 */
public final class R {
    private R() {
    }

    /**
     * Resource class for strings.
     */
    public static final class string {
        public static final int hms_abort = 2131624472;
        public static final int hms_abort_message = 2131624473;
        public static final int hms_base_google = 2131624474;
        public static final int hms_base_vmall = 2131624475;
        public static final int hms_bindfaildlg_message = 2131624476;
        public static final int hms_bindfaildlg_title = 2131624477;
        public static final int hms_cancel = 2131624478;
        public static final int hms_check_failure = 2131624479;
        public static final int hms_check_no_update = 2131624480;
        public static final int hms_checking = 2131624481;
        public static final int hms_confirm = 2131624482;
        public static final int hms_download_failure = 2131624483;
        public static final int hms_download_no_space = 2131624484;
        public static final int hms_download_retry = 2131624485;
        public static final int hms_downloading = 2131624486;
        public static final int hms_downloading_loading = 2131624487;
        public static final int hms_downloading_new = 2131624488;
        public static final int hms_gamebox_name = 2131624489;
        public static final int hms_install = 2131624490;
        public static final int hms_install_message = 2131624491;
        public static final int hms_retry = 2131624495;
        public static final int hms_update = 2131624496;
        public static final int hms_update_continue = 2131624497;
        public static final int hms_update_message = 2131624498;
        public static final int hms_update_message_new = 2131624499;
        public static final int hms_update_nettype = 2131624500;
        public static final int hms_update_title = 2131624501;

        private string() {

        }

        public static final int upsdk_app_dl_installing = 2131625624;


        public static final int upsdk_app_download_info_new = 2131625625;


        public static final int upsdk_app_size = 2131625626;


        public static final int upsdk_app_version = 2131625627;


        public static final int upsdk_cancel = 2131625628;


        public static final int upsdk_checking_update_prompt = 2131625629;


        public static final int upsdk_choice_update = 2131625630;


        public static final int upsdk_connect_server_fail_prompt_toast = 2131625631;


        public static final int upsdk_detail = 2131625632;


        public static final int upsdk_getting_message_fail_prompt_toast = 2131625633;


        public static final int upsdk_install = 2131625634;


        public static final int upsdk_no_available_network_prompt_toast = 2131625635;


        public static final int upsdk_ota_app_name = 2131625636;


        public static final int upsdk_ota_cancel = 2131625637;


        public static final int upsdk_ota_force_cancel_new = 2131625638;


        public static final int upsdk_ota_notify_updatebtn = 2131625639;


        public static final int upsdk_ota_title = 2131625640;


        public static final int upsdk_storage_utils = 2131625641;


        public static final int upsdk_store_url = 2131625642;


        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131625643;


        public static final int upsdk_third_app_dl_install_failed = 2131625644;


        public static final int upsdk_third_app_dl_sure_cancel_download = 2131625645;


        public static final int upsdk_update_check_no_new_version = 2131625646;


        public static final int upsdk_updating = 2131625647;
        public static final int app_name = 2131624042;
    }

    /**
     * Resource class for layouts.
     */
    public static final class layout {

        public static final int activity_endisable_service = 2131427398;
        public static final int hms_download_progress = 2131427682;


        public static final int upsdk_app_dl_progress_dialog = 2131427996;


        public static final int upsdk_ota_update_view = 2131427997;
        private layout() {

        }
    }

    /**
     * Resource class for auxiliary data.
     */
    public static final class id {
        public static final int action = 2131296272;

        public static final int allsize_textview = 2131296316;
        public static final int appsize_textview = 2131296337;
        public static final int cancel_bg = 2131296427;
        public static final int cancel_imageview = 2131296428;

        public static final int content_layout = 2131296513;
        public static final int content_textview = 2131296514;
        public static final int divider = 2131296603;
        public static final int download_info_progress = 2131296606;


        public static final int enable_service_text = 2131296666;


        public static final int hms_message_text = 2131297015;
        public static final int hms_progress_bar = 2131297016;
        public static final int hms_progress_text = 2131297017;

        public static final int name_layout = 2131297490;
        public static final int name_textview = 2131297492;
        public static final int scroll_layout = 2131297830;
        public static final int size_layout = 2131297939;
        public static final int third_app_dl_progress_text = 2131298266;
        public static final int third_app_dl_progressbar = 2131298267;
        public static final int third_app_warn_text = 2131298268;
        public static final int version_layout = 2131298676;
        public static final int version_textview = 2131298678;


        private id() {

        }
    }


    /**
     * Resource class for drawables.
     */
    public static final class drawable {

        public static final int upsdk_btn_emphasis_normal_layer = 2131231899;
        public static final int upsdk_cancel_bg = 2131231900;

        public static final int upsdk_cancel_normal = 2131231901;
        public static final int upsdk_cancel_pressed_bg = 2131231902;

        public static final int upsdk_third_download_bg = 2131231903;

        public static final int upsdk_update_all_button = 2131231904;

        private drawable() {

        }
    }


    /**
     * Resource class for dimension values.
     */
    public static final class dimen {

        public static final int upsdk_margin_l = 2131165432;

        public static final int upsdk_margin_m = 2131165433;

        public static final int upsdk_margin_xs = 2131165434;

        public static final int upsdk_master_body_2 = 2131165435;

        public static final int upsdk_master_subtitle = 2131165436;
        private dimen() {

        }
    }

    /**
     * Resource class for color values.
     */
    public static final class color {

        public static final int emui_color_gray_1 = 2131099837;
        public static final int emui_color_gray_10 = 2131099838;
        public static final int emui_color_gray_7 = 2131099839;


        public static final int upsdk_blue_text_007dff = 2131100045;

        public static final int upsdk_category_button_select_pressed = 2131100046;


        public static final int upsdk_color_gray_1 = 2131100047;


        public static final int upsdk_color_gray_10 = 2131100048;


        public static final int upsdk_color_gray_7 = 2131100049;


        public static final int upsdk_white = 2131100050;


        private color() {

        }
    }

    /**
     * Resource class for style values;
     */
    public final static class style {

        public static final int upsdkDlDialog = 2131689900;

        private style() {

        }
    }
}
