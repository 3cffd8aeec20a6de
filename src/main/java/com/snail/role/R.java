package com.snail.role;

public final class R {
    private R(){}

    public static final class string {
        private string() {
        }

        public static final int snail_role_error_10001 = 2131493039;
        public static final int snail_role_http_connect_error = 2131493040;
        public static final int snail_role_http_connect_time_out_error = 2131493041;
        public static final int snail_role_http_connect_unknown = 2131493042;
        public static final int snail_role_http_error = 2131493043;
        public static final int snail_role_http_ok = 2131493044;
        public static final int snail_role_http_out_of_memory = 2131493045;
        public static final int snail_role_http_response_error = 2131493046;
    }
}
