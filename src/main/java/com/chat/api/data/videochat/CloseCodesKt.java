package com.chat.api.data.videochat;

/**
 * Close codes that may be echoed back to the server. Codes outside
 * 1000..4999 and in 1004..1006 or 1015..2999 are replaced by normal closure.
 */
public final class CloseCodesKt {
    private static final int NORMAL_CLOSURE_CODE = 1000;

    /** Normal closure unless [code] is safe to echo back. */
    public static final int echoableCloseCode(int code) {
        if (isSendableCloseCode(code)) {
            return code;
        }
        return NORMAL_CLOSURE_CODE;
    }

    private static final boolean isSendableCloseCode(int code) {
        return 1000 <= code && code < 5000            // only 1000..4999 are valid close codes
                && (1004 > code || code >= 1007)      // 1004..1006 are never sent
                && (1015 > code || code >= 3000);     // 1015 and the range up to 2999
    }
}
