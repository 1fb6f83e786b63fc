/*
 * Caches reflective lookups in one shared instance. The first request for a method or field does
 * the Class lookup and stores the result in a ConcurrentHashMap, and later requests with the same
 * key return the stored object. The lookups use getMethod and getField, so only public members,
 * inherited ones included, are found; a miss throws and nothing is cached.
 */
package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反射缓存，查找过的方法和字段保存下来，下次直接取用
 */
public class SpeedReflex
{
    private static final SpeedReflex sCache = new SpeedReflex();
    private final Map<String, Method> mMethods = new ConcurrentHashMap<>();
    private final Map<String, Field> mFields = new ConcurrentHashMap<>();

    public static SpeedReflex getCache()
    {
        return sCache;
    }

    /**
     * target is either the Class to search or an object whose own class is searched.
     */
    public Method getMethod(Object target, String name, Class<?>... parameterTypes) throws NoSuchMethodException
    {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        // Example: getMethod(String.class, "charAt", int.class) builds the key
        // java.lang.String#charAt[int], so overloads with different parameter lists get separate
        // entries.
        String key = cls.getName() + "#" + name + Arrays.toString(parameterTypes);
        Method method = mMethods.get(key);
        if (method == null)
        {
            method = cls.getMethod(name, parameterTypes);
            mMethods.put(key, method);
        }
        return method;
    }

    public Field getField(Class<?> cls, String name) throws NoSuchFieldException
    {
        String key = cls.getName() + "#" + name;
        Field field = mFields.get(key);
        if (field == null)
        {
            field = cls.getField(name);
            mFields.put(key, field);
        }
        return field;
    }
}
