/*
 * Singleton, created on first use, that reads game.properties from the classpath as UTF-8 once and
 * answers ad and product lookups from it. The sub-channel comes from OneSDK instead.
 */
package com.herocraft.game.free.superfarmers;

import android.util.Log;

import com.baidu.mgame.onesdk.OneSDK;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The game's settings and product table, from game.properties.
 */
public class DataUtils {
	private static DataUtils instance;
	private final Properties settings = new Properties();

	public static DataUtils getInstance() {
		if (instance == null) {
			instance = new DataUtils();
		}
		return instance;
	}

	/**
	 * A missing or unreadable file is only logged and leaves settings empty, so lookups fall back:
	 * adEndless reads 0 and no product is found.
	 */
	private DataUtils() {
		try {
			Reader reader = new InputStreamReader(DataUtils.class.getResourceAsStream("/game.properties"), "UTF-8");
			settings.load(reader);
			reader.close();
		} catch (Exception e) {
			Log.e(MainActivity.m_myTag, "game.properties: " + e);
		}
	}

	public int isAdEndless() {
		// A value that is not a number throws NumberFormatException.
		return Integer.parseInt(settings.getProperty("adEndless", "0"));
	}

	public String getSubChannelId() {
		return OneSDK.getInstance().getSubSdkChannel();
	}

	/**
	 * @return the product's price and name, or null when the table has no such product
	 */
	public MainActivity.PInf getPInf(String pName) {
		// Entries look like product.<name>=<price in fen>,<name>, split at the first comma only,
		// so the name may contain commas. For example, product.gold=600,Gold bag gives price 600
		// and name "Gold bag".
		String product = settings.getProperty("product." + pName);
		if (product == null) {
			return null;
		}
		String[] fields = product.split(",", 2);
		return new MainActivity.PInf(Integer.parseInt(fields[0].trim()), fields[1].trim());
	}
}
