/*
 * Log levels from the most verbose, TRACE, up to ERROR, plus OFF.
 */
package computer.iroh

enum class LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF;

    companion object
}
