/*
 * Checks whether a string of signed data carries a valid RSA signature under a public key given as
 * Base64 text. verifyPurchase rejects any null or empty argument, then decodes the key through
 * decodePublicKey. It passes the key, data and signature to verifySignature, which decodes the
 * signature and runs a SHA1withRSA check over the data's UTF-8 bytes. The class keeps no mutable
 * state, and callers reach it through the shared instance.
 */
package billing2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {

    /**
     * The only instance, since the constructor is private.
     */
    public static final SignatureVerifier instance = new SignatureVerifier();

    private static final String logTag = "IABUtil/Security";

    private static final String keyFactoryAlgorithm = "RSA";
    private static final String signatureAlgorithm = "SHA1withRSA";
    /**
     * Base64-encoded public key
     */
    private static final String base64PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private SignatureVerifier() {
    }

    private boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     */
    private PublicKey decodePublicKey(String decode) throws RuntimeException {
        // The text must be Base64 of an X.509-encoded key. A missing RSA provider or a malformed
        // key spec is rethrown unchecked, and a Base64 decoding error is not caught either, so a
        // bad key makes verifyPurchase throw rather than return false.
        try {
            byte[] decodeKey = Base64.decode(decode, Base64.DEFAULT);

            var keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodeKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean verifyPurchase(String signData, String signature, String base64) {

        // Empty or null input counts as unverified before any decoding starts.
        if (isNullOrEmpty(signData) || isNullOrEmpty(signature) || isNullOrEmpty(base64)) {
            return false;
        }

        PublicKey key = decodePublicKey(base64);

        return verifySignature(key, signData, signature);
    }

    private boolean verifySignature(PublicKey publicKey, String data, String signature) {
        byte[] decode;
        try {
            // Signature text that is not valid Base64 gives false, not an exception.
            decode = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Checking that signature is valid
        boolean isValid;
        try {
            var sig = java.security.Signature.getInstance(signatureAlgorithm);
            sig.initVerify(publicKey);
            sig.update(data.getBytes(StandardCharsets.UTF_8));

            // verify returns false on a mismatch, and the provider and key errors caught below are
            // also reported as false.
            isValid = sig.verify(decode);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            return false;
        }

        return isValid;
    }

}
