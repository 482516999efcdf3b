package com.drasania.hijrical;

public final class R {
    public static final class bool {
        public static final int debuggable = 0x7f0d0005;
    }

    public static final class color {
        public static final int caldroid_black = 0x7f0e0014;
        public static final int caldroid_black50 = 0x7f0e0015;
        public static final int caldroid_darker_gray = 0x7f0e0016;
        public static final int caldroid_gray = 0x7f0e0017;
        public static final int caldroid_holo_blue_dark = 0x7f0e0018;
        public static final int caldroid_holo_blue_light = 0x7f0e0019;
        public static final int caldroid_lighter_gray = 0x7f0e001a;
        public static final int caldroid_sky_blue = 0x7f0e001b;
        public static final int caldroid_transparent = 0x7f0e001c;
        public static final int caldroid_white = 0x7f0e001d;
        public static final int colorPrimary = 0x7f0e0026;
        public static final int colorPrimaryTransparent_100 = 0x7f0e0028;
        public static final int days_week_gray = 0x7f0e004c;
        public static final int gray = 0x7f0e0069;
        public static final int gray_light_semitransparent_bg = 0x7f0e006b;
        public static final int logged_date = 0x7f0e007d;
        public static final int logged_date80 = 0x7f0e007e;
        public static final int not_current_month_hijri_date = 0x7f0e0092;
    }

    public static final class drawable {
        public static final int cell_bg = 0x7f020079;
        public static final int disabled_cell = 0x7f020101;
        public static final int dot_orange = 0x7f020102;
        public static final int ic_keyboard_arrow_left_black_24dp = 0x7f02013a;
        public static final int ic_keyboard_arrow_right_black_24dp = 0x7f02013b;
        public static final int ic_launcher = 0x7f02013f;
        public static final int logged_date = 0x7f02016f;
        public static final int logged_selected_bg = 0x7f020170;
        public static final int red_triangle = 0x7f0201b2;
        public static final int selected_date = 0x7f0201ba;
        public static final int today_unselected_bg = 0x7f0201ce;
        public static final int white_triangle = 0x7f020244;
    }

    public static final class id {
        public static final int btnCalendarLeftArrow = 0x7f0f00ac;
        public static final int btnCalendarRightArrow = 0x7f0f00af;
        public static final int calendar_gridview = 0x7f0f011e;
        public static final int gvCalendarMonth = 0x7f0f00b0;
        public static final int ivpMonths = 0x7f0f00b1;
        public static final int llDateCellLayout = 0x7f0f011b;
        public static final int rlCalendarTitleView = 0x7f0f00ab;
        public static final int tvGregorianCalendarDate = 0x7f0f011c;
        public static final int tvGregorianMonthYear = 0x7f0f00ad;
        public static final int tvHijriCalendarDate = 0x7f0f011d;
        public static final int tvHijriMonthYear = 0x7f0f00ae;
    }

    public static final class layout {
        public static final int calendar_view = 0x7f040030;
        public static final int date_cell = 0x7f04005c;
        public static final int date_grid_fragment = 0x7f04005d;
    }

    public static final class string {
        public static final int app_name = 0x7f070059;
    }

    public static final class style {
        public static final int AppBaseThemes = 0x7f0b00a2;
        public static final int AppTheme = 0x7f0b00a3;
    }
}
