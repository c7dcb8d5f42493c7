package com.sylavia.smarthome;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesUtil {

    // Constants Aes

    private final static String AES = "AES"; //Specifies the name of the cryptographic algorithm
    private final static String UTF8= "UTF-8"; //Charset
    private final static String IV_STRING = "Linsk110011ksniL"; //Vector

    /**
     * Encrypts data AES.
     * @param Data String that you want to encrypt
     * @param Pass Password that you want to use to encrypt the string
     * @return Returns the encrypted string, or an empty string on failure
     * */
    public static String aesEncry(String Data, String Pass){

        //Necessary processes to encrypt using AES

        // Convert password to byte array
        byte[] byteKey = Pass.getBytes();

        // Create a new SecretKeySpec for the specified key data and algorithm name.
        final SecretKeySpec secretKey = new SecretKeySpec(byteKey, AES);

        // make a zero-filled vector IV of 16 bytes
        byte[] byteIV = new byte[16];

        // Creates a new IvParameterSpec instance with the bytes from the specified buffer iv used as initialization vector.
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(byteIV);

        String EncryIV = "";

        try {
            // encode the word to be encrypted using the UTF-8 charset
            byte[] DataB = Data.getBytes(StandardCharsets.UTF_8);

            // transformed Gets a Cipher object that implements the specified transformation.
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            //initialize the Cipher with ENCRYPT_MODE and the key and the option
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

            // Encrypts or decrypts data in a single-part operation, or finishes a multiple-part operation.
            // The data is encrypted or decrypted, depending on how this cipher was initialized.
            final byte[] cryptedData = cipher.doFinal(DataB);

            // java.util.Base64 is only available from API 26 on
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // If >=26 then Base 64
                EncryIV = Base64.getEncoder().encodeToString(cryptedData);
            } else {
                //If <26 then Base 64
                EncryIV = android.util.Base64.encodeToString(cryptedData, android.util.Base64.DEFAULT);
            }

        } catch (Exception e) {
            e.getMessage();
        }

        return EncryIV;
    }


    /**
     * Returns the fixed preshared key.
     * @return Returns the key
     * */
    public static String generateSecreKey(){
        // Preshared key
        final String Keystring = "YOUR_AES_KEY_16B";

        return Keystring;
    }

}
