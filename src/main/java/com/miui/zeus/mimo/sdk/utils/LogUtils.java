package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

/**
 * Log helper for the file helpers in io; d is debug, e is error.
 */
public final class LogUtils {
   private LogUtils() {
   }

   public static void d(String tag, String msg) {
      Log.d(tag, msg);
   }

   public static void e(String tag, String msg) {
      Log.e(tag, msg);
   }

   public static void e(String tag, String msg, Throwable throwable) {
      Log.e(tag, msg, throwable);
   }
}
