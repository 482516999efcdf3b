/*
 * Declares one custom permission name as a nested string constant.
 */
package com.tr.pelredex.salaam;

public final class Manifest{
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dortevan.salaam.permission.C2D_MESSAGE";
    }
}
