package com.miui.zeus.mimo.sdk.utils.io;

import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.j;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * File helpers; every method is static.
 */
public final class a_2 {
   private static final int b_3 = 1024;
   private static final String a = "FileUtils";

   private a_2() {
   }

   // Deletes everything inside the directory, the directory itself stays
   public static void a(File dir) {
      if (dir != null) {
         File[] children = dir.listFiles();
         // listFiles() returns null for a non-directory or on an I/O error; then nothing is
         // deleted.
         if (children != null) {
            int i = 0;

            for(int length = children.length; i < length; ++i) {
               File child = children[i];
               if (child.isDirectory()) {
                  // Children go first because File.delete() fails on a non-empty directory.
                  a(child);
               }

               child.delete();
            }

         }
      }
   }

   /**
    * Removes the file or the whole tree, top directory included; a null or empty path does
    * nothing.
    */
   public static void a(String path) {
      if (!TextUtils.isEmpty(path)) {
         b(new File(path));
      }
   }

   /**
    * Returns false if the source cannot be opened or the copy fails.
    */
   public static boolean a(File source, File target) {
      boolean copied;
      try {
         InputStream input = new FileInputStream(source);
         try {
            copied = a(input, target);
         } finally {
            input.close();
         }
      } catch (IOException e) {
         copied = false;
      }

      return copied;
   }

   public static boolean a(InputStream input, File target) {
      try {
         // An existing target that cannot be deleted stops the copy before anything is written.
         if (target.exists() && !target.delete()) {
            return false;
         }

         j.d("FileUtils", "1:" + Environment.getExternalStorageDirectory().getAbsolutePath() + " , "
               + target.getAbsolutePath() + " " + target.exists());
         FileOutputStream output = new FileOutputStream(target);
         try {
            byte[] buffer = new byte[4096];
            while(true) {
               int read = input.read(buffer);
               // read() returns -1 only at end of stream; the finally block still runs after this
               // return.
               if (read < 0) {
                  return true;
               }

               output.write(buffer, 0, read);
            }
         } finally {
            output.flush();
            try {
               // A failed sync is only printed and does not change the result.
               output.getFD().sync();
            } catch (IOException e) {
               e.printStackTrace();
            }

            b.a(output);
         }
      } catch (IOException e) {
         j.b("FileUtils", "copy inputStream exception", e);
         return false;
      }
   }

   public static boolean a(InputStream input, String path) {
      return a(input, new File(path));
   }

   /**
    * A newline is appended, so "abc" is stored as "abc\n"; null text returns false and leaves the
    * target untouched.
    */
   public static boolean a(String text, File target) {
      boolean written = false;
      if (text != null) {
         StringBuilder builder = new StringBuilder();
         builder.append(text);
         builder.append("\n");
         written = a(builder.toString().getBytes(), target);
      }

      return written;
   }

   public static boolean a(String sourcePath, String targetPath) {
      boolean renamed;
      if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
         renamed = b(new File(sourcePath), new File(targetPath));
      } else {
         renamed = false;
      }

      return renamed;
   }

   public static boolean a(byte[] bytes, File target) {
      if (bytes == null) {
         return false;
      }

      FileOutputStream output = null;
      try {
         output = new FileOutputStream(target);
         output.write(bytes);
         output.flush();
         return true;
      } catch (Exception e) {
         j.b("FileUtils", "saveBytesToFile exception", e);
         // a partly written file is removed
         if (target.exists()) {
            target.delete();
         }

         return false;
      } finally {
         b.a(output);
      }
   }

   /**
    * Unlike a(File), this also deletes the given file or directory itself.
    */
   public static void b(File file) {
      if (file != null) {
         if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
               int i = 0;

               for(int length = children.length; i < length; ++i) {
                  b(children[i]);
               }
            }
         }

         file.delete();
      }
   }

   private static boolean b(File source, File target) {
      try {
         // A failed rename returns false, and exceptions become false too.
         return source.renameTo(target);
      } catch (Exception e) {
         j.b("FileUtils", "rename exception", e);
         return false;
      }
   }

   public static boolean b(String path) {
      boolean exists;
      if (!TextUtils.isEmpty(path)) {
         exists = (new File(path)).exists();
      } else {
         exists = false;
      }

      return exists;
   }

   /**
    * "/x/y.apk" gives "y.apk", a trailing separator gives "", and a path without one gives null.
    */
   public static String c(String path) {
      if (!TextUtils.isEmpty(path)) {
         int separatorIndex = path.lastIndexOf(File.separator);
         if (separatorIndex >= 0) {
            return path.substring(separatorIndex + 1);
         }
      }

      return null;
   }

   public static boolean c(File file) {
      boolean exists;
      if (file != null && file.exists()) {
         exists = true;
      } else {
         exists = false;
      }

      return exists;
   }

   public static String d(File file) {
      StringBuilder builder = new StringBuilder();
      FileInputStream input = null;
      try {
         input = new FileInputStream(file);
         InputStreamReader reader = new InputStreamReader(input);
         char[] buffer = new char[1024];
         while(true) {
            int read = reader.read(buffer);
            if (read <= 0) {
               break;
            }

            builder.append(buffer, 0, read);
         }
      } catch (Exception e) {
         // On error, the text read so far is returned, so a missing file yields "".
         j.b("FileUtils", "readFile");
      } finally {
         b.a((Closeable)input);
      }

      return builder.toString();
   }

   public static String d(String path) {
      // "a/b" becomes "a/b/"; a null path throws NullPointerException.
      if (path.endsWith("/")) {
         return path;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(path);
      builder.append("/");
      return builder.toString();
   }

   public static void e(File file) {
      // ownerOnly=false grants the bit to all users, not just the owner; the same holds for the
      // read bits in f and g and both bits in h. Write, and execute in g, go to the owner only.
      file.setReadable(true, false);
   }

   public static void f(File file) {
      file.setReadable(true, false);
      file.setWritable(true, true);
   }

   public static void g(File file) {
      file.setReadable(true, false);
      file.setWritable(true, true);
      file.setExecutable(true, true);
   }

   public static void h(File file) {
      file.setReadable(true, false);
      file.setExecutable(true, false);
   }
}
