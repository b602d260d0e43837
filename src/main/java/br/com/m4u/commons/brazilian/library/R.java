package br.com.m4u.commons.brazilian.library;

public final class R {

    public static final class attr {

        public static final int textWatcher = 2130772008;

    }


    public static final class id {

        public static final int CPF = 2131623955;

        public static final int Phone = 2131623956;

    }


    public static final class string {

        public static final int app_name = 2131165243;

    }


    public static final class styleable {

        public static final int[] BrazilianEditText = {R.attr.textWatcher};

        public static final int BrazilianEditText_textWatcher = 0;

    }

}
