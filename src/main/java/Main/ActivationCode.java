/*
 * Reads the device IMEI from system properties, derives a five-digit code from it, and checks user
 * input or a stored record against that code, leaving "ja.png" or "nee.png" in status.
 * generateCode must run first, since code starts empty; checkCode saves a match in the record
 * store that loadSavedCode reads on a later start.
 */
package Main;

import javax.microedition.rms.RecordStore;

public final class ActivationCode {
	private final String imei;
	private String code= "";
	private String status= "";
	
	public ActivationCode() {
		//haal altijd eerst het imei nummer op
		imei= readImei();
	}
	
	public final String getImei() {
		return imei;
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final boolean checkCode(final String input) {
		if (input.equals(code)) {
			//als de code gelijk is schijf code weg naar RMS
			try {
				// Creates the store on first use; each match adds another record, while
				// loadSavedCode accepts only a store holding exactly one.
				RecordStore recordStore= RecordStore.openRecordStore("SlashIMG", true);
				byte[] bytes= new byte[5];
				for (int i= 0; i < 5; i++) {
					bytes[i]= (byte) code.charAt(i);
				}
				recordStore.addRecord(bytes, 0, 5);
				recordStore.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			status= "ja.png";
			return true;
		} else {
			status= "nee.png";
			return false;
		}
	}
	
	public final void loadSavedCode() {
		//als de code deze al eens is ingevoerd lees die dan uit
		try {
			RecordStore recordStore= RecordStore.openRecordStore("SlashIMG", false);
				String temp= "";
			if (recordStore.getNumRecords() == 1) {
				byte[] bytes= recordStore.getRecord(1);
				for (int i= 0; i < bytes.length; i++) {
					temp+= (char) bytes[i];
				}
				if (temp.equals(code)) {
					status= "ja.png";
				} else {
					status= "nee.png";
				}
			} else {
				status= "nee.png";
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			status= "nee.png";			
		}		
	}
	
	public final void generateCode() {
		//bereken de code op basis van het imei nummer
		int key, result= 0;
		String imei2= imei;
		int length= imei2.length();
		if (length > 10) {
			// The 18-character hyphenated IMEI from readImei keeps its first five and last five
			// characters, hyphens included.
			imei2= imei2.substring(0, 5)+ imei2.substring(length - 5, length);
			length= 10;
		}
		for (int i= 0; i < length; i++) {
			char c= imei2.charAt(i);			
			key= 71 + i % 2;
			// Multipliers alternate 71 and 72 and int overflow wraps; for "12": 0*71-49 = -49,
			// then -49*72-50 = -3578.
			result= result * key - c;
		}
		String temp= "";
		// The low 16 bits give 0 to 65535, so -3578 becomes 61958; shorter results are zero-padded
		// to exactly five digits.
		String number= ""+ (result & 0xffff);
		int numberLength= 5 - number.length();
		for (int i= 0; i < numberLength; i++) {			
			temp += "0";
		}
		code= temp + number;
	}
	
	private static String readImei() {
		String imei2= "";
		String[] imei2List= {"phone.imei", "com.nokia.IMEI", "com.nokia.mid.imei", "com.lge.imei", "com.sonyericsson.imei", "IMEI", "com.motorola.IMEI", "com.samsung.imei", "com.siemens.imei"};
		for (int i= 0; i < imei2List.length; i++) {
			// Property names are tried in list order and the first non-null value wins.
			imei2= System.getProperty(imei2List[i]);
			if (imei2 == null) {
				continue;
			}
			break;
		}
		if (imei2 == null) {
			imei2= "Device Not Supported";
		} else {
			if (imei2.length()==15) {
				//formateer IMEI ######-##-######-#
				imei2= imei2.substring(0, 6)+"-"+imei2.substring(6, 8)+"-"+imei2.substring(8, 14)+"-"+imei2.substring(14, 15);
			}
		}
		return imei2;
	}
}
