/*
 * Opens the URL, sets it to GET and connects before wrapping it, so connection failures surface as
 * IOException from open.
 */
package net.jalvovia;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpConnectionFactory implements StreamOpener {

    @Override
    @NonNull
    public StreamConnection open(@NonNull String url) throws IOException {
        // The cast holds only for http and https URLs; any other scheme throws ClassCastException
        // here.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new HttpConnectionWrapper(connection);
    }
}
