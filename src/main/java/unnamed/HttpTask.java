/*
 * Runs one HTTP GET or POST on a background thread and exposes its status, body text and body
 * bytes through public fields. connectGet and connectPost wait up to REQUEST_TIMEOUT for an
 * earlier request, stopping it when that time is exceeded. They then clear the previous response
 * and start a new worker thread that runs run(). Callers poll isRunning; once it is false,
 * responseText is non-null only if the status was 200 and the whole body was read. stop closes the
 * streams and the connection and clears running; it acts once per request, because stopRequested
 * is reset only when a new request starts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTask
implements Runnable
{

	public static String userAgent = null;

	/**
	 * Copied once, when the class is initialised, and compared against differences of
	 * System.currentTimeMillis.
	 */
	private static final long REQUEST_TIMEOUT = GdidConfig.requestTimeout;

	/**
	 * Number of bytes read from the response stream per call.
	 */
	final private int bufferSize=16;

	public int httpStatus;
	public String responseText;
	public byte[] responseBytes;
	public long contentLength;

	private String url;

	private String body;
	private Thread worker =null;
	private WebConnection connection=null;
	private InputStream inputStream =null;
	private OutputStream outputStream =null;

	private boolean postMethod=false;

	/**
	 * Set by the starting thread and cleared by stop or by run when it exits.
	 */
	private boolean running=false;
	/**
	 * Makes stop act only once and tells run to quit at its checkpoints.
	 */
	private boolean stopRequested=false;

	private long startTime;

	public 	boolean failed=false;
	public 	int attempts=0;
	public 	int errorCount=0;

	public HttpTask() {
	}

	public void reset() { 
		stop(); 
		responseText=null; 
		responseBytes=null; 
	}

	public void connectGet(String pBaseUrl, String pUrlParams) {

		ByteUtil.log("CONNECT TO SERVER: " + pBaseUrl + pUrlParams);

		postMethod=false;

		startTime = System.currentTimeMillis();

		// wait for the previous request to finish, forcing it to stop after the timeout
		while(running) {	

			try	{
				// With a 5000 timeout, the earlier request is forced to stop after about 5
				// seconds; wait(50) rechecks every 50 ms.
				if(System.currentTimeMillis() - startTime > REQUEST_TIMEOUT){
					stop(); 	
				}	

				synchronized(this) { 
					try { 
						wait(50); 
					} catch (Exception e) {}
				}
			}
			catch(Exception e) {
			}
		}

		if(worker!=null) {
			try {
				// Makes sure the old worker has exited before its fields are reused.
				worker.join();
			} catch(Exception e) {}
		}

		// Must come before the next two lines: reset calls stop, which sets stopRequested, and
		// that flag must be cleared again or run would return at once.
		reset();

		running=true;
		stopRequested=false;

		// For GET the parameters go into the URL, while connectPost sends them as the body.
		url=pBaseUrl+pUrlParams;
		
		failed=false;
		
		worker = new Thread(this);
		worker.start();

	}

	public boolean isRunning()  { return running; }

	/**
	 * Synchronised with the block in run that stores the connection, so a connection opened after
	 * stop has begun is disconnected instead of kept.
	 */
	public synchronized void stop() {
		if(!stopRequested) { 
			stopRequested=true;
		}  else {
			return;
		}

		if(connection!=null) {

			try { synchronized(connection){
				inputStream.close();  
			}} catch (Exception e) {}				

			try { synchronized(connection){
				connection.disconnect();
			}} catch(Exception e) {}

			try { synchronized(outputStream){
				outputStream.close(); 
			}} catch (Exception e) {}			
			outputStream=null;

		}

		inputStream=null;
		connection=null;
		running=false;
		// Cleared only when called on the worker thread itself; connectGet and connectPost still
		// join a worker set by another caller.
		if(Thread.currentThread()==worker) worker=null;

		System.gc();
	}

	
	public void connectPost(String pBaseUrl, String pUrlParams)
	{
		ByteUtil.log("CONNECT TO SERVER: " + pBaseUrl + "\t" + pUrlParams);

		postMethod=true;
		startTime = System.currentTimeMillis();
		System.gc();

		while(running)
		{
			try	{
				if(System.currentTimeMillis() - startTime > REQUEST_TIMEOUT) {				
					stop(); 	
				}	

				synchronized(this) {
					wait(50);
				}

			}catch(Exception e)	{
				e.printStackTrace();
			}
		}

		if(worker!=null) {
			try	{
				worker.join();
			} catch(Exception e2) {}
		}

		reset();

		running=true;
		stopRequested=false;

		url=pBaseUrl;
		body=pUrlParams;


		failed=false;
		worker = new Thread(this);
		worker.start();
	}


	@Override
	public void run()	{

		// A missing URL, or a missing body for a POST, ends the request as failed without
		// connecting.
		if(url == null) {
			stop();
			failed=true;
			running=false;
			return;
		}

		if(postMethod && body == null) {
			stop();
			failed=true;
			running=false;
			return;
		}

		try{
			failed=false;
			if (stopRequested) {
				running=false;
				return;
			}

			WebConnection opened =(WebConnection)WebConnector.connect(url);
			synchronized(this) {
				// If stop ran while the connection was opening, it could not close this
				// connection, so it is closed here.
				if (stopRequested) {
					opened.disconnect();
					return;
				}
				connection=opened;
			}
			if(postMethod){
				connection.setRequestMethod("POST"); 
			} else {
				connection.setRequestMethod("GET"); 
			}

			connection.setRequestProperty("Connection", "close");

			if(userAgent != null) {
				connection.setRequestProperty("User-Agent",userAgent);
			}

			if (postMethod)	{
				connection.setRequestProperty("Content-Type", "application/json");
				byte[] body=this.body.getBytes("UTF-8");
				int bodyLength=body.length;
				String bodySize=String.valueOf(bodyLength);
				connection.setRequestProperty("Content-Length", bodySize);
				connection.setRequestProperty("Accept-Charset", "UTF-8");

				outputStream=connection.openOutputStream();
				outputStream.write(body, 0, bodyLength);
				outputStream.flush();
			}

			httpStatus=connection.getResponseCode();
			contentLength=connection.getContentLength();

			// Any non-200 status fails the request; responseText stays null because reset cleared
			// it.
			if(httpStatus != 200) {
				stop();
				
				failed=true;
				running=false;
				return;

			}

			if (stopRequested) {
				running=false;
				return;
			}

			synchronized(connection) {
				inputStream =connection.openInputStream();
			}

			Thread thr=worker;
			Thread.yield();

			ByteArrayOutputStream bytearrayoutputstream=new ByteArrayOutputStream();

			byte [] buffer = new byte[bufferSize]; 
			int bytesRead = 0;

			// Reads until end of stream, 16 bytes at a time, and returns early without a response
			// if stop is requested midway.
			while(bytesRead!=-1) {

				if (stopRequested) {
					running=false;
					return;
				}

				bytesRead = inputStream.read(buffer, 0, bufferSize);
				if (bytesRead == -1) break;

				bytearrayoutputstream.write(buffer, 0, bytesRead);
			}

			// Decoded as UTF-8.
			responseText=bytearrayoutputstream.toString("UTF-8");
			// Holds the same body as raw bytes.
			responseBytes=bytearrayoutputstream.toByteArray();

		}catch(Exception e){
			failed=true;
			running=false;
			e.printStackTrace();

		} finally {
			// Runs on every path; after a normal stop it returns at once, because stopRequested is
			// already set.
			stop();
		}
	}
	
}
