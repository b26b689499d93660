package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

import response.ApiResponse;

/**
 * Receives the outcome of Call.enqueue; both methods get the originating call.
 */
public interface Callback<T> {

  /**
   * Invoked for a received response.
   */
  void onResponse(Call<T> call, ApiResponse<T> response);

  /**
   * Invoked when the call failed.
   */
  void onFailure(Call<T> call, Throwable t);
}
