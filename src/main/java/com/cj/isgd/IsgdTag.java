/*
 * Turns a JSP tag's body into the text returned by a remote HTTP API: the trimmed body is
 * URL-encoded as the longurl query parameter, and a false cond passes the body through unchanged.
 * doAfterBody captures and clears the body, then doEndTag fetches the result and either stores it
 * as a page-scope attribute named by id or writes it to the page. All attributes are reset
 * afterwards so a reused handler starts from defaults.
 */
package com.cj.isgd;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class IsgdTag extends BodyTagSupport
{
	/**
	 * sBody carries the captured body from doAfterBody to doEndTag.
	 */
	private String id = null,
		proxyHost = null,proxyPort = null,
		sBody = null;
	private boolean cond = true;
	public void setCond(boolean cond) {this.cond = cond;}
	public boolean getCond() {return this.cond;}
	public void setProxyHost(String host) { this.proxyHost = host;	}
	public String getProxyHost() { return proxyHost; }
	public void setProxyPort(String port) { this.proxyPort = port;	}
	public String getProxyPort() { return proxyPort; }
	public void setId(String id) {	this.id = id;}

	public String getId() { return id;}

	public int doAfterBody() throws JspException 
	{
		BodyContent bc = getBodyContent();
		if (bc == null) {
			sBody = "";
		}
		else {
			sBody = bc.getString();
			if (sBody == null) sBody = "";
        	// Clearing keeps the raw body from also reaching the page.
        	bc.clearBody();
		}
		return SKIP_BODY;
	}  
    
	public int doEndTag() throws JspException 
	{
		// sBody stays null when doAfterBody never ran, such as for an empty tag.
		if (sBody == null) sBody = "";
		else sBody = sBody.trim();
		String rs = "";
		if (sBody.length() != 0) {
			if (cond) {
				String longUrl;
				try {
					longUrl = URLEncoder.encode(sBody, "UTF-8");
				}
				catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, so this fallback to the unencoded text is not
					// expected to run.
					longUrl = sBody;
				}
				// getUrl returns an empty string on any failure, so rs ends up empty instead of an
				// exception being thrown.
				rs = getUrl("http://is.gd/api.php?longurl=" + longUrl, proxyHost,proxyPort).trim();
			}
			else {
				rs = sBody;
			}
		}
		if (id != null) {
			pageContext.setAttribute(id, rs, PageContext.PAGE_SCOPE);

		}
		else {
			try {
				pageContext.getOut().write(rs);
			}
			catch (Exception e) {
				throw new JspException("Could not write data: " + e.getMessage());
			}
		}
		// Handlers may be pooled, so attributes set for this use must not carry over to the next.
		dropData();
		return EVAL_PAGE;
	}
	
	public void release() 
	{
		dropData();
	}
    
	private void dropData() 
	{
		id = null;
		proxyHost = null; proxyPort = null;
		sBody = null;
		cond = true; 
	}
	
	private String getUrl(String sUrl,String proxyHost,String proxyPort) 
	{
		URLConnection uc = null;
		BufferedInputStream content = null;
		StringBuffer sb = new StringBuffer("");
		try 
		{
			Proxy proxy = getProxy( proxyHost,proxyPort);
			URL url = new URL(sUrl);
			uc = proxy == null ? url.openConnection() : url.openConnection(proxy);
			uc.setDoInput(true);
			uc.setUseCaches(false);
		} 
		catch (Exception e) 
		{
			return "";
		}
		try 
		{
			// a missing content type is treated as text
			String type = uc.getContentType();
			if (type == null) 
				type = "text/";
			if (!type.startsWith("text")) 
				return "";
		} 
		catch (Exception e) 
		{
			return "";
		}
		try 
		{
			content = new BufferedInputStream(uc.getInputStream());
			int ret;
			while ((ret = content.read()) >= 0) 
			{
				// Each byte becomes the char of the same value, so a multi-byte UTF-8 character
				// yields one char per byte.
				sb.append((char) ret);
			}
		} 
		catch (Exception e) 
		{
			return "";
		}
		if (content != null)
			try 
			{
				content.close();
			} 
			catch (Exception e) 
			{
				return "";
			}
		return sb.toString();
	}
	// the HTTP proxy for this request alone, or null for the JVM's default
	private Proxy getProxy(String proxyHost,String proxyPort)
	{
		if (proxyHost != null && proxyPort != null) {
			// A non-numeric port makes parseInt throw, which getUrl's first catch turns into an
			// empty result.
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
		}
		return null;
	}
}
