package app.crypto

import keys.CipherParams
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payload.EncryptedEnvelope
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The ADAT envelope as the gateway sees it: the client seals its fresh AES key and IV with the
 * server's RSA key, the server opens them with its private key, reads the body and answers with a
 * body sealed by the client's key, which the client opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyExchangeEnvelopeTest {
    private val serverKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val b64 = Base64.getDecoder()

    private fun aes(mode: Int, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }.doFinal(data)

    @Test
    fun theServerOpensTheSealedKeyAndTheClientOpensTheAnswer() {
        val clientKey = AesKeyGenerator().generateKey()
        val wire = PayloadEncryptor()
            .encrypt(clientKey, """{"id":"42"}""".toByteArray(), CipherParams(7, serverKeys.public.encoded))
            .toString().toByteArray()

        // server side
        val sent = EncryptedEnvelope(wire)
        assertEquals(7, sent.keyId)
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, serverKeys.private) }
        val key = rsa.doFinal(b64.decode(sent.key))
        val iv = rsa.doFinal(b64.decode(sent.iv))
        assertEquals("""{"id":"42"}""", String(aes(Cipher.DECRYPT_MODE, key, iv, b64.decode(sent.data))))
        val answer = aes(Cipher.ENCRYPT_MODE, key, iv, """{"ok":true}""".toByteArray())
        val reply = JSONObject().put("type", 1).put("data", Base64.getEncoder().encodeToString(answer))

        // client side
        val opened = PayloadDecryptor().decrypt2(EncryptedEnvelope(reply.toString().toByteArray()), clientKey)
        assertEquals("""{"ok":true}""", String(opened))
    }
}
