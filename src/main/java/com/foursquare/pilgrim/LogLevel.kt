package com.foursquare.pilgrim

/**
 * Log levels from the most to the least verbose; a configured level lets itself and every later
 * level through.
 */
enum class LogLevel {
    ALL, DEBUG, INFO, WARN, ERROR
}
