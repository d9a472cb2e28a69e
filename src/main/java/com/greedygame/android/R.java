package com.greedygame.android;

public final class R {
    public static final class anim {
        public static final int gg_fade_in = 2130968587;
        public static final int gg_fade_out = 2130968588;
        public static final int gg_scale_down = 2130968589;
        public static final int gg_scale_up = 2130968590;
    }

    public static final class animator {
        public static final int gg_fade_in = 2131034112;
        public static final int gg_fade_out = 2131034113;
    }

    public static final class color {
        public static final int gg_black = 2131492923;
        public static final int gg_darkred = 2131492924;
        public static final int gg_inner_circle = 2131492925;
        public static final int gg_red_color = 2131492926;
        public static final int debug_started_color = 2131492914;
        public static final int debug_theme_active = 2131492915;
        public static final int debug_theme_not_available_color = 2131492916;
    }

    public static final class dimen {
        public static final int gg_buffer_progress_size = 2131296361;
        public static final int gg_video_progress_height = 2131296362;
    }

    public static final class id {
        public static final int close = 2131624090;
        public static final int gg_container = 2131624163;
        public static final int gg_engagement_frame = 2131624162;
        public static final int sad = 2131624161;
    }

    public static final class layout {
        public static final int gg_alert_layout = 2130903094;
        public static final int gg_error_frame = 2130903095;
        public static final int gg_uii_layout = 2130903096;
    }

    public static final class string {
        public static final int greedygame_jenkins_build = 2131230831;
        public static final int greedygame_sdk_version = 2131230833;
        public static final int native_units = 2131230836;
        public static final int priority = 2131230838;
        public static final int session_id = 2131230839;
        public static final int units_default_downloaded = 2131230848;
        public static final int gg_integration_error = 2131230823;
        public static final int gg_theme_id_complete_label = 2131230824;
        public static final int gg_theme_id_label = 2131230825;
        public static final int ggpanel = 2131230826;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361958;
        public static final int AppTheme = 2131361959;
        public static final int Theme_GGTransparent = 2131362087;
    }
}
