/*
 * Handles the "#" key before anything else and passes every other pair to one Collator for
 * Locale.CHINA, created with the comparator.
 */
package com.belrimex.pinyin;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 城市分组键（首字母）的排序：按中文排序规则比较，"#" 排在最后，与字母索引条一致。
 */
public class LanguageComparator_CN implements Comparator<String> {
	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String lhs, String rhs) {
		boolean l = "#".equals(lhs);
		boolean r = "#".equals(rhs);
		if (l || r) {
			// compare("#", "B") returns 1, so "#" sorts after "B"; two "#" keys compare as 0.
			return l == r ? 0 : (l ? 1 : -1);
		}
		return collator.compare(lhs, rhs);
	}

}
