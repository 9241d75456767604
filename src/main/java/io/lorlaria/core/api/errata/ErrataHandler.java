/*
 * Callback contract for receiving errata violation packets.
 */
package io.lorlaria.core.api.errata;

import io.lorlaria.core.api.protocol.packet.errata.ErrataViolationPacket;

public interface ErrataHandler {
  void onViolation(ErrataViolationPacket packet);
}
