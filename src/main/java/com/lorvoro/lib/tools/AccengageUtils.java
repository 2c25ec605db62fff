package com.lorvoro.lib.tools;

import android.content.Context;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

/**
 * Classe utilitaire permettant d'envoyer des informations relatives a l'utilisateur a Accengage
 */
public class AccengageUtils {
	/**
	 * Utile pour envoyer un tag prenant une valeur sous forme de String
	 * @param c
	 * @param key
	 * @param value
	 */
	public static void sendUpdateDeviceInfo(Context c, String key, String value) {
		MyLog.d("key : " + key + " / value : " + value);
		// Each call sends a new DeviceInformation that holds only this one key, so every update is
		// a separate call to the SDK.
		DeviceInformation deviceInformation = new DeviceInformation();
		deviceInformation.set(key, value);
		A4S a4s = A4S.get(c);
		a4s.updateDeviceInformation(deviceInformation);
	}

	/**
	 * Utile pour envoyer un tag prenant une valeur sous forme d'un Integer
	 * @param c
	 * @param key
	 * @param value
	 */
	public static void sendUpdateDeviceInfo(Context c, String key, int value) {
		MyLog.d("key : " + key + " / value : " + value);
		DeviceInformation deviceInformation = new DeviceInformation();
		// The int is boxed so that the key is set with an Integer value rather than with text.
		deviceInformation.set(key, Integer.valueOf(value));
		A4S a4s = A4S.get(c);
		a4s.updateDeviceInformation(deviceInformation);
	}
}
