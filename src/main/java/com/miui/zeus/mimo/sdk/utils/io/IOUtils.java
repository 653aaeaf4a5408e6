package com.miui.zeus.mimo.sdk.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet close for the file helpers.
 */
public final class IOUtils {
   private IOUtils() {
   }

   // A null stream is allowed; a failed close is ignored.
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            // nothing to do: the data is already written or given up
         }
      }
   }
}
