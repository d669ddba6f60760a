/*
 * Supplies a SecureRandom: before Android O (API 26) a default platform instance, otherwise a
 * Bouncy Castle AES counter-mode DRBG fed by the platform's strong source, falling back to a
 * default instance when no strong algorithm is available.
 */
package com.huawei.hms.support.hwid.tools;

import android.os.Build;

import com.huawei.hms.support.log.HMSLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

/**
 * <p>
 * 获取系统安全随机数对象
 * </p>
 */
public final class SecureRandomFactory {
    public static final String TAG = "SecureRandomFactory";

    /**
     * 创建安全随机数对象
     *
     * @return 安全随机数对象SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        SecureRandom random;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            HMSLog.i(TAG, "Android API 26 use SecureRandom");
            return new SecureRandom();
        }
        try {
            SecureRandom strong = SecureRandom.getInstanceStrong();
            AESEngine engine = new AESEngine();
            byte[] seed = new byte[32];
            strong.nextBytes(seed);
            // Builds the CTR generator with a 256-bit AES key size, using the 32 random bytes as
            // its nonce and no prediction resistance for the generator itself.
            random = new SP800SecureRandomBuilder(strong, true).buildCTR(engine, 256, seed, false);
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(TAG, "getInstanceStrong NoSuchAlgorithmException");
            random = new SecureRandom();
        }
        return random;
    }
}
