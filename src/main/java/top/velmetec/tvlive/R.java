package top.velmetec.tvlive;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 0x7f030002;
        public static int panel = 0x7f030010;
        public static int text_primary = 0x7f030013;
        public static int text_secondary = 0x7f030014;
        public static int focus = 0x7f03000c;
        private color() {}
    }

    public static final class drawable {
        public static int ic_tv_logo = 0x7f050058;
        public static int live_badge = 0x7f05005a;
        public static int channel_focus = 0x7f050000;
        public static int info_card_light = 0x7f050059;
        public static int panel_light = 0x7f050069;
        public static int video_canvas_light = 0x7f05006a;
        public static int mytv_icon = 0x7f05005b;
        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f0b0001;
        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0c0000;
        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f0e0000;
        private xml() {}
    }
}
