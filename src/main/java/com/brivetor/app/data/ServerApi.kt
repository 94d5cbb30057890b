/*
 * Talks to a remote device API with JSON over HTTP through one shared OkHttpClient, and reads base
 * URLs from shared preferences, falling back to built-in defaults. Every request sends the device
 * id and key, and each call blocks the calling thread until the response or a timeout. Failures
 * come back as messages or result objects instead of thrown exceptions. Deleting all playlists
 * first logs in to get the server's lists, merges them with locally stored ones, then deletes each
 * by id.
 */
package com.brivetor.app.data

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object ServerApi {
  private const val PREFS_NAME = "iptv_prefs"
  private const val KEY_API_URL = "server_api_url"
  private const val KEY_SITE_URL = "server_site_url"
    
  private const val DEFAULT_API_URL = "https://media-portal.example/api"
  private const val DEFAULT_SITE_URL = "https://media-portal.example"

  private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
  
  private val http = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .writeTimeout(15, TimeUnit.SECONDS)
    .build()

  /**
   * Preferences are read on every call, so a changed URL applies to the next request; a missing or
   * blank value falls back to the default.
   */
  fun apiUrl(context: Context): String {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return prefs.getString(KEY_API_URL, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_API_URL
  }

  fun siteUrl(context: Context): String {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return prefs.getString(KEY_SITE_URL, null)?.takeIf { it.isNotBlank() } ?: DEFAULT_SITE_URL
  }

  /**
   * Returns null on success; otherwise the server's "error" field, a fallback text, or the
   * exception message, which also covers a non-JSON error body.
   */
  fun registerDevice(context: Context, deviceId: String, deviceKey: String): String? {
    val json = JSONObject().apply {
      put("device_id", deviceId)
      put("device_key", deviceKey)
    }
    
    val request = Request.Builder()
      .url("${apiUrl(context)}/devices/register")
      .post(json.toString().toRequestBody(JSON_TYPE))
      .build()

    return try {
      http.newCall(request).execute().use { resp ->
        if (resp.isSuccessful) null
        else JSONObject(resp.body?.string().orEmpty()).optString("error", "Não foi possível registrar o dispositivo.")
      }
    } catch (e: Exception) {
      e.message ?: "Falha de conexão."
    }
  }

  fun savePlaylist(context: Context, deviceId: String, deviceKey: String, name: String, url: String, type: String): PlaylistSaveResult {
    val json = JSONObject().apply {
      put("device_id", deviceId)
      put("device_key", deviceKey)
      put("name", name)
      put("url", url)
      put("type", type)
    }

    val request = Request.Builder()
      .url("${apiUrl(context)}/devices/playlist")
      .post(json.toString().toRequestBody(JSON_TYPE))
      .build()

    return try {
      http.newCall(request).execute().use { resp ->
        val body = JSONObject(resp.body?.string().orEmpty())
        // The body is parsed before the status check, so a non-JSON body ends in the catch. This
        // return leaves savePlaylist from inside use, which still closes the response.
        if (!resp.isSuccessful) return PlaylistSaveResult(emptyList(), body.optString("error", "Não foi possível salvar a lista."))
        PlaylistSaveResult(parseLists(body))
      }
    } catch (e: Exception) {
      PlaylistSaveResult(emptyList(), e.message ?: "Falha de conexão.")
    }
  }

  fun deleteAllPlaylists(context: Context, deviceId: String, deviceKey: String): String? {
    // A failed login stops the method before any delete is sent.
    val loginResult = login(context, deviceId, deviceKey)
    if (loginResult.status == "error") {
      return loginResult.error ?: "Não foi possível confirmar as playlists salvas no site."
    }

    // Locally stored and server-reported lists, one entry per id
    val lists = (PlaylistStore.getServerLists(context) + loginResult.lists).distinctBy { it.id }
    val json = JSONObject().apply {
      put("device_id", deviceId)
      put("device_key", deviceKey)
    }.toString()

    // Deletes run one at a time and the first failure returns at once, so lists removed before it
    // stay removed. Ids of zero or below, such as a missing id parsed as 0, are skipped.
    lists.forEach { list ->
      if (list.id <= 0L) return@forEach
      val request = Request.Builder()
        .url("${apiUrl(context)}/devices/playlist/${list.id}")
        .delete(json.toRequestBody(JSON_TYPE))
        .build()

      try {
        http.newCall(request).execute().use { resp ->
          // A 404 means the playlist is already gone
          if (!resp.isSuccessful && resp.code != 404) {
            val body = resp.body?.string().orEmpty()
            // A non-JSON error body falls back to the generic message.
            val error = try {
              JSONObject(body).optString("error", "Não foi possível remover as playlists do site.")
            } catch (_: Exception) {
              "Não foi possível remover as playlists do site."
            }
            return error
          }
        }
      } catch (e: Exception) {
        return e.message ?: "Falha de conexão ao limpar as playlists do site."
      }
    }

    return null
  }

  fun login(context: Context, deviceId: String, deviceKey: String): LoginResult {
    val json = JSONObject().apply {
      put("device_id", deviceId)
      put("device_key", deviceKey)
    }.toString()

    val request = Request.Builder()
      .url("${apiUrl(context)}/devices/login")
      .post(json.toRequestBody(JSON_TYPE))
      .build()

    return try {
      http.newCall(request).execute().use { resp ->
        val body = JSONObject(resp.body?.string() ?: return LoginResult("error", emptyList(), null, "Resposta vazia do servidor."))
        if (!resp.isSuccessful) return LoginResult("error", emptyList(), null, body.optString("error", "Erro ${resp.code}"))
        
        // A successful response without a status field is still reported as "error".
        val status = body.optString("status", "error")
        val lists = parseLists(body)
        val access = parseAccess(body)
        LoginResult(status, lists, access, null)
      }
    } catch (e: Exception) {
      LoginResult("error", emptyList(), null, e.message ?: "Falha de conexão.")
    }
  }

  private fun parseLists(json: JSONObject): List<ServerList> {
    val listsArr = json.optJSONArray("lists") ?: return emptyList()
    // Entries that are not objects become null and are dropped, so [obj, 5, obj] yields two lists;
    // a missing id becomes 0.
    return List(listsArr.length()) { i ->
      listsArr.optJSONObject(i)?.let { item ->
        ServerList(item.optLong("id"), item.optString("name"), item.optString("url"), item.optString("type", "m3u"))
      }
    }.filterNotNull()
  }

  /**
   * A missing "access" object gives null; a blank plan or expiry becomes null, and days_left
   * defaults to 0.
   */
  private fun parseAccess(json: JSONObject): AccessInfo? {
    val obj = json.optJSONObject("access") ?: return null
    return AccessInfo(
      status = obj.optString("status", "pending"),
      plan = obj.optString("plan").takeIf { it.isNotBlank() },
      expiresAt = obj.optString("expires_at").takeIf { it.isNotBlank() },
      daysLeft = obj.optInt("days_left", 0)
    )
  }
}
