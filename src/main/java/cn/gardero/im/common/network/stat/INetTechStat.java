/*
 * Declares asynchronous hooks for recording a request's start and its successful or failed
 * response.
 */
package cn.gardero.im.common.network.stat;

import g1.a_2;
import g1.b_2;

public interface INetTechStat {
    void statRequestStartAsync(a_2 request);

    void statRequestSuccessAsync(a_2 request, b_2 response);

    void statRequestFailureAsync(a_2 request, b_2 response);
}
