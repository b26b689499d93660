/*
 * Turns each result of the connect-login flow into UI and callback outcomes. On success it stores
 * the returned session info on the IO dispatcher, stops the loading indicator with a success
 * result, and then either calls back at once or first tries a jump. Failures are handed to
 * ConnectSessionFailureHandler and jump failures to ConnectSessionJumpFailureHandler. Both
 * handlers hold this collector to reach the shared ConnectSessionLambda state: the handler, the
 * connect info and the callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.imp.model.PassportConnectSessionManager
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.doOnFailure
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.doOnJumpFailure
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.doOnSuccess
import connect.model.PassportConnectErrors
import connect.model.PullUpConnectResult
import connect.model.transform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectSessionCollector(
    val session: ConnectSessionLambda
) : FlowCollector<RemoteResult<ConnectLoginRespDTO>> {

    override suspend fun emit(value: RemoteResult<ConnectLoginRespDTO>) {

        val result = value

        PassportLogger.debug("${session.connect.TAG}")

        result.doOnSuccess { connResp ->

            PassportLogger.debug("${session.connect.TAG}${connResp.sessionInfo?.sessionId}")

            // emit suspends until the store on the IO dispatcher finishes, so the session is saved
            // before loading stops and before any callback can read it through getSessionInfo.
            withContext(Dispatchers.IO) {
                connectSessionIo(connResp)
            }

            PassportLogger.debug("${session.connect.TAG}")

            // The loading indicator is stopped with the success result on both branches below. A
            // later jump failure therefore reaches only the stats and the callback, not the
            // indicator.
            session.connectHandler.loading.stopLoading(PullUpConnectResult(true, session.connectInfo, connResp))

            PassportLogger.debug("${session.connect.TAG}")

            val connUrl = session.connectHandler.url
            // A null or empty handler URL means there is nothing to jump to, so success is
            // reported directly.
            if (connUrl.isNullOrEmpty()) {

                PassportLogger.debug("${session.connect.TAG}")

                session.callback?.onConnectSuccess(session.connectInfo, connResp)
            } else {

                PassportConnect.stat().onConnectJumpStart(session.connectInfo, connResp)
                // jumpTo returns a Boolean. True records jump success and reports connect success;
                // false records and reports jumpFailError. The jump-start stat is recorded before
                // the attempt either way.
                val jumpInst = session.connectHandler.jumpTo()
                if (jumpInst) {

                    PassportLogger.debug("${session.connect.TAG}")

                    PassportConnect.stat().onConnectJumpSuccess(session.connectInfo, connResp)
                    session.callback?.onConnectSuccess(session.connectInfo, connResp)
                } else {

                    PassportLogger.debug("${session.connect.TAG}")

                    PassportConnect.stat().onConnectJumpFailure(
                        session.connectInfo,
                        PassportConnectErrors.jumpFailError
                    )
                    session.callback?.onConnectFailure(session.connectInfo, PassportConnectErrors.jumpFailError)
                }
            }

        }.doOnFailure(ConnectSessionFailureHandler(result, this))
            .doOnJumpFailure(ConnectSessionJumpFailureHandler(this))

    }

    /** Keeps the target app's session for getSessionInfo. */
    private fun connectSessionIo(connResp: ConnectLoginRespDTO) {
        // The stored entry is built from the response plus the session's connect info, both as
        // given and after transform.
        val connectInfo = session.connectInfo
        PassportConnectSessionManager.get()
            .addSessionInfo(connResp.transform(connectInfo.transform().connectInfo, connectInfo))
    }

}
