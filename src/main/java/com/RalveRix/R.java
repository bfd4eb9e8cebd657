package com.RalveRix;

public final class R {

    public static final class color {
        public static final int after_redo_skip = 2131427336;
        public static final int after_redo_skip_dark = 2131427337;
        public static final int all_background_color_night = 2131427339;
        public static final int analysis = 2131427340;
        public static final int analysis_what = 2131427341;
        public static final int background_day = 2131427343;
        public static final int background_init = 2131427346;
        public static final int black = 2131427350;
        public static final int black_overlay = 2131427351;
        public static final int blue = 2131427352;
        public static final int border_night = 2131427353;
        public static final int button = 2131427361;
        public static final int button_back = 2131427362;
        public static final int collect = 2131427368;
        public static final int d_analysisButtonText = 2131427370;
        public static final int d_answer_question = 2131427371;
        public static final int d_big_head = 2131427372;
        public static final int d_collectionButtonText = 2131427373;
        public static final int d_helpButtonLayout = 2131427374;
        public static final int d_score = 2131427375;
        public static final int d_small_head = 2131427376;
        public static final int dark = 2131427377;
        public static final int dark_analysis = 2131427378;
        public static final int dark_answer_button = 2131427379;
        public static final int dark_font = 2131427380;
        public static final int dark_incomment = 2131427381;
        public static final int dark_redo = 2131427382;
        public static final int dark_skipxxw = 2131427383;
        public static final int dark_submit = 2131427384;
        public static final int dark_testfriend_button = 2131427385;
        public static final int dark_wrong = 2131427386;
        public static final int gray = 2131427393;
        public static final int green = 2131427394;
        public static final int green_text = 2131427395;
        public static final int had_nocomment = 2131427396;
        public static final int helplayout = 2131427397;
        public static final int incomment = 2131427400;
        public static final int inside_ziti = 2131427401;
        public static final int lightgray = 2131427403;
        public static final int line = 2131427404;
        public static final int main_background = 2131427406;
        public static final int none = 2131427419;
        public static final int not_answer = 2131427420;
        public static final int on_button = 2131427423;
        public static final int orange = 2131427424;
        public static final int out_k = 2131427425;
        public static final int red = 2131427437;
        public static final int redo = 2131427438;
        public static final int right_1 = 2131427439;
        public static final int setting_background = 2131427446;
        public static final int skipxxw = 2131427447;
        public static final int submit = 2131427448;
        public static final int text_color = 2131427453;
        public static final int title_background = 2131427456;
        public static final int trans_white = 2131427457;
        public static final int white = 2131427471;
        public static final int wrong = 2131427472;
        public static final int wrong_1 = 2131427473;
    }

    public static final class drawable {
        public static final int ic_action_search = 2130837607;
        public static final int ic_launcher = 2130837617;
    }

    public static final class id {
        public static final int menu_settings = 2131493153;
    }

    public static final class integer {
        public static final int thumbnail_pic_height_dp = 2131230720;
        public static final int thumbnail_pic_width_dp = 2131230721;
    }

    public static final class layout {
        public static final int activity_main = 2130968610;
    }

    public static final class menu {
        public static final int activity_main = 2131558400;
    }

    public static final class string {
        public static final int app_name = 2131099689;
        public static final int hello_world = 2131099699;
        public static final int menu_settings = 2131099742;
        public static final int title_activity_main = 2131099766;
    }

    public static final class style {
        public static final int AppTheme = 2131296420;
    }
}
