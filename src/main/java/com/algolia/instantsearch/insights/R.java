package com.algolia.instantsearch.insights;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int alpha = 2130968622;

        public static int font = 2130969078;

        public static int fontProviderAuthority = 2130969080;

        public static int fontProviderCerts = 2130969081;

        public static int fontProviderFetchStrategy = 2130969083;

        public static int fontProviderFetchTimeout = 2130969084;

        public static int fontProviderPackage = 2130969085;

        public static int fontProviderQuery = 2130969086;

        public static int fontProviderSystemFontFamily = 2130969087;

        public static int fontStyle = 2130969088;

        public static int fontVariationSettings = 2130969089;

        public static int fontWeight = 2130969090;

        public static int lStar = 2130969185;

        public static int nestedScrollViewStyle = 2130969429;

        public static int queryPatterns = 2130969510;

        public static int shortcutMatchRequired = 2130969560;

        public static int ttcIndex = 2130969810;
    }

    public static final class bool {
        private bool() {
        }

        public static int enable_system_alarm_service_default = 2131034114;

        public static int enable_system_foreground_service_default = 2131034115;

        public static int enable_system_job_service_default = 2131034116;

        public static int workmanager_test_configuration = 2131034118;
    }

    public static final class color {
        private color() {
        }

        public static int androidx_core_ripple_material_light = 2131099675;

        public static int androidx_core_secondary_text_default_material_light = 2131099676;

        public static int notification_action_color_filter = 2131100542;

        public static int notification_icon_bg_color = 2131100543;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131165288;

        public static int compat_button_inset_vertical_material = 2131165289;

        public static int compat_button_padding_horizontal_material = 2131165290;

        public static int compat_button_padding_vertical_material = 2131165291;

        public static int compat_control_corner_material = 2131165292;

        public static int compat_notification_large_icon_max_height = 2131165293;

        public static int compat_notification_large_icon_max_width = 2131165294;

        public static int notification_action_icon_size = 2131165917;

        public static int notification_action_text_size = 2131165918;

        public static int notification_big_circle_margin = 2131165919;

        public static int notification_content_margin_start = 2131165920;

        public static int notification_large_icon_height = 2131165921;

        public static int notification_large_icon_width = 2131165922;

        public static int notification_main_column_padding_top = 2131165923;

        public static int notification_media_narrow_margin = 2131165924;

        public static int notification_right_icon_size = 2131165925;

        public static int notification_right_side_padding_top = 2131165926;

        public static int notification_small_icon_background_padding = 2131165927;

        public static int notification_small_icon_size_as_large = 2131165928;

        public static int notification_subtext_size = 2131165929;

        public static int notification_top_pad = 2131165930;

        public static int notification_top_pad_large_text = 2131165931;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131231053;

        public static int notification_bg = 2131231054;

        public static int notification_bg_low = 2131231055;

        public static int notification_bg_low_normal = 2131231056;

        public static int notification_bg_low_pressed = 2131231057;

        public static int notification_bg_normal = 2131231058;

        public static int notification_bg_normal_pressed = 2131231059;

        public static int notification_icon_background = 2131231060;

        public static int notification_template_icon_bg = 2131231062;

        public static int notification_template_icon_low_bg = 2131231063;

        public static int notification_tile_bg = 2131231064;

        public static int notify_panel_notification_icon_bg = 2131231065;
    }

    public static final class id {
        private id() {
        }

        public static int accessibility_action_clickable_span = 2131427343;

        public static int accessibility_custom_action_0 = 2131427344;

        public static int accessibility_custom_action_1 = 2131427345;

        public static int accessibility_custom_action_10 = 2131427346;

        public static int accessibility_custom_action_11 = 2131427347;

        public static int accessibility_custom_action_12 = 2131427348;

        public static int accessibility_custom_action_13 = 2131427349;

        public static int accessibility_custom_action_14 = 2131427350;

        public static int accessibility_custom_action_15 = 2131427351;

        public static int accessibility_custom_action_16 = 2131427352;

        public static int accessibility_custom_action_17 = 2131427353;

        public static int accessibility_custom_action_18 = 2131427354;

        public static int accessibility_custom_action_19 = 2131427355;

        public static int accessibility_custom_action_2 = 2131427356;

        public static int accessibility_custom_action_20 = 2131427357;

        public static int accessibility_custom_action_21 = 2131427358;

        public static int accessibility_custom_action_22 = 2131427359;

        public static int accessibility_custom_action_23 = 2131427360;

        public static int accessibility_custom_action_24 = 2131427361;

        public static int accessibility_custom_action_25 = 2131427362;

        public static int accessibility_custom_action_26 = 2131427363;

        public static int accessibility_custom_action_27 = 2131427364;

        public static int accessibility_custom_action_28 = 2131427365;

        public static int accessibility_custom_action_29 = 2131427366;

        public static int accessibility_custom_action_3 = 2131427367;

        public static int accessibility_custom_action_30 = 2131427368;

        public static int accessibility_custom_action_31 = 2131427369;

        public static int accessibility_custom_action_4 = 2131427370;

        public static int accessibility_custom_action_5 = 2131427371;

        public static int accessibility_custom_action_6 = 2131427372;

        public static int accessibility_custom_action_7 = 2131427373;

        public static int accessibility_custom_action_8 = 2131427374;

        public static int accessibility_custom_action_9 = 2131427375;

        public static int action_container = 2131427387;

        public static int action_divider = 2131427389;

        public static int action_image = 2131427390;

        public static int action_text = 2131427396;

        public static int actions = 2131427397;

        public static int async = 2131427416;

        public static int blocking = 2131427444;

        public static int chronometer = 2131427473;

        public static int dialog_button = 2131427524;

        public static int forever = 2131427576;

        public static int icon = 2131427600;

        public static int icon_group = 2131427601;

        public static int info = 2131427610;

        public static int italic = 2131427616;

        public static int line1 = 2131427629;

        public static int line3 = 2131427630;

        public static int normal = 2131427718;

        public static int notification_background = 2131427720;

        public static int notification_main_column = 2131427721;

        public static int notification_main_column_container = 2131427722;

        public static int right_icon = 2131427798;

        public static int right_side = 2131427799;

        public static int tag_accessibility_actions = 2131427881;

        public static int tag_accessibility_clickable_spans = 2131427882;

        public static int tag_accessibility_heading = 2131427883;

        public static int tag_accessibility_pane_title = 2131427884;

        public static int tag_on_apply_window_listener = 2131427886;

        public static int tag_on_receive_content_listener = 2131427887;

        public static int tag_on_receive_content_mime_types = 2131427888;

        public static int tag_screen_reader_focusable = 2131427889;

        public static int tag_state_description = 2131427890;

        public static int tag_transition_group = 2131427892;

        public static int tag_unhandled_key_event_manager = 2131427893;

        public static int tag_unhandled_key_listeners = 2131427894;

        public static int tag_window_insets_animation_callback = 2131427895;

        public static int text = 2131427897;

        public static int text2 = 2131427898;

        public static int time = 2131427913;

        public static int title = 2131427914;

        public static int view_tree_lifecycle_owner = 2131427940;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131492925;
    }

    public static final class layout {
        private layout() {
        }

        public static int custom_dialog = 2131623980;

        public static int notification_action = 2131624058;

        public static int notification_action_tombstone = 2131624059;

        public static int notification_template_custom_big = 2131624066;

        public static int notification_template_icon_group = 2131624067;

        public static int notification_template_part_chronometer = 2131624071;

        public static int notification_template_part_time = 2131624072;
    }

    public static final class string {
        private string() {
        }

        public static int androidx_startup = 2131951680;

        public static int status_bar_notification_info_overflow = 2131952504;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2132017622;

        public static int TextAppearance_Compat_Notification_Info = 2132017623;

        public static int TextAppearance_Compat_Notification_Line2 = 2132017625;

        public static int TextAppearance_Compat_Notification_Time = 2132017628;

        public static int TextAppearance_Compat_Notification_Title = 2132017630;

        public static int Widget_Compat_NotificationActionContainer = 2132018004;

        public static int Widget_Compat_NotificationActionText = 2132018005;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int Capability_queryPatterns;

        public static int Capability_shortcutMatchRequired = 1;

        public static int ColorStateListItem_alpha = 3;

        public static int ColorStateListItem_android_alpha = 1;

        public static int ColorStateListItem_android_color = 0;

        public static int ColorStateListItem_android_lStar = 2;

        public static int ColorStateListItem_lStar = 4;

        public static int FontFamilyFont_android_font = 0;

        public static int FontFamilyFont_android_fontStyle = 2;

        public static int FontFamilyFont_android_fontVariationSettings = 4;

        public static int FontFamilyFont_android_fontWeight = 1;

        public static int FontFamilyFont_android_ttcIndex = 3;

        public static int FontFamilyFont_font = 5;

        public static int FontFamilyFont_fontStyle = 6;

        public static int FontFamilyFont_fontVariationSettings = 7;

        public static int FontFamilyFont_fontWeight = 8;

        public static int FontFamilyFont_ttcIndex = 9;

        public static int FontFamily_fontProviderAuthority = 0;

        public static int FontFamily_fontProviderCerts = 1;

        public static int FontFamily_fontProviderFallbackQuery = 2;

        public static int FontFamily_fontProviderFetchStrategy = 3;

        public static int FontFamily_fontProviderFetchTimeout = 4;

        public static int FontFamily_fontProviderPackage = 5;

        public static int FontFamily_fontProviderQuery = 6;

        public static int FontFamily_fontProviderSystemFontFamily = 7;

        public static int GradientColorItem_android_color = 0;

        public static int GradientColorItem_android_offset = 1;

        public static int GradientColor_android_centerColor = 7;

        public static int GradientColor_android_centerX = 3;

        public static int GradientColor_android_centerY = 4;

        public static int GradientColor_android_endColor = 1;

        public static int GradientColor_android_endX = 10;

        public static int GradientColor_android_endY = 11;

        public static int GradientColor_android_gradientRadius = 5;

        public static int GradientColor_android_startColor = 0;

        public static int GradientColor_android_startX = 8;

        public static int GradientColor_android_startY = 9;

        public static int GradientColor_android_tileMode = 6;

        public static int GradientColor_android_type = 2;

        public static int[] Capability = {2130969510, 2130969560};

        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968622, 2130969185};

        public static int[] FontFamily = {2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087};

        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969078, 2130969088, 2130969089, 2130969090, 2130969810};

        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static int[] GradientColorItem = {16843173, 16844052};
    }
}
