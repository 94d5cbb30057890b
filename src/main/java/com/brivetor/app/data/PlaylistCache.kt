package com.brivetor.app.data

import android.content.Context
import com.brivetor.app.model.Category
import com.brivetor.app.model.Channel
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlin.text.Charsets

/**
 * Cache por categoria: cada categoria fica num arquivo independente, com um
 * arquivo de metadados ao lado (versão do formato, stamp da playlist e horário
 * da gravação).
 *
 * Invalidação: mudança de playlist (stamp), versão de formato diferente, TTL de
 * 1 dia ou limpeza manual via [invalidate]. Sem Gson.
 */
object PlaylistCache {

    // Bump força invalidação ao mudar o formato entre versões.
    private const val FORMAT_VERSION = 9
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private const val CACHE_TTL_MS = 24 * 60 * 60 * 1000L  // 1 dia

    private fun cacheDir(ctx: Context): File = File(ctx.filesDir, "playlist_cache").apply { mkdirs() }
    private fun cacheFile(ctx: Context, cat: Category): File = File(cacheDir(ctx), "cat_${cat.key}.tsv")
    private fun metaFile(ctx: Context, cat: Category): File = File(cacheDir(ctx), "cat_${cat.key}.meta")

    /** Cache dessa categoria é da playlist atual e ainda dentro do TTL de 1 dia? */
    fun isValid(ctx: Context, cat: Category): Boolean {
        val data = cacheFile(ctx, cat)
        val meta = metaFile(ctx, cat)
        if (!data.exists() || !meta.exists()) return false
        val stamp = PlaylistStore.stampFor(ctx)
        // Meta with fewer than 3 lines or non-numeric values makes the cache invalid.
        val parsed = readMeta(meta) ?: return false
        val (ver, cachedStamp, cachedAt) = parsed
        if (ver != FORMAT_VERSION || cachedStamp != stamp) return false
        val age = System.currentTimeMillis() - cachedAt
        // The range also rejects a negative age, so a write time later than the current clock
        // counts as invalid rather than fresh.
        return age in 0..CACHE_TTL_MS
    }

    /** Retorna a categoria do cache, ou null se inválida/ausente/corrompida. */
    fun get(ctx: Context, cat: Category): List<Channel>? {
        if (!isValid(ctx, cat)) return null
        return readChannels(cacheFile(ctx, cat))
    }

    /** Grava a categoria. Erros são silenciosos (cache é best-effort). */
    fun put(ctx: Context, cat: Category, channels: List<Channel>) {
        try {
            val stamp = PlaylistStore.stampFor(ctx)
            val now = System.currentTimeMillis()
            BufferedWriter(
                OutputStreamWriter(
                    BufferedOutputStream(FileOutputStream(cacheFile(ctx, cat)), 64 * 1024),
                    Charsets.UTF_8
                ), 8192
            ).use { writer ->
                for (channel in channels) {
                    writer.append(channel.name).append('\u0001')
                    writer.append(channel.url).append('\u0001')
                    writer.append(channel.logo).append('\u0001')
                    writer.append(channel.group).append('\u0001')
                    writer.append(channel.tvgId).append('\u0001')
                    writer.append(channel.tvgName).append('\u0001')
                    writer.append(channel.streamType).append('\u0001')
                    writer.append(channel.addedAt.toString())
                    writer.append('\n')
                }
            }
            // The meta file is written only after the data file closes, one value per line:
            // version, stamp, time. This order matches the indices readMeta uses.
            metaFile(ctx, cat).writeText("${FORMAT_VERSION}\n$stamp\n$now")
        } catch (_: Exception) { /* cache é otimização — ignora */ }
    }

    /** Apaga os arquivos de cache de todas as categorias. */
    fun invalidate(ctx: Context) {
        Category.values().forEach { cat ->
            cacheFile(ctx, cat).delete()
            metaFile(ctx, cat).delete()
        }
    }

    // ── Internos ─────────────────────────────────────────────────────────────

    private fun readMeta(meta: File): Triple<Int, Long, Long>? {
        return try {
            val lines = meta.readLines()
            if (lines.size < 3) null
            else Triple(lines[0].toInt(), lines[1].toLong(), lines[2].toLong())
        } catch (_: Exception) { null }
    }

    private fun readChannels(data: File): List<Channel>? {
        // An empty data file yields an empty list, not null. Any read failure returns null instead
        // of a partial list.
        return try {
            val out = ArrayList<Channel>()
            data.bufferedReader(Charsets.UTF_8).forEachLine { line ->
                val fields = line.split('\u0001')
                // Lines with fewer than 8 fields are skipped. A non-numeric addedAt becomes 0.
                if (fields.size >= 8) {
                    out.add(Channel(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7].toLongOrNull() ?: 0L))
                }
            }
            out
        } catch (_: Exception) { null }
    }
}
