// Stand-in for Play services' client: a connect answers later on the main thread, as the service
// does; it connects when a player is signed in and otherwise fails with a sign-in to resolve.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

public class GoogleApiClient {
  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  public static class Builder {
    private final GoogleApiClient client = new GoogleApiClient();

    public Builder(Context context) {
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      client.callbacks = callbacks;
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      client.failedListener = listener;
      return this;
    }

    /**
     * Ignores both arguments, whereas Play services adds the API to the client.
     */
    public Builder addApi(Object api, Object options) {
      return this;
    }

    public GoogleApiClient build() {
      return client;
    }
  }

  private ConnectionCallbacks callbacks;
  private OnConnectionFailedListener failedListener;
  private boolean connecting;
  private boolean connected;

  /**
   * Posts a new answer on every call, even while connected or connecting, whereas Play services'
   * connect does nothing in those states.
   */
  public void connect() {
    connecting = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        connecting = false;
        connected = Games.Players.signedIn != null;
        if (connected) {
          callbacks.onConnected(null);
        } else {
          failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
              new Intent("com.google.android.gms.SIGN_IN")));
        }
      }
    });
  }

  public boolean isConnecting() {
    return connecting;
  }

  public boolean isConnected() {
    return connected;
  }
}
