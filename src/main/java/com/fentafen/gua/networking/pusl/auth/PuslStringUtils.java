package com.fentafen.gua.networking.pusl.auth;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers for signing PUSL requests.
 */
public class PuslStringUtils {

	/** Joins the values of one header, comma separated, as they go into the string to sign. */
	public static String concatenateList(List<String> values) {
		return StringUtils.join(values, ",");
	}
}
