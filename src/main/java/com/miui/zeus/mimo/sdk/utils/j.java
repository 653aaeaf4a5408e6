package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

/**
 * Log helper for the file helpers in io; d is debug, b is error.
 */
public final class j {
   private j() {
   }

   public static void d(String tag, String msg) {
      Log.d(tag, msg);
   }

   public static void b(String tag, String msg) {
      Log.e(tag, msg);
   }

   public static void b(String tag, String msg, Throwable throwable) {
      Log.e(tag, msg, throwable);
   }
}
