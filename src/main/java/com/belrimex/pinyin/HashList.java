/*
 * Groups values by a key computed through the KeySort callback: keyArr holds each key once in
 * group order, map holds each key's value list, and every add keeps the two in step. New groups go
 * to the end until sortKeyComparator reorders keyArr, which shifts the group indexes the index
 * getters take.
 */
package com.belrimex.pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按键分组的列表：add 时由 KeySort 算出值的键，同键的值放在同一组，组按键的先后排列。
 */
public class HashList<K, V> {

	/**
	 * 取一个值所属的键
	 */
	public interface KeySort<K, V> {
		K getKey(V v);
	}

	private KeySort<K, V> keySort;
	private List<K> keyArr = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/**
	 * 组数
	 */
	public int size() {
		return keyArr.size();
	}

	/**
	 * 把值放进它的键所在的组，没有该组时新建一组。
	 */
	public boolean add(V v) {
		K key = keySort.getKey(v);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			keyArr.add(key);
			map.put(key, list);
		}
		// Duplicates are appended again, not merged; ArrayList.add always returns true.
		return list.add(v);
	}

	/**
	 * 按比较器给组排序
	 */
	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	/**
	 * 第 key 组的第 value 个值
	 */
	public V getValueIndex(int key, int value) {
		// Throws IndexOutOfBoundsException for a group or value index out of range.
		return map.get(keyArr.get(key)).get(value);
	}

	/**
	 * 第 key 组的全部值
	 */
	public List<V> getValueListIndex(int key) {
		return map.get(keyArr.get(key));
	}

	/**
	 * 键所在组的位置，没有时为 -1
	 */
	public int indexOfKey(K k) {
		return keyArr.indexOf(k);
	}

}
