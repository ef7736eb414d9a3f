package com.storage.save;

/**
 * A named, typed value kept by Save. Putting it removes the properties named as its dependencies.
 */
public class SaveProperty<T> {

    private final String name;
    private final Class<T> type;
    private final String[] dependencies;

    public SaveProperty(String name, Class<T> type, String[] dependencies) {
        this.name = name;
        this.type = type;
        this.dependencies = dependencies;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    public String[] getDependencies() {
        return dependencies;
    }
}
