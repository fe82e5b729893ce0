/*
 * Groups CityInfo values by the upper-case first letter of the city name: the HashList's KeySort
 * callback runs getFirstChar on every add, which checks an override table and otherwise
 * transliterates the whole name through one shared ICU transliterator.
 */
package com.belrimex.pinyin;

import android.os.Build;

import com.belrimex.model.City;

/**
 * 城市按拼音首字母分组。首字母由 ICU 的 "Han-Latin" 转写得到（Android 10 起系统自带），
 * 不是字母（或系统没有该转写）时归入 "#"。
 */
public class AssortPinyinList {
	// 城市名里常见的多音字，转写给出的读音与地名读音不同：长沙/长春 (chang)、厦门 (xia)
	private static final String POLYPHONE_CHARS = "长厦";
	/**
	 * Index-aligned with POLYPHONE_CHARS: 厦 is at index 1, so it maps to the letter at index 1,
	 * "X".
	 */
	private static final String POLYPHONE_LETTERS = "CX";
	/**
	 * Built lazily and shared by all instances; the static synchronized toLatin guards both its
	 * creation and its use.
	 */
	private static android.icu.text.Transliterator transliterator;

	private HashList<String, City.CityInfo> hashList = new HashList<String, City.CityInfo>(
			new HashList.KeySort<String, City.CityInfo>() {
				@Override
				public String getKey(City.CityInfo value) {
					return getFirstChar(value);
				}
			});

	public HashList<String, City.CityInfo> getHashList() {
		return hashList;
	}

	/**
	 * 城市名的拼音首字母（大写），如 "北京" 为 "B"；取不到字母时为 "#"。
	 */
	public String getFirstChar(City.CityInfo value) {
		String name = value.getCity_name();
		if (name == null || name.length() == 0) {
			return "#";
		}
		String first = name.substring(0, 1);
		int polyphone = POLYPHONE_CHARS.indexOf(first);
		if (polyphone != -1) {
			return POLYPHONE_LETTERS.substring(polyphone, polyphone + 1);
		}
		// 整个名字一起转写，多音字按所在的词取音（如“重庆”的“重”读 chong）
		String latin = toLatin(name);
		// Below API 29 latin is the raw name, so a Chinese first character fails the A–Z test and
		// gives "#"; newer systems turn "北京" into "bei jing" and return "B".
		if (latin.length() > 0) {
			char c = Character.toUpperCase(latin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	private static synchronized String toLatin(String s) {
		if (Build.VERSION.SDK_INT < 29) {
			return s;
		}
		if (transliterator == null) {
			transliterator = android.icu.text.Transliterator
					.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(s);
	}

}
