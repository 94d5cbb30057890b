package com.brivetor.app.data.local

/**
 * Type converters named by IptvDatabase's @TypeConverters. Every column of schema 27 maps to a
 * plain SQLite type, so no DAO needs a conversion (IptvDatabase_Impl lists none).
 */
class Converters
