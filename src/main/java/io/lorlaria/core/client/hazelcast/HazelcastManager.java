/*
 * Builds the Hazelcast handle for the rest of the client: a real cluster client when data is
 * enabled, otherwise a FakeHazelcastInstance. The constructor fills one ClientConfig in a fixed
 * order (statistics, cluster and instance name, addresses, connection and retry strategy, near
 * caches) and only then creates the client, because the config is read when the client is created.
 * The public map-name constants are the single source of those strings. Near caches are matched to
 * maps by name, so a map only gets its local cache when opened under the same constant.
 */
package io.lorlaria.core.client.hazelcast;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.client.config.ClientConnectionStrategyConfig;
import com.hazelcast.client.config.ClientNetworkConfig;
import com.hazelcast.client.config.ConnectionRetryConfig;
import com.hazelcast.config.EvictionConfig;
import com.hazelcast.config.EvictionPolicy;
import com.hazelcast.config.InMemoryFormat;
import com.hazelcast.config.MaxSizePolicy;
import com.hazelcast.config.NearCacheConfig;
import com.hazelcast.core.HazelcastInstance;

public class HazelcastManager {

    /**
     * Names of distributed maps. Each entry in setupNearCaches is keyed by one of these strings,
     * so renaming a constant also renames which map its near cache applies to.
     */
    public static final String PROXIES_MAP = "proxies";
    public static final String SERVERS_MAP = "servers";

    public static final String PLAYERS_MODEL_MAP = "players";
    public static final String PLAYERS_CACHE_MAP = "players-cache";
    public static final String PLAYERS_NAME_TO_UUID_MAP = "players-id";
    public static final String PLAYERS_UUID_TO_NAME_MAP = "players-name";
    public static final String IMPORTANT_PLAYERS_MAP = "important-players";
    public static final String PARTIES_MAP = "parties";
    public static final String GUILDS_MODEL_MAP = "guilds";

    /**
     * None of these four maps gets a near cache in setupNearCaches, so every read of them goes to
     * the cluster.
     */
    public static final String IP_BANS_MAP = "ip-bans";
    public static final String RANKS_MAP = "ranks";
    public static final String SHOP_MODELS_MAP = "shop-models";
    public static final String PLAYERS_SERVER_DATA_MAP = "players-server-data";

    /**
     * Set exactly once in the constructor, to either the real client or the fake, and handed out
     * unchanged by getHzcInstance.
     */
    private final HazelcastInstance hzcInstance;
    /**
     * Records which branch the constructor took.
     */
    private final boolean useData;

    /**
     * With asyncStart false, newHazelcastClient blocks until the client has connected to the
     * cluster. With true it returns at once and connects in the background. When useData is false,
     * no config is built and nothing touches the network.
     */
    public HazelcastManager(String instanceName, boolean useData, boolean asyncStart) {
        this.useData = useData;

        if (useData) {
            ClientConfig config = new ClientConfig();

            // Client info
            config.setProperty("hazelcast.client.statistics.enabled", "true");
            config.setProperty("pool.size", "10");

            // Client Cluster Network stuff
            config.setClusterName("lorlaria");

            // Client instance
            config.setInstanceName(instanceName);

            // cluster addresses come from a system property, separated by ';'
            ClientNetworkConfig networkConfig = config.getNetworkConfig();
            networkConfig.getAutoDetectionConfig().setEnabled(false); // important, otherwise hazelcast
            // will automatically connect based on your environment & get false networks

            final String addresses = System.getProperty("io.lorlaria.hazelcast.cluster");
            // Without the system property no address is added, and auto-detection is off. A value
            // such as "host1:5701;host2:5701" splits into two member addresses.
            if(addresses != null){
                networkConfig.addAddress(addresses.split(";"));
            }

            ClientConnectionStrategyConfig connectionStrategyConfig = config.getConnectionStrategyConfig();
            connectionStrategyConfig.setAsyncStart(asyncStart);
            // In ASYNC reconnect mode a lost connection is re-established in the background rather
            // than blocking callers. Operations made while the client is offline fail instead of
            // waiting.
            connectionStrategyConfig.setReconnectMode(ClientConnectionStrategyConfig.ReconnectMode.ASYNC);

            ConnectionRetryConfig connectionRetryConfig = connectionStrategyConfig.getConnectionRetryConfig();
            // Retry delays double from 1s until capped at 30s: 1s, 2s, 4s, 8s, 16s, then 30s for
            // every later attempt. Each delay is varied by up to 20 percent, so the first wait
            // falls between 800 and 1200 ms.
            connectionRetryConfig.setInitialBackoffMillis(1000).setMaxBackoffMillis(30000).setMultiplier(2).setJitter(0.2);

            // nearcaches
            setupNearCaches(config);

            // Every setting above must already be on config here; changing config after this call
            // has no effect on the running client.
            hzcInstance = HazelcastClient.newHazelcastClient(config);
        } else {
            // Chosen when data is disabled, so callers still receive a HazelcastInstance and need
            // no null checks.
            hzcInstance = new FakeHazelcastInstance();
        }
    }

    /**
     * Every near cache here shares one shape: OBJECT format keeps values deserialized so local
     * reads skip deserialization, and invalidateOnChange drops local copies when the cluster entry
     * changes. The INVALIDATE update policy makes this client's own writes evict the local copy
     * rather than store it. Entries leave when older than the TTL, when unread for max-idle
     * seconds, or by LRU once the entry count limit is hit. Proxies and servers use a 1s TTL, so a
     * cached value is at most about a second old. Player models keep theirs for up to 300s, and
     * parties and guilds for up to 600s.
     */
    private void setupNearCaches(final ClientConfig config) {

        // Near cache for proxies
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PROXIES_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(1).setMaxIdleSeconds(30)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(32)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // Near cache for servers
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(SERVERS_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(1).setMaxIdleSeconds(3)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(1000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // Near cache for the players cache, entries live for 2 minutes
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PLAYERS_CACHE_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(120).setMaxIdleSeconds(240)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // Near cache for Player Models
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PLAYERS_MODEL_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(300).setMaxIdleSeconds(600)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // For faster username to uuid lookup
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PLAYERS_NAME_TO_UUID_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(60).setMaxIdleSeconds(600)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // Another name lookup
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PLAYERS_UUID_TO_NAME_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(60).setMaxIdleSeconds(600)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // Near cache for important Player Models
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(IMPORTANT_PLAYERS_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(300).setMaxIdleSeconds(600)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(250)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // near cache for party models
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(PARTIES_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(600).setMaxIdleSeconds(1200)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));

        // near cache for guild models
        config.addNearCacheConfig(new NearCacheConfig()
                .setName(GUILDS_MODEL_MAP)
                .setInMemoryFormat(InMemoryFormat.OBJECT)
                .setInvalidateOnChange(true).setTimeToLiveSeconds(600).setMaxIdleSeconds(1200)
                .setEvictionConfig(
                        new EvictionConfig()
                                .setMaxSizePolicy(MaxSizePolicy.ENTRY_COUNT)
                                .setEvictionPolicy(EvictionPolicy.LRU)
                                .setSize(5000)
                )
                .setLocalUpdatePolicy(NearCacheConfig.LocalUpdatePolicy.INVALIDATE));
    }

    /**
     * Returns the same instance on every call; callers share it rather than owning it.
     */
    public HazelcastInstance getHzcInstance() {
        return hzcInstance;
    }
}
