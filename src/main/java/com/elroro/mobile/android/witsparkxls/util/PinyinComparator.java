package com.elroro.mobile.android.witsparkxls.util;

import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * Orders enterprises by the first letter of their name's pinyin, A to Z, then "#" for names that
 * don't start with a letter or a Chinese character.
 */
public class PinyinComparator implements Comparator<EnterpriseListEntity> {

    /**
     * Sets the entity's sort letter: the upper-case first letter of its name's pinyin, or "#".
     */
    public void getFirstLetter(EnterpriseListEntity entity) {
        String name = entity.getName();
        String letter = "#";
        if (name.length() > 0) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
            letter = (pinyin != null && pinyin.length > 0 ? pinyin[0] : name).substring(0, 1).toUpperCase();
        }
        entity.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
    }

    @Override
    public int compare(EnterpriseListEntity o1, EnterpriseListEntity o2) {
        boolean other1 = o1.getSortLetters().equals("#");
        boolean other2 = o2.getSortLetters().equals("#");
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
