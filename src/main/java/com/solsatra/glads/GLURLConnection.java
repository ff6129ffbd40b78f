/*
 * Runs one HTTP GET or POST on a background thread and passes the response body to the caller in
 * chunks through a single shared buffer. The setters supply the URL, body, timeout and headers.
 * Start then launches the thread and returns at once. The caller polls GetState and GetBufferSize,
 * reads each chunk from GetBuffer, and calls ClearBuffer so the thread can read the next one; the
 * two sides coordinate through the bufferHasData flag. Stop, which also runs when the thread ends,
 * halts reading and disconnects.
 */
package com.solsatra.glads;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLURLConnection
{
	/**
	 * Each read fills at most this many bytes, so a 40000-byte body arrives in chunks of up to
	 * 16384, 16384 and 7232 bytes, though any single read may return fewer.
	 */
	final static public int BUFFER_SIZE    		 = 16384;

	final static public int BUSY                 = 0;
	final static public int BUSY_READING_MESSAGES= 1;
	final static public int RECEIVED_CONNECTION_ERROR = 2;
	final static public int RECEIVED_BAD_HTTP_STATUS  = 3;
	final static public int FINISHED             = 4;
	final static public int STOPPED              = 5;

	final static public int HTTP_OK 			 = 200;
	final static public int HTTP_ACCEPTED 		 = 202;
	final static public int HTTP_FOUND 			 = 302;
	final static public int HTTP_NOT_MODIFIED 	 = 304;
	

    byte []        buffer;
    int            bufferSize;
    /**
     * True while buffer holds an unconsumed chunk of bufferSize bytes; the reader thread only
     * refills the buffer after ClearBuffer sets this back to false.
     */
    AtomicBoolean  bufferHasData; 
	
	/* Native pointer */
	private long   parent;
	                                                                                                       
	HttpURLConnection urlConnection;
	
	volatile int    state;
	String url;
	boolean active;
	String  postString;
	int    responseCode;
		
	int    timeoutInSeconds;
	
	/**
	 * Raw header lines added by SetHeaderProperty and applied when Start's thread opens the
	 * connection; null until the first header is set.
	 */
	List   m_headers;
		
	public GLURLConnection(long parent)
	{
		this.parent = parent;		
		responseCode = -1;
	    
		active = false;
		
		buffer     = new byte[BUFFER_SIZE];
		bufferSize = 0;
		
		bufferHasData = new AtomicBoolean(false);	
		
		m_headers = null;
	}
	
	public void ClearBuffer()
	{
		bufferSize = 0;
		bufferHasData.set(false);
	}
	
	public byte[] GetBuffer()
	{
		return buffer;
	}
	
	public int GetBufferSize()
	{
		// Returns -1 whenever no chunk is waiting, both before the first read and after the end of
		// the stream, so callers can tell an empty state from a real length.
		return bufferHasData.get() ? bufferSize : -1;
	}
	
	public int GetResponseCode()
	{
		return responseCode;
	}
	
	public String GetResponseEtag() 
	{
		try
		{
			// Before Start has opened the connection this throws and returns ""; when the response
			// has no ETag header it returns null.
			return urlConnection.getHeaderField("ETag");
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	
	public String GetResponseMessage()
	{
		String message;
		try
		{
			message = urlConnection.getResponseMessage();
		}
		catch (Exception e)
		{
			message = "";
		}
		
		if(message == null)
			message = "";
		
		return message;
	}
	
	public int GetState()
	{
		return state;
	}
	
	public void SetHeaderProperty (String header)
	{
		if (m_headers == null)
			m_headers = new ArrayList<String>();
		
		if(header != null && !header.isEmpty())
		{
			m_headers.add(header);
		}
	}
	
	public void SetPostString(String str)
	{
		postString = str;
	}
	
	public void SetTimeout(int seconds)
	{
		timeoutInSeconds = seconds;
	}
	
	public void SetURL(String str)
	{
		url = str;
	}
	
	/**
	 * The setters must be called first, because the thread reads url, postString, timeoutInSeconds
	 * and m_headers when it runs; the outcome appears later through GetState.
	 */
	public void Start()
	{
		state   = BUSY;
		active  = true;
		        
		Thread t = new Thread()
		{
			public void run()
			{		
				InputStream is;		
				
				try
				{					
					URL _url = new URL(url);
					urlConnection = (HttpURLConnection) _url.openConnection();

					// A non-empty post string makes the request a POST that sends that string as
					// the body; otherwise it is a GET.
					if(postString != null && !TextUtils.isEmpty(postString))
					{
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoOutput(true);
					}
					else
					{
						urlConnection.setRequestMethod("GET");
						urlConnection.setDoOutput(false);
					}

					// The timeouts are set in milliseconds, so 30 seconds becomes 30000; a timeout
					// left at 0 means no limit for HttpURLConnection.
					urlConnection.setConnectTimeout(timeoutInSeconds * 1000);
					urlConnection.setReadTimeout   (timeoutInSeconds * 1000);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);						
					urlConnection.setRequestProperty("Charset", "UTF-8");

					if (m_headers != null && !m_headers.isEmpty()) 
					{
						for (Object obj : m_headers) 
						{
							String   header = (String)obj;
							// Each header line is split at its first colon, and the text after the
							// colon, trimmed, becomes the value.
							int      index  = header.indexOf(":");							

							String key = header.substring(0, index);
							String value = header.substring(index + 1).trim();

							urlConnection.setRequestProperty(key, value);
						}
					}

					if(urlConnection.getRequestMethod().equals("POST"))
					{												
						OutputStream oStream = urlConnection.getOutputStream();

						oStream.write(postString.getBytes());
						oStream.flush();
					}

					responseCode = urlConnection.getResponseCode();					

					// Only 200, 202 and 304 count as success; any other code ends with
					// RECEIVED_BAD_HTTP_STATUS and no body is read.
					if(responseCode != HTTP_OK && responseCode != HTTP_ACCEPTED && responseCode != HTTP_NOT_MODIFIED)
					{
						state = RECEIVED_BAD_HTTP_STATUS;
						return;
					}

					// A 304 response has no body, so the request finishes without opening the
					// input stream.
					if(responseCode == HTTP_NOT_MODIFIED)
					{
						state = FINISHED;
						return;
					}

					is  = urlConnection.getInputStream();				

					// Stop clears active, which ends this loop early and still leaves the state as
					// FINISHED.
					while(active)
					{
						// wait until the previous chunk has been consumed
						if(bufferHasData.get() == true)
						{									
							try
							{																
								Thread.sleep(1);
							}
							catch(Exception ex) {}
							continue;
						}
						
						// A return of -1 marks the end of the stream; the flag stays false, so
						// GetBufferSize keeps returning -1.
						bufferSize = is.read(buffer, 0, BUFFER_SIZE);
						if(bufferSize == -1)
							break;
						bufferHasData.set(true);	
					}
					
					state = FINISHED;
					
					is.close();
				}
				catch(Exception e)
				{
					// Any failure ends here, from a malformed URL to a read timeout, and the
					// finally block still runs Stop.
					state = RECEIVED_CONNECTION_ERROR;
					return;
				}
				finally
				{
					Stop();
				}
			}
		};	
		
		t.start();		
	}
	
	/**
	 * Clearing active stops the read loop at its next check. Exceptions are swallowed so this can
	 * run from the thread's finally block as well as from the caller, even more than once.
	 */
	public void Stop()
	{
		try
		{
			active = false;
			
			if(urlConnection != null)
			{				
				urlConnection.disconnect();
			}
		}
		catch(Exception ex) 
		{
			
		}
	}
}
