/*
 * Receives protocol packets and routes queue join and leave requests to the two QueueHandler
 * callbacks by checking the runtime type of each packet; any other packet type is ignored.
 */
package io.lorlaria.core.api.queue;

import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.queue.LeaveQueuePacket;
import io.lorlaria.core.api.protocol.packet.queue.QueueRequestPacket;

public class CoreQueueHandler implements EPacketHandler, QueueHandler {

    //<editor-fold desc="Constructors">
    public CoreQueueHandler(ProtocolManager protocolManager) {
        // Registration happens during construction, so an instance starts receiving packets from
        // this manager as soon as it is built.
        protocolManager.registerHandler(this);
    }
    //</editor-fold>


    //<editor-fold desc="QueueHandler">
    @Override
    public void handle(HPacket packet) {
        if (packet instanceof QueueRequestPacket) {
            onQueueRequest((QueueRequestPacket) packet);
        } else if (packet instanceof LeaveQueuePacket) {
            onLeaveQueue((LeaveQueuePacket) packet);
        }
    }

    @Override
    public void onQueueRequest(QueueRequestPacket packet) {

    }

    @Override
    public void onLeaveQueue(LeaveQueuePacket packet) {

    }
    //</editor-fold>
}
