package br.com.bellalio.android.framework;

public final class R {

    public static final class anim {
        public static final int activity_push_left_in = 2130968586;
        public static final int activity_push_left_out = 2130968587;
        public static final int activity_push_right_in = 2130968588;
        public static final int activity_push_right_out = 2130968589;
        public static final int fade_in = 2130968590;
        public static final int push_left_in = 2130968591;
        public static final int push_left_out = 2130968592;
        public static final int push_right_in = 2130968593;
        public static final int push_right_out = 2130968594;
    }

    public static final class bool {
        public static final int is_tablet = 2131361801;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837665;
    }

    public static final class string {
        public static final int app_name = 2131165243;
        public static final int hello = 2131165253;
        public static final int url_google_play = 2131165458;
    }
}
