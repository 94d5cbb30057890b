/*
 * XstreamServicesStandIn runs a Java source program in a child JVM on port 0. It takes the
 * program's base URL from the first line it prints and hands out its later lines one by one.
 * TestKeyStore registers a provider named AndroidKeyStore whose key generator and key store both
 * read and write one in-memory alias map. install has to run before either service is asked for,
 * and each generated key is stored under the alias taken from the generator's spec.
 */
package com.brivetor.app.patch

import java.io.File
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.TimeUnit
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Starts stubs/xstream/XstreamServices.java (its README command) on a free port, with its arguments. */
class XstreamServicesStandIn(vararg args: String) : AutoCloseable {
    private val process: Process
    private val output: java.io.BufferedReader
    val baseUrl: String

    init {
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The child runs on the same Java install as the tests, and stderr is merged into stdout
        // so a startup error becomes the banner line read below.
        process = ProcessBuilder(listOf(java, "stubs/xstream/XstreamServices.java", "0") + args).redirectErrorStream(true).start()
        output = process.inputStream.bufferedReader()
        val banner = output.readLine() ?: error("stand-in did not start")
        baseUrl = Regex("http://[0-9.:]+").find(banner)?.value ?: error(banner)
    }

    /** The next line that the stand-in prints (one per panel config request), null once it ends. */
    fun nextLine(): String? = output.readLine()

    override fun close() {
        process.destroy()
        // Waits at most 5 s for the process to end and does not throw if it is still running.
        process.waitFor(5, TimeUnit.SECONDS)
    }
}

/**
 * Robolectric has no Android keystore: this provider, installed by the tests alone, keeps AES keys
 * made through KeyGenerator("AES", "AndroidKeyStore") in memory under their aliases.
 */
object TestKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
    /**
     * The map belongs to the object, so the generator and every store instance share the same keys
     * for the life of the process.
     */
    private val secretKeys = Collections.synchronizedMap(HashMap<String, Key>())

    private fun readResolve(): Any = TestKeyStore

    fun install() {
        // Returns early if any provider with this name is already registered, so repeated calls
        // add nothing.
        if (Security.getProvider(name) != null) return
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", "Store", null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Store()
        })
        putService(object : Service(this, "KeyGenerator", "AES", "Generator", null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Generator()
        })
        // addProvider puts the provider last, so a plain request for AES reaches it only when the
        // provider name is given.
        Security.addProvider(this)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The alias is read by reflection, so any spec class with getKeystoreAlias works; a
            // spec without that method throws NoSuchMethodException.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        }
        /**
         * 32 random bytes make a 256-bit key, which replaces any key already stored under the same
         * alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { secretKeys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = secretKeys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { secretKeys[alias] = key }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { secretKeys.remove(alias) }
        /**
         * toList copies the aliases, so later writes to the map do not change the enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(secretKeys.keys.toList())
        override fun engineContainsAlias(alias: String) = secretKeys.containsKey(alias)
        override fun engineSize() = secretKeys.size
        override fun engineIsKeyEntry(alias: String) = secretKeys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Load and store do nothing, so a KeyStore can be loaded with a null stream and its
         * entries live only in secretKeys.
         */
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }
}
