/*
 * Checks and normalizes phone numbers with libphonenumber. A static table maps dialing codes such
 * as "91" to two-letter region codes. parseContact and isValid look the region up through getPhone
 * and parse the contact relative to it, while parseContactToDump skips the table and takes the
 * region code directly. Each parser accepts a number only when it is valid and its type is MOBILE
 * or FIXED_LINE_OR_MOBILE, and such numbers are formatted in E.164. Parse failures are swallowed,
 * so callers see null or false instead of an exception.
 */
package app.qualaro.chat.Utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberParser {

	public static String TAG="PhoneNumberParser";

    /**
     * Keyed by calling code without a plus sign and valued by region code, the table is filled
     * once when the class loads.
     */
    private static Map<String, String> map;

    static {
       // Several codes are put more than once, and each later put replaces the earlier value. "1"
       // ends as "US" after "CA" and "PR", and "61" ends as "CC" after "AU" and "CX". Likewise
       // "44" ends as "GB", "7" as "RU" and "39" as "VA".
       map = new HashMap<String, String>();

       map.put("93", "AF");
       map.put("355", "AL");
       map.put("213", "DZ");
       map.put("376", "AD");
       map.put("244", "AO");
       map.put("54", "AR");
       map.put("374", "AM");
       map.put("297", "AW");
       map.put("61", "AU");
       map.put("43", "AT");
       map.put("994", "AZ");
       map.put("973", "BH");
       map.put("880", "BD");
       map.put("375", "BY");
       map.put("32", "BE");
       map.put("501", "BZ");
       map.put("229", "BJ");
       map.put("975", "BT");
       map.put("591", "BO");
       map.put("387", "BA");
       map.put("267", "BW");
       map.put("55", "BR");
       map.put("673", "BN");
       map.put("359", "BG");
       map.put("226", "BF");
       map.put("95", "MM");
       map.put("257", "BI");
       map.put("855", "KH");
       map.put("237", "CM");
       map.put("1", "CA");
       map.put("238", "CV");
       map.put("236", "CF");
       map.put("235", "TD");
       map.put("56", "CL");
       map.put("86", "CN");
       map.put("61", "CX");
       map.put("61", "CC");
       map.put("57", "CO");
       map.put("269", "KM");
       map.put("242", "CG");
       map.put("243", "CD");
       map.put("682", "CK");
       map.put("506", "CR");
       map.put("385", "HR");
       map.put("53", "CU");
       map.put("357", "CY");
       map.put("420", "CZ");
       map.put("45", "DK");
       map.put("253", "DJ");
       map.put("670", "TL");
       map.put("593", "EC");
       map.put("20", "EG");
       map.put("503", "SV");
       map.put("240", "GQ");
       map.put("291", "ER");
       map.put("372", "EE");
       map.put("251", "ET");
       map.put("500", "FK");
       map.put("298", "FO");
       map.put("679", "FJ");
       map.put("358", "FI");
       map.put("33", "FR");
       map.put("689", "PF");
       map.put("241", "GA");
       map.put("220", "GM");
       map.put("995", "GE");
       map.put("49", "DE");
       map.put("233", "GH");
       map.put("350", "GI");
       map.put("30", "GR");
       map.put("299", "GL");
       map.put("502", "GT");
       map.put("224", "GN");
       map.put("245", "GW");
       map.put("592", "GY");
       map.put("509", "HT");
       map.put("504", "HN");
       map.put("852", "HK");
       map.put("36", "HU");
       map.put("91", "IN");
       map.put("62", "ID");
       map.put("98", "IR");
       map.put("964", "IQ");
       map.put("353", "IE");
       map.put("44", "IM");
       map.put("972", "IL");
       map.put("39", "IT");
       map.put("225", "CI");
       map.put("81", "JP");
       map.put("962", "JO");
       map.put("7", "KZ");
       map.put("254", "KE");
       map.put("686", "KI");
       map.put("965", "KW");
       map.put("996", "KG");
       map.put("856", "LA");
       map.put("371", "LV");
       map.put("961", "LB");
       map.put("266", "LS");
       map.put("231", "LR");
       map.put("218", "LY");
       map.put("423", "LI");
       map.put("370", "LT");
       map.put("352", "LU");
       map.put("853", "MO");
       map.put("389", "MK");
       map.put("261", "MG");
       map.put("265", "MW");
       map.put("60", "MY");
       map.put("960", "MV");
       map.put("223", "ML");
       map.put("356", "MT");
       map.put("692", "MH");
       map.put("222", "MR");
       map.put("230", "MU");
       map.put("262", "YT");
       map.put("52", "MX");
       map.put("691", "FM");
       map.put("373", "MD");
       map.put("377", "MC");
       map.put("976", "MN");
       map.put("382", "ME");
       map.put("212", "MA");
       map.put("258", "MZ");
       map.put("264", "NA");
       map.put("674", "NR");
       map.put("977", "NP");
       map.put("31", "NL");
       map.put("599", "CW");
       map.put("687", "NC");
       map.put("64", "NZ");
       map.put("505", "NI");
       map.put("227", "NE");
       map.put("234", "NG");
       map.put("683", "NU");
       map.put("850", "KP");
       map.put("47", "NO");
       map.put("968", "OM");
       map.put("92", "PK");
       map.put("680", "PW");
       map.put("507", "PA");
       map.put("675", "PG");
       map.put("595", "PY");
       map.put("51", "PE");
       map.put("63", "PH");
       map.put("870", "PN");
       map.put("48", "PL");
       map.put("351", "PT");
       map.put("1", "PR");
       map.put("974", "QA");
       map.put("40", "RO");
       map.put("7", "RU");
       map.put("250", "RW");
       map.put("590", "BL");
       map.put("685", "WS");
       map.put("378", "SM");
       map.put("239", "ST");
       map.put("966", "SA");
       map.put("221", "SN");
       map.put("381", "RS");
       map.put("248", "SC");
       map.put("232", "SL");
       map.put("65", "SG");
       map.put("421", "SK");
       map.put("386", "SI");
       map.put("677", "SB");
       map.put("252", "SO");
       map.put("27", "ZA");
       map.put("82", "KR");
       map.put("34", "ES");
       map.put("94", "LK");
       map.put("290", "SH");
       map.put("508", "PM");
       map.put("249", "SD");
       map.put("597", "SR");
       map.put("268", "SZ");
       map.put("46", "SE");
       map.put("41", "CH");
       map.put("963", "SY");
       map.put("886", "TW");
       map.put("992", "TJ");
       map.put("255", "TZ");
       map.put("66", "TH");
       map.put("228", "TG");
       map.put("690", "TK");
       map.put("676", "TO");
       map.put("216", "TN");
       map.put("90", "TR");
       map.put("993", "TM");
       map.put("688", "TV");
       map.put("971", "AE");
       map.put("256", "UG");
       map.put("44", "GB");
       map.put("380", "UA");
       map.put("598", "UY");
       // This final "1" entry is the one lookups see, so any contact parsed through code "1" is
       // read against the US region.
       map.put("1", "US");
       map.put("998", "UZ");
       map.put("678", "VU");
       map.put("39", "VA");
       map.put("58", "VE");
       map.put("84", "VN");
       map.put("681", "WF");
       map.put("967", "YE");
       map.put("260", "ZM");
       map.put("263", "ZW");

    }



	/**
	 * Returns the E.164 form or null. For code "91", getPhone gives "IN" and the contact
	 * "9876543210" is parsed as an Indian number; if the library judges it a valid mobile, the
	 * result is "+919876543210". The method returns null when parsing fails, when the number is
	 * invalid, or when its type is not mobile.
	 */
	public  static String parseContact(String contact,String code) {
		Log.print(TAG,"contact is :---->"+contact);
		Log.print(TAG,"code is :---->"+code);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		String finalNumber = null;

		// This lookup runs outside the try block, so a null code throws from toUpperCase instead
		// of yielding null.
		String newCode=getPhone(code);

		boolean isValid=false;
		PhoneNumberUtil.PhoneNumberType isMobile=null;
		try {
			// With a null region the library can only parse numbers written with a leading "+". An
			// unknown code therefore makes local-format contacts fail here and the method returns
			// null.
			phoneNumber = phoneUtil.parse(contact, newCode);
			isValid = phoneUtil.isValidNumber(phoneNumber);
			isMobile = phoneUtil.getNumberType(phoneNumber);
		} catch (NumberParseException e) {

		}catch (NullPointerException e) {

		}



		// Only valid mobile numbers are returned, in E.164 form; otherwise null
		if (isValid) {
			// The library reports FIXED_LINE_OR_MOBILE where it cannot tell the two apart, so such
			// numbers are counted as mobile here.
			if ((PhoneNumberUtil.PhoneNumberType.MOBILE == isMobile)
					|| (PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == isMobile)) {

				finalNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

			}
		}

		return finalNumber;
	}

    /**
     * Applies the same region lookup, parsing and mobile test as parseContact but returns only the
     * verdict. It is true exactly when parseContact would return a non-null string for the same
     * input.
     */
    public  static boolean isValid(String contact,String code) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();


        String newCode=getPhone(code);
        boolean isValid=false;
        PhoneNumberUtil.PhoneNumberType isMobile=null;
        boolean condition=false;
        try
        {
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contact, newCode);
        isValid = phoneUtil.isValidNumber(phoneNumber);
        isMobile = phoneUtil.getNumberType(phoneNumber);



        }catch (NumberParseException e) {

        }catch (NullPointerException e) {

        }


        // Both values go to standard output and to the log on every call, including the defaults
        // false and null when parsing failed.
        System.out.println(isValid);
        System.out.println(isMobile);
        Log.print(TAG, "this "+isValid+" that " +isMobile);
        // condition starts false, so an invalid number and a valid non-mobile number both return
        // false.
        if (isValid) {
            if ((PhoneNumberUtil.PhoneNumberType.MOBILE == isMobile)
                    || (PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == isMobile)) {
                condition=true;

            } else {
                condition=false;
            }
        }

        return condition;
    }

	/**
	 * Passes a region code such as "IN" straight to the parser without the table lookup; filtering
	 * and formatting then match parseContact.
	 */
	public  static String parseContactToDump(String contact,String code) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumber = null;
		String finalNumber = null;

		boolean isValid=false;
		PhoneNumberUtil.PhoneNumberType isMobile=null;
		try {
			// Unlike parseContact, a null code does not throw before the try block; it reaches the
			// parser as a missing region.
			phoneNumber = phoneUtil.parse(contact, code);
			isValid = phoneUtil.isValidNumber(phoneNumber);
			isMobile = phoneUtil.getNumberType(phoneNumber);
		} catch (NumberParseException e) {

		}catch (NullPointerException e) {

		}



		if (isValid) {
			if ((PhoneNumberUtil.PhoneNumberType.MOBILE == isMobile)
					|| (PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == isMobile)) {

				finalNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

			}
		}

		return finalNumber;
	}

    public static String getPhone(String code) {

        // Keys are digits only, so upper-casing changes nothing for them. A code with a plus sign,
        // such as "+91", or any code not in the table returns null.
        return map.get(code.toUpperCase());
    }

    /**
     * Returns the shared map itself, so a caller that changes it changes the lookups of every
     * method in this class.
     */
    public static Map<String, String> getAll() {
        return map;
    }
}
