package com.vallezo.ultimediawebview;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int video_activity = 2131558812;

        private layout() {
        }
    }

    public static final class id {
        public static final int layoutVideoActivity = 2131362569;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231184;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886196;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951624;
        public static final int AppTheme = 2131951660;

        private style() {
        }
    }
}
