package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Thread that posts form data over HTTP
public final class HttpPostThread extends Thread {
  // Synchronization lock object
  private Object lock;
  // Connection parameters
  private String host;
  private String body;
  // Connection
  HttpConnection connection;
  // HTTP response
  int responseCode;

  HttpPostThread(final Object lock, final String host, final String body) {
    this.lock = lock;
    this.host = host;
    this.body = body;
  }

  public final void run() {
    try {
      final String url = "http://" + host;

      connection = (HttpConnection) Connector.open(url);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

      OutputStream out = connection.openOutputStream();
      out.write(body.getBytes());
      out.close();

      responseCode = connection.getResponseCode();
    } catch (Exception e) {
      responseCode = -1;
    }

    // Wake up original thread
    synchronized (lock) {
      // Reached on success and failure alike, so the waiter is woken in both cases.
      lock.notify();
    }
  }
}
