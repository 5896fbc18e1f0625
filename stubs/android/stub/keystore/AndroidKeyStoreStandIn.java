// Stand-in for the device's "AndroidKeyStore" provider, which Robolectric (the Android host
// here) does not have. An in-memory key store with an AES key generator that files each key
// under the alias of its KeyGenParameterSpec. The launcher and the tests install it before the
// application starts; the app itself never names this class.
package stub.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
  static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

  public AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", AesGenerator.class.getName());
  }

  /** Installs the stand-in once per JVM. */
  public static synchronized void install() {
    if (Security.getProvider("AndroidKeyStore") == null) {
      Security.addProvider(new AndroidKeyStoreStandIn());
    }
  }

  public static final class Store extends KeyStoreSpi {
    @Override public Key engineGetKey(String alias, char[] password) {
      return KEYS.get(alias);
    }
    @Override public Certificate[] engineGetCertificateChain(String alias) {
      return null;
    }
    @Override public Certificate engineGetCertificate(String alias) {
      return null;
    }
    @Override public Date engineGetCreationDate(String alias) {
      // Returns the time of each call, not when the entry was stored, whereas the device key store
      // reports the entry's creation time.
      return KEYS.containsKey(alias) ? new Date() : null;
    }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      KEYS.put(alias, key);
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }
    @Override public void engineDeleteEntry(String alias) {
      KEYS.remove(alias);
    }
    @Override public Enumeration<String> engineAliases() {
      return Collections.enumeration(KEYS.keySet());
    }
    @Override public boolean engineContainsAlias(String alias) {
      return KEYS.containsKey(alias);
    }
    @Override public int engineSize() {
      return KEYS.size();
    }
    @Override public boolean engineIsKeyEntry(String alias) {
      return KEYS.containsKey(alias);
    }
    @Override public boolean engineIsCertificateEntry(String cert) {
      return false;
    }
    @Override public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }
    @Override public void engineStore(OutputStream stream, char[] password) {
    }
    @Override public void engineLoad(InputStream stream, char[] password) {
    }
  }

  public static final class AesGenerator extends KeyGeneratorSpi {
    private String alias;
    private int bits = 256;
    private SecureRandom random = new SecureRandom();

    @Override protected void engineInit(SecureRandom random) {
      this.random = random;
    }
    @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      try { // android.security.keystore.KeyGenParameterSpec, read by name: it is the host's class
        alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
        int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
        bits = size > 0 ? size : bits;
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException(e);
      }
      if (random != null) {
        this.random = random;
      }
    }
    @Override protected void engineInit(int keysize, SecureRandom random) {
      bits = keysize;
      engineInit(random);
    }
    @Override protected SecretKey engineGenerateKey() {
      byte[] key = new byte[bits / 8];
      random.nextBytes(key);
      // The key is a SecretKeySpec whose getEncoded gives its raw bytes; keys made by the device
      // key store stay inside it and give null there.
      SecretKey secret = new SecretKeySpec(key, "AES");
      if (alias != null) {
        KEYS.put(alias, secret);
      }
      return secret;
    }
  }
}
