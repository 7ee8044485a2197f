package common.activity;

/**
 * One entry of the what's-new list: a version header and its changes as HTML.
 */
public class WhatNewEntry
{
	private String header;
	private String body;

	/**
	 * The body is HTML markup, while the header is shown as plain text.
	 */
	public WhatNewEntry(String header, String body)
	{
		this.header=header;
		this.body=body;
	}

	public String getHeader()
	{
		return header;
	}

	public String getBody()
	{
		return body;
	}
}
