/*
 * X509 trust manager that checks client and server certificate chains with the platform's default
 * trust manager, looked up afresh on each check. It reports no accepted issuers.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllCertificates implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
		systemTrustManager().checkClientTrusted(chain, authType);
    }
    
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
		systemTrustManager().checkServerTrusted(chain, authType);
    }
    
	public X509Certificate[] getAcceptedIssuers()
    {
        // An empty array is returned rather than the default manager's issuer list.
        return new X509Certificate[0];
    }

	// Certificates are checked against the platform's default trust store
	private static X509TrustManager systemTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore makes the factory use the system's default
			// certificate store.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
		} catch (GeneralSecurityException e)
		{
			// Lookup failures are wrapped as CertificateException, so callers see a rejected chain
			// rather than another exception type.
			throw new CertificateException(e);
		}
		// This is reached only when the factory returns no X509TrustManager, which also rejects
		// the chain.
		throw new CertificateException("No default X509TrustManager");
	}
}
