package net.londatiga.android.instagram;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230744;
        public static final int activity_vertical_margin = 2131230745;
    }

    public static final class drawable {
        public static final int icon = 2130837850;
        public static final int ic_launcher = 2130837849;
    }

    public static final class id {
    }

    public static final class layout {
        public static final int activity_main = 2130903069;
    }

    public static final class menu {
        public static final int main = 2131623936;
    }

    public static final class string {
        public static final int action_settings = 2131427358;
        public static final int app_name = 2131427357;
        public static final int hello_world = 2131427359;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131493003;
        public static final int AppTheme = 2131493004;
    }
}
