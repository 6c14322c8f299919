package com.fentafen.gua.networking.pusl.auth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the HMAC-signed authorization headers for PUSL requests.
 */
public class Encoder {

	private static final String ALTERNATIVE_DATE_HEADER = "x-hrb-date";
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	private static final String HRB_HEADER_PREFIX = "x-hrb-";

	/**
	 * Returns a string suitable for signing, given the HTTP verb, headers, resource
	 * path and parameters.
	 * 
	 * @param verb verb from HTTP request, GET, PUT, etc
	 * @param contentMD5 header from request
	 * @param path canonicalized resource string
	 * @param parameters parameters from request
	 * @param interestingHeaders headers from request
	 * @param expires time when this expires
	 * @return the string to sign
	 */
    public String createSeedValue(String verb, String contentMD5, String path, Map parameters, Map<String, List<String>> interestingHeaders, String expires) {
    	return makeCanonicalString(verb, contentMD5,path,parameters,interestingHeaders,expires);
    }

    public String encryptPassword(String secret, String seed) {
    	return encode(Base64.decode(secret.getBytes(), Base64.NO_WRAP), seed, false);
    }

    /**
     * Signs a request for the given partner and returns its authorization headers.
     * 
     * @param partnerId
     * @param secretKey
     * @param contentMd5 
     * @return the authorization and expires headers
     */
    public AuthorizationHeaders getAuthorization(String partnerId, String secretKey, String contentMd5, String verb, String contentType) {
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		headers.put("Content-Type", Arrays.asList(contentType));
		Map parameters = new HashMap();
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm:ss a 'UTC'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String expires = df.format(new Date());
		String stringToSign = createSeedValue(verb, contentMd5, partnerId, parameters, headers, expires);
		String encodedHMAC = encryptPassword(secretKey, stringToSign);
		return new AuthorizationHeaders(partnerId, expires, encodedHMAC);
	}

    /**
     * Returns true if the specified header is one of the HRB headers or an HTTP header we're specifically interested in
     * @param lowerCaseHeader
     * @return
     */
    private boolean isInterestingHeader(String lowerCaseHeader) {
        return lowerCaseHeader.equals("content-type") ||
               lowerCaseHeader.equals("content-md5") ||
               lowerCaseHeader.equals("date") ||
               lowerCaseHeader.startsWith(HRB_HEADER_PREFIX);
    }

    /**
     * Percent-encodes the input as UTF-8.
     * @param input
     * @return
     */
    private String urlencode(String input) {
        try {
			return URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Could not url encode to UTF-8", e);
		}
    }

	String encode(byte[] key, String signingString, boolean urlEncode) {
		SecretKeySpec skp = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
		Mac mac;
		try {
			mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException("Could not find sha1 algorithm", e1);
		}
		try {
			mac.init(skp);
		} catch (InvalidKeyException e) {
			throw new RuntimeException("Could not initialize the MAC algorithm", e);
		}

		byte[] rawHmac = mac.doFinal(signingString.getBytes());
		String encode = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
		if (urlEncode) {
			return urlencode(encode);
		}
		return encode;
	}

	/**
	 * Returns the canonical string to sign, built from the verb, the HRB
	 * headers, the content-md5 and the resource.
	 * 
	 * @return The canonical string representation of the request.
	 */
	String makeCanonicalString(String verb, String contentMD5, String resource, Map<String, String[]> parameters, Map<String, List<String>> headers, String expires) {

		StringBuffer buf = new StringBuffer();
		buf.append(verb + "\n");

        // Add all interesting headers to a list, then sort them.  "Interesting"
        // is defined as Content-MD5, Content-Type, Date, and x-hrb-
        SortedMap<String, String> interestingHeaders = new TreeMap<String, String>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                if (key == null) continue;

                String lk = key.toLowerCase();

                // Ignore any headers that aren't particularly interesting.
                if (isInterestingHeader(lk)) {
                    interestingHeaders.put(lk, PuslStringUtils.concatenateList(headers.get(key)));
                }
            }
        }
		
		if (interestingHeaders.containsKey(ALTERNATIVE_DATE_HEADER)) {
			interestingHeaders.put("date", "");
		}
		
        if (expires != null) {
        	interestingHeaders.put("date", expires);
        }
		
        if (!interestingHeaders.containsKey("content-type")) {
                interestingHeaders.put("content-type", "");
        } else if (interestingHeaders.get("content-type").contains("multipart/form-data")) {
        	interestingHeaders.put("content-type", "multipart/form-data");	
        }
        
		if (!interestingHeaders.containsKey("content-md5")) {
                interestingHeaders.put("content-md5", "");
        }
		
        // Stringify the interesting headers into the canonical string
        for (String key : interestingHeaders.keySet()) {
            if (key.startsWith(HRB_HEADER_PREFIX)) {
                buf.append(key).append(':').append(interestingHeaders.get(key));
            } else {
                buf.append(interestingHeaders.get(key));
            }
            buf.append("\n");
        }

		if (contentMD5 != null && !contentMD5.equals("")) {
			buf.append(contentMD5);
		}

		buf.append("/");

		if (resource != null) {
			buf.append(resource);
		}
		
		if (parameters != null) {
			if (parameters.containsKey("acl")) {
				buf.append("?acl");
			} else if (parameters.containsKey("torrent")) {
				buf.append("?torrent");
			} else if (parameters.containsKey("logging")) {
				buf.append("?logging");
			} else if (parameters.containsKey("location")) {
				buf.append("?location");
			}
		}
		
		return buf.toString();
	}
}
