package unnamed;

import com.solsatra.android.gdc.HTTPBilling;

import java.io.ByteArrayOutputStream;

/**
 * Reads the billing server response into HTTPBilling.response on a background thread.
 */
public final class BillingResponseReader implements Runnable
{					
	public void run()
	{
	    ByteArrayOutputStream out;

	    try
	    {
	    	HTTPBilling.responseStream = HTTPBilling.openStream();
	    	if (HTTPBilling.responseStream != null)
	    	{
				out = new ByteArrayOutputStream();
				byte[] data = new byte[16];
				int count, i;

				count = 0;
				while (count != -1)
				{
					if (HTTPBilling.responseReady)
					{
						HTTPBilling.response = "";
						HTTPBilling.waiting = false;
						return;
					}

					for (i = 0; i < 16; ++i)
						data[i] = 0x00;

					if ((count = HTTPBilling.responseStream.read(data, 0, 16)) == -1)
						break;

					i = 15;
					while (i >= 0 && data[i] == 0x00)
						--i;

					out.write(data, 0, i + 1);
				}
				HTTPBilling.response = out.toString();
			}
	        HTTPBilling.waiting = false;

	    } catch (java.lang.Exception e)
	    {
			GdcUtil.logTagged("GDC", e);
	    	HTTPBilling.response = "";
	        HTTPBilling.waiting = false;

	    } finally
	    {
	    	if (HTTPBilling.connection != null)
	    	{
	    		HTTPBilling.connection.disconnect();
	    		HTTPBilling.connection = null;
	    	}
	    }
	}
}
