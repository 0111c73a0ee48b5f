/*
 * Reads an update description from an XML stream in UTF-8. It returns an UpdateInfo filled from
 * elements named version, must, url, description, guanming and guanmingURL. It walks every parser
 * event until the end of the document, so these elements are matched at any depth and all other
 * tags are skipped.
 */
package app.ibus;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser {
	public static UpdateInfo parseUpdateInfo(InputStream is) throws IOException, XmlPullParserException{
    	XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        UpdateInfo info = new UpdateInfo();
        while(type != XmlPullParser.END_DOCUMENT ){
        	switch (type) {
			case XmlPullParser.START_TAG:
				// nextText reads the element's text and leaves the parser on its end tag, and an
				// element with child elements makes it throw. If a name repeats, the last value
				// wins: two version elements "1" then "2" give "2".
				if("version".equals(parser.getName())){
					info.setVersion(parser.nextText());
				}else if ("must".equals(parser.getName())) {
					info.setMust(parser.nextText());
				}else if("url".equals(parser.getName())){
					info.setUrl(parser.nextText());
				}else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				}else if("guanming".equals(parser.getName())){
					info.setGuanming(parser.nextText());
				}else if ("guanmingURL".equals(parser.getName())) {
					info.setGuanmingUrl(parser.nextText());
				}
				break;
			default:
				break;
			}
        	type = parser.next();
        }
        Log.e("info V="+info.getVersion(),"info Must="+info.getMust());
        return info;
    }
}
