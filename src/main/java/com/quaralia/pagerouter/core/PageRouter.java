/*
 * Resolves paths to pages. init instantiates route roots by module name and directly, then has
 * each root's group classes fill the shared atlas. build derives a Postcard with the path's group.
 * navigation looks the path up, records the route's type and destination on the postcard, then
 * makes a fragment, runs a function or starts an activity, and tells the callback onLost or
 * onArrival. The atlas is read and written under the router instance's lock.
 */
package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.callback.NavigationCallback;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens pages by path. Route roots file route groups, the groups put each path with its route
 * into one atlas; a later put of a path replaces the earlier one. A path registered again with
 * "/new" appended is the project's replacement for that page and is opened in its place.
 */
public class PageRouter {
    private static final String TAG = "PageRouter";
    /**
     * Package of the route roots that modules are named by: PageRouter_Root_&lt;module&gt;.
     */
    private static final String ROOT_PACKAGE = "com.quaralia.pagerouter.routes.PageRouter_Root_";
    private static final String REPLACEMENT_SUFFIX = "/new";

    private static final PageRouter sInstance = new PageRouter();

    /**
     * Path to route for every loaded group; filled only during init.
     */
    private final Map<String, AbsMate> atlas = new HashMap<>();
    private Application application;

    private PageRouter() {
    }

    public static PageRouter getsInstance() {
        return sInstance;
    }

    public static synchronized void init(Application application, IRouteRoot root) {
        init(application, new IRouteRoot[]{root}, null);
    }

    /**
     * Loads the route roots of the named modules, in order, then the roots given.
     */
    public static synchronized void init(Application application, IRouteRoot[] roots, String[] modules) {
        // Kept as the context of last resort when navigation gets no usable object or target.
        sInstance.application = application;
        List<IRouteRoot> all = new ArrayList<>();
        if (modules != null) {
            for (String module : modules) {
                try {
                    // A module "chat" loads the class PageRouter_Root_chat through its no-argument
                    // constructor; a missing class is logged and skipped while the remaining
                    // modules still load.
                    all.add((IRouteRoot) Class.forName(ROOT_PACKAGE + module).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    Log.w(TAG, "no route root for module " + module + ": " + e);
                }
            }
        }
        if (roots != null) {
            for (IRouteRoot root : roots) {
                if (root != null) {
                    all.add(root);
                }
            }
        }
        // Roots load in list order, module roots first, so a path that a later root's groups put
        // again overwrites the earlier route.
        for (IRouteRoot root : all) {
            Map<String, List<Class<? extends IRouteGroup>>> groups = new LinkedHashMap<>();
            // Only the group classes are used; the keys they are filed under are not read here.
            root.loadInto(groups);
            for (List<Class<? extends IRouteGroup>> list : groups.values()) {
                for (Class<? extends IRouteGroup> group : list) {
                    try {
                        IRouteGroup routeGroup = group.getDeclaredConstructor().newInstance();
                        synchronized (sInstance) {
                            routeGroup.loadInto(sInstance.atlas);
                        }
                    } catch (Exception e) {
                        // A group that fails is logged and skipped; routes it had put before
                        // failing stay in the atlas.
                        Log.e(TAG, "route group " + group.getName() + " not loaded", e);
                    }
                }
            }
        }
    }

    /**
     * The group is the path's first segment: "/activity/x" is in group "activity".
     */
    public Postcard build(String path) {
        String group = "";
        // "/activity/x" has its second slash at 9, so the group is "activity"; "/home" has none,
        // so the group is "home"; "home", "" or null give group "".
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
            int end = path.indexOf('/', 1);
            group = end > 0 ? path.substring(1, end) : path.substring(1);
        }
        return new Postcard(path, group);
    }

    /**
     * The route for a path: its "/new" replacement when one is registered, else its own.
     */
    public synchronized AbsMate findRoute(String path) {
        if (path == null) {
            return null;
        }
        // For "/activity/x" the key "/activity/x/new" is tried first; "/activity/x" is used only
        // when that is absent.
        AbsMate mate = atlas.get(path + REPLACEMENT_SUFFIX);
        return mate != null ? mate : atlas.get(path);
    }

    /**
     * object is a Context, either Fragment type or null. Returns the fragment for a fragment
     * route, the postcard for a page opened or a function run, null when the path has no route or
     * the page could not be opened.
     */
    public Object navigation(Object object, Postcard postcard, int requestCode, NavigationCallback callback) {
        AbsMate mate = findRoute(postcard.getPath());
        // A route with no destination counts as lost, like an unknown path.
        if (mate == null || mate.getDestination() == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        // Written before dispatch, since startActivity builds its Intent from the postcard's
        // destination.
        postcard.setType(mate.getType());
        postcard.setDestination(mate.getDestination());
        Object result;
        try {
            RouteType type = mate.getType();
            if (type == RouteType.FRAGMENT || type == RouteType.EXTEND_FRAGMENT) {
                result = newFragment(mate.getDestination(), postcard.getExtras());
            } else if (type == RouteType.FUNC) {
                IFunc func = (IFunc) mate.getDestination().getDeclaredConstructor().newInstance();
                // A function gets the postcard's target when set, else the caller's object; the
                // activity branch below prefers the object instead.
                func.invoke(postcard.getTarget() != null ? postcard.getTarget() : object, postcard, postcard.getExtras());
                result = postcard;
            } else {
                result = startActivity(object != null ? object : postcard.getTarget(), postcard, requestCode) ? postcard : null;
            }
        } catch (Exception e) {
            // Any exception from instantiating, the function or the start yields null with neither
            // onArrival nor onLost.
            Log.e(TAG, "navigation to " + postcard.getPath() + " failed", e);
            result = null;
        }
        if (result != null && callback != null) {
            callback.onArrival(postcard);
        }
        return result;
    }

    /**
     * Needs a no-argument constructor; arguments are set for AndroidX and platform fragments, and
     * any other object is returned without them.
     */
    private static Object newFragment(Class<?> destination, Bundle extras) throws Exception {
        Object instance = destination.getDeclaredConstructor().newInstance();
        if (instance instanceof Fragment) {
            ((Fragment) instance).setArguments(extras);
        } else if (instance instanceof android.app.Fragment) {
            ((android.app.Fragment) instance).setArguments(extras);
        }
        return instance;
    }

    private boolean startActivity(Object object, Postcard postcard, int requestCode) {
        // The context comes from the object itself or its fragment's activity, falling back to the
        // application; a detached fragment gives null and so the application.
        Context context = null;
        if (object instanceof Context) {
            context = (Context) object;
        } else if (object instanceof Fragment) {
            context = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            context = ((android.app.Fragment) object).getActivity();
        }
        if (context == null) {
            context = application;
        }
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // -1 means no flags were chosen; otherwise they replace the intent's flags.
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = postcard.getOptionsBundle();
        // A negative request code starts without a result; otherwise a fragment receives the
        // result itself, else the activity does, and the application context can only start
        // plainly.
        if (requestCode >= 0 && object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode, options);
        } else if (requestCode >= 0 && object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, requestCode, options);
        } else if (requestCode >= 0 && context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
        } else {
            context.startActivity(intent, options);
        }
        // Transitions apply only when started from an activity and at least one animation is set.
        if (context instanceof Activity && (postcard.getEnterAnim() != 0 || postcard.getExitAnim() != 0)) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
        return true;
    }
}
