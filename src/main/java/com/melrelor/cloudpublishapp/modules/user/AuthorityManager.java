/*
 * Keeps one process-wide map from authority name to a granted flag, which put fills and
 * hasAuthority reads, while clear empties it. The map is concurrent, so writes and reads may come
 * from different threads.
 */
package com.melrelor.cloudpublishapp.modules.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logged-in user's authorities by name (e.g. "截屏", "重启"), as the platform lists them at
 * login and at start-up.
 */
public class AuthorityManager {

    private static AuthorityManager instance;

    private final Map<String, Boolean> authorities = new ConcurrentHashMap<>();

    public static synchronized AuthorityManager getInstance() {
        if (instance == null) {
            instance = new AuthorityManager();
        }
        return instance;
    }

    public void put(String name, boolean granted) {
        if (name != null) {
            authorities.put(name, granted);
        }
    }

    public void clear() {
        authorities.clear();
    }

    public boolean hasAuthority(String name) {
        Boolean granted = name == null ? null : authorities.get(name);
        // An unknown name, a null name and a stored false all read as not granted.
        return granted != null && granted;
    }
}
