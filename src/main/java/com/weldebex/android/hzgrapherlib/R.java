package com.weldebex.android.hzgrapherlib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080018;
        public static final int activity_vertical_margin = 0x7f080019;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020159;
    }
    public static final class id {
        public static final int layoutGraphView = 0x7f0a0052;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03001d;
    }
    public static final class menu {
        public static final int main = 0x7f0e0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f0b001e;
        public static final int app_name = 0x7f0b001d;
        public static final int hello_world = 0x7f0b001f;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c008b;
        /** Application theme.
         */
        public static final int AppTheme = 0x7f0c008c;
    }
}
