package com.rest.conts;

public class Constants {

	private static String rightPadding(String text) { return String.format("%1$-17s", text); }

	/**
	 * Request report: start time, time zone and the captured request log
	 */
	public static final String templateRequestInfo = "\n"
			+ "Request Information" + "\n"
			+ rightPadding("Start time") + "%s (%s)\n"
			+ "%s\n";

	/**
	 * Response report: status code, response time in ms and body
	 */
	public static final String templateResponseInfo = "\n"
			+ rightPadding("Response Information") + "\n"
			+ rightPadding("Status code") + "%d\n"
			+ rightPadding("Response Time") + "%d ms\n"
			+ "Response body " + "\n"
			+ "%s\n";
}
