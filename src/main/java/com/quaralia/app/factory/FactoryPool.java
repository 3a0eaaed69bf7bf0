/*
 * Keeps one pool instance per subclass, gives each pool a map from string keys to classes, and
 * builds objects of a mapped class by reflection. getPool creates a subclass through its no-arg
 * constructor and caches it, using double-checked locking on the class object. The subclass
 * constructor fills classes by calling loadFactories, which instantiates numbered MapInfoProvider
 * classes and merges their maps. create looks up a key, matches the arguments against that class's
 * public constructors and invokes the match. Any failure in create is printed, a toast is shown
 * and null is returned.
 */
package com.quaralia.app.factory;

import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.map.MapInfoProvider;
import com.quaralia.platform.log.LogFacade;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactoryPool
{


    /**
     * One pool per subclass; a ConcurrentHashMap, so the unlocked first read in getPool can run
     * alongside a put.
     */
    private static volatile Map<Class<? extends FactoryPool>, FactoryPool> instances = new ConcurrentHashMap<>();

    /**
     * Stays null until a subclass constructor creates it and loadFactories fills it.
     */
    protected HashMap<String, Class> classes = null;

    public static FactoryPool getPool(Class<? extends FactoryPool> clazz)
    {
        FactoryPool pool = null;
        try
        {
            pool = instances.get(clazz);
            if (pool == null)
            {
                // Locks on the requested class, so different pool subclasses are created
                // independently. The second get inside the lock stops two threads from both
                // constructing the same pool.
                synchronized (clazz)
                {
                    pool = instances.get(clazz);
                    if (pool == null)
                    {
                        pool = clazz.getDeclaredConstructor().newInstance();
                        instances.put(clazz, pool);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failed construction is only logged: pool stays null, nothing is cached, and the
            // next call tries again.
            LogFacade.verbose(FactoryPool::getErrorInfo);
        }
        return pool;
    }

    public Class findClass(String s)
    {
        return classes.get(s);
    }

    public <T> T create(String key, Object... args)
    {

        try
        {
            Class cl = findClass(key);
            // Only public constructors are considered. An unmapped key leaves cl null, and the
            // resulting exception ends in the catch below.
            Constructor[] constructors = cl.getConstructors();
            // If no constructor matches, cs still holds only nulls, no declared constructor has
            // those types, and create returns null. With zero arguments the empty array selects
            // the no-arg constructor.
            Class[] cs = new Class[args.length];

            // pick the first public constructor whose parameter types accept the arguments
            for (Constructor constructor : constructors)
            {

                if (constructor.getParameterTypes().length == args.length)
                {
                    Class[] params = constructor.getParameterTypes();
                    Boolean isNextFind = true;
                    for (int i = 0; i < args.length; i++)
                    {
                        Object arg = args[i];
                        // A null argument fits any parameter type, so the first constructor of the
                        // right arity can win on nulls alone.
                        if (arg == null)
                        {
                            continue;
                        }
                        Class param = params[i];
                        Class argType = arg.getClass();
                        // isAssignableFrom is false between int.class and Integer, so these
                        // branches are what let a boxed argument match a primitive parameter. For
                        // example, new Object[]{5} matches a constructor taking int.
                        if (param.equals(int.class) && arg instanceof Integer)
                        {
                            args[i] = ((Integer) arg).intValue();
                        }
                        else if (param.equals(byte.class) && arg instanceof Byte)
                        {
                            args[i] = ((Byte) arg).byteValue();
                        }
                        else if (param.equals(short.class) && arg instanceof Short)
                        {
                            args[i] = ((Short) arg).shortValue();
                        }

                        else if (param.equals(long.class) && arg instanceof Long)
                        {
                            args[i] = ((Long) arg).longValue();
                        }
                        else if (param.equals(float.class) && arg instanceof Float)
                        {
                            args[i] = ((Float) arg).floatValue();
                        }
                        else if (param.equals(double.class) && arg instanceof Double)
                        {
                            args[i] = ((Double) arg).doubleValue();
                        }
                        else if (param.equals(boolean.class) && arg instanceof Boolean)
                        {
                            args[i] = ((Boolean) arg).booleanValue();
                        }
                        else if (param.equals(char.class) && arg instanceof Character)
                        {
                            args[i] = ((Character) arg).charValue();
                        }
                        else if (!param.isAssignableFrom(argType))
                        {
                            isNextFind = false;
                            break;
                        }
                    }
                    if (isNextFind)
                    {
                        cs = params;
                        break;
                    }
                }
            }

            // Looks up the chosen parameter types again, so the constructor picked in the loop is
            // the one invoked.
            Constructor csCont = cl.getDeclaredConstructor(cs);

            return (T) csCont.newInstance(args);

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        ToastUtil.show("create presenter " + "创建失败");
        return null;
    }

    // loads <factoryPoolName>_0, <factoryPoolName>_1, ... until a class is missing
    protected void loadFactories(int index, String packageName, String factoryPoolName)
    {
        // For example, packageName adapter, factoryPoolName AdapterPool and index 0 give
        // com.quaralia.workplatform.factorypool.adapter.AdapterPool_0.
        String prefix = "com.quaralia.workplatform.factorypool." + packageName;

        try
        {
            Class cl = Class.forName(prefix + "." + factoryPoolName + "_" + index);
            // Class.forName throws instead of returning null, so the first missing index ends the
            // recursion through the catch, and each load prints that one ClassNotFoundException.
            if (cl != null)
            {
                // Each provider needs a no-arg constructor and must implement MapInfoProvider;
                // otherwise the chain stops at that index.
                MapInfoProvider mapInfoProvider = (MapInfoProvider) cl.getDeclaredConstructor().newInstance();
                HashMap<String, Class> dic = mapInfoProvider.getMapInfo();
                // A later provider overrides an earlier one for the same key.
                classes.putAll(dic);
                loadFactories(index + 1, packageName, factoryPoolName);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private static Object getErrorInfo()
    {

        return "Factory info 工厂类创建失败";
    }


}
