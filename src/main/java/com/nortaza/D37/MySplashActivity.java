/*
 * Black-background splash that, once the base class finishes its image sequence, opens
 * MainActivity and closes itself. Before starting MainActivity, onSplashStop reads the partner
 * value from a config XML asset through parseConfigXml. Only when that value is 2 does it copy the
 * launching intent's data URI, flags and data extra into the new intent.
 */
package com.nortaza.D37;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MySplashActivity extends BaseSplashActivity{
	/**
	 * Text of the last partner tag parsed; it stays null if the asset has no such tag or parsing
	 * fails before reaching one.
	 */
	String partner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}

	@Override
	public void onSplashStop() {
		Log.e("lylx", "\u8df3\u8f6c\u754c\u9762 ");
		try{
  			 Intent intent = new Intent(this, MainActivity.class);
		     // If opening the asset throws IOException, the catch below runs and MainActivity is
		     // never started, so this activity stays open.
		     InputStream is = getAssets().open("37wan_config.xml");
			 parseConfigXml(is);
			 is.close();
			 Log.e("lylx", "partner ==  "+ partner);
		     // partner must be numeric here. A value like "abc" throws NumberFormatException,
		     // which the IOException catch does not handle.
		     if(partner != null && Integer.parseInt(partner) == 2)
	         {	 
		         if (getIntent() != null) {
		             intent.putExtra("squc_uri", getIntent().getDataString());
		         }
		             intent.putExtra("squc_flag", getIntent().getFlags());
		             intent.putExtra("data", getIntent().getStringExtra("data"));
		     }else{

		     	Log.e("lylx", "partner ==  1");
		     }
		             startActivity(intent);
		             finish();
		         } catch (IOException e1) {
		             e1.printStackTrace();
		         }
	}
	/**
	 * Reads the same asset into one buffer sized by available() and decodes it as UTF-8. Returns
	 * an empty string if opening or reading fails.
	 */
	public String configcontent(){
        String result = "";
        InputStream in = null;
        try {
			in = getAssets().open("37wan_config.xml");
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = new String(buffer, "utf8");
    
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    private void parseConfigXml(InputStream xml) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(xml, "utf-8");
            int eventType = parser.getEventType();
            // Walks every event to the end of the document, so when there are several partner tags
            // the last one wins.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                        if ("partner".equals(parser.getName())) { 
                                partner = parser.nextText();
                        }
                        break;
                default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
}
