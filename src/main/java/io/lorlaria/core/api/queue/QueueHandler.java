package io.lorlaria.core.api.queue;

import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.protocol.packet.queue.QueueRequestPacket;

/**
 * Callbacks for queue packets sent from a server to the core. CoreQueueHandler dispatches to them
 * by packet type.
 */
public interface QueueHandler {

    //<editor-fold desc="Incoming - Server to Core">

    /**
     * Called when a player request to join a queue
     *
     * @param packet The incoming packet
     */
    void onQueueRequest(QueueRequestPacket packet);

    /**
     * Called when a player request to leave a queue
     *
     * @param packet The incoming packet
     */
    void onLeaveQueue(LeaveQueuePacket packet);
    //</editor-fold>


}
