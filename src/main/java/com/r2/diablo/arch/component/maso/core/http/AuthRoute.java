package com.r2.diablo.arch.component.maso.core.http;

/**
 * The route (host and connection) of a request that an Authenticator is asked to answer. The
 * client hands connections to okhttp3, so no route detail is read here.
 */
public final class AuthRoute {
}
