package com.talnonor;

public final class Manifest {
    public static final class permission {
        /**
         * Prefixed with the application ID, not the com.talnonor package name.
         */
        public static final String C2D_MESSAGE="com.talnonor.pt293147.permission.C2D_MESSAGE";
    }
}
