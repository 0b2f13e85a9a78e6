/*
 * Holds shared constants plus two helpers: a per-install UUID, cached in a static field and
 * persisted in private preferences, and a reader that returns the contents of the private key file
 * as a string.
 */
package tw.brareto.com.outstanding_cayenne;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

public class WasabiiInfo {

	private static final String PreferenceName = "WASABII_INFO";
	private static final String Preference_UUID = "uuid";
	/**
	 * Null until getUUID first runs in this process.
	 */
	private static String UniqueUUID = null;
    public static final String LoginSDKVersion = "1.2.5";
	public static final String OSType = "Android";
	public static final String DEBUG_TAG = "Wasabii_UILogin";
	public static final String WasabiiKeyFileName = "wasabii_key";

	public static String getUUID(Context context) {
		// Generated once and committed, the same value is returned across restarts for as long as
		// the preference survives.
		if (UniqueUUID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					PreferenceName, Context.MODE_PRIVATE);
			UniqueUUID = sharedPrefs.getString(Preference_UUID, null);
			if (UniqueUUID == null) {
				UniqueUUID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(Preference_UUID, UniqueUUID);
				editor.commit();
			}
		}
		return UniqueUUID;
	}
	public static String getWasabiiKey(Context context){
		FileInputStream fileInputStream = null; 
		 String fileContent = "";
		 try { 
			  fileInputStream = context.openFileInput(WasabiiKeyFileName); 
			  // For an empty file the buffer has length zero, read returns 0 and the loop ends,
			  // giving an empty string.
			  byte[] input = new byte[fileInputStream.available()]; 
			  ByteArrayOutputStream  bo = new ByteArrayOutputStream ();
			
			  int count;
			  while ((count = fileInputStream.read(input)) > 0) { 
				  bo.write(input,0,count);
			  } 

			fileInputStream.close();
			bo.close();
			// Bytes are decoded with the platform default charset.
			fileContent = new String(bo.toByteArray());
			
		  }catch (FileNotFoundException e) {
			e.printStackTrace();
		  }catch (IOException e) {
			e.printStackTrace();
		  }
		 
		 return fileContent;
	}
}
