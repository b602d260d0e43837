/*
 * DefaultHttpClient whose connection manager serves plain http on port 80 and https on port 443.
 * For https it uses a socket factory built from a keystore stored as a raw resource, with strict
 * host name checks. The keystore is read once and kept in a static field shared by every instance.
 * Any failure while loading it or building the factory is rethrown as an AssertionError.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

import com.bellalio.tim.recarga.R;

public class PinnedHttpClient extends DefaultHttpClient {

    /**
     * Static, so every instance shares it; it is filled on the first call to loadKeyStore.
     */
    private static KeyStore keyStore = null;

    final Context context;
    public PinnedHttpClient(Context ctx) {
        this.context = ctx;
    }

    private KeyStore loadKeyStore() {
        //only need one
        if (keyStore == null) {
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                InputStream in = context.getResources().openRawResource(R.raw.server_keystore); // raw file res
                try {
                    keyStore.load(in, "nopassword".toCharArray());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // AssertionError is an Error, so a caller's catch of Exception does not stop it
                // when the connection manager is first built.
                throw new AssertionError(e);
            }
        }
        return keyStore;
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            KeyStore trusted = loadKeyStore();
            // Server certificate chains are checked against this keystore's entries instead of the
            // platform's default certificate set.
            SSLSocketFactory fact = new SSLSocketFactory(trusted); // just trust the one
            // Strict verification rejects a certificate whose names do not match the host that was
            // connected to.
            fact.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            return fact;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * DefaultHttpClient calls this when it first needs a connection manager, so the keystore is
     * loaded lazily at that point; SingleClientConnManager handles one connection at a time.
     */
    @Override protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry reg = new SchemeRegistry();
        reg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        reg.register(new Scheme("https", createSslSocketFactory(), 443));
        return new SingleClientConnManager(getParams(), reg);
    }
}
