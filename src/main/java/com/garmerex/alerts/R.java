package com.garmerex.alerts;

public final class R {
    public static final class drawable {
        public static final int air_quality = 2130837574;
        public static final int alert = 2130837575;
        public static final int coastal = 2130837601;
        public static final int cold_weather = 2130837602;
        public static final int earthquake = 2130837667;
        public static final int expired_air_quality = 2130837668;
        public static final int expired_alert = 2130837669;
        public static final int expired_coastal = 2130837670;
        public static final int expired_cold_weather = 2130837671;
        public static final int expired_earthquake = 2130837672;
        public static final int expired_fire = 2130837673;
        public static final int expired_flood = 2130837674;
        public static final int expired_general = 2130837675;
        public static final int expired_heatwave = 2130837676;
        public static final int expired_hurricane = 2130837677;
        public static final int expired_landslide = 2130837678;
        public static final int expired_nuclear_spill = 2130837679;
        public static final int expired_storm = 2130837680;
        public static final int expired_tornado = 2130837681;
        public static final int expired_traffic = 2130837682;
        public static final int expired_tsunami = 2130837683;
        public static final int expired_volcano = 2130837684;
        public static final int expired_wind = 2130837685;
        public static final int fire = 2130837687;
        public static final int flood = 2130837688;
        public static final int general = 2130837689;
        public static final int heatwave = 2130837692;
        public static final int hurricane = 2130837693;
        public static final int landslide = 2130837736;
        public static final int nuclear_spill = 2130837760;
        public static final int storm = 2130837770;
        public static final int tornado = 2130837774;
        public static final int traffic = 2130837775;
        public static final int tsunami = 2130837776;
        public static final int volcano = 2130837779;
        public static final int wind = 2130837781;
    }

    public static final class id {
        public static final int divider = 2131624086;
        public static final int enabled = 2131624206;
        public static final int label = 2131624063;
        public static final int setting_icon = 2131624205;
        public static final int slider = 2131624203;
        public static final int subview_container = 2131624207;
        public static final int title = 2131624002;
        public static final int toggle = 2131624204;
        public static final int value = 2131624202;
    }

    public static final class layout {
        public static final int setting_divider = 2130903158;
        public static final int setting_slider_view = 2130903159;
        public static final int setting_toggle_view = 2130903160;
        public static final int setting_view = 2130903161;
    }
}
