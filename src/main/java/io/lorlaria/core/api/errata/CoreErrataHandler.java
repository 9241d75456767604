/*
 * Registers itself with the protocol manager when constructed and passes each errata violation
 * packet to onViolation, which is empty here; any other packet is ignored.
 */
package io.lorlaria.core.api.errata;

import io.lorlaria.core.api.protocol.EPacketHandler;
import io.lorlaria.core.api.protocol.HPacket;
import io.lorlaria.core.api.protocol.ProtocolManager;
import io.lorlaria.core.api.protocol.packet.errata.ErrataViolationPacket;

public class CoreErrataHandler implements EPacketHandler, ErrataHandler {

  public CoreErrataHandler(ProtocolManager protocolManager) {
    protocolManager.registerHandler(this);
  }

  public void handle(HPacket packet) {
    if (packet instanceof ErrataViolationPacket) onViolation((ErrataViolationPacket) packet);
  }

  public void onViolation(ErrataViolationPacket packet) {}
}
