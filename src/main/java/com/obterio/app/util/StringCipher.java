/*
 * Passes the string's default-charset bytes and the stored key to the inherited method a, then
 * returns the result as Base64 with DEFAULT flags, which add line breaks.
 */
package com.obterio.app.util;

import android.util.Base64;

public class StringCipher extends org.b.a.b_2 {
   private char[] key;

   public StringCipher(char[] key) {
      this.key = key;
   }

   public String encrypt(String text) throws org.b.a.d_2 {
      byte[] encValue = a(text.getBytes(), this.key);
      return Base64.encodeToString(encValue, Base64.DEFAULT);
   }
}
