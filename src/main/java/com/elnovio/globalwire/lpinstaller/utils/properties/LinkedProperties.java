package com.elnovio.globalwire.lpinstaller.utils.properties;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that keep the order in which keys were read or put, so entrySet() and store() list
 * them in that order.
 */
public class LinkedProperties extends Properties {
    private final Map<Object, Object> _linkedMap = new LinkedHashMap<>();

    @Override
    public synchronized Object put(Object key, Object value) {
        _linkedMap.put(key, value);
        return super.put(key, value);
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        return Collections.unmodifiableMap(_linkedMap).entrySet();
    }
}
