package callback;

import cn.selberix.ucc.core.export.entity.Packet;

/**
 * Result of a sent packet: the sent packet with the answer packet, or the sent packet with a
 * failure code (app/sender/SendTask, app/symera/PacketResultProxy).
 */
public interface PacketResultCallback {
    void onSuccess(Packet inPacket, Packet outPacket);

    void onFailure(Packet packet, int code, String message);
}
