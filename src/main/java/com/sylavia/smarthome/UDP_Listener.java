/*
 * Called from UDP_Client's receive thread with the sender's address, port and a copy of each
 * payload.
 */
package com.sylavia.smarthome;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

interface UDP_Listener {
	void UDP_Rx(UDP_Client Product, String Host, int Port,byte[]message) throws ParserConfigurationException, IOException, SAXException;
}
