package storage

/**
 * Names the appliance that locally stored data (counters, recent items, caches) belongs to. The
 * login sets it before the home screens read anything.
 */
object DataStorage {
    /** Server of the current session, null before the first login. */
    @JvmStatic
    var server: String? = null
        private set

    /** The session's version value (AgentSettings.retries) stored with the server. */
    @JvmStatic
    var version: Int = 0
        private set

    @JvmStatic
    fun initialize(server: String?, version: Int) {
        this.server = server
        this.version = version
    }
}
