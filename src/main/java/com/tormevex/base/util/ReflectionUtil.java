/*
 * Maps of strings, numbers, booleans, maps and lists become model objects by matching keys to
 * field names, and model objects become name-value form pairs. fillMapByReflect takes the "datas"
 * list and hands each element to convert. convert coerces scalars to the target type, builds
 * objects from maps through fill and walks lists element by element. fill creates the object with
 * its no-argument constructor and sets matching fields up the class hierarchy. Values that cannot
 * be converted become null and are dropped or left unset.
 */
package com.tormevex.base.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fills model objects from the maps Gson makes of the server's replies, and turns model objects
 * into form pairs.
 */
public class ReflectionUtil {

	/**
	 * One object per element of the map's "datas" list, filled by field name. Numbers are
	 * converted to the field's type; nested objects and lists of objects are filled the same way.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> fillMapByReflect(Class<T> clazz, Map map) {
		List<T> result = new ArrayList<T>();
		Object datas = map == null ? null : map.get("datas");
		// A null map, a missing "datas" key or a non-list value all give an empty list.
		if (!(datas instanceof List)) {
			return result;
		}
		for (Object item : (List<Object>) datas) {
			Object value = convert(clazz, clazz, item);
			// Elements that convert to null are skipped, such as a number when the model is not
			// numeric, or a map when the class has no no-argument constructor.
			if (value != null) {
				result.add((T) value);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object fill(Class<?> clazz, Map<String, Object> values) {
		Object target;
		try {
			// setAccessible lets a private no-argument constructor be used; a class without one
			// makes the whole object null.
			Constructor<?> c = clazz.getDeclaredConstructor();
			c.setAccessible(true);
			target = c.newInstance();
		} catch (Exception e) {
			return null;
		}
		// Walks up to Object so inherited fields are filled too; a name declared in both a class
		// and its superclass sets both fields.
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static and final fields are skipped. So are fields whose name is absent from the
				// map, and these keep their constructor value; a key present with null still
				// clears a reference field.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !values.containsKey(f.getName())) {
					continue;
				}
				Object v = convert(f.getType(), f.getGenericType(), values.get(f.getName()));
				// Null cannot go into a primitive field, so such a field keeps its current value.
				if (v == null && f.getType().isPrimitive()) {
					continue;
				}
				try {
					f.setAccessible(true);
					// A failed set is swallowed, leaving the field as it was.
					f.set(target, v);
				} catch (Exception ignored) {
				}
			}
		}
		return target;
	}

	@SuppressWarnings("unchecked")
	private static Object convert(Class<?> type, Type generic, Object v) {
		if (v == null) {
			return null;
		}
		if (type == String.class) {
			// Whole-valued doubles are written without a fraction, so 42.0 becomes "42" while 1.5
			// stays "1.5"; infinities are excluded and go through String.valueOf.
			if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
				return String.valueOf(((Double) v).longValue());
			}
			return v instanceof String ? v : String.valueOf(v);
		}
		if (v instanceof Number || v instanceof String) {
			Number n;
			if (v instanceof Number) {
				n = (Number) v;
			} else if (type == Boolean.class || type == boolean.class) {
				return Boolean.valueOf((String) v);
			} else {
				try {
					// Other strings are parsed after trimming, so " 7 " into an int field gives 7;
					// text that is not a number gives null.
					n = Double.valueOf(((String) v).trim());
				} catch (NumberFormatException e) {
					return null;
				}
			}
			// Narrowing uses Java's Number conversions, so 3.9 into an int gives 3 and 300 into a
			// byte gives 44.
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			if (type == float.class || type == Float.class) return n.floatValue();
			if (type == short.class || type == Short.class) return n.shortValue();
			if (type == byte.class || type == Byte.class) return n.byteValue();
			if (type == Object.class || type == Number.class) return v;
			// Any other target type, such as a boolean field given a number, gets null.
			return null;
		}
		if (v instanceof Boolean) {
			return type == Boolean.class || type == boolean.class || type == Object.class ? v : null;
		}
		if (v instanceof Map) {
			// Map or Object targets keep the raw map; any other type is built from it by fill.
			if (Map.class.isAssignableFrom(type) || type == Object.class) {
				return v;
			}
			return fill(type, (Map<String, Object>) v);
		}
		if (v instanceof List && List.class.isAssignableFrom(type)) {
			// The element type comes from the field's generic declaration, e.g. Book for
			// List<Book>; a raw List or a plain Class gives Object, and then elements are copied
			// unconverted.
			Type elem = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
			// A nested parameterized element such as List<String> inside a list is converted using
			// its raw type.
			Class<?> elemClass = elem instanceof Class ? (Class<?>) elem
					: elem instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) elem).getRawType() : Object.class;
			List<Object> out = new ArrayList<Object>();
			for (Object o : (List<Object>) v) {
				Object c = elemClass == Object.class ? o : convert(elemClass, elem, o);
				// Elements that fail to convert are dropped, so the result may be shorter than the
				// input.
				if (c != null) {
					out.add(c);
				}
			}
			return out;
		}
		// Anything else is kept only when it is already an instance of the target type.
		return type.isInstance(v) ? v : null;
	}

	/**
	 * The object's set fields as form pairs, named by field.
	 */
	public static List<NameValuePair> getPostUrlDataByReflect(Object data) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (data == null) {
			return pairs;
		}
		// Walks the hierarchy like fill but also takes final fields, and it skips synthetic ones
		// such as an inner class's outer reference.
		for (Class<?> k = data.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object v = f.get(data);
					// Null fields are left out; others go through String.valueOf, so an int 5
					// gives "5" and a Boolean gives "true" or "false".
					if (v != null) {
						pairs.add(new BasicNameValuePair(f.getName(), String.valueOf(v)));
					}
				} catch (IllegalAccessException ignored) {
				}
			}
		}
		return pairs;
	}
}
