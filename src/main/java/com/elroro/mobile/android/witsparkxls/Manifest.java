/*
 * Exposes the app's custom push-message permission name as a constant for use in code.
 */
package com.elroro.mobile.android.witsparkxls;

public final class Manifest {

    public static final class permission { 
        public static final java.lang.String JPUSH_MESSAGE="com.elroro.mobile.android.witsparkxls.permission.JPUSH_MESSAGE" ;
    }
}
