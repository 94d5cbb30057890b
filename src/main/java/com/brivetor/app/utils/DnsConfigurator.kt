package com.brivetor.app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log

import java.net.InetAddress

import java.util.concurrent.TimeUnit

import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * Configurador de DNS para OkHttp
 * 
 * Esta clase proporciona una configuración de DNS personalizada para OkHttp.
 * Intenta primero DNS over HTTPS (DoH) con Google, y si no está disponible,
 * resuelve con los DNS de Google, luego con Cloudflare y por último con el DNS del sistema.
 */
object DnsConfigurator {
    
    private const val TAG = "DnsConfigurator"
    
    // DNS Públicos de Google
    private val GOOGLE_DNS_IPV4 = listOf(
        InetAddress.getByName("8.8.8.8"),
        InetAddress.getByName("8.8.4.4")
    )
    
    // DNS Públicos de Cloudflare (alternativa)
    private val CLOUDFLARE_DNS_IPV4 = listOf(
        InetAddress.getByName("1.1.1.1"),
        InetAddress.getByName("1.0.0.1")
    )
    
    // URL de DNS over HTTPS de Google
    private const val GOOGLE_DOH_URL = "https://dns.google/dns-query"
    
    /**
     * Crea un OkHttpClient con configuración de DNS de Google con fallback a Cloudflare
     */
    fun createOkHttpClient(context: Context): OkHttpClient {
        val dns = createGoogleDns(context)
        
        return OkHttpClient.Builder()
            .dns(dns)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
    
    /**
     * Crea un DNS que intenta usar Google primero (vía DoH), y si falla usa el DNS tradicional.
     */
    private fun createGoogleDns(context: Context): Dns {
        // Primero intentamos usar DNS over HTTPS con Google
        return try {
            // Only exceptions thrown while building the DoH resolver are caught here. Failures
            // during later lookups are not caught here and do not switch to the fallback resolver.
            createDnsOverHttps()
        } catch (e: Exception) {
            Log.w(TAG, "DoH no disponible, usando DNS tradicional", e)
            // Si DoH falla, usamos DNS tradicional
            createTraditionalDns()
        }
    }
    
    /**
     * Crea un DNS que usa DNS over HTTPS con Google
     */
    private fun createDnsOverHttps(): Dns {
        // Cliente bootstrap para DoH
        val bootstrapClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
        
        // The DoH host is resolved from these fixed addresses rather than through the resolver
        // being built. Google addresses come first, then Cloudflare. With IPv6 off, only IPv4
        // answers are returned.
        return DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url(GOOGLE_DOH_URL.toHttpUrl())
            .bootstrapDnsHosts(GOOGLE_DNS_IPV4 + CLOUDFLARE_DNS_IPV4)
            .includeIPv6(false)
            .build()
    }
    
    /**
     * Crea un DNS que intenta Google primero, y si falla Cloudflare
     */
    private fun createTraditionalDns(): Dns {
        // The first non-empty list wins, in the order Google, Cloudflare, system. If the system
        // lookup throws, for example UnknownHostException, the exception reaches OkHttp.
        return object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                // Intentar con Google DNS primero
                val googleResult = tryLookup(hostname, GOOGLE_DNS_IPV4)
                if (googleResult.isNotEmpty()) {
                    Log.d(TAG, "DNS resuelto con Google DNS: $hostname")
                    return googleResult
                }
                
                // Si falla, intentar con Cloudflare
                val cloudflareResult = tryLookup(hostname, CLOUDFLARE_DNS_IPV4)
                if (cloudflareResult.isNotEmpty()) {
                    Log.d(TAG, "DNS resuelto con Cloudflare DNS: $hostname")
                    return cloudflareResult
                }
                
                // Si todo falla, usar el DNS del sistema
                Log.d(TAG, "Usando DNS del sistema para: $hostname")
                return Dns.SYSTEM.lookup(hostname)
            }
        }
    }
    
    /**
     * Intenta resolver un hostname usando un servidor DNS específico
     */
    private fun tryLookup(hostname: String, dnsServers: List<InetAddress>): List<InetAddress> {
        // If the method cannot be found or made accessible, the result is empty, so the caller
        // moves on to the next list.
        return try {
            // Usar getAllByName con el DNS específico
            val method = InetAddress::class.java.getDeclaredMethod("getAllByName", 
                String::class.java, InetAddress::class.java)
            // This lets the reflective call pass Java access checks in case the method is not
            // public.
            method.isAccessible = true
            
            // A server whose call fails is skipped. Results from all servers are merged and
            // duplicates removed, so two servers both returning [a, b] give [a, b].
            dnsServers.mapNotNull { dns ->
                try {
                    // The null receiver means a static call. A result that is not an InetAddress
                    // array becomes null and is dropped.
                    method.invoke(null, hostname, dns) as? Array<InetAddress>
                } catch (e: Exception) {
                    null
                }
            }.flatMap { it.toList() }.distinct()
        } catch (e: Exception) {
            Log.e(TAG, "Error en lookup DNS", e)
            emptyList()
        }
    }
    
    /**
     * Solicita una red con Internet validada y registra cuando está disponible
     */
    fun forceGoogleDns(context: Context) {
        // Below API 26 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .build()
            
            // The callback only logs. It neither binds the process to the network nor changes DNS
            // settings.
            connectivity.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Log.d(TAG, "Red disponible: $network")
                }
            })
        }
    }
}
