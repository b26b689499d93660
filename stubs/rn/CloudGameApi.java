// Stand-in for MetricKit's CPU power-thermal sample type (the result type of CpuPowerThermalCollector); the
// vendored collector produces none, so it carries nothing.
package rn;

public class CloudGameApi {
}
