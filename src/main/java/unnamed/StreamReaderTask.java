/*
 * Reads the whole body from GdcUtil.pendingUrl, sending GdcUtil.pendingSource through
 * openUrlWithHeader when it is non-empty, and leaves the text in GdcUtil.freeUrlResult before
 * clearing freeUrlBusy. Setting freeUrlResolved from another thread stops the loop with an empty
 * result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class StreamReaderTask
	implements Runnable
{

	public void run()
	{
		try
		{
			if (GdcUtil.pendingSource != null && GdcUtil.pendingSource.length() > 0)
				GdcUtil.contentStream = GdcUtil.openUrlWithHeader(GdcUtil.pendingUrl, GdcUtil.pendingSource);
			else
				GdcUtil.contentStream = GdcUtil.openUrl(GdcUtil.pendingUrl);
			// When no stream opens, freeUrlResult keeps its earlier value and only the busy flag
			// is cleared.
			if (GdcUtil.contentStream != null)
			{
				ByteArrayOutputStream byteArrayoutputstream = new ByteArrayOutputStream();
				int bufSize = 16;
				byte bufData[] = new byte[bufSize];
				for (int recv = 0; recv != -1;)
				{
					if (GdcUtil.freeUrlResolved)
					{
						GdcUtil.freeUrlResult = "";
						GdcUtil.freeUrlBusy = false;
						return;
					}
					// Zeroing before each read lets the scan below find where the data ends: a
					// 5-byte read leaves indices 5 to 15 at zero, limit stops at 4 and 5 bytes are
					// written. Zero bytes that really end a chunk are dropped too.
					for (int i = 0; i < bufSize; i++)
						bufData[i] = 0;

					if ((recv = GdcUtil.contentStream.read(bufData, 0, bufSize)) == -1)
						break;
					// trailing zero bytes of the chunk are not written
					int limit = bufSize - 1;
					do
					{
						if (limit < 0)
							break;
						if (bufData[limit] != 0)
							break;
						limit--;
					} while (true);
					byteArrayoutputstream.write(bufData, 0, limit + 1);
				}

				GdcUtil.freeUrlResult = byteArrayoutputstream.toString();
			}
			GdcUtil.freeUrlBusy = false;
		}
		catch (Exception exception)
		{
        	GdcUtil.logTagged("GDC", exception);
			GdcUtil.freeUrlResult = "";
			GdcUtil.freeUrlBusy = false;
		}
	}
}
