/*
 * Builds a JSON object field by field and delivers it, or a raw string, to a named receiver method
 * through UnitySendMessage. Each put returns the same instance for chaining. When JSONObject
 * rejects a value, the stack trace is printed and that field is skipped. The payload is serialized
 * only when send runs.
 */
package com.cymeza.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessage {
	private static final String TAG = "UnityCymezaJava";
	private String receiverName;
	private String methodName;
	private JSONObject messageObject;
	
	public UnityMessage(String receiverName, String methodName){
		messageObject = new JSONObject();
		this.receiverName = receiverName;
		this.methodName = methodName;
	}
	
	public UnityMessage put(String fieldName, JSONArray values){
		try
		{
			messageObject.put(fieldName, values);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * A repeated field name replaces the earlier value.
	 */
	public UnityMessage put(String fieldName, Serializable value){
		try
		{
			messageObject.put(fieldName, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Same as put under the fixed key "message".
	 */
	public UnityMessage putMessage(Serializable value){
		try
		{
			messageObject.put("message", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Ignores the built object, so fields put earlier are not sent.
	 */
	public void sendString(String message) {
		Log.v(TAG, "Sending:" + methodName + "(" + message + ")");
		UnityPlayer.UnitySendMessage(receiverName, methodName, message);
	}

	public void send() {
		// The object is not cleared, so a later send repeats these fields.
		String message = messageObject.toString();
		Log.v(TAG, "Sending:" + methodName + "(" + message + ")");
		UnityPlayer.UnitySendMessage(receiverName, methodName, message);
	}
}
