/*
 * Turns a string into its lowercase hexadecimal MD5 digest, hashing the bytes in the platform
 * default charset.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	public static final String md5(String senha) {
		MessageDigest digester;
		StringBuffer hexString=new StringBuffer();
		try {
			digester = MessageDigest.getInstance("MD5");
			digester.update(senha.getBytes());
			byte[] hash = digester.digest();
			
			for (int i = 0; i < hash.length; i++) {
				// A byte such as 0x0a gives "a" and is padded to "0a", so each byte yields two
				// characters and the result is 32 long.
				String hex = Integer.toHexString(0xff & hash[i]);
				while(hex.length()<2)hex="0"+hex;
				hexString.append(hex);
			}
			senha = hexString.toString(); //MD5
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// Returns the digest, or the input unchanged when MD5 is not available.
		return senha;
	}

}
