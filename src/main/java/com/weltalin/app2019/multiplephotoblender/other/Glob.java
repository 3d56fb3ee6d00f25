/*
 * Static, process-wide values: two name strings and a Bitmap slot that stays null until something
 * assigns it.
 */
package com.weltalin.app2019.multiplephotoblender.other;

import android.graphics.Bitmap;

public class Glob {

    public static String APP_NAME = "Multiple Photo Blender";
    public static String Edit_Folder_name = "Multiple Photo Blender";
    public static Bitmap selectedBitmap;
}
