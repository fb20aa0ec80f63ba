/*
 * Hashes the string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * digits, or null if MD5 is unavailable.
 */
package com.obterio.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
   public static String md5(String original) {
      String md5 = null;

      try {
         MessageDigest messageDigest = MessageDigest.getInstance("MD5");
         messageDigest.update(original.getBytes());
         byte[] digest = messageDigest.digest();
         StringBuffer sb = new StringBuffer();

         for(int i = 0; i < digest.length; ++i) {
            // OR-ing 256 forces three hex digits, so substring(1, 3) keeps two with any leading
            // zero. For example, byte 0x0A gives 266, then "10a", then "0a".
            sb.append(Integer.toHexString(255 & digest[i] | 256).substring(1, 3));
         }

         md5 = sb.toString();
      } catch (NoSuchAlgorithmException exception) {
         AnalyticsTracker.getInstance().logError(exception);
      }

      return md5;
   }
}
