/*
 * Exposes one permission name string through a nested permission holder class.
 */
package com.ixrorio.hsp;

public final class Manifest {
    public static final class permission {
        public static final String NNI_MESSAGE="app_package_name.permission.NNI_MESSAGE";
    }
}
