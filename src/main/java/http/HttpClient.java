package http;

import java.io.IOException;

/** A blocking HTTP client that posts a body to a URL and returns the response text. */
public interface HttpClient {
    String post(String url, String body) throws IOException;
}
