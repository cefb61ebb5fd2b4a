package com.android.playerplugin;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int sample_browser_plugin=0x7f020000;
    }
    public static final class string {
        public static final int player_plugin=0x7f030000;
    }
}
