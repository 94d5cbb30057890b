package app.sync2

/**
 * Normalizador de títulos com duas camadas:
 *
 *   1) [normalize] — troca sequências de tokens consecutivos que formam uma chave conhecida
 *      pela substituição guardada em [replacementTrie].
 *
 *   2) [tokenize] — devolve tokens já passados por SearchText.normalizeText.
 */
object TitleNormalizer {

    val wordRegex = Regex("[\\p{L}\\p{N}]+")

    val replacementTrie: KeyedStore by lazy { buildReplacementTrie() }

    /**
     * Normaliza os tokens do título iterando de forma gulosa: a cada posição, tenta
     * a maior janela de tokens consecutivos que tenha substituição em replacementTrie e pega.
     * Tokens que não fazem match ficam como estão.
     */
    fun normalize(title: String): String {
        val tokens = tokenize(title)
        val out = ArrayList<String>()
        var i = 0
        while (i < tokens.size) {
            var bestKey: String? = null
            var bestEnd = i
            var node = replacementTrie
            for (j in i until tokens.size) {
                // The walk stops at the first token with no child; the last node passed that holds
                // a key gives the longest match.
                node = node.entries[tokens[j]] ?: break
                val key = node.key
                if (key != null) {
                    bestKey = key
                    bestEnd = j + 1
                }
            }
            if (bestKey != null) {
                out.add(bestKey)
                i = bestEnd
            } else {
                // No key starts at i, so the token is kept as is and i still advances.
                out.add(tokens[i])
                i++
            }
        }
        return out.joinToString(" ")
    }

    fun addMapping(blacklist: HashSet<String>, mapping: HashMap<String, String>, joined: String, canonical: String) {
        val tokens = tokenize(joined)
        // Keys use the same tokenization as normalize, so lookups line up.
        val key = tokens.joinToString(" ")
        if (key.isBlank()) return
        // Once blacklisted, a key is never mapped again, even to the same canonical.
        if (blacklist.contains(key)) {
            return
        }
        val existing = mapping[key]
        // Uma chave que aponta para dois títulos diferentes é ambígua e vai para a blacklist.
        if (existing != null && existing != canonical) {
            mapping.remove(key)
            blacklist.add(key)
        } else {
            mapping[key] = canonical
        }
    }

    fun tokenize(title: String): List<String> {
        val normalized = SearchText.normalizeText(title)
        val matches = wordRegex.findAll(normalized)
        // Only runs of letters and digits survive; punctuation splits tokens.
        return matches.map { m -> m.value }.toList()
    }

}
