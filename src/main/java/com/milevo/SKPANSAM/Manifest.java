/*
 * Holds the app's custom permission name as a constant that code can refer to.
 */
package com.milevo.SKPANSAM;

public final class Manifest {
    public static final class permission {
        public static final String NNI_MESSAGE="com.milevo.SKPANSAM.permission.NNI_MESSAGE";
    }
}
