/*
 * Fixed arrays of Android permission names, one array per group, for requesting related
 * permissions together.
 */
package com.cs.master.utils;

import android.Manifest;

/**
 * The permission groups that meta-data CS_Apply_Permission_Type selects.
 */
public class CSPermissionGroup {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A group of one: the phone-state permission that DevicesUtil.getIMEI checks.
     */
    public static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE
    };
}
