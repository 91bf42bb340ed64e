/*
 * Serializes an object's own declared fields by reflection into a flat JSON object whose values
 * are all strings, escaping each value before it is appended.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.utils;

import java.lang.reflect.Field;

public class ObjectToJson {

	/**
	 * Includes static fields but not inherited ones. A field named type is written as "_type" and
	 * one named api_type as "type", and null values become "". For example, pk="7" and type="a"
	 * give {"pk":"7","_type":"a"}. A class with no fields yields "" rather than "{}", and a
	 * reflection error returns whatever was built so far.
	 */
	public static String toJson(Object obj) {
		StringBuilder sb = new StringBuilder();
		try {
			Field[] fields = obj.getClass().getDeclaredFields();
			Field.setAccessible(fields, true);
			for (int i = 0; i < fields.length; i++) {
				if (i == 0) {
					sb.append("{\"");
					if (fields[0].getName().equals("type")) {
						sb.append("_type\":\"");
					} else if (fields[0].getName().equals("api_type")) {
						sb.append("type\":\"");
					}else {
						sb.append(fields[0].getName() + "\":\"");
					}	
					if (fields[0].get(obj)!= null) {
						sb.append(escape(fields[0].get(obj).toString()));
					}			
				} else {
					sb.append("\",\"");
					if (fields[i].getName().equals("type")) {
						sb.append("_type\":\"");
					} else if (fields[i].getName().equals("api_type")){
						sb.append("type\":\"");
					}else {
						sb.append(fields[i].getName() + "\":\"");
					}
					if (fields[i].get(obj)!= null) {
						sb.append(escape(fields[i].get(obj).toString()));
					}
				}
				if (i == fields.length - 1) {
					sb.append("\"}");
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
