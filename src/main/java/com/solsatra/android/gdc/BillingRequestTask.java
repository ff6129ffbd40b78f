package com.solsatra.android.gdc;

import com.solsatra.android.gdc.HTTPBilling;
import com.solsatra.android.gdc.util.GDCUtil;

import java.io.ByteArrayOutputStream;

/**
 * Reads the billing server response into HTTPBilling.response on a background thread.
 */
public final class BillingRequestTask implements Runnable
{					
	public void run()
	{
	    ByteArrayOutputStream out;

	    try
	    {
	    	HTTPBilling.inputStream = HTTPBilling.openStream();
	    	if (HTTPBilling.inputStream != null)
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
						HTTPBilling.requesting = false;
						return;
					}

					for (i = 0; i < 16; ++i)
						data[i] = 0x00;

					if ((count = HTTPBilling.inputStream.read(data, 0, 16)) == -1)
						break;

					i = 15;
					while (i >= 0 && data[i] == 0x00)
						--i;

					out.write(data, 0, i + 1);
				}
				HTTPBilling.response = out.toString();
			}
	        HTTPBilling.requesting = false;

	    } catch (java.lang.Exception e)
	    {
			GDCUtil.logError("GDC", e);
	    	HTTPBilling.response = "";
	        HTTPBilling.requesting = false;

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
