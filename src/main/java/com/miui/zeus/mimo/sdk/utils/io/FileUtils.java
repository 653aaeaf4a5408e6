/*
 * Static helpers for files on local storage: recursive deletion, stream-to-file copying with a
 * disk sync, whole-text reads and writes, renaming, path helpers and permission bits. Most methods
 * turn failures into a false, null or partial result and log them instead of throwing, so callers
 * check return values. The copy overloads meet in copy(InputStream, File), which does the writing;
 * the File overload opens and closes the input around it.
 */
package com.miui.zeus.mimo.sdk.utils.io;

import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {
   /**
    * Used only by readFile; the copy loop allocates its own 4096-byte buffer.
    */
   private static final int BUFFER_SIZE = 1024;
   private static final String TAG = "FileUtils";

   private FileUtils() {
   }

   // Deletes everything inside the directory, the directory itself stays
   public static void cleanDirectory(File dir) {
      if (dir != null) {
         File[] children = dir.listFiles();
         if (children != null) {
            int i = 0;

            for(int length = children.length; i < length; ++i) {
               File child = children[i];
               // Subdirectories are emptied first because File.delete fails on a directory that
               // still has entries.
               if (child.isDirectory()) {
                  cleanDirectory(child);
               }

               child.delete();
            }

         }
      }
   }

   public static void delete(String path) {
      if (!TextUtils.isEmpty(path)) {
         delete(new File(path));
      }
   }

   public static boolean copy(File source, File target) {
      try {
         InputStream input = new FileInputStream(source);
         try {
            // The stream opened here is closed by this method; copy(InputStream, File) never
            // closes its input, which stays owned by the caller.
            return copy(input, target);
         } finally {
            input.close();
         }
      } catch (IOException e) {
         return false;
      }
   }

   public static boolean copy(InputStream input, File target) {
      try {
         // An existing target is removed first; if that removal fails, the copy is refused rather
         // than written over.
         if (target.exists() && !target.delete()) {
            return false;
         }

         LogUtils.d(TAG, "1:" + Environment.getExternalStorageDirectory().getAbsolutePath() + " , "
               + target.getAbsolutePath() + " " + target.exists());
         FileOutputStream output = new FileOutputStream(target);
         try {
            byte[] buffer = new byte[4096];
            while(true) {
               int read = input.read(buffer);
               // read returns -1 only at end of stream; a read of 0 is written as nothing and the
               // loop continues.
               if (read < 0) {
                  return true;
               }

               output.write(buffer, 0, read);
            }
         } finally {
            output.flush();
            try {
               // sync forces the bytes to the device before closing. A sync failure is only
               // printed, so the copy can still return true.
               output.getFD().sync();
            } catch (IOException e) {
               e.printStackTrace();
            }

            IOUtils.closeQuietly(output);
         }
      } catch (IOException e) {
         LogUtils.e(TAG, "copy inputStream exception", e);
         return false;
      }
   }

   public static boolean copy(InputStream input, String path) {
      return copy(input, new File(path));
   }

   public static boolean saveTextToFile(String text, File target) {
      // A newline is appended and the text is encoded with the platform default charset; a null
      // text returns false without touching the file.
      return text != null && saveBytesToFile((text + "\n").getBytes(), target);
   }

   public static boolean rename(String sourcePath, String targetPath) {
      return !TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)
            && rename(new File(sourcePath), new File(targetPath));
   }

   public static boolean saveBytesToFile(byte[] bytes, File target) {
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
         // Any Exception, not just IOException, leads here, including a failure to open the
         // target.
         LogUtils.e(TAG, "saveBytesToFile exception", e);
         // a partly written file is removed
         if (target.exists()) {
            target.delete();
         }

         return false;
      } finally {
         IOUtils.closeQuietly(output);
      }
   }

   /**
    * Unlike cleanDirectory(File), this also deletes the given file or directory itself.
    */
   public static void delete(File file) {
      if (file != null) {
         if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
               int i = 0;

               for(int length = children.length; i < length; ++i) {
                  // Recursion goes depth-first, so every child is removed before the directory's
                  // own delete below.
                  delete(children[i]);
               }
            }
         }

         file.delete();
      }
   }

   private static boolean rename(File source, File target) {
      try {
         // renameTo reports failure by returning false; the catch covers exceptions such as a
         // SecurityException.
         return source.renameTo(target);
      } catch (Exception e) {
         LogUtils.e(TAG, "rename exception", e);
         return false;
      }
   }

   public static boolean exists(String path) {
      return !TextUtils.isEmpty(path) && new File(path).exists();
   }

   public static String getFileName(String path) {
      if (!TextUtils.isEmpty(path)) {
         // For "/a/b/c.txt" this returns "c.txt"; "/a/" gives an empty string, and a path with no
         // separator, such as "c.txt", returns null.
         int separatorIndex = path.lastIndexOf(File.separator);
         if (separatorIndex >= 0) {
            return path.substring(separatorIndex + 1);
         }
      }

      return null;
   }

   public static boolean exists(File file) {
      return file != null && file.exists();
   }

   public static String readFile(File file) {
      StringBuilder builder = new StringBuilder();
      FileInputStream input = null;
      try {
         input = new FileInputStream(file);
         InputStreamReader reader = new InputStreamReader(input);
         char[] buffer = new char[BUFFER_SIZE];
         while(true) {
            int read = reader.read(buffer);
            // At end of stream read returns -1, which this test also treats as the end.
            if (read <= 0) {
               break;
            }

            builder.append(buffer, 0, read);
         }
      } catch (Exception e) {
         // On any error the text read so far is still returned, so the result is never null but
         // may be empty or cut short.
         LogUtils.e(TAG, "readFile");
      } finally {
         IOUtils.closeQuietly(input);
      }

      return builder.toString();
   }

   /**
    * path must not be null; "/data" becomes "/data/", while "/data/" is returned unchanged.
    */
   public static String addTrailingSlash(String path) {
      if (path.endsWith("/")) {
         return path;
      }

      return path + "/";
   }

   public static void makeReadable(File file) {
      // ownerOnly=false grants the bit to all users, not just the owner; the same holds for the
      // read bits in makeReadWritable and makeReadWriteExecutable and both bits in
      // makeReadExecutable. Write, and execute in makeReadWriteExecutable, go to the owner only.
      file.setReadable(true, false);
   }

   public static void makeReadWritable(File file) {
      file.setReadable(true, false);
      file.setWritable(true, true);
   }

   public static void makeReadWriteExecutable(File file) {
      file.setReadable(true, false);
      file.setWritable(true, true);
      file.setExecutable(true, true);
   }

   public static void makeReadExecutable(File file) {
      file.setReadable(true, false);
      file.setExecutable(true, false);
   }
}
