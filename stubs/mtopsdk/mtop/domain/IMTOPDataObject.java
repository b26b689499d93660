// Stand-in for the MTOP SDK (mtopsdk): marker for request/response data objects.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
