/*
 * Converts objects to and from XML with XStream; reading explicitly allows types under
 * com.torrorix packages.
 */
package com.torrorix.util;

import com.thoughtworks.xstream.XStream;

public class Serializer {
	public static Object fromString(String xml) {
		XStream x = new XStream();
		x.allowTypesByWildcard(new String[] {"com.torrorix.**"});
		return x.fromXML(xml);
	}
	
	public static String toSerializedString(Object deviceVO) {
		XStream xstream = new XStream();
		return xstream.toXML(deviceVO);
	}
}
