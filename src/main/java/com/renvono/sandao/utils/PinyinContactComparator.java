package com.renvono.sandao.utils;

import com.renvono.sandao.entity.Contact;

import java.util.Comparator;

/**
 * 通讯录中的字母排序
 */
public class PinyinContactComparator implements Comparator<Contact> {
    private CharacterParser characterParser ;

    public PinyinContactComparator() {
        characterParser= CharacterParser.getInstance();
    }

    @Override
    public int compare(Contact contact1, Contact contact2) {
        // getSelling must return at least one character, or substring throws.
        String pinyin1 = characterParser.getSelling(contact1.getUserName());
        pinyin1 = pinyin1.substring(0, 1).toUpperCase();
        String pinyin2 = characterParser.getSelling(contact2.getUserName());
        pinyin2 = pinyin2.substring(0, 1).toUpperCase();
        int flag;
        // A leading "@" sorts before everything and a "#" after everything; other first letters
        // compare as uppercase strings, and equal ones are equal.
        if (pinyin1.equals(pinyin2)) {
            flag = 0;
        } else if (pinyin1.equals("@") || pinyin2.equals("#")) {
            flag = -1;
        } else if (pinyin1.equals("#") || pinyin2.equals("@")) {
            flag = 1;
        } else {
            flag = pinyin1.compareTo(pinyin2);
        }
        return flag;
    }
}
