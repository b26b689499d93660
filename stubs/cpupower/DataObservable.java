// Stand-in for MetricKit's CPU power-thermal result type (what CpuPowerThermalCollector would hand to its
// processor); the vendored collector and processor hold no logic, so it carries nothing.
package cpupower;

public class DataObservable {
}
