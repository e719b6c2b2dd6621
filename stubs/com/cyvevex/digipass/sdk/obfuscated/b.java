package com.cyvevex.digipass.sdk.obfuscated;

/** Stand-in for the maker's SDK helper: hands back a copy of the array, so no caller shares it. */
public final class b {
    private b() {
    }

    public static final class a {
        private a() {
        }

        public static byte[] b(byte[] data) {
            return data == null ? null : data.clone();
        }
    }
}
