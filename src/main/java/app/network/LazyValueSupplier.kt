/*
 * Builds one value on demand, chosen by an integer kind, as a function object that Kotlin's lazy
 * delegates accept as their initializer. Kinds 0 to 3 forward to StringTable getters, 4 and 6
 * build a public key from Base64 X.509 bytes, 5 reports whether a native library loads, 7 builds a
 * word trie of country-name aliases, 8 maps English country names to ISO codes, and the rest build
 * word sets. The result is typed Any, so each caller casts it.
 */
package app.network

import android.util.Log
import com.brivetor.app.data.repository.NativeLicenceCheck
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import app.sync2.KeyedStore
import app.sync2.SportsMatcher
import app.sync2.TitleNormalizer

class LazyValueSupplier(private val kind: Int) : () -> Any {
    override operator fun invoke(): Any = when (kind) {
        0 -> StringTable.getThird()
        1 -> StringTable.getSixth()
        2 -> StringTable.getEighth()
        3 -> StringTable.getFirst()
        4 -> KeyFactory.getInstance("").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode("")))
        5 -> run {
            // runCatching turns any Throwable from loading into false, so a missing library is
            // logged and returned as false instead of failing the initializer.
            NativeLicenceCheck.runCatching {
                System.loadLibrary("")
            }
                .map { true }
                .getOrDefault(false)
                .also { verifierAvailable ->
                    Log.i("M3ufySecurity", if (verifierAvailable) "Native verifier loaded" else "Native verifier unavailable")
                }
        }
        6 -> KeyFactory.getInstance("")
            .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode("")))
        // Maps localized country names to canonical names and stores them as a word trie.
        7 -> {
            val aliases = HashMap<String, String>()
            val canonicalAliases = HashSet<String>()
            // Locales are deduplicated by language tag so each distinct rendering of a country
            // name is offered once.
            val displays = Locale.getAvailableLocales().distinctBy(Locale::toLanguageTag)
            for (country in Locale.getISOCountries()) {
                val region = Locale("", country)
                // Every localized name of a region maps to one key, built from its English name
                // through aliasKey and joined with spaces.
                val canonicalAlias = TitleNormalizer.aliasKey(region.getDisplayCountry(Locale.ENGLISH)).joinToString(" ")
                for (display in displays) {
                    TitleNormalizer.addMapping(canonicalAliases, aliases, region.getDisplayCountry(display), canonicalAlias)
                }
            }
            mapOf(
                "england" to "",
                "scotland" to "",
                "wales" to "",
                "northern ireland" to "Northern Ireland|Irlanda del Norte|Irlande du Nord|Irlanda do Norte|Nordirland|Irlanda del Nord|أيرلندا الشمالية",
            ).forEach { (countryKey, names) ->
                names.split(*charArrayOf()).forEach { TitleNormalizer.addMapping(canonicalAliases, aliases, it, countryKey) }
            }
            val root = KeyedStore()
            for ((key, value) in aliases) {
                // Each alias is walked part by part from the root, creating missing children, so
                // aliases sharing leading parts share nodes; the canonical name is stored on the
                // last node.
                var node = root
                for (part in key.split(*charArrayOf())) {
                    node = node.children.getOrPut(part) { KeyedStore() }
                }
                node.value = value
            }
            root
        }
        // For example "US" becomes the pair "united states" to "us"; if two codes share a display
        // name, associate keeps the later one.
        8 -> Locale.getISOCountries().associate { country ->
            Locale("", country).getDisplayCountry(Locale.US).lowercase(Locale.US) to country.lowercase(Locale.US)
        }
        9 -> SportsMatcher.REGIONAL_TERMS.values.flatten().toSet() + SportsMatcher.COUNTRY_BY_ALIAS.values
        else -> SportsMatcher.COUNTRY_BY_ALIAS.keys.filterNot { ' ' in it }.toSet() +
            listOf("mena", "", "norge", "sverige", "danmark", "suomi", "island", "polska", "deutschland", "espana", "italia", "brasil", "nederland", "magyar", "ceska", "hrvatska", "romania", "arabia", "arabic", "africa", "asia", "europe", "nordic", "balkan", "iberia", "latino", "america", "international", "global", "world", "turkiye", "suisse", "schweiz", "svizzera", "osterreich", "belgique", "belgie", "eire", "cesko", "holland", "hellas")
    }
}
