/*
 * Gson factory that stores PilgrimUserInfo as a flat JSON object of string pairs. create returns
 * null for every other type, which tells Gson to ask the next factory. Writing dumps the object's
 * entrySet. Reading sends userId, gender and birthday to their setters and puts every other key
 * into the map as an extra entry.
 */
package com.foursquare.internal.api.gson;

import com.foursquare.pilgrim.PilgrimUserInfo;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class UserInfoTypeAdapterFactory implements TypeAdapterFactory {

	@Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
		if (typeToken.getRawType() != PilgrimUserInfo.class) {
			return null;
		}

		return  new TypeAdapter<T>() {
			@Override public void write(JsonWriter out, T value) throws IOException {
				out.beginObject();
				PilgrimUserInfo userInfo = (PilgrimUserInfo) value;
				Set<Map.Entry<String, String>> entrySet = userInfo.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					out.name(entry.getKey());
					// JsonWriter writes a null String value as JSON null.
					out.value(entry.getValue());
				}
				out.endObject();
			}

			@Override public T read(JsonReader in) throws IOException {
				PilgrimUserInfo userInfo = new PilgrimUserInfo();
				// A JSON null yields an empty PilgrimUserInfo, never null.
				if (in.peek() == JsonToken.NULL) {
					in.skipValue();
					return (T) userInfo;
				}
				in.beginObject();
				// Reads until the closing brace. Every value goes through nextString, which
				// accepts strings and numbers but throws on booleans, nested objects or arrays.
				while (in.peek() == JsonToken.NAME) {
					String key = in.nextName();
					String value;
					switch(key) {
					case "userId":
						userInfo.setUserId(in.nextString());
						break;
					case "gender":
						value = in.nextString();
						PilgrimUserInfo.Gender gender = PilgrimUserInfo.Gender.NOT_SPECIFIED;
						// The match is case-sensitive, so "Male" or any other value gives
						// NOT_SPECIFIED.
						if ("male".equals(value)) {
							gender = PilgrimUserInfo.Gender.MALE;
						} else if ("female".equals(value)) {
							gender = PilgrimUserInfo.Gender.FEMALE;
						}

						userInfo.setGender(gender);
						break;
					case "birthday":
						value = in.nextString();
						// Expects epoch milliseconds as text; for example, "86400000" becomes one
						// day after the epoch. A non-numeric value throws NumberFormatException
						// out of read.
						userInfo.setBirthday(new Date(Long.parseLong(value)));
						break;
					default:
						// Unrecognised keys are kept as plain string entries.
						userInfo.put(key, in.nextString());
					}

				}
				in.endObject();
				return (T) userInfo;
			}
		};
	}


}
