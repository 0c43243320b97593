package com.vallavia.ps.common.codec;

import cn.hutool.core.util.HexUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Static helpers over hutool SM2; each call builds a fresh SM2 object from the key strings, so no
 * state is kept between calls.
 */
public class Sm2Util {


    /**
     * 获取SM2公钥Q
     * @param publicKey SM2公钥
     * @return SM2公钥Q
     */
    public static String getPublicQKey(String publicKey){
        // 获取sm2对象  
        SM2 sm2 = SmUtil.sm2(null, publicKey);
        // Uncompressed point encoding, so the hex starts with the 04 prefix followed by the X and
        // Y coordinates.
        return HexUtil.encodeHexStr(((org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey)sm2.getPublicKey()).getQ().getEncoded(false));
    }
    
    
    
    /**
     * SM2公钥加密
     * @param data 需要加密的数据
     * @param publickey SM2公钥
     * @return SM2公钥加密后的数据
     */
    public static String encrypt(String data,String publickey) {
        SM2 sm2 = SmUtil.sm2(null, publickey);
        // Result is BCD-encoded ciphertext from the public key; decrypt expects the same
        // encoding.
        return sm2.encryptBcd(data, KeyType.PublicKey);
    }



    /**
     * SM2私钥解密
     * @param encryptStr 需要解密的数据
     * @param privatekey SM2私钥
     * @return SM2私钥解密后的数据
     */
    public static String decrypt(String encryptStr,String privatekey) {
    	// Ciphertext without the leading 04 point marker gets it restored before decryption; text
    	// already starting with 04 is first tried as it is. A null input throws here.
    	boolean marked = encryptStr.startsWith("04");
    	if(!marked){
    		encryptStr = "04"+encryptStr;
    	}
        SM2 sm2 = SmUtil.sm2(privatekey, null);
        byte[] decrypted;
        try {
            decrypted = sm2.decryptFromBcd(encryptStr, KeyType.PrivateKey);
        } catch (RuntimeException e) {
            // A ciphertext without the marker can itself begin with 04; it is read once more with
            // the marker added, and the first error stands if that fails too.
            if (!marked) {
                throw e;
            }
            try {
                decrypted = sm2.decryptFromBcd("04" + encryptStr, KeyType.PrivateKey);
            } catch (RuntimeException again) {
                throw e;
            }
        }
        // Decrypted bytes are read as UTF-8, matching how a String passed to encrypt is turned
        // into bytes.
        return StrUtil.utf8Str(decrypted);
    }


    /**
     * SM2私钥签名
     * @param data 需要签名的数据
     * @param privatekey SM2私钥
     * @return SM2私钥签名后的数据
     */
    public static String signByPrivateKey(String data,String privatekey) {
        // 获取sm2对象  
        SM2 sm2 = SmUtil.sm2(privatekey, null);
        // 私钥签名  
        return sm2.signHex(HexUtil.encodeHexStr(data));
    }


    /**
     * SM2公钥验签
     * @param data 需要验签的数据
     * @param publickey SM2公钥
     * @param signature SM2私钥签名值
     * @return true：验签成功；false：验签失败
     */
    public static boolean verifyByPublicKey(String data,String publickey,String signature){
        // 获取sm2对象  
        SM2 sm2 = SmUtil.sm2(null, publickey);
        // 公钥验签  
        return sm2.verifyHex(HexUtil.encodeHexStr(data), signature);
    }



    /** 
     * 说明：密钥对
     */
    @Data
    @AllArgsConstructor
    public static class SM2KeyPair {
        private String publicKey;
        private String publicQKey;
        private String privateKey;
        
        /**
         * Generates a new random key pair on every call; the public and private keys are Base64,
         * and the Q value is hex like getPublicQKey.
         */
        public static SM2KeyPair getSm2KeyPair(){
             // 生成随机公钥私钥对
             SM2 sm2 = SmUtil.sm2();

             // 获取公钥私钥
             String publickey = sm2.getPublicKeyBase64();
             String publicQkey = HexUtil.encodeHexStr(((org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey)sm2.getPublicKey()).getQ().getEncoded(false));
             String privatekey = sm2.getPrivateKeyBase64();
             
             return new SM2KeyPair(publickey, publicQkey, privatekey);
        }
    }
}
