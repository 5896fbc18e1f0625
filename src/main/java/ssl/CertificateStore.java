/*
 * Keeps trusted certificates in a password-protected BKS key store, saved as a private app file
 * and keyed by a name string. The constructor loads the file once. putCertificate and
 * removeCertificate change the in-memory store and then call saveKeyStore, which writes the file
 * and reloads keyStore from it. Lookups read only trusted-certificate entries, and failures inside
 * the accessors are rethrown as AssertionError, so callers see no checked exceptions.
 */
package ssl;

import android.content.Context;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;


public class CertificateStore {
	public KeyStore keyStore;
	public String fileName;
	public String password;
	/**
	 * fileName and password must both be set before loadKeyStore runs, because it reads them to
	 * open and unlock the file.
	 */
	public CertificateStore(String fileName, String password){
		this.fileName = fileName;
		this.password = password;
		keyStore = loadKeyStore();
	}
	public boolean matchesCertificate(String k1name, Certificate certificate) {
		boolean result = false;
		if (certificate != null){
			try{
				Certificate certStored = getCertificate(k1name);
				if (certStored != null) {
					// The match relies on Certificate.equals; the result stays false when the
					// given certificate is null or no trusted entry exists for k1name.
					result = certificate.equals(certStored);
				}
			}catch(Exception e){
				throw new AssertionError(e);
			}
		}
		return result;
	}
	public void putCertificate(String k1name, Certificate certificate){
		try{
			keyStore.setCertificateEntry(k1name, certificate);
			saveKeyStore();			
		}catch(Exception e){
			throw new AssertionError(e);
		} 
	}
	public Date getCreationDate(String k1name){
		Date result = null;
		try{
			Certificate certStored = getCertificate(k1name);
			// The creation date is read only when a trusted certificate sits under k1name, so a
			// missing name or an entry of another type gives null.
			result = (certStored != null ? keyStore.getCreationDate(k1name) : null);
		}catch(Exception e){
			throw new AssertionError(e);
		} 
		return result;
	}
	public void removeCertificate(String k1nameToRemove){
		try{
			keyStore.deleteEntry(k1nameToRemove);		
			saveKeyStore();
		}catch(Exception e){
			throw new AssertionError(e);
		} 
	}
	public Certificate getCertificate(String k1name){
		Certificate result = null;
		if (k1name != null && keyStore != null){
			try{
				// Entries of any type other than TrustedCertificateEntry leave the result null, so
				// getCreationDate and matchesCertificate treat them as absent.
				KeyStore.Entry entry = keyStore.getEntry(k1name, null);
				if (entry != null) {
					if (entry instanceof KeyStore.TrustedCertificateEntry) {
						KeyStore.TrustedCertificateEntry tcEntry = (KeyStore.TrustedCertificateEntry)entry;
						result = tcEntry.getTrustedCertificate();
					}
				}
			}catch(Exception e){
				throw new AssertionError(e);
			}
		}
		return result;
	}
	
	public KeyStore loadKeyStore(){
	    KeyStore keyStore = null;
		try{
		    keyStore = KeyStore.getInstance("BKS");
		    FileInputStream in=null;
		    in = K1MobileApplication.appContext.openFileInput(fileName);
			try{
				keyStore.load(in, password.toCharArray());
			}finally{
				in.close();
			}
		}catch(FileNotFoundException e){
			try{
				keyStore.load(null, password.toCharArray());
			}catch(Exception e1){
			}
		}catch(EOFException e){ // File is already created but empty
			try{
				keyStore.load(null, password.toCharArray());
			}catch(Exception e2){
			}
		}catch(Exception e){
			try{
				if (keyStore != null)	
					keyStore.load(null, password.toCharArray());
			}catch(Exception e1){
			}
		}
		
		return keyStore;
	}
	
	public void saveKeyStore(){
		FileOutputStream out = null;
		try{
			out = K1MobileApplication.appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
	        keyStore.store(out, password.toCharArray());
	        // Reloading after store keeps the in-memory store identical to what the file now
	        // holds.
	        keyStore = loadKeyStore();
		}catch(Exception e){
			throw new AssertionError(e);
		}finally{
			if (out != null)
				try {
					out.close(); 
				} catch (IOException e) {
				}
		}
	} 
}
