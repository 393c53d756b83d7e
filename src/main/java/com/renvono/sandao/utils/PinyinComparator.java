/*
 * Sorts ChoosePeople by the uppercase first letter of the name's pinyin, with "@" placed before
 * every letter and "#" after. Names must be non-empty, because the first character is taken.
 */
package com.renvono.sandao.utils;

import java.util.Comparator;

/**
 * 选择联系人时的字母排序(PinyinContactComparator 的 ChoosePeople 版)
 */
public class PinyinComparator implements Comparator<ChoosePeople> {
    private CharacterParser characterParser;

    public PinyinComparator() {
        characterParser = CharacterParser.getInstance();
    }

    @Override
    public int compare(ChoosePeople p1, ChoosePeople p2) {
        String pinyin1 = characterParser.getSelling(p1.getName()).substring(0, 1).toUpperCase();
        String pinyin2 = characterParser.getSelling(p2.getName()).substring(0, 1).toUpperCase();
        // Only the first letter is compared. Names with the same initial compare equal, and the
        // sort decides their order.
        if (pinyin1.equals(pinyin2)) {
            return 0;
        } else if (pinyin1.equals("@") || pinyin2.equals("#")) {
            return -1;
        } else if (pinyin1.equals("#") || pinyin2.equals("@")) {
            return 1;
        }
        return pinyin1.compareTo(pinyin2);
    }
}
