/*
 * Maps the detected ROM type and version from RomUtils to one RomCompat implementation, falling
 * back to DefaultRomCompat.
 */
package com.r2.diablo.arch.library.base.romcompat;

import com.r2.diablo.arch.library.base.romcompat.impl.EmuiRomCompat;
import com.r2.diablo.arch.library.base.romcompat.impl.FlymeRomCompat;
import com.r2.diablo.arch.library.base.romcompat.impl.MiuiRomCompat;
import com.r2.diablo.arch.library.base.romcompat.impl.OppoRomCompat;
import com.r2.diablo.arch.library.base.romcompat.impl.QikuRomCompat;
import com.r2.diablo.arch.library.base.romcompat.impl.VivoRomCompat;

public class RomCompatFactory {

    /**
     * Rules are tried in order and the first match wins. OPPO matches only versions such as "V3.0"
     * or "V5.1.2", so "V4.0" falls through to the default. EMUI needs a suffix such as "abc_8.0"
     * with major 4, 5, 8 or 9. VIVO, MIUI and FLYME accept any version.
     */
    static RomCompat create() {
        String romType = RomUtils.getRomType();
        String romVersion = RomUtils.getRomVersion();

        if ("OPPO".equalsIgnoreCase(romType) && romVersion != null && romVersion.matches("^V[35]\\.\\d(\\.\\d)?$")) {
            return new OppoRomCompat();
        } else if ("VIVO".equalsIgnoreCase(romType)) {
            return new VivoRomCompat();
        } else if ("EMUI".equalsIgnoreCase(romType) && romVersion != null && romVersion.matches("^\\w*_[4589]\\.\\d(\\.\\d)?$")) {
            return new EmuiRomCompat();
        } else if ("MIUI".equalsIgnoreCase(romType)) {
            return new MiuiRomCompat();
        } else if ("FLYME".equalsIgnoreCase(romType)) {
            return new FlymeRomCompat();
        } else if (RomUtils.isQiku()) {
            return new QikuRomCompat();
        }

        return new RomCompat.DefaultRomCompat();
    }
}
