package com.bradeRio;

public final class R {
    public static final class attr {
    }

    public static final class layout {
        public static final int iprintsdk = 2130837504;
    }

    public static final class string {
        public static final int app_name = 2130903041;
        public static final int hello = 2130903040;
    }
}
