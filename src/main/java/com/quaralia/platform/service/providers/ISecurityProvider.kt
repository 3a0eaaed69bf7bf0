package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * Looked up through ServiceLocator, which uses the first ServiceLoader implementation found.
 */
interface ISecurityProvider: ServiceProvider {

    /**
     * encrypt a message
     *
     * @param data      The plain text to be encrypted.
     * @param securityParam   security settings used for encryption.
     * @return Cipher text.
     */
    fun encrypt(data: String, securityParam: SecurityParam?): String

    /**
     * encrypt a message with the given algorithm
     *
     * @param data      the plain text to be encrypted.
     * @param securityParam   security settings used for encryption.
     * @param algorithm encryption algorithm
     * @return Cipher text.
     */
    fun encrypt(data: String, securityParam: SecurityParam?, algorithm: Int): String

    /**
     * decrypt a message
     *
     * @param message cipher text to be decrypted
     * @param securityParam     security settings used for decryption.
     * @return Plaintext
     */
    fun decrypt(message: String, securityParam: SecurityParam?): String

    /**
     * decrypt a message with the given algorithm
     *
     * @param message       cipher text to be decrypted
     * @param securityParam      security settings used for decryption.
     * @param algorithm encryption algorithm
     * @return Plaintext
     */
    fun decrypt(message: String, securityParam: SecurityParam?, algorithm: Int): String

}
