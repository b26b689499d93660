package transport;

import cn.selberix.ucc.core.export.entity.Packet;

/**
 * Told whether a packet left on the channel (app/symera/PacketListenerProxy).
 */
public interface PacketListener {
    void onSuccess(Packet packet);

    void onFailure(Packet packet, int code, String message);
}
