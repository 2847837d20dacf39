/*
 * Performs one HTTP GET or form POST over a MIDP connection and reports the outcome as a numeric
 * status. request opens the connection, sends the optional headers and body and reads the response
 * code. On success the connection stays open so that readBody can read the response, after which
 * readBody closes it; any other status closes it at once. cancel may be called from another
 * thread: it sets a flag and closes the connection on a new thread, and both request and readBody
 * turn a late cancel into status -10.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpFetcher
{
    private volatile HttpConnection connection;
    // result codes    
    public int status;
    public int responseCode; 
    /**
     * Set by readBody, from the reported length or else the number of bytes actually read.
     */
    public int contentLength;
    
    private volatile boolean cancelled;
    /**
     * authToken, lastBuildDate, methodOverride and encoding are each sent as a request header only
     * when non-null.
     */
    public String authToken;
    public String lastBuildDate;
    public String methodOverride;
    private String encoding;
    public static boolean logResponses;

    public final void enableGzip() 
    {
        this.encoding = "gzip";
    }
    
    public final boolean request(final String url, final String postData)
    {
        cancelled = false;
        contentLength = 0;
        responseCode = HttpConnection.HTTP_OK;
        status = 1;

        // Records how far the request got so an IOException can be mapped: 1 while opening, 2
        // while sending or awaiting the response, 3 after the response code arrived.
        int stage = 0;
        OutputStream out = null;

        try
        {
           stage = 1;
           connection = (HttpConnection) Connector.open(url);
           stage = 2;

           setHeader("X-Authorization", this.authToken);
           setHeader("LastBuildDate", this.lastBuildDate);
           setHeader("X-HTTP-Method-Override", this.methodOverride);
           setHeader("Accept-Encoding", this.encoding);

           // prevent caching
           setHeader("Cache-Control", "no-transform;no-cache");
           setHeader("Pragma", "no-cache");
            
           if (postData != null) 
           {
                setHeader("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestMethod(HttpConnection.POST);

                // The body is written with the platform default charset and closed before
                // getResponseCode, the call that gets the response.
                out = connection.openOutputStream();
                out.write(postData.getBytes());
                out.close();
                // Cleared so the finally block does not close the stream a second time.
                out = null;
           }
           
           responseCode = connection.getResponseCode();          

           stage = 3;

           // 1 = ok, -5 = authorization failed, -4 = server error
           status = (responseCode == HttpConnection.HTTP_OK)
                 ? 1
                 : (responseCode == HttpConnection.HTTP_UNAUTHORIZED)
                 ? -5
                 : -4;

           // cancel might arrive later than status received
           if (cancelled)
              status = -10;
        }
        catch (SecurityException sEx)
        {
           // -1 when the platform denies network permission.
           status = -1;
        }
        catch (IOException ex)
        {
           if (cancelled)
              status = -10;
           else
           {
                    switch (stage) 
                    {
                        case 1: status = -6; 
                                break;
                        // After the open succeeded, a probe connection to a public site decides
                        // between -3, when the probe gets a response, and -2, when it also fails.
                        case 2: status = checkInternetAccess() ? -3
                                        : -2;
                                break;
                        case 3: status = -4; 
                                break;
                        default: status = -100; 
                    }
           }
        }
        catch (Exception ex)
        {
           status = -100;
        }
        finally
        {
          // release output stream
          try { if (out != null) out.close(); } catch (IOException ioe) {}
        }

        // Only a successful request keeps the connection open for readBody.
        if (status != 1) 
            this.closeConnection();
        return status == 1;
    }
    
    /**
     * Must follow a successful request, since it reads from the open connection. The connection is
     * always closed afterwards, and the result is null on a read failure or a cancel.
     */
    public final byte[] readBody()
    {
        byte[] data = null;
        try 
        {
            InputStream in = connection.openInputStream();
            // The stream is unwrapped only when the server reports gzip encoding, which enableGzip
            // requests.
            if ("gzip".equals(connection.getEncoding()))
                in = new GZIPInputStream(in);
           
            data = AppUtils.readFully(in);

            this.contentLength = (int) connection.getLength();
            // getLength is -1 or 0 when the server sends no length, so the byte count read is used
            // instead.
            if (contentLength <= 0 && data != null)
               contentLength = data.length;
        }
        catch (IOException ioe)
        {                 
            this.status = cancelled ? -10 : -4;
            data = null;
        }
        finally
        {
            this.closeConnection();
        }
        
        if (HttpFetcher.logResponses && data != null)
        {
            System.out.println(ParseUtil.bytesToString(data));
        }
        
        // cancel might arrive later than status received
        if (this.cancelled)
        {
            this.status = -10;
            data = null;
        }
        return data;
    }
    
    // cancel has asynchronous effect, does not signal completion
    // based on closing connection from another thread
    public final void cancel()
    {        
        // The flag is set before the close so that the IOException the close triggers in a blocked
        // request or readBody is reported as -10 instead of a network error.
        this.cancelled = true;

        // close connection on background thread; the field is left set, so a request or readBody
        // still using it meets an IOException, not a null
        final HttpConnection open = connection;
        new Thread(new Runnable() {
           public void run() { try { if (open != null) open.close(); } catch (IOException e) { } }
        }).start();
    }

    public final void closeConnection()
    {
        try 
        {
            if (connection != null) 
            {
                connection.close();
                // Clearing the field makes repeated calls do nothing.
                connection = null;
            }
        }
        catch (IOException e) { }
    }

    private void setHeader(final String key, final String value) throws IOException 
    {
        if (value != null)
            connection.setRequestProperty(key, value);
    }

    private static boolean checkInternetAccess() 
    {
        boolean valid = false;
        HttpConnection testConn = null;
        try 
        {
            // Any response code, even an error, counts as network access; only an exception leaves
            // it false.
            testConn = (HttpConnection) Connector.open("http://www.google.com");
            testConn.getResponseCode();
            valid = true;
        } 
        catch (Exception ex) { }
        finally 
        {
            try { if (testConn != null)
                    testConn.close();
            } 
            catch (Exception ex) { }
        }
        return valid;
    }
}
