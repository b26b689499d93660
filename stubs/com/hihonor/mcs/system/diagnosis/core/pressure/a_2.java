// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the pressure listener
// that the pressure kit registers.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public interface a_2 extends PressureCallback {
}
