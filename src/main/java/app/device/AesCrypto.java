/*
 * Provides symmetric cipher helpers built around a cipher transformation held in a decoded
 * constant. decryptAesBase64 Base64-decodes its input and splits off a 16-byte IV prefix. It then
 * decrypts with a key that deriveKeyDigest produces from the secret plus the class salt.
 * encryptAes instead takes raw key and IV strings and zero-pads the input to the cipher block
 * size. Failures are logged or printed and come back as a null return rather than an exception.
 */
package app.device;

import android.util.Base64;

import com.taurusx.ads.core.api.utils.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.StringDecoder;

public class AesCrypto {

    public static final String transformation = StringDecoder.decode("");
    public static final String secretSalt = StringDecoder.decode("");

    /**
     * Expects at least 16 decoded bytes: bytes 0-15 become the IV and the rest is decrypted, so 48
     * input bytes give a 16-byte IV and 32 cipher bytes. Although it declares throws Exception,
     * every failure inside the try is caught, logged and turned into null. The clear text is
     * trimmed, which strips leading and trailing characters up to a space, zero bytes included.
     */
    public static String decryptAesBase64(String base64Cipher, String secret) throws Exception {
        try {
            byte[] cipherBytes = Base64.decode(base64Cipher, Base64.DEFAULT);
            byte[] digestKey = deriveKeyDigest(secret, secretSalt);
            // The key is the 32 ASCII hex characters from deriveKeyDigest; a null result there
            // makes SecretKeySpec throw, which lands in the catch below.
            SecretKey secretKey = new SecretKeySpec(digestKey, transformation);
            // The first 16 bytes of the input are the IV, the rest is the cipher text
            IvParameterSpec iv = new IvParameterSpec(cipherBytes, 0, 16);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] clearBytes = cipher.doFinal(cipherBytes, 16, cipherBytes.length - 16);
            return new String(clearBytes, StringDecoder.decode("")).trim();
        } catch (Exception e) {
            LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte is masked with 0xFF so negative bytes give two digits rather than a sign-extended
     * value, and single digits get a leading zero; bytes {0x0A, (byte) 0xF3} give "0AF3". Empty
     * input gives an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            buffer.append(hex.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * Returns null if anything fails, for example a null key or IV. The key and IV are taken from
     * the strings' bytes rather than derived.
     */
    public static byte[] encryptAes(byte[] clearText, String key, String iv) {
        byte[] encrypted = null;

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            int blockSize = cipher.getBlockSize();
            int length = clearText.length;

            // Zero-pad the input up to a whole number of blocks
            int plaintextLength = length;
            // With a 16-byte block and 20 input bytes: 20 % 16 = 4, so 20 + (16 - 4) = 32 bytes,
            // and the tail stays zero because new arrays are zero-filled. A length already on a
            // block boundary, including 0, gets no extra block.
            if (length % blockSize != 0) {
                plaintextLength = length + (blockSize - length % blockSize);
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(clearText, 0, plaintext, 0, clearText.length);
            SecretKey keySpec = new SecretKeySpec(key.getBytes(StringDecoder.decode("")), StringDecoder.decode(""));
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec);
            encrypted = cipher.doFinal(plaintext);
        } catch (Exception | Error e) {
            LogUtil.e(null, StringDecoder.decode("") + e);
        }
        return encrypted;
    }

    // Returns the lowercase hex form of the first 16 digest bytes as the key bytes
    public static byte[] deriveKeyDigest(String password, String salt) {
        byte[] result = null;
        try {
            char[] val;
            int i;
            MessageDigest sha = MessageDigest.getInstance(StringDecoder.decode(""));
            // The password is hashed before the salt, both in the platform default charset;
            // swapping the order yields a different key.
            sha.update(password.getBytes());
            sha.update(salt.getBytes());
            byte[] digest = sha.digest();
            // Only the first 16 digest bytes are used, each giving two characters, high nibble
            // first; 0x3C gives '3' then 'c'.
            val = new char[16 * 2];
            for (i = 0; i < val.length; i += 2) {
                for (int k = 0; k < 2; k++) {
                    int j = k == 0 ? (digest[i / 2] >>> 4) & 0xF : digest[i / 2] & 0xF;
                    if (j <= 9) {
                        val[i + k] = (char) ('0' + j);
                    } else {
                        val[i + k] = (char) ('a' + j - 10);
                    }
                }
            }
            // The key material is the ASCII bytes of this hex text, not the raw digest. Null is
            // returned only when the digest algorithm is unavailable.
            result = new String(val).getBytes();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
