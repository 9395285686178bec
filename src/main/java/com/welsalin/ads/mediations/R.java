package com.welsalin.ads.mediations;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f120004;
        public static final int tiktok_network_security_config = 0x7f120010;
    }

    public static final class raw {
        private raw() {
        }

        public static final int mintegral_keep = 0x7f0e0002;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_toutiao_pause_icon = 0x7f0700c5;
    }
}
