/*
 * Keeps values in insertion order and by key, using a list and a hash map that add and clear
 * update together.
 */
package com.beldeza.beldeza_mobile.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap<K,V> {

    private ArrayList<V> mBackingList = new ArrayList<>();
    private HashMap<K,V> mBackingMap = new HashMap<>();

    /**
     * This is the live list, so changes made through it do not reach the map.
     */
    public List<V> getBackingList() {
        return mBackingList;
    }

    public Map<K, V> getBackingMap() {
        return mBackingMap;
    }

    /**
     * A repeated key replaces the map entry but leaves both values in the list, so size() counts
     * both.
     */
    public void add(K key, V value) {
        mBackingList.add(value);
        mBackingMap.put(key, value);
    }

    public void clear() {
        mBackingList.clear();
        mBackingMap.clear();
    }

    public int size() {
        return mBackingList.size();
    }

    public V getByIndex(int index) {
        return mBackingList.get(index);
    }

    public V getByKey(K key) {
        return mBackingMap.get(key);
    }
}
