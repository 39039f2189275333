package com.alvora.android;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int swipe_up = 2130837533;

        private anim() {
        }
    }

    public static final class array {
        public static final int tab_name = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099702;
        public static final int colorPrimary = 2131099703;
        public static final int colorPrimaryDark = 2131099704;

        private color() {
        }
    }

    public static final class drawable {
        public static final int arrow_back = 2131230808;
        public static final int back_btn_arrow = 2131230821;
        public static final int button_bg = 2131230830;
        public static final int button_border = 2131230831;
        public static final int button_normal = 2131230832;
        public static final int button_selected = 2131230833;
        public static final int cover = 2131230853;
        public static final int curved_bg = 2131230854;
        public static final int curved_shape = 2131230855;
        public static final int custom_progressbar = 2131230856;
        public static final int edittext_border = 2131230863;
        public static final int edittext_border_bottom = 2131230864;
        public static final int fb = 2131230865;
        public static final int handle = 2131230870;
        public static final int headline_text_bg = 2131230871;
        public static final int ic_launcher = 2131230872;
        public static final int ic_launcher_background = 2131230873;
        public static final int ic_launcher_foreground = 2131230874;
        public static final int ig = 2131230878;
        public static final int img_circle_shadow = 2131230879;
        public static final int info = 2131230880;
        public static final int ios_back_drawable = 2131230881;
        public static final int ios_off = 2131230882;
        public static final int ios_thumb = 2131230883;
        public static final int ios_thumb_disable = 2131230884;
        public static final int ios_thumb_selector = 2131230885;
        public static final int kurio_shorts = 2131230886;
        public static final int load_image = 2131230887;
        public static final int load_image_black = 2131230888;
        public static final int main_logo = 2131230889;
        public static final int more_menu = 2131230890;
        public static final int more_share = 2131230891;
        public static final int nav_arrow_back = 2131230894;
        public static final int nav_cancel = 2131230895;
        public static final int nav_shadow = 2131230896;
        public static final int news_icon = 2131230898;
        public static final int notif_icon = 2131230899;
        public static final int orange_gradient = 2131230912;
        public static final int popular = 2131230913;
        public static final int popup_shadow = 2131230914;
        public static final int search = 2131230915;
        public static final int spinner_large = 2131230919;
        public static final int sport = 2131230920;
        public static final int sub_category_bg = 2131230921;
        public static final int swipe_up = 2131230922;
        public static final int tab_background = 2131230923;
        public static final int tab_background_selected = 2131230924;
        public static final int tab_layout_selector = 2131230925;
        public static final int tag_item_bg = 2131230926;
        public static final int ufi_more_light = 2131230930;
        public static final int video = 2131230931;
        public static final int video_icon = 2131230932;
        public static final int video_item_bg = 2131230933;
        public static final int vidio = 2131230934;
        public static final int wa = 2131230935;

        private drawable() {
        }
    }

    public static final class id {
        public static final int aboutBtn = 2131296266;
        public static final int ad_advertiser = 2131296320;
        public static final int ad_app_icon = 2131296321;
        public static final int ad_body = 2131296322;
        public static final int ad_call_to_action = 2131296323;
        public static final int ad_headline = 2131296324;
        public static final int ad_media = 2131296325;
        public static final int ad_price = 2131296327;
        public static final int ad_stars = 2131296328;
        public static final int ad_store = 2131296329;
        public static final int adsPlace = 2131296333;
        public static final int appVersionName = 2131296340;
        public static final int appbar = 2131296341;
        public static final int banner_ads_place = 2131296349;
        public static final int bersinTitle = 2131296354;
        public static final int bitmapForIG = 2131296355;
        public static final int bottomTabLayoutShadow = 2131296360;
        public static final int bottom_tab_layout = 2131296361;
        public static final int cacheSize = 2131296370;
        public static final int cancelDialogBtn = 2131296372;
        public static final int cancelWarningDialogBtn = 2131296373;
        public static final int centerBtn = 2131296375;
        public static final int clearCacheBtn = 2131296383;
        public static final int closeBtn = 2131296386;
        public static final int contenHolder = 2131296391;
        public static final int content = 2131296392;
        public static final int content_frame = 2131296394;
        public static final int continueDialogBtn = 2131296395;
        public static final int continueWarningDialogBtn = 2131296396;
        public static final int copy_url = 2131296399;
        public static final int copyright_title = 2131296400;
        public static final int desc = 2131296414;
        public static final int description = 2131296415;
        public static final int descriptionHolder = 2131296416;
        public static final int drawer_layout = 2131296435;
        public static final int editBtn = 2131296441;
        public static final int fb = 2131296450;
        public static final int firstloader = 2131296455;
        public static final int header = 2131296471;
        public static final int homeBtn = 2131296475;
        public static final int image = 2131296483;
        public static final int image_caption = 2131296484;
        public static final int listview = 2131296505;
        public static final int load_failed = 2131296507;
        public static final int loader = 2131296508;
        public static final int loadmoreProgressBar = 2131296509;
        public static final int loadmoreProgressBarHolder = 2131296510;
        public static final int main_content = 2131296511;
        public static final int main_image = 2131296512;
        public static final int more_share = 2131296520;
        public static final int my_toolbar = 2131296525;
        public static final int native_ads_place = 2131296527;
        public static final int native_ads_place2 = 2131296528;
        public static final int open_in_chrome = 2131296539;
        public static final int originalUrlBtn = 2131296540;
        public static final int photoview = 2131296552;
        public static final int play_btn = 2131296554;
        public static final int posted_time = 2131296558;
        public static final int privacyBtn = 2131296560;
        public static final int rateBtn = 2131296566;
        public static final int refresh = 2131296571;
        public static final int reload = 2131296572;
        public static final int searchBtn = 2131296590;
        public static final int searchInput = 2131296591;
        public static final int settingBtn = 2131296605;
        public static final int shareBtn = 2131296606;
        public static final int source = 2131296617;
        public static final int swipeRefreshLayout = 2131296641;
        public static final int swipeUpInstructionImg = 2131296642;
        public static final int swipeUpInstructionImgHolder = 2131296643;
        public static final int tab_icon = 2131296645;
        public static final int tab_title = 2131296646;
        public static final int tabs = 2131296647;
        public static final int tag_name = 2131296652;
        public static final int tags_place = 2131296662;
        public static final int template = 2131296663;
        public static final int textDialog = 2131296666;
        public static final int textDialogTitle = 2131296667;
        public static final int textWarningDialog = 2131296671;
        public static final int textWarningDialogTitle = 2131296672;
        public static final int thumbnail = 2131296677;
        public static final int time = 2131296678;
        public static final int title = 2131296679;
        public static final int title_small = 2131296681;
        public static final int titletv = 2131296683;
        public static final int topShadow = 2131296687;
        public static final int type = 2131296697;
        public static final int username = 2131296703;
        public static final int videoview = 2131296705;
        public static final int viewPager = 2131296706;
        public static final int view_pager = 2131296708;
        public static final int viewpager = 2131296712;
        public static final int wa = 2131296715;
        public static final int watermark = 2131296716;
        public static final int webview = 2131296717;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 2131492899;
        public static final int custom_native_ads = 2131492900;
        public static final int dialog_update_available = 2131492915;
        public static final int failed_load = 2131492916;
        public static final int fragment_browser = 2131492917;
        public static final int fragment_home = 2131492918;
        public static final int fragment_news = 2131492919;
        public static final int fragment_photoviewer = 2131492920;
        public static final int fragment_search = 2131492921;
        public static final int fragment_setting = 2131492922;
        public static final int fragment_tags = 2131492923;
        public static final int fragment_videos = 2131492924;
        public static final int home_activity = 2131492927;
        public static final int images_item = 2131492928;
        public static final int listview_item = 2131492929;
        public static final int load_more_progressbar = 2131492930;
        public static final int native_ads_place = 2131492933;
        public static final int news = 2131492934;
        public static final int news_content = 2131492935;
        public static final int news_detail = 2131492936;
        public static final int photoviewer_item = 2131492943;
        public static final int small_native_template_view = 2131492947;
        public static final int tab_item_bottom = 2131492953;
        public static final int tag_item = 2131492954;
        public static final int video_content = 2131492955;
        public static final int warning_dialog = 2131492956;

        private layout() {
        }
    }

    public static final class menu {
        public static final int browser_menu = 2131558400;

        private menu() {
        }
    }

    public static final class string {
        public static final int APP_ID = 2131689472;
        public static final int app_name = 2131689501;
        public static final int app_open_ads_id = 2131689502;
        public static final int default_web_client_id = 2131689533;
        public static final int gcm_defaultSenderId = 2131689539;
        public static final int google_api_key = 2131689540;
        public static final int google_app_id = 2131689541;
        public static final int google_crash_reporting_api_key = 2131689542;
        public static final int google_storage_bucket = 2131689543;
        public static final int project_id = 2131689561;

        private string() {
        }
    }

    public static final class style {
        public static final int BottomTabLayout = 2131755203;
        public static final int DarkMode = 2131755207;
        public static final int MyTabLayoutTextAppearance = 2131755208;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
        public static final int network_security_config = 2131886083;

        private xml() {
        }
    }
}
