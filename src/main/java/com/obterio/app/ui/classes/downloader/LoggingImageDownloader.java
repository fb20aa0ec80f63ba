/*
 * Downloads images over HTTP for Universal Image Loader and brackets each request with
 * ConnectionQualityMonitor sampling. getStreamFromNetwork opens the connection, starts sampling,
 * follows 3xx redirects up to the library's cap, opens the body stream, stops sampling and wraps
 * the stream with its content length. Progress points go to logEvent as elapsed-realtime stamps
 * plus the URI's hash code.
 */
package com.obterio.app.ui.classes.downloader;

import android.content.Context;
import android.os.SystemClock;

import com.obterio.app.tracking.ConnectionQualityMonitor;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class LoggingImageDownloader extends BaseImageDownloader
{
  @Override
  protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException
  {
    HttpURLConnection conn = createConnection(imageUri, extra);

    logEvent(SystemClock.elapsedRealtime() + " start request: " + imageUri.hashCode());

    // Sampling starts after the connection object exists but before getResponseCode, which is the
    // call that connects. So it covers connecting, redirects and opening the body, but not reading
    // the body, because stopSampling runs before the stream is returned.
    ConnectionQualityMonitor.startSampling();

    int redirectCount = 0;

    try
    {
      // Integer division picks out 3xx codes: 302 / 100 is 3, so the Location target is opened;
      // 200 / 100 is 2, so the loop stops.
      while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT)
      {
        conn = createConnection(conn.getHeaderField("Location"), extra);
        redirectCount++;
      }
    }
    catch (IOException e)
    {
      ConnectionQualityMonitor.stopSampling();

      logEvent(SystemClock.elapsedRealtime() + " IOException: " + imageUri.hashCode());
      throw e;
    }

    logEvent(SystemClock.elapsedRealtime() + " complete redirect: " + imageUri.hashCode());

    InputStream imageStream;

    try
    {
      imageStream = conn.getInputStream();
    }
    catch (IOException e)
    {
      // Drain and close the error stream before rethrowing
      IoUtils.readAndCloseStream(conn.getErrorStream());
      throw e;
    }
    finally
    {
      ConnectionQualityMonitor.stopSampling();

      logEvent(SystemClock.elapsedRealtime() + " complete sampling: " + imageUri.hashCode());
    }

    // getContentLength gives -1 when the server sends no length, and that value is passed on
    // unchanged.
    int imageLength = conn.getContentLength();

    return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE), imageLength);
  }

  public LoggingImageDownloader(Context context)
  {
    // The connect timeout is 20000 ms (20 s), the same as the library's default read timeout.
    super(context, 20000, DEFAULT_HTTP_READ_TIMEOUT);
  }

  private void logEvent(String s)
  {
    // Logging is disabled
  }
}
