package com.fentafen.gua;

import com.fentafen.gua.providers.ServiceProvider;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class is a singleton registry of multiple AuthenticationManagers
 */
public class AuthenticationManagerRegistry {
    /* Singleton Implementation */
    private static AuthenticationManagerRegistry instance;

    /**
     * Returns a singleton instance of this class
     *
     * @return the singleton AuthenticationManagerRegistry instance
     */
    public static AuthenticationManagerRegistry sharedInstance() {
        // Created lazily on first call and then reused.
        if (instance == null) {
            instance = new AuthenticationManagerRegistry();
        }
        return instance;
    }

    /**
     * The key is the type string given at registration.
     */
    private final HashMap<String, AuthenticationManager> registry = new HashMap<String, AuthenticationManager>(1);

    /**
     * Private Constructor
     */
    private AuthenticationManagerRegistry() {
    }

    /**
     * Registers a new Authentication Manager with the registry.  Registration will NOT happen if the type has already been registered.
     *
     * @param type     The registry key
     * @param provider The ServiceProvider
     */
    public void registerAuthenticationManager(String type, ServiceProvider provider) {
        // The first provider registered for a type wins. Later calls with the same key are
        // ignored, and the existing manager is not rebuilt.
        if (!registry.containsKey(type)) {
            AuthenticationManager manager = new AuthenticationManager(provider);
            registry.put(type, manager);
        }
    }

    /**
     * Gets an authentication Manager based on type
     *
     * @param type The registry key
     * @return The AuthenticationManager registered for the supplied type
     */
    public AuthenticationManager getAuthenticationManager(String type) {
        // Returns null for a type that was never registered.
        return registry.get(type);
    }

    /**
     * Gets a Collection of all Registered Authentication Managers
     *
     * @return The registered collection
     */
    public Collection<AuthenticationManager> getRegisteredAuthenticationManagers() {
        // This is the map's own values view, so it reflects later registrations.
        return registry.values();
    }
}
