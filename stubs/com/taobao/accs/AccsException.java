// Stand-in for the ACCS push channel SDK (com.taobao.accs): the failure an ACCS call reports.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
