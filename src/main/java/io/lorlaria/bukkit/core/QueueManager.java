/*
 * Queue handler for this Bukkit server that only wires the shared protocol manager into the core
 * queue handler.
 */
package io.lorlaria.bukkit.core;

import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.queue.CoreQueueHandler;

public class QueueManager extends CoreQueueHandler {

    public QueueManager(ProtocolManager protocolManager) {
        super(protocolManager);
    }

}
