// Stand-in for AndroidAsync (koushikdutta), which no registry serves: what hands read data on.
package com.koushikdutta.async;

public interface DataEmitter {
}
