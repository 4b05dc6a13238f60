/*
 * Holds the app's C2D_MESSAGE permission name, scoped to this package.
 */
package com.selbera.resource;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selbera.resource.permission.C2D_MESSAGE";
    }
}
