/*
 * Starts the stub shortener on port 8090, boots embedded Tomcat serving src/main/webapp at the
 * root, fetches that page, then checks each labelled output line and that no proxy system property
 * is left set.
 */
package com.cj.isgd;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

import stubs.IsgdStub;

public class IsgdTagTest
{
	@Test
	public void pageRunsEachJob() throws Exception
	{
		IsgdStub.start(8090);
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(0);
		// Creates the default connector, which Tomcat needs before start to listen at all.
		tomcat.getConnector();
		tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
		tomcat.start();
		URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
		// The \A delimiter makes the whole response a single token.
		String page = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
		// Surrounding newlines force a full-line match, so "empty" and "failed" must have nothing
		// after the space.
		assertTrue(page, page.contains("\nshort: https://is.gd/1\n"));
		assertTrue(page, page.contains("\nstored: https://is.gd/2\n"));
		assertTrue(page, page.contains("\ncond: http://example.com/c\n"));
		assertTrue(page, page.contains("\nempty: \n"));
		assertTrue(page, page.contains("\nfailed: \n"));
		assertNull(System.getProperty("proxyHost"));
	}
}
