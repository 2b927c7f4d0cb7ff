/*
 * Decrypts Base64 text by XOR-ing each decoded byte with the key bytes and rebuilding a string,
 * converting both the key and the result with the platform default charset.
 */
package com.solravex.crypto;

import android.util.Base64;

public class XorCipher {
  private static byte[] decodeBase64(String base64) {
    return Base64.decode(base64, Base64.DEFAULT);
  }
  private static byte[] xorBytes(byte[] buffer, byte[] key) {
    byte[] result = new byte[buffer.length];
    for (int i = 0; i < buffer.length; i++) {
      // The key repeats: with a 3-byte key, index 4 uses key[1]; an empty key makes this modulo
      // throw ArithmeticException.
      result[i] = (byte)(buffer[i] ^ key[i % key.length]);
    }
    return result;
  }
  public static String decrypt(String cipherTextBase64, String key) {
    byte [] binaryCipher = decodeBase64(cipherTextBase64);
    byte[] binaryKey = key.getBytes();
    byte[] binaryPlainText = xorBytes(binaryCipher, binaryKey);
    return new String(binaryPlainText);
  }
}
