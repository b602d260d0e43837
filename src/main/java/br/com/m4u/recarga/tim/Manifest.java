/*
 * Holds the platform's contacts permission-group name as a string constant.
 */
package br.com.m4u.recarga.tim;

public final class Manifest {

    public static final class permission_group {

        public static final String CONTACTS = "android.permission-group.CONTACTS";

    }

}
