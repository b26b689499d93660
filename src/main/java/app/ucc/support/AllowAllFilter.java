package app.ucc.support;

import cn.selberix.ucc.core.export.dependencies.IPacketFilter;
import cn.selberix.ucc.core.export.entity.Packet;

/**
 * 允许所有数据通过
 */
public class AllowAllFilter implements IPacketFilter {
    @Override
    public boolean accept(Packet p) {
        return true;
    }
}
