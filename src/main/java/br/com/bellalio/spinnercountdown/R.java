package br.com.bellalio.spinnercountdown;

public final class R {
    public static final class attr {
        /**  custom color for the circle 
         */
        public static final int circleColor = 2130772069;
        /**  'max' property of CustomSpinner 
         */
        public static final int max = 2130772068;
        /**  'progress' property of CustomSpinner 
         */
        public static final int progress = 2130772067;
        /**  custom color for the progress portion 
         */
        public static final int progressColor = 2130772070;
    }
    public static final class color {
        /**  default color for circle 
         */
        public static final int default_circle_color = 2131558436;
        /**  default color for progress portion 
         */
        public static final int default_progress_color = 2131558437;
    }
    public static final class dimen {
        /**  default size for the Spinner layout: both sides values (width and height) 
         */
        public static final int spinner_progress_size = 2131230811;
    }
    public static final class drawable {
        public static final int scd_ic_launcher = 2130837765;
        public static final int scd_loading_dentro = 2130837766;
        public static final int scd_loading_fora = 2130837767;
    }
    public static final class id {
        public static final int spinnerCountdown1 = 2131624027;
        public static final int textView1 = 2131624028;
    }
    public static final class layout {
        public static final int activity_main = 2130903064;
    }
    public static final class string {
        public static final int app_name = 2131165243;
    }
    public static final class style {
        /**  The default style. 
         */
        public static final int SpinnerCountdown = 2131296477;
    }
    public static final class styleable {
        public static final int[] SpinnerCountdown = {
            2130772067, 2130772068, 2130772069, 2130772070
        };
        /**  used with SpinnerCountdown  custom color for the circle 
         */
        public static final int SpinnerCountdown_circleColor = 2;
        /**  used with SpinnerCountdown  'max' property of CustomSpinner 
         */
        public static final int SpinnerCountdown_max = 1;
        /**  used with SpinnerCountdown  'progress' property of CustomSpinner 
         */
        public static final int SpinnerCountdown_progress = 0;
        /**  used with SpinnerCountdown  custom color for the progress portion 
         */
        public static final int SpinnerCountdown_progressColor = 3;
    }
}
