/*
 * Holds the settings from the XML config and fills them in a single pull-parser pass. Each start
 * tag named partner, appid, gameid, serverid, landscape or url takes its element text as the
 * value, and all other tags are skipped. A tag that is absent leaves its field null, or 0 for
 * landScape.
 */
package com.belvazo.msdk.api;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/** The SDK settings read from assets/37wan_config.xml. */
public class InitBean {
    private String partner;
    private String appid;
    private String gameId;
    private String serverId;
    private int landScape;
    private String url;

    public static InitBean parse(InputStream xml) throws Exception {
        InitBean bean = new InitBean();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xml, "utf-8");
        // nextText moves the parser to the element's end tag, so the following next() continues
        // after that element. A repeated tag overwrites the earlier value.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "partner": bean.partner = parser.nextText(); break;
                case "appid": bean.appid = parser.nextText(); break;
                case "gameid": bean.gameId = parser.nextText(); break;
                case "serverid": bean.serverId = parser.nextText(); break;
                // Non-numeric text throws NumberFormatException out of parse, which
                // BelvaZoCore.init reports as failure 203.
                case "landscape": bean.landScape = Integer.parseInt(parser.nextText()); break;
                case "url": bean.url = parser.nextText(); break;
                default: break;
            }
        }
        return bean;
    }

    public String getPartner() {
        return partner;
    }

    public String getAppid() {
        return appid;
    }

    public String getGameId() {
        return gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getLandScape() {
        return landScape;
    }

    public String getUrl() {
        return url;
    }
}
