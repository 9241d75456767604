/*
 * Installs a dynamic proxy as the CoreAPI implementation that answers getLogger with a logger
 * named test and getPlayerHandler with the given handler. Every other method returns null, so code
 * needing more of the API gets null back.
 */
package io.lorlaria.core;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.player.PlayerHandler;

import java.lang.reflect.Proxy;
import java.util.logging.Logger;

/**
 * Installs the least CoreAPI implementation a test needs: a logger, and the given player handler.
 */
public final class TestCore {

    private TestCore() {
    }

    public static void install(PlayerHandler playerHandler) {
        CoreAPI.setImplementation((CoreAPI.Impl) Proxy.newProxyInstance(TestCore.class.getClassLoader(),
                new Class<?>[]{CoreAPI.Impl.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "getLogger" -> Logger.getLogger("test");
                    case "getPlayerHandler" -> playerHandler;
                    default -> null;
                }));
    }
}
