// Stand-in for the Phenix image library (com.taobao.phenix): listener of one kind of request event; told on the main thread.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
