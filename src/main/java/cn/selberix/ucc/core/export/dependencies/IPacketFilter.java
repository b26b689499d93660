package cn.selberix.ucc.core.export.dependencies;

import cn.selberix.ucc.core.export.entity.Packet;

/** Decides which received packets are handed on. */
public interface IPacketFilter {
    boolean accept(Packet packet);
}
