// Stand-in for React Native's CatalystInstance: no JS engine; records the scripts it loads and the calls made to JS modules.
package com.facebook.react.bridge;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    /**
     * One call from native code to a JS module, e.g. module "RCTDeviceEventEmitter", method "emit".
     */
    public static class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /**
     * Source URLs of the scripts loaded, in order.
     */
    public final List<String> loadedScripts = new CopyOnWriteArrayList<>();
    public final List<JSCall> jsCalls = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();

    /**
     * A file that can't be read fails the load, as it would in the JS engine.
     */
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        // loadSynchronously is ignored here, while React Native's instance passes it on to the JS
        // engine's loader.
        File file = new File(fileName);
        if (!file.isFile() || !file.canRead()) {
            throw new RuntimeException("Could not open file " + fileName);
        }
        loadedScripts.add(sourceURL);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = jsModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                switch (method.getName()) {
                                    case "equals":
                                        return proxy == args[0];
                                    case "hashCode":
                                        return System.identityHashCode(proxy);
                                    default:
                                        return jsInterface.getSimpleName();
                                }
                            }
                            // The call is only recorded; React Native's instance queues it for the
                            // JS thread, and no JS runs.
                            jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                            return null;
                        }
                    });
            jsModules.put(jsInterface, module);
        }
        return (T) module;
    }
}
