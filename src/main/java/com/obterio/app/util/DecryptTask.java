/*
 * Background task that runs each given string through StringCipher.encrypt with a constant
 * password and returns the resulting array in input order. The listener, set with setListener
 * before execution, hears of the result, of a cipher failure, or of cancellation.
 */
package com.obterio.app.util;

public class DecryptTask extends BaseInstrumentedAsyncTask<String, Void, String[]> {
   private DecryptTask.DecryptTaskCallback listener;

   @Override
   protected String[] doInBackground(String... textToDecrypt) {
      return this.decryptAll(textToDecrypt);
   }

   /**
    * Skips the listener when the task was cancelled, so a cancelled run reports only through
    * onCancelled2.
    */
   protected void deliverResult(String[] decrypted) {
      super.onPostExecute(decrypted);
      if(this.listener != null && !this.isCancelled()) {
         this.listener.onResult(decrypted);
      }

   }

   @Override
   protected void onCancelled() {
      super.onCancelled();
      if(this.listener != null) {
         this.listener.onCancelled2();
      }

   }

   @Override
   protected void onPostExecute(String[] decryptedString) {
      this.deliverResult(decryptedString);
   }

   /**
    * Output slot i holds the Base64 text for input i. A cancel check before each item makes the
    * method return null as soon as the task is cancelled.
    */
   protected String[] decryptAll(String... textToDecrypt) {
      int stringsNumber = textToDecrypt.length;
      String[] decrypted = new String[stringsNumber];
      String password = "ENCRYPTION_KEY_PLACEHOLDER";
      StringCipher stringCipher = new StringCipher(password.toCharArray());
      int i = 0;

      while(true) {
         if(i < stringsNumber) {
            if(this.isCancelled()) {
               decrypted = null;
               break;
            }

            try {
               decrypted[i] = stringCipher.encrypt(textToDecrypt[i]);
            } catch (org.b.a.d_2 exception) {
               exception.printStackTrace();
               if(this.listener != null) {
                  this.listener.onError(exception);
                  this.cancel(true);
                  decrypted = null;
                  break;
               }
            }

            ++i;
            continue;
         }

         return decrypted;
      }

      return decrypted;
   }

   public void setListener(DecryptTask.DecryptTaskCallback listener) {
      this.listener = listener;
   }

   public interface DecryptTaskCallback {
      void onResult(String[] result);

      void onError(Exception exception);

      void onCancelled2();
   }
}
