package io.lorlaria.core.api;

import com.google.gson.Gson;

import io.lorlaria.core.api.friend.FriendHandler;
import io.lorlaria.core.api.hub.HubManager;
import io.lorlaria.core.api.match.MatchHandler;
import io.lorlaria.core.api.network.NetworkHandler;
import io.lorlaria.core.api.party.PartyHandler;
import io.lorlaria.core.api.player.PlayerHandler;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.proxy.ProxyServerHandler;
import io.lorlaria.core.api.queue.QueueHandler;
import io.lorlaria.core.api.server.ServerHandler;
import io.lorlaria.core.api.uuid.UuidTranslator;

import java.util.logging.Logger;

/**
 * Public access to API
 */
public class CoreAPI {

    /**
     * Current implementation
     */
    private static Impl implementation;

    /**
     * Gson instance
     */
    private static final Gson gson = new Gson();

    /**
     * Sets the current CoreAPI implementation
     * Once not null, cannot be overwritten
     * @param implementation implementation
     */
    public static void setImplementation(Impl implementation) {
        // A second call throws even when it passes the same instance. Passing null leaves the
        // field unset, so a later call is still accepted.
        if (CoreAPI.implementation != null) {
            throw new UnsupportedOperationException("Cannot redefine CoreAPI implementation!");
        }
        CoreAPI.implementation = implementation;
    }

    /**
     * @return true if implementation has been set
     */
    public static boolean isImplemented() {
        // Check this before any getter below, since each one dereferences the implementation.
        return implementation != null;
    }

    //Getters

    /**
     * @return logger to use
     */
    public static Logger getLogger() {
        // This and every other getter forwards to the implementation, and throws
        // NullPointerException if setImplementation has not been called yet.
        return implementation.getLogger();
    }

    /**
     * @return gson instance
     */
    public static Gson getGson() {
        // The Gson instance belongs to CoreAPI, not the implementation, so it is usable before
        // setImplementation and is shared by all callers.
        return gson;
    }

    /**
     * @return protocol manager
     */
    public static ProtocolManager getProtocolManager() {
        return implementation.getProtocolManager();
    }

    /**
     * @return uuid translator
     */
    public static UuidTranslator getUuidTranslator() {
        return implementation.getUuidTranslator();
    }

    /**
     * @return network handler
     */
    public static NetworkHandler getNetworkHandler() {
        return implementation.getNetworkHandler();
    }

    /**
     * @return proxy server handler
     */
    public static ProxyServerHandler getProxyServerHandler() {
        return implementation.getProxyServerHandler();
    }

    /**
     * @return server handler
     */
    public static ServerHandler getServerHandler() {
        return implementation.getServerHandler();
    }

    /**
     * @return match handler instance
     */
    public static MatchHandler getMatchHandler() {
        return implementation.getMatchHandler();
    }

    /**
     * @return player handler instance
     */
    public static PlayerHandler getPlayerHandler() {
        return implementation.getPlayerHandler();
    }

    /**
     * @return queue handler instance
     */
    public static QueueHandler getQueueHandler() {
        return implementation.getQueueHandler();
    }

    /**
     *
     * @return the hub manager
     */
    public static HubManager getHubManager() {
        return implementation.getHubManager();
    }

    /**
     *
     * @return the friend handler
     */
    public static FriendHandler getFriendHandler() {
        return implementation.getFriendHandler();
    }

    /**
     * @return party handler instance
     */
    public static PartyHandler getPartyHandler() {
        return implementation.getPartyHandler();
    }

    /**
     * Contract supplied by the platform side. Each static getter of CoreAPI forwards to the method
     * of the same name here.
     */
    public interface Impl {

        /**
         * @return logger to use
         */
        Logger getLogger();

        /**
         *
         * @return the protocol manager
         */
        ProtocolManager getProtocolManager();

        /**
         *
         * @return the translator
         */
        UuidTranslator getUuidTranslator();

        /**
         *
         * @return the network handler
         */
        NetworkHandler getNetworkHandler();

        /**
         * @return the proxy server handler
         */
        ProxyServerHandler getProxyServerHandler();

        /**
         *
         * @return the server handler
         */
        ServerHandler getServerHandler();

        MatchHandler getMatchHandler();

        PlayerHandler getPlayerHandler();

        QueueHandler getQueueHandler();

        FriendHandler getFriendHandler();

        PartyHandler getPartyHandler();

        HubManager getHubManager();

    }

}
